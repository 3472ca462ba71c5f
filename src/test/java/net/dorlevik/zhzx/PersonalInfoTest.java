/*
 * Walks the personal-info screen. A stored user and two special addresses (type 0 home, type 1
 * company) are shown on it. Each address is then replaced through a TerminalActivity search, and
 * the choice is written back to SpecialManager. The screen and the last started intent are kept in
 * fields so that choose, answer and detail can work on them, which means choose must run before
 * answer.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevik.zhzx.beans.SpecialAddress;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.database.manager.SpecialManager;
import net.dorlevik.zhzx.database.manager.UserInfoManager;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

	private PersonalInformationActivity screen;
	/**
	 * The intent-for-result from the last choose call; answer returns the search result against
	 * it.
	 */
	private ShadowActivity.IntentForResult started;

	@Test
	public void drawerOpensPersonalInfoAndHomeAndCompanyAreSetThroughTheSearch() throws Exception {
		UserInfo user = new UserInfo();
		user.setTelephone("13800000000");
		UserInfoManager.getInstance().insert(user);
		special(0, "天安门");
		special(1, "国贸商城");
		((EasyApplication) RuntimeEnvironment.getApplication()).setCity("北京市");
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		ListView drawer = (ListView) map.findViewById(R.id.left_drawer);
		// Both drawer rows are checked to open the same screen, and screen ends up holding the one
		// opened from the second row.
		for (int row = 0; row < 2; row++) { // the user row and "个人信息"
			drawer.getAdapter().getView(row, null, drawer).performClick();
			Intent next = shadowOf(map).getNextStartedActivity();
			assertEquals(PersonalInformationActivity.class.getName(), next.getComponent().getClassName());
			screen = Robolectric.buildActivity(PersonalInformationActivity.class, next).setup().get();
		}
		assertEquals("13800000000", ((TextView) screen.findViewById(R.id.personal_phone)).getText().toString());
		assertEquals("天安门", detail(R.id.search_for_home));
		assertEquals("国贸商城", detail(R.id.search_for_company));

		// The home search is started with request code 4, and the company search with 5.
		TerminalActivity search = choose(R.id.search_for_home, 4, "火车站");
		search.findViewById(R.id.terminal_search_sure).performClick(); // takes the top hit
		answer(search);
		assertEquals("北京站", detail(R.id.search_for_home));
		// The new home is saved under type 0.
		assertEquals("北京站", SpecialManager.getInstance().queryByType(0).getAddressName());

		search = choose(R.id.search_for_company, 5, "大学");
		ListView hits = (ListView) search.findViewById(R.id.terminal_search_list);
		hits.performItemClick(hits.getAdapter().getView(2, null, hits), 2, 2); // not the top hit
		answer(search);
		assertEquals("清华大学", detail(R.id.search_for_company));
		assertEquals("清华大学", SpecialManager.getInstance().queryByType(1).getAddressName());
		// Changing the company leaves the home entry untouched.
		assertEquals("北京站", SpecialManager.getInstance().queryByType(0).getAddressName());
	}

	/**
	 * Clicks a row on the screen and checks that it starts TerminalActivity with the given request
	 * code, then opens that activity and types the keyword, idling so the hit list is filled.
	 */
	private TerminalActivity choose(int row, int requestCode, String keyword) {
		screen.findViewById(row).performClick();
		started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(TerminalActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		TerminalActivity search = Robolectric.buildActivity(TerminalActivity.class, started.intent).setup().get();
		((EditText) search.findViewById(R.id.terminal_search_edit)).setText(keyword);
		shadowOf(Looper.getMainLooper()).idle();
		return search;
	}

	private void answer(TerminalActivity search) {
		assertEquals(true, search.isFinishing());
		// The search's result code and intent are passed back by hand, which refreshes the row
		// detail that is read afterwards.
		shadowOf(screen).receiveResult(started.intent, shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
	}

	private String detail(int row) {
		// Each row is a layout holding an element-detail TextView, which is found inside the row
		// by id.
		return ((TextView) screen.findViewById(row).findViewById(R.id.personal_information_element_detail)).getText()
				.toString();
	}

	private static void special(int type, String name) {
		SpecialAddress address = new SpecialAddress();
		address.setType(type);
		address.setAddressName(name);
		// The address is stored by its type, the key that queryByType later reads it back with.
		SpecialManager.getInstance().insertOrUpdate(address);
	}
}

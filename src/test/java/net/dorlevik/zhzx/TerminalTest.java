/*
 * Checks destination search in TerminalActivity, opened from the map's destination box. Typed
 * words list hits, the sure button returns the top hit and a tapped row returns that row, both
 * with result code 16. Once the first choice is delivered, the map shows it as the destination.
 * The home shortcut opens a search for home, or, once a home is stored, returns that home
 * directly.
 */
package net.dorlevik.zhzx;

import static net.dorlevik.zhzx.MapHomeTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevik.zhzx.beans.SpecialAddress;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.database.manager.SpecialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class TerminalTest {

	private static TerminalActivity open(Intent intent) {
		return Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
	}

	/**
	 * Sets the search text and idles the main looper, so the hit list is filled before anything
	 * reads it.
	 */
	private static TerminalActivity type(TerminalActivity t, String words) {
		((EditText) t.findViewById(R.id.terminal_search_edit)).setText(words);
		shadowOf(Looper.getMainLooper()).idle();
		return t;
	}

	private static String row(TerminalActivity t, int i) {
		ListView list = (ListView) t.findViewById(R.id.terminal_search_list);
		// Rows reuse the origin_address_name view id for the place name.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.origin_address_name))
				.getText().toString();
	}

	private static String chosen(TerminalActivity t) {
		// Code 16 marks a destination result, and the Terminal comes back under "dorlevik".
		assertEquals(16, shadowOf(t).getResultCode());
		assertTrue(t.isFinishing());
		return ((Terminal) shadowOf(t).getResultIntent().getSerializableExtra("dorlevik")).getAddressName();
	}

	@Test
	public void searchSureTappedRowAndHomeShortcut() throws Exception {
		BaiduMapActivity map = MapHomeTest.openMap();
		map.findViewById(R.id.baidumap_edit).performClick();
		IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);

		TerminalActivity t = type(open(asked.intent), "火车站");
		ListView list = (ListView) t.findViewById(R.id.terminal_search_list);
		assertEquals(4, list.getAdapter().getCount());
		// The keyword gives four hits; sure returns the top one, while row 1 holds a different
		// station.
		assertEquals("北京西站", row(t, 1));
		t.findViewById(R.id.terminal_search_sure).performClick();
		assertEquals("北京站", chosen(t));
		shadowOf(map).receiveResult(asked.intent, 16, shadowOf(t).getResultIntent());
		assertEquals("去往：  北京站", text(map, R.id.address_end));

		t = open(asked.intent);
		// A fresh search screen lists the just-chosen place first, before any typing.
		assertEquals("北京站", row(t, 0));
		list = (ListView) type(t, "火车站").findViewById(R.id.terminal_search_list);
		list.performItemClick(null, 2, 2);
		assertEquals("北京南站", chosen(t));

		t = open(asked.intent);
		t.findViewById(R.id.search_for_home).performClick();
		// With no home stored, tapping home hides the home and company shortcuts and leaves the
		// screen searching; the searched hit is then returned.
		assertEquals(View.GONE, t.findViewById(R.id.search_home_and_com).getVisibility());
		type(t, "清华").findViewById(R.id.terminal_search_sure).performClick();
		assertEquals("清华大学", chosen(t));

		SpecialAddress home = new SpecialAddress();
		home.setAddressName("北京大学");
		home.setType(0);
		// Once a home of type 0 is stored, the home shortcut returns it at once, without any
		// typing.
		SpecialManager.getInstance().insertOrUpdate(home);
		t = open(asked.intent);
		t.findViewById(R.id.search_for_home).performClick();
		assertEquals("北京大学", chosen(t));
	}
}

/*
 * Robolectric test of entering a destination by voice. The helper clicks the map's voice button,
 * fills in and confirms the recognizer dialog, and returns the pick list of places that follows.
 * The test checks the list sizes, then checks that picking an item closes the list, sets the app
 * status and fills in the end address.
 */
package net.dorlevik.zhzx;

import static net.dorlevik.zhzx.MapHomeTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import net.dorlevik.zhzx.beans.status.AppStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	/** Says the words into the recognizer dialog; the pick list of the places found. */
	private static AlertDialog say(BaiduMapActivity map, String words) {
		map.findViewById(R.id.baidumap_voice).performClick();
		assertEquals("请说出您的目的地", ShadowToast.getTextOfLatestToast());
		AlertDialog recognizer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) recognizer.findViewById(android.R.id.edit)).setText(words);
		recognizer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main thread, so the answer reaches the map before the
		// asserts; without it, the pick list would not exist yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(words, text(map, R.id.baidumap_edit));
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must be a new one, not the recognizer, which shows that the pick list
		// really opened.
		assertNotSame(recognizer, pick);
		assertTrue(pick.isShowing());
		return pick;
	}

	@Test
	public void spokenPlaceIsListedAndPickedAsDestination() throws Exception {
		BaiduMapActivity map = MapHomeTest.openMap();
		AlertDialog pick = say(map, "火车站");
		assertEquals(4, pick.getListView().getCount());
		assertEquals("北京西站", pick.getListView().getItemAtPosition(1));
		pick.cancel();

		pick = say(map, "医院");
		assertEquals(5, pick.getListView().getCount());
		// Picks the fourth of the five hospitals found, which the end-address text below must
		// name.
		shadowOf(pick).clickOnItem(3);
		assertFalse(pick.isShowing());
		assertEquals(AppStatus.NORMAL_TERMINAL_CHOSED, map.app.status);
		assertEquals("去往：  北京朝阳医院", text(map, R.id.address_end));
	}
}

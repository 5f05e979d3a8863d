/*
 * Checks the property-phone tile on the home tab. With a number in prefs, the tile shows a popup
 * asking to dial it, and confirming starts a dial intent and closes the popup. With an empty
 * number, a toast appears and no popup is shown.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Call the property office from the home tab. */
public class MainFragmentPhoneTest extends AppTestSupport {

	@Test
	public void popupDialsTheBoundCommunitysPropertyPhone() {
		bound();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_phone);
		// The popup is taken from the application's shadow, which records the most recent popup
		// shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = popup.getContentView();
		assertEquals("确定拨打电话:010-64001001吗?", ((TextView) view.findViewById(R.id.phone)).getText().toString());
		view.findViewById(R.id.popupwindows_sure).performClick();
		Intent dial = nextStarted(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-64001001", dial.getDataString());
		// Confirming both starts the dial and dismisses the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void withoutANumberATextSaysSo() {
		bound();
		// Overwrites the number that bound() stored with an empty string.
		prefs().edit().putString("propertyPhone", "").commit();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_phone);
		assertEquals("暂无物业电话", toast());
		// A null here means no popup was opened in this test.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}

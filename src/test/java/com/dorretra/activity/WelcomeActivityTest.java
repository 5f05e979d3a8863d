/*
 * Tests the welcome screen's two paths, which depend on the `FIRST` flag in prefs. On a first
 * start, nothing is started until the clock moves on four seconds; then the flag is cleared and
 * the app moves to `MyBindingHouseActivity`, whose county list is loaded from the server. On a
 * later start, the welcome screen finishes and moves on at once.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** The start. */
public class WelcomeActivityTest extends AppTestSupport {

	@Test
	public void firstStartShowsTheSplashThenTheCommunityScreen() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// At start-up nothing has been launched yet: the move only happens after the delay.
		assertNull(shadowOf(welcome).getNextStartedActivity());

		pass(Duration.ofSeconds(4));
		// `FIRST` defaults to true when absent, so reading false proves the screen wrote it.
		assertFalse(prefs().getBoolean("FIRST", true));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MyBindingHouseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		MyBindingHouseActivity binding = start(MyBindingHouseActivity.class, next);
		assertEquals("区域选择", ((TextView) binding.findViewById(R.id.address)).getText().toString());
		assertEquals("北京市", ((TextView) binding.findViewById(R.id.citytext)).getText().toString());
		ListView counties = (ListView) binding.findViewById(R.id.listcommunity1);
		// The county list arrives asynchronously, so wait until its adapter holds three entries.
		waitUntil(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 3);
	}

	@Test
	public void laterStartGoesStraightOn() {
		// Setting the flag before start takes the path that skips the delay.
		prefs().edit().putBoolean("FIRST", false).commit();
		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertTrue(welcome.isFinishing());
		assertEquals(MyBindingHouseActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}

package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.dorretra.R;

/** J1: the start. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void firstStartShowsTheSplashThenTheCommunityScreen() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNull(shadowOf(welcome).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("dorretra", Activity.MODE_PRIVATE)
				.getBoolean("FIRST", true));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MyBindingHouseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		MyBindingHouseActivity binding = Robolectric.buildActivity(MyBindingHouseActivity.class, next).setup().get();
		assertEquals("区域选择", ((TextView) binding.findViewById(R.id.address)).getText().toString());
		assertEquals("北京市", ((TextView) binding.findViewById(R.id.citytext)).getText().toString());
	}
}

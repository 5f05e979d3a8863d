package com.dorretra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import appserver.PaidPayments;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * What the tests share: the app-server stand-in on a free port with the standard proxy settings
 * pointing at it (the https trust store comes from the pom), the app's prefs, and running the main
 * looper until the app's reply has arrived. Payments answer unpaid until a test calls PaidPayments.on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PaidPayments.Alipay.class, PaidPayments.WeChat.class },
		instrumentedPackages = { "com.alipay.sdk", "com.tencent.mm.sdk" })
public abstract class AppTestSupport {

	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start(0);
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
		}
	}

	@After
	public void stopServer() {
		server.stop();
		PaidPayments.off();
		for (String scheme : new String[] { "http", "https" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
		ImageLoader.getInstance().destroy();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("dorretra", Activity.MODE_PRIVATE);
	}

	/** Prefs as the app leaves them once community 富贵园 (1) is bound. */
	protected static void bound() {
		prefs().edit().putString("communityId", "1").putString("communityname", "富贵园")
				.putString("city", "北京市").putString("propertyPhone", "010-64001001").commit();
	}

	/** Prefs as login leaves them for the seeded owner 小王 (user 1, proprietor 1). */
	protected static void loggedInOwner() {
		bound();
		prefs().edit().putString("userid", "1").putString("phone", "13800000000").putString("ownerphone", "13800000000")
				.putString("proprietorId", "1").putString("petName", "小王").putString("name", "王小明")
				.putString("spfloor", "1号楼").putString("spdoor", "101").commit();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper (and lets the app's background requests go on) until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next toast and returns its text. */
	protected static String toast() {
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	/** Waits until the activity starts another one and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Lets app time pass (timers, animations) while background requests go on. */
	protected static void pass(Duration time) {
		for (long t = 0; t < time.toMillis(); t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(5);
		}
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("not clickable: " + id, view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

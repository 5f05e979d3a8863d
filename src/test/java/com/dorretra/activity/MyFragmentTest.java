/*
 * Checks the My tab of MainActivity. It verifies the profile header filled from prefs and from the
 * points request, the avatar loaded into the image cache, and that each of the eight rows starts
 * its screen. The second test closes the activity while the points request is still unanswered,
 * lets the request fail, and expects no toast.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The My tab shows the user from prefs and the stand-in, and each row opens its screen. */
public class MyFragmentTest extends AppTestSupport {

	@Test
	public void myTabShowsTheUserAndEachRowOpensItsScreen() {
		loggedInOwner();
		// The image loader keys its memory cache by the image URI plus a size suffix, which is why
		// the check below uses startsWith on the photo URL.
		String photo = "http://api.example/upload/avatar_pink.png";
		prefs().edit().putString("photo", photo).commit();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_address_list);

		TextView points = (TextView) main.findViewById(R.id.points);
		// Points come from the server, so the test waits for them; the nickname and community come
		// from prefs and are already set.
		waitUntil(() -> points.getText().toString().equals("200"));
		assertEquals("小王", ((TextView) main.findViewById(R.id.petNametext)).getText().toString());
		assertEquals("富贵园", ((TextView) main.findViewById(R.id.communitynametext)).getText().toString());
		waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(photo)));

		// rows and screens are parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = { R.id.person, R.id.members, R.id.owner, R.id.myorder, R.id.mypost, R.id.address, R.id.repair,
				R.id.suggestions };
		Class<?>[] screens = { MyPersonalDataActivity.class, MyPointsActivity.class, MyOwnerActivity.class,
				MyOrderActivity.class, MypostActivity.class, MyCollectAddressActivity.class, MyRepairRecordsActivity.class,
				MySuggestedRecordActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			Intent next = nextStarted(main);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The owner row passes flag false.
			if (rows[i] == R.id.owner) {
				assertFalse(next.getBooleanExtra("flag", true));
			}
		}
	}

	/** The user leaves the app while the points request still waits; its failure then shows nothing. */
	@Test
	public void pointsFailingAfterTheUserLeftAreDropped() throws Exception {
		loggedInOwner();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Port 0 gets a free local port. The socket is never accepted or answered, so a request
		// sent through it as an HTTP proxy waits with no reply.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			click(main.get(), R.id.btn_address_list);
			// The activity is destroyed while the request still waits. Leaving the try block
			// closes the socket, which makes the request fail afterwards.
			main.pause().stop().destroy();
		}
		// Two seconds give the failure time to arrive; it must not raise a toast for the destroyed
		// screen.
		pass(Duration.ofSeconds(2));
		assertNull(ShadowToast.getLatestToast());
	}
}

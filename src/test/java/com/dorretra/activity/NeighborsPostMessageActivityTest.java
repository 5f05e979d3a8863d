/*
 * Tests posting to the neighbours circle against the test server, whose `db()` holds the stored
 * posts. `openCircle` sets `main` and must run before `compose`, which taps the post button on
 * that `main` and starts the compose screen from the intent it fired. The first test fills in text
 * and a type and attaches two album pictures through the photo-chooser helpers. It then submits
 * and checks the stored row, the restart intent, the reloaded list and the served picture bytes.
 * The second test walks through each check that stops a post before any row is stored.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Publish a post. */
public class NeighborsPostMessageActivityTest extends AppTestSupport {

	/**
	 * Set by `openCircle` and read by `compose`, so `compose` needs `openCircle` to have run first
	 * in the same test.
	 */
	private MainActivity main;

	/** The neighbours tab, its types loaded. */
	private NeighborsCircleFragment openCircle() {
		main = start(MainActivity.class);
		click(main, R.id.btn_conversation);
		GridView types = (GridView) main.findViewById(R.id.neighborsgridview);
		// The tab counts as ready only once the type grid holds its six entries, which arrive
		// asynchronously.
		waitUntil(() -> types.getCount() == 6);
		return (NeighborsCircleFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private NeighborsPostMessageActivity compose() {
		click(main, R.id.post);
		// The post button only fires an intent, so the test checks its target and then starts that
		// activity itself.
		Intent next = nextStarted(main);
		assertEquals(NeighborsPostMessageActivity.class.getName(), next.getComponent().getClassName());
		return start(NeighborsPostMessageActivity.class, NeighborsPostDetailsActivityTest.delivered(next));
	}

	@Test
	public void publishWithTypeAndAlbumPictures() throws Exception {
		loggedInOwner();
		openCircle();
		NeighborsPostMessageActivity post = compose();
		((EditText) post.findViewById(R.id.postedit)).setText("周日跳蚤市场");
		click(post, R.id.classification);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("活动召集", ((TextView) post.findViewById(R.id.textclass)).getText().toString());

		// two pictures from the album
		NeighborsPostPhotoChooseActivityTest.Pictures.provide(3);
		// `provide(3)` gives "Camera" three pictures, and `pick(post, 2)` taps the first two of
		// them. `done` then returns a new compose screen, so `post` is reassigned.
		post = NeighborsPostPhotoChooseActivityTest.done(NeighborsPostPhotoChooseActivityTest.pick(post, 2));
		// The text and the chosen type must survive the round trip through the picker screens.
		assertEquals("周日跳蚤市场", ((EditText) post.findViewById(R.id.postedit)).getText().toString());
		assertEquals("活动召集", ((TextView) post.findViewById(R.id.textclass)).getText().toString());

		click(post, R.id.submit);
		assertEquals("发布成功", toast());
		Intent back = nextStarted(post);
		// The result intent carries `fragid` 2. The default 0 is used only if the extra is
		// missing.
		assertEquals(2, back.getIntExtra("fragid", 0));
		assertTrue(post.isFinishing());

		JSONArray posts = server.db().getJSONArray("posts");
		// The newest post is the last row of the table.
		JSONObject stored = posts.getJSONObject(posts.size() - 1);
		assertEquals("周日跳蚤市场", stored.getString("content"));
		assertEquals(3, stored.getIntValue("typeId"));
		assertEquals(2, stored.getJSONArray("images").size());

		// a fresh MainActivity in a cleared task (the singleTask one would only show the tab, unreloaded)
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
		// Starting from the intent in `back` opens the circle tab directly, with no tap on
		// `btn_conversation`.
		main = start(MainActivity.class, back);
		NeighborsCircleFragment circle = (NeighborsCircleFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		// The list loads asynchronously: wait for an adapter with 10 rows, with the new post at
		// index 0.
		waitUntil(() -> circle.listpost1 != null && circle.listpost1.getAdapter() != null
				&& circle.listpost1.getAdapter().getCount() == 10);
		ListView list = circle.listpost1;
		assertEquals("周日跳蚤市场", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textdetail))
				.getText().toString());
		// its pictures are served back by their URLs
		assertEquals(2, NeighborsCircleFragment.list.get(0).getImage1().size());
		// Reads the second stored picture back through its URL, so the bytes come from the
		// server's upload path.
		try (InputStream in = new URL(NeighborsCircleFragment.list.get(0).getImage1().get(1)).openStream()) {
			byte[] head = in.readNBytes(2);
			// `head[0]` goes in the low byte, so the bytes 0xff then 0xd8 give 0xd8ff.
			assertEquals(0xd8ff, (head[0] & 0xff) | (head[1] & 0xff) << 8); // a JPEG
		}
	}

	@Test
	public void postingNeedsLoginNicknameTextAndType() {
		// An account that has not logged in is sent to `LoginActivity` when it taps post.
		bound();
		openCircle();
		click(main, R.id.post);
		assertEquals("请先绑定手机", toast());
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		loggedInOwner();
		// The nickname is blanked while logged in, so the next tap on post is sent to the personal
		// data screen instead.
		prefs().edit().putString("petName", "").commit();
		main = start(MainActivity.class);
		click(main, R.id.btn_conversation);
		click(main, R.id.post);
		assertEquals("请先完善用户信息", toast());
		assertEquals(MyPersonalDataActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		prefs().edit().putString("petName", "小王").commit();
		openCircle();
		NeighborsPostMessageActivity post = compose();
		// Checks run in order: an empty text is rejected before the type is checked.
		click(post, R.id.submit);
		assertEquals("内容不能为空", toast());
		((EditText) post.findViewById(R.id.postedit)).setText("没选分类");
		click(post, R.id.submit);
		assertEquals("请选择分类", toast());
		// Neither rejected submit reached the table, which still holds 13 rows.
		assertEquals(13, server.db().getJSONArray("posts").size());
	}
}

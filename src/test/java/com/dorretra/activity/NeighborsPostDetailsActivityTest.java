/*
 * Opens posts from the neighbours tab and checks the details screen: the likers, comments and
 * picture gallery, liking once per user, and commenting. The open helper loads the circle's first
 * page of ten posts and taps either a row or its comment icon; the intent is then parcelled by
 * delivered so the details get copies of the extras, as on a device. delivered is also used by the
 * My posts test. evaluations counts stored evaluations of one type across all posts: type "1" for
 * likes and "0" for comments, as the asserts use them.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Like from the details, read a post, comment on a post. */
public class NeighborsPostDetailsActivityTest extends AppTestSupport {

	/** The neighbours tab of the app, then a tap on row {@code row} (or on its comment icon). */
	private NeighborsPostDetailsActivity open(int row, boolean viaComment) {
		// Each call starts a new MainActivity, so a test can open several posts in turn.
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_conversation);
		NeighborsCircleFragment circle = (NeighborsCircleFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		// The circle fragment loads its first page asynchronously; rows can be bound only once all
		// ten are in the adapter.
		waitUntil(() -> circle.listpost1 != null && circle.listpost1.getAdapter() != null
				&& circle.listpost1.getAdapter().getCount() == 10);
		ListView list = circle.listpost1;
		View view = list.getAdapter().getView(row, null, list);
		// The two entry points differ: via the comment icon the edit field gets focus, and the
		// like icon starts unselected, as the tests check.
		if (viaComment) {
			view.findViewById(R.id.imge4).performClick();
		} else {
			list.performItemClick(view, row, row);
		}
		return start(NeighborsPostDetailsActivity.class, delivered(nextStarted(main)));
	}

	/** The intent as Android delivers it: parcelled, so the extras are copies, not the caller's objects. */
	static Intent delivered(Intent sent) {
		// The intent is written into a parcel, which is rewound to position 0 so reading starts at
		// the beginning, rebuilt through Intent.CREATOR, and the parcel is then recycled.
		Parcel p = Parcel.obtain();
		sent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Counts over every post, not one, so each count includes the evaluations already in the data.
	 */
	private int evaluations(String evalType) {
		return (int) server.db().getJSONArray("postEvaluations").stream()
				.filter(e -> evalType.equals(((JSONObject) e).getString("evalType"))).count();
	}

	@Test
	public void readAPostWithLikersCommentsAndGallery() {
		loggedInOwner();
		// Row 1 of the first page is post 11.
		NeighborsPostDetailsActivity details = open(1, false); // post 11 by 小王
		View screen = details.getWindow().getDecorView();
		assertEquals("小王", text(screen, R.id.petname));
		assertEquals("闲置书架低价出，自提", text(screen, R.id.content));
		assertEquals("2024-05-11 11:00:00", text(screen, R.id.texttime));
		assertEquals("小李", text(screen, R.id.textclick));
		assertEquals(View.VISIBLE, details.findViewById(R.id.likeimage).getVisibility());
		ListView comments = (ListView) details.findViewById(R.id.listpostdetail);
		assertEquals(2, comments.getAdapter().getCount());
		View first = comments.getAdapter().getView(0, null, comments);
		assertEquals("小李：", text(first, R.id.petname));
		assertEquals("多少钱？", text(first, R.id.content));

		GridView pictures = (GridView) details.findViewById(R.id.gridview);
		// Post 11 has one picture, so the grid holds one cell.
		assertEquals(1, pictures.getAdapter().getCount());
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		Intent galleryIntent = nextStarted(details);
		// The gallery gets the picture URLs as a serializable list extra; its only entry is the
		// post's image.
		assertEquals("http://api.example/upload/post_yellow.png",
				((List<?>) galleryIntent.getSerializableExtra("list")).get(0));
		// The gallery intent is parcelled too, so the list extra arrives as a copy.
		NeighborsGridviewDetailsActivity gallery = start(NeighborsGridviewDetailsActivity.class, delivered(galleryIntent));
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		ImageView picture = (ImageView) pager.getChildAt(0);
		// The picture loads asynchronously; a bitmap wider than 1 px shows that real image data
		// arrived rather than an empty or 1-px drawable.
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 1);
		// Tapping the picture closes the gallery.
		picture.performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void likeFromTheDetailsOncePerUser() {
		loggedInOwner();
		NeighborsPostDetailsActivity details = open(1, false); // post 11, not liked by 小王 yet
		ImageView like = (ImageView) details.findViewById(R.id.imglike);
		assertFalse(like.isSelected());
		like.performClick();
		assertEquals("点赞成功", toast());
		assertTrue(like.isSelected());
		// The like adds one record, bringing the stored likes across all posts to five.
		assertEquals(5, evaluations("1"));

		// post 12, liked before; opened from the comment icon the icon starts off: the stand-in refuses
		details = open(0, true);
		ImageView like2 = (ImageView) details.findViewById(R.id.imglike);
		// Opened from the comment icon, the like icon starts unselected even though this user
		// already liked post 12.
		assertFalse(like2.isSelected());
		like2.performClick();
		// The refused like still turns the icon on, but shows no toast and adds no record, so the
		// count stays at five.
		waitUntil(like2::isSelected);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(5, evaluations("1"));
	}

	@Test
	public void commentIsStoredAndEmptyTextRefused() {
		loggedInOwner();
		NeighborsPostDetailsActivity details = open(1, true);
		EditText edit = (EditText) details.findViewById(R.id.edit);
		// Arriving via the comment icon puts focus on the comment field.
		assertTrue(edit.hasFocus());

		// The send action with empty text is refused by a toast and stores nothing, leaving five
		// comments.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("内容不能为空", toast());
		assertEquals(5, evaluations("0"));

		edit.setText("我要了");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("评论成功", toast());
		// A stored comment also finishes the details screen.
		assertTrue(details.isFinishing());
		assertEquals(6, evaluations("0"));

		// Reopening post 11 lists three comments, the new one last at position 2.
		details = open(1, false);
		ListView comments = (ListView) details.findViewById(R.id.listpostdetail);
		assertEquals(3, comments.getAdapter().getCount());
		assertEquals("我要了", text(comments.getAdapter().getView(2, null, comments), R.id.content));
	}
}

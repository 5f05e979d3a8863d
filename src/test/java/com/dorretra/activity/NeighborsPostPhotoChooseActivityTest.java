/*
 * Drives the album picker and the picture preview used while composing a post. `Pictures` acts as
 * the device media store, answering every query with a fixed set of real JPEG files on disk.
 * `provide` must run before any picker screen opens. `albums`, `pick` and `done` chain: compose
 * screen, album list, "Camera" pictures, back to a new compose screen. Each step starts the next
 * activity from the intent the previous one fired, and `NeighborsPostMessageActivityTest` reuses
 * these helpers. The tests cover cancelling from either picker screen, the nine-picture limit and
 * paging in the preview.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Pick pictures from albums, preview a picked picture. */
public class NeighborsPostPhotoChooseActivityTest extends AppTestSupport {

	/** The device's media store: album "Camera" with {@code count} real JPEG pictures (with thumbnails), album "Screenshots" with one. */
	public static class Pictures extends ContentProvider {
		/**
		 * Number of "Camera" pictures. Rows 0..count-1 belong to "Camera", and row `count` is the
		 * single "Screenshots" picture.
		 */
		static int count;
		/**
		 * Cache folder that holds both the full-size files `p<i>.jpg` and the thumbnails
		 * `t<i>.jpg`.
		 */
		static File dir;

		/** Writes the pictures and registers this provider for the "media" authority. */
		static void provide(int n) throws IOException {
			count = n;
			dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
			dir.mkdirs();
			// The loop runs `n + 1` times so that the "Screenshots" picture also gets files. For
			// example, `n = 2` writes p0..p2 and t0..t2.
			for (int i = 0; i <= n; i++) {
				// Each index gets a different red channel (20·i), so the pictures are not
				// identical.
				write("p" + i + ".jpg", 800, 600, Color.rgb(20 * i, 100, 200));
				write("t" + i + ".jpg", 96, 96, Color.rgb(20 * i, 100, 200));
			}
			// From here on, media-store queries from the app reach `query` below.
			Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		}

		private static void write(String name, int w, int h, int color) throws IOException {
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor has exactly the columns asked for. A requested column not handled below
			// stays null in every row.
			MatrixCursor c = new MatrixCursor(projection);
			// The thumbnails URI gets the same rows as the media URI, but with `DATA` pointing at
			// the t-files.
			boolean thumbs = uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI);
			// `selection`, `args` and `sort` are ignored: every query returns all `count + 1` rows
			// in index order.
			for (int i = 0; i <= count; i++) {
				String bucket = i < count ? "Camera" : "Screenshots";
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					switch (projection[k]) {
					case MediaStore.Images.Media._ID:
					case MediaStore.Images.Thumbnails.IMAGE_ID:
						// The image id and the thumbnail's image id are the same string, so
						// thumbnails pair with their pictures. For `count = 2`: 100 and 101 are
						// "Camera", 102 is "Screenshots".
						row[k] = String.valueOf(100 + i);
						break;
					case MediaStore.Images.Media.BUCKET_ID:
						// Every row of an album shares one bucket id, derived from the album name,
						// so the picker groups the rows into exactly two albums.
						row[k] = String.valueOf(bucket.hashCode());
						break;
					case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
						row[k] = bucket;
						break;
					case MediaStore.Images.Media.DATA:
						row[k] = new File(dir, (thumbs ? "t" : "p") + i + ".jpg").getPath();
						break;
					}
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider be set up.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining overrides do nothing: the provider only answers queries.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** On the compose screen: the add tile, then 从相册中选择; returns the album list. */
	static NeighborsPostPhotoChooseActivity albums(NeighborsPostMessageActivity compose) {
		GridView grid = (GridView) compose.findViewById(R.id.gridview);
		// The add tile is the last grid item, after any pictures already picked.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		// Tapping the add tile opens a popup. Its album entry is clicked through the latest popup
		// window that Robolectric recorded.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		NeighborsPostPhotoChooseActivity albums = start(NeighborsPostPhotoChooseActivity.class,
				NeighborsPostDetailsActivityTest.delivered(nextStarted(compose)));
		assertEquals("相册", ((TextView) albums.findViewById(R.id.title)).getText().toString());
		return albums;
	}

	/**
	 * On the compose screen: {@link #albums}, the album "Camera", a tap on each of the first
	 * {@code taps} pictures; returns the picture screen (not yet finished).
	 */
	static NeighborsPostImageChooseActivity pick(NeighborsPostMessageActivity compose, int taps) {
		NeighborsPostPhotoChooseActivity albums = albums(compose);
		ListView list = (ListView) albums.findViewById(R.id.listview);
		// Holds only if `provide` has run, because the two albums come from `Pictures`.
		assertEquals(2, list.getAdapter().getCount()); // Camera, Screenshots
		View camera = list.getAdapter().getView(0, null, list);
		assertEquals("Camera", ((TextView) camera.findViewById(R.id.name)).getText().toString());
		// The album list starts the picture screen for a result, so the intent is taken from
		// `getNextStartedActivityForResult`, not `nextStarted`.
		list.performItemClick(camera, 0, 0);
		NeighborsPostImageChooseActivity pictures = start(NeighborsPostImageChooseActivity.class,
				NeighborsPostDetailsActivityTest.delivered(shadowOf(albums).getNextStartedActivityForResult().intent));
		assertEquals("Camera", ((TextView) pictures.findViewById(R.id.title)).getText().toString());
		GridView cells = (GridView) pictures.findViewById(R.id.gridview);
		// Taps cells 0..taps-1 in order. With `taps = 0` the screen stays empty-handed.
		for (int i = 0; i < taps; i++) {
			cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
		}
		return pictures;
	}

	/** 完成: back on a new compose screen with the text and the picked pictures. */
	static NeighborsPostMessageActivity done(NeighborsPostImageChooseActivity pictures) {
		// Pressing done finishes the picture screen and fires the intent for a new compose screen.
		pictures.findViewById(R.id.finish_btn).performClick();
		assertTrue(pictures.isFinishing());
		return start(NeighborsPostMessageActivity.class, NeighborsPostDetailsActivityTest.delivered(nextStarted(pictures)));
	}

	/** 取消 on the picture screen, then on the album list: back on a new compose screen with the text kept, the picker gone. */
	@Test
	public void cancelKeepsTheDraft() throws Exception {
		// Two "Camera" pictures, although none is picked in this test.
		Pictures.provide(2);
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_conversation);
		click(main, R.id.post);
		NeighborsPostMessageActivity compose = start(NeighborsPostMessageActivity.class,
				NeighborsPostDetailsActivityTest.delivered(nextStarted(main)));
		compose.<TextView>findViewById(R.id.postedit).setText("草稿");

		NeighborsPostImageChooseActivity pictures = pick(compose, 0);
		// On the picture screen, `R.id.action` is the cancel button, which finishes it and returns
		// to compose.
		click(pictures, R.id.action);
		assertTrue(pictures.isFinishing());
		compose = start(NeighborsPostMessageActivity.class, NeighborsPostDetailsActivityTest.delivered(nextStarted(pictures)));
		assertEquals("草稿", compose.<TextView>findViewById(R.id.postedit).getText().toString());

		NeighborsPostPhotoChooseActivity albums = albums(compose);
		// The album list's own cancel button gives the same result.
		click(albums, R.id.action);
		assertTrue(albums.isFinishing());
		compose = start(NeighborsPostMessageActivity.class, NeighborsPostDetailsActivityTest.delivered(nextStarted(albums)));
		assertEquals("草稿", compose.<TextView>findViewById(R.id.postedit).getText().toString());
	}

	@Test
	public void pickUpToNinePicturesThenPreviewOne() throws Exception {
		// Ten "Camera" pictures, one more than the picker accepts.
		Pictures.provide(10);
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_conversation);
		click(main, R.id.post);
		NeighborsPostMessageActivity compose = start(NeighborsPostMessageActivity.class,
				NeighborsPostDetailsActivityTest.delivered(nextStarted(main)));
		compose.<TextView>findViewById(R.id.postedit).setText("晒图");

		// The tenth tap is refused with a toast, and only nine are kept.
		NeighborsPostImageChooseActivity pictures = pick(compose, 10);
		assertEquals("最多选择9张图片", toast());
		Button finish = (Button) pictures.findViewById(R.id.finish_btn);
		assertEquals("完成(9/9)", finish.getText().toString());
		GridView cells = (GridView) pictures.findViewById(R.id.gridview);
		// Cells 0..8 show the selected mark; cell 9, the refused one, does not.
		assertEquals(View.VISIBLE, cells.getAdapter().getView(8, null, cells).findViewById(R.id.selected_tag).getVisibility());
		assertEquals(View.GONE, cells.getAdapter().getView(9, null, cells).findViewById(R.id.selected_tag).getVisibility());

		compose = done(pictures);
		assertEquals("晒图", compose.<TextView>findViewById(R.id.postedit).getText().toString());
		GridView grid = (GridView) compose.findViewById(R.id.gridview);
		assertEquals(9, grid.getAdapter().getCount()); // full: no add tile

		// tap the second picture
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		NeighborsPostImageDetailActivity preview = start(NeighborsPostImageDetailActivity.class,
				NeighborsPostDetailsActivityTest.delivered(nextStarted(compose)));
		TextView num = (TextView) preview.findViewById(R.id.photo_num);
		// The counter reads position + 1 over the total: pager item 1 is shown as "2/9".
		assertEquals("2/9", num.getText().toString());
		ViewPager pager = (ViewPager) preview.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		// The page images load asynchronously, so wait for a drawable before paging.
		waitUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		pager.setCurrentItem(2);
		assertEquals("3/9", num.getText().toString());
		click(preview, R.id.back);
		assertTrue(preview.isFinishing());
		compose.onBackPressed(); // leaves without posting: the picked pictures are dropped
		// `mDataList` is static and outlives the compose screen, so the test checks that leaving
		// without posting empties it.
		assertEquals(0, NeighborsPostMessageActivity.mDataList.size());
	}
}

/*
 * Exercises the public repair report: the form is prefilled from the logged-in owner, a picture is
 * added through a simulated camera, and a submit stores a repair on the test server and returns to
 * the home tab. openCamera registers a provider under the MediaStore authority, taps the grid's
 * last tile and the popup's camera item, and writes a real JPEG where the camera intent asked.
 * takePicture then delivers RESULT_OK for that intent. The static picture list on the activity is
 * shared between forms and is emptied before and after each test. Other checks cover the
 * validation order, a single home start on back, a picture arriving after recreation, and two
 * reports in a row.
 */
package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Report a public repair with pictures. */
public class MainPublicServiceActivityTest extends AppTestSupport {

	/**
	 * MainPublicServiceActivity.mDataList is static, so pictures from one test would otherwise
	 * reach the next test's grid and upload.
	 */
	@Before
	@After
	public void clearPictures() {
		MainPublicServiceActivity.mDataList.clear();
	}

	/**
	 * Plays the camera: the "+" tile, 拍照, then a real JPEG at EXTRA_OUTPUT and RESULT_OK. The host's
	 * media scanner (which Android asks to turn a file:// EXTRA_OUTPUT of an old app into a content
	 * Uri) is played by a provider that hands the file's Uri back.
	 */
	static void takePicture(Activity activity) throws Exception {
		// The result intent is the camera intent itself, with no data, so the form must find the
		// picture through the EXTRA_OUTPUT it chose.
		shadowOf(activity).receiveResult(openCamera(activity), Activity.RESULT_OK, null);
	}

	/** The "+" tile and 拍照; the camera has written its picture when this returns its intent. */
	static Intent openCamera(Activity activity) throws Exception {
		// Only call does any work: it wraps the path it is given as a file Uri under EXTRA_STREAM.
		// Every other method is a no-op that returns null or 0.
		ContentProvider scanner = new ContentProvider() {
			public Bundle call(String method, String path, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return out;
			}
			public boolean onCreate() {
				return true;
			}
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				return null;
			}
			public String getType(Uri uri) {
				return null;
			}
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}
			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}
			public int update(Uri uri, ContentValues values, String s, String[] a) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		// attachInfo with the MediaStore authority, followed by registration under the same name,
		// makes content-resolver calls to MediaStore reach this provider.
		info.authority = MediaStore.AUTHORITY;
		scanner.attachInfo(activity, info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// The "+" tile is the adapter's last item. With no pictures yet the count is 1, so add is
		// 0; after one picture it would be 1.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		// The popup is looked up through the application shadow because the grid click opens it;
		// its camera item fires the capture intent.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = nextStarted(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 64 by 48 RGB image is encoded as JPEG at the path the form chose. ImageIO.write
		// returns false when no writer exists for the format, which fails the test here.
		assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath())));
		return camera;
	}

	/** Back pressed once (its down and up) opens the home tab once. */
	static void pressBackOnce(Activity form) {
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// fragid 1 selects the home tab; 0 is the value read when the extra is missing.
		assertEquals(1, nextStarted(form).getIntExtra("fragid", 0));
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(form.isFinishing());
	}

	/** The system recreates the form while the camera is open; the picture still joins the form. */
	static void takePictureAcrossRecreation(Class<? extends Activity> cls) throws Exception {
		ActivityController<? extends Activity> form = Robolectric.buildActivity(cls,
				new Intent().setClassName(RuntimeEnvironment.getApplication(), cls.getName())).setup();
		Intent camera = openCamera(form.get());
		// The camera result is delivered to the new instance only, so the picture path must
		// survive recreation for the count to reach 2.
		form.recreate();
		shadowOf(form.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// Two tiles means one picture plus the "+" tile.
		assertEquals(2, ((GridView) form.get().findViewById(R.id.gridview)).getAdapter().getCount());
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The last stored repair. */
	private JSONObject lastRepair() {
		// The repair just stored is the array's last element.
		JSONArray repairs = server.db().getJSONArray("repairs");
		return repairs.getJSONObject(repairs.size() - 1);
	}

	@Test
	public void reportFromTheHomeTileIsStoredWithItsPicture() throws Exception {
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_repair);
		MainPublicServiceActivity form = start(MainPublicServiceActivity.class, nextStarted(main));
		assertEquals("王小明", text(form, R.id.editname));
		assertEquals("13800000000", text(form, R.id.editphone));
		assertEquals("富贵园", text(form, R.id.communityname));

		takePicture(form);
		assertEquals(2, ((GridView) form.findViewById(R.id.gridview)).getAdapter().getCount());
		type(form, R.id.editcontent, "2号楼楼道灯不亮");
		click(form, R.id.emergency);
		click(form, R.id.submit);
		assertEquals("成功", toast());
		Intent home = nextStarted(form);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("fragid", 0));

		JSONObject repair = lastRepair();
		// Four repairs exist before the submit (the validation test counts them), so this is the
		// fifth.
		assertEquals(5, repair.getIntValue("repairId"));
		assertEquals("2号楼楼道灯不亮", repair.getString("repairDesc"));
		assertEquals("王小明", repair.getString("uname"));
		assertEquals("13800000000", repair.getString("phone"));
		// Clicking emergency above is what turns level into "1".
		assertEquals("1", repair.getString("level"));
		assertEquals("0", repair.getString("status"));
		assertEquals(1, repair.getJSONArray("images").size());
		// the picture arrived as the compressed JPEG and is served back by URL
		byte[] picture = new URL("http://api.example/upload/" + repair.getJSONArray("images").getString(0))
				.openStream().readAllBytes();
		// 0xFF 0xD8 is the JPEG start-of-image marker; masking with 0xFF compares the signed byte
		// as 0 to 255.
		assertEquals(0xFF, picture[0] & 0xFF);
		assertEquals(0xD8, picture[1] & 0xFF);
	}

	@Test
	public void eachMissingFieldIsNamedInTheOrderItIsChecked() throws Exception {
		loggedInOwner();
		MainPublicServiceActivity form = start(MainPublicServiceActivity.class);
		// Each submit fails on the first bad field, so a field is fixed before the next one is
		// blanked or spoiled; "12345" passes the empty check but fails the phone format.
		type(form, R.id.editname, "");
		click(form, R.id.submit);
		assertEquals("名字不能为空", toast());
		type(form, R.id.editname, "王小明");
		type(form, R.id.editphone, "");
		click(form, R.id.submit);
		assertEquals("号码不能为空", toast());
		type(form, R.id.editphone, "12345");
		click(form, R.id.submit);
		assertEquals("请输入正确的手机号码", toast());
		type(form, R.id.editphone, "13800000000");
		click(form, R.id.submit);
		assertEquals("内容不能为空", toast());
		type(form, R.id.editcontent, "路灯不亮");
		click(form, R.id.submit);
		assertEquals("请选择图片", toast());
		// No failed submit stored anything, so the count stays at the four seeded repairs.
		assertEquals(4, server.db().getJSONArray("repairs").size());
	}

	@Test
	public void backOpensHomeOnce() {
		loggedInOwner();
		pressBackOnce(start(MainPublicServiceActivity.class));
	}

	@Test
	public void pictureSurvivesRecreation() throws Exception {
		loggedInOwner();
		takePictureAcrossRecreation(MainPublicServiceActivity.class);
	}

	@Test
	public void aSecondReportSendsOnlyItsOwnPicture() throws Exception {
		loggedInOwner();
		for (String what : new String[] { "路灯不亮", "井盖松动" }) {
			MainPublicServiceActivity form = start(MainPublicServiceActivity.class);
			takePicture(form);
			type(form, R.id.editcontent, what);
			click(form, R.id.submit);
			assertEquals("成功", toast());
			assertEquals(what, lastRepair().getString("repairDesc"));
			// A fresh form per pass; one image on the second report proves the first report's
			// picture was not resent.
			assertEquals(1, lastRepair().getJSONArray("images").size());
		}
	}
}

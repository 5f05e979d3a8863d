/*
 * Lets the user write a complaint or suggestion, attach photos and submit it. Attached images live
 * in the static mDataList, which is saved to SharedPreferences as JSON on pause and on state save,
 * read back on creation, then extended with any list passed in by the photo picker. Photos come
 * from the camera, whose output path is kept in path across recreation, or from the picker screen,
 * which is started with the typed text and the free slot count. Submitting re-encodes each image
 * into the cache directory and posts the text fields with the files; on success mDataList is
 * cleared and the main screen is opened.
 */
package com.dorretra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.alibaba.fastjson.JSON;
import com.example.dorretra.R;
import com.dorretra.adapter.PostGridViewAdapter;
import com.dorretra.entity.ImageItem;
import com.dorretra.utils.Constants;
import com.dorretra.utils.ImageCompression;
import com.dorretra.utils.MyApplication;
import com.dorretra.utils.MyGridview;
import com.dorretra.utils.Validation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySuggestionsActivity extends AbActivity implements PostGridViewAdapter.OnclickInterface{

	/**
	 * Request code for the camera intent, matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Images attached to the draft; static, so it outlives this activity and is the list handed to
	 * the grid adapter and to the image viewer.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Compressed copies built by submitsuggestion, one per entry of mDataList and in the same
	 * order.
	 */
	public static List<File> list = new ArrayList<File>();

	String content, userId, phone, uname, communityId, communityname;
	TextView title, delete;
	EditText editcontent, textname, textphone;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	
	 private AbHttpUtil mAbHttpUtil = null;
	Validation validation = new Validation();
	private MyGridview gridview;
	private PostGridViewAdapter mAdapter;
	TextView textcommunity;
	/**
	 * Output path given to the camera; kept in saved state so it survives if the activity is
	 * recreated while the camera is open.
	 */
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		setContentView(R.layout.my_suggestions_layout);
		MyApplication.addActivity(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("投诉建议");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);

		mySharedPreferences = getSharedPreferences("dorretra", MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		communityId = mySharedPreferences.getString("communityId", "");
		userId = mySharedPreferences.getString("userid", "");
		phone = mySharedPreferences.getString("phone", "");
		uname = mySharedPreferences.getString("name", "");
		communityname = mySharedPreferences.getString("communityname", "");
		// initData must run before initView: getTempFromPref may replace the mDataList object, and
		// initView hands whichever list is current to the adapter.
		initData();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps the attached images when another screen is opened and this
		// one is recreated.
		saveTempToPref();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
		saveTempToPref();
	}

	// 将临时文件存储到pref
	private void saveTempToPref() {
		SharedPreferences sp = this.getSharedPreferences("dorretra", MODE_PRIVATE);
		// Serialises the whole image list with fastjson; an empty list is stored too, as an empty
		// JSON array.
		String prefStr = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images_post_suggestion", prefStr).commit();
	}

	// 将临时文件从pref中取出
	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("dorretra", MODE_PRIVATE);

		String prefStr = sp.getString("pref_temp_images_post_suggestion", null);
		// A missing or empty value leaves the current list untouched.
		if (!TextUtils.isEmpty(prefStr)) {
			// Assigns a new list object to the static field, so anything holding the previous list
			// no longer sees changes made here.
			mDataList = JSON.parseArray(prefStr, ImageItem.class);
		}
	}

	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("dorretra", MODE_PRIVATE);
		sp.edit().remove("pref_temp_images_post_suggestion").commit();
	}

	private void initData() {
		getTempFromPref();
		// Images chosen in the picker are appended after the ones restored from preferences, with
		// no size limit applied here.
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list_suggestion");
		if (incomingDataList != null) {
			mDataList.addAll(incomingDataList);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid on each resume, which also shows a photo added in onActivityResult,
		// since that callback runs before onResume.
		notifyDataChanged();
	}

	public void initView() {
		editcontent = (EditText) findViewById(R.id.editcontent);
		textcommunity = (TextView) findViewById(R.id.textcommunity);
		textphone = (EditText) findViewById(R.id.textphone);
		textname = (EditText) findViewById(R.id.textname);
		// Stored profile values prefill the form; empty ones leave the fields unchanged.
		if (!communityname.equals("")) {
			textcommunity.setText(communityname);
		}
		if (!phone.equals("")) {
			textphone.setText(phone);
		}
		// The name is skipped when it is empty or the literal text "null".
		if ((uname.equals("") ? false : true) & (uname.equals("null") ? false : true)) {
			textname.setText(uname);
		}
		// Text typed before opening the picker comes back in these extras; if an extra is absent,
		// getStringExtra returns null, equals throws, and the empty catch skips the rest, leaving
		// the stored profile values in place.
		try {
			Intent intent = getIntent();
			content = intent.getStringExtra("suggestioncontent");
			if (!content.equals("")) {
				editcontent.setText(content);
			}
			uname = intent.getStringExtra("suggestionuname");
			if ((uname.equals("") ? false : true) & (uname.equals("null") ? false : true)) {
				textname.setText(uname);
			}
			phone = intent.getStringExtra("suggestionphone");
			if (!phone.equals("")) {
				textphone.setText(phone);
			}
		} catch (Exception ex) {

		}

		gridview = (MyGridview) findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new PostGridViewAdapter(this, mDataList);
		mAdapter.setOnclickinterface(this);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the image count is the cell after the last image and opens
				// the add-photo popup; e.g. with 2 images, positions 0 and 1 open the viewer at
				// that index and 2 opens the popup.
				if (position == getDataSize()) {
					new PopupWindows(MySuggestionsActivity.this, gridview);
				} else {
					Intent intent = new Intent(MySuggestionsActivity.this, NeighborsPostImageDetailActivity.class);
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取数据mDataList中的数据长度
	 */
	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * 获取空闲大小(压对应的数相减)
	 */
	private int getAvailableSize() {
		// Free slots left under Constants.MAX_IMAGE_SIZE, floored at 0; with 2 images more than
		// the limit the result is 0 rather than -2.
		int availSize = Constants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	public String getString(String filePath) {

		String path = null;

		if (filePath == null) {
			path = "";
		}

		else {
			for (int i = filePath.length() - 1; i > 0; i--) {
				filePath.charAt(i);
			}
		}
		return path;

	}

	public void takePhoto() {

		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds, inside a myimage folder on external
		// storage.
		File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		// A new name gets its parent folder created, and an existing file at that name is deleted
		// so the camera writes a fresh one.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		// Recorded before launching because onActivityResult reads this path and does not use the
		// returned intent data.
		path = vFile.getPath();

		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Adds the photo only while the image limit is not reached, the shot was confirmed,
			// and a path was recorded; the grid refresh happens in onResume.
			if (mDataList.size() < Constants.MAX_IMAGE_SIZE && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				this.mDataList.add(item);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Bottom popup offering camera, gallery or cancel; the constructor shows it, so creating an
	 * instance is enough.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.post_message_item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.neigh_borspost_message_fade_popupwindow)); // 加载动画效果
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup); //布局
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.neigh_borspost_message_push_popupwindow)); // 加载动画效果
			setWidth(LayoutParams.FILL_PARENT); // 设置宽度
			setHeight(LayoutParams.FILL_PARENT); // 设置高度
			setFocusable(true); // 是否获取焦点
			setOutsideTouchable(true); // 设置允许在外点击消失
			setContentView(view); // 设置View
			showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			update();

			Button camera = (Button) view.findViewById(R.id.item_popupwindows_camera); // 拍照
			Button Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);// 相册添加
			Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel); // 取消
			camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					takePhoto();
					dismiss();
				}
			});
			Photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker receives the current text fields under the same extra names
					// initView reads back, and the free slot count from getAvailableSize.
					Intent intent = new Intent(MySuggestionsActivity.this, NeighborsPostPhotoChooseActivity.class);
					intent.putExtra("flag", "suggestions");
					intent.putExtra("suggestioncontent", editcontent.getText().toString());
					intent.putExtra("suggestionuname", textname.getText().toString());
					intent.putExtra("suggestionphone", textphone.getText().toString());
					intent.putExtra("can_add_image_size", getAvailableSize());
					startActivity(intent);
					dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void delete(int pos) {
		System.out.println("跳进来了111");
		mDataList.remove(pos);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void back(View v) {
		switch (v.getId()) {
		case R.id.submit:
			content = editcontent.getText().toString();
			uname = textname.getText().toString();
			phone = textphone.getText().toString();
			String suggestionurl = "https://api.example/app/complaint/complaintSave";
			// Name and phone may be empty; only the content is checked before sending.
			if (!content.equals("")) {
				submitsuggestion(suggestionurl);
			} else {
				Toast toast = Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT);
				toast.show();
			}

			break;
		case R.id.imageback:
			Intent intent = new Intent(MySuggestionsActivity.this, MainActivity.class);
			intent.putExtra("fragid", 1);
			startActivity(intent);
			mDataList.clear();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key-down behaves like the back image, and returning true stops the default back
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(MySuggestionsActivity.this, MainActivity.class);
			intent.putExtra("fragid", 1);
			startActivity(intent);
			mDataList.clear();
			finish();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	/**
	 * 提交投诉建议
	 * 
	 */
	public void submitsuggestion(String url) {
		// Each image is compressed and written to the cache first so it can be sent as a file
		// part.
		ImageCompression imagecompression = new ImageCompression();
		// drop files left over from an earlier submission
		list.clear();
		for (int i = 0; i < mDataList.size(); i++) {
			Bitmap bitmapup = imagecompression.getimage(mDataList.get(i).sourcePath);
			File file = saveBitmapFile(bitmapup, i);
			list.add(file);
		}
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		params.put("content", content);
		params.put("uname", uname);
		params.put("phone", phone);
		params.put("communityId", communityId);
		for (File file : list) {
			// Each file is sent with its own name as the part key.
			params.put(file.getName(), file);
		}
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			public void onSuccess(int statusCode, String strResult) {

				try {
					JSONObject responseJson = new JSONObject(strResult);
					String msg = responseJson.getString("msg");
					if (msg.equals("success")) {
						Toast toast = Toast.makeText(MySuggestionsActivity.this, "成功", Toast.LENGTH_SHORT);
						toast.show();
						Intent intent = new Intent(MySuggestionsActivity.this, MainActivity.class);
						intent.putExtra("fragid", 1);
						startActivity(intent);
						finish();
						// Cleared after finish is requested; onPause runs afterwards and saves the
						// now-empty list, so the draft does not return.
						mDataList.clear();
					} else {
						Toast toast = Toast.makeText(MySuggestionsActivity.this, msg, Toast.LENGTH_SHORT);
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onStart() {
				// The progress dialog covers the upload, and both onFailure and onFinish remove
				// it.
				AbDialogUtil.showProgressDialog(MySuggestionsActivity.this, 0, "正在获取网络数据...");
			}

			public void onFailure(int statusCode, String strResult, Throwable arg2) {
				Toast toast = Toast.makeText(MySuggestionsActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
				AbDialogUtil.removeDialog(MySuggestionsActivity.this);
			}

			public void onFinish() {
				AbDialogUtil.removeDialog(MySuggestionsActivity.this);
			}

		});
	}

	public File saveBitmapFile(Bitmap bitmap, int position) {
		// Formats the current time with the pattern below; the result is appended to the original
		// file name, e.g. a.jpg becomes a.jpg plus that text plus .jpg in the cache directory.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		File file = new File(getCacheDir(), new File(mDataList.get(position).sourcePath).getName() + str + ".jpg"); // 将要保存图片的路径
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// Writes at JPEG quality 100 through a buffered stream, which is flushed and closed
			// before the file is returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			// On a write error the exception is only logged, and the file object is still returned
			// and added to the upload.
			e.printStackTrace();
		}
		return file;
	}
}

/*
 * Composes a neighbourhood post from text, one category and up to Constants.MAX_IMAGE_SIZE images.
 * The picked images live in the static mDataList. It is written to SharedPreferences as JSON on
 * pause and on state save, read back in initData, and then extended with any "image_list_post"
 * list in the starting intent. The category list and the chosen category are static for the same
 * reason. Images come from the camera through onActivityResult or from
 * NeighborsPostPhotoChooseActivity. On submit each image is recompressed to a new file and posted
 * with the form; success or leaving clears mDataList and reopens MainActivity on the neighbours
 * tab.
 */
package com.dorretra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.dorretra.entity.Post;
import com.dorretra.utils.Constants;
import com.dorretra.utils.ImageCompression;
import com.dorretra.utils.MyGridview;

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

/**
 * 发帖：内容、分类、最多9张图片
 */
public class NeighborsPostMessageActivity extends AbActivity implements PostGridViewAdapter.OnclickInterface {

	/**
	 * Request code 0 for the camera; it is the only code onActivityResult acts on.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Shared with the grid adapter and the preview screen, so any change here changes what they
	 * show.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Recompressed files from the latest submit; cleared at the start of each one.
	 */
	public static List<File> list = new ArrayList<File>();
	/**
	 * 帖子类型([0]为"全部"/"0")和选中的类型；从相册选择回来时没有"typeflag"(有时连"list"也没有)，
	 * 所以放在静态变量里
	 */
	public static List<Post> listposttype = new ArrayList<Post>();
	/**
	 * "0" means no category chosen, and submit refuses it. typeName is only shown when typeId is
	 * not "0".
	 */
	public static String typeId = "0";
	public static String typeName = "";

	String content, userId, communityId;
	TextView title, delete, textclass;
	EditText postedit;
	SharedPreferences mySharedPreferences;
	private AbHttpUtil mAbHttpUtil = null;
	private MyGridview gridview;
	private PostGridViewAdapter mAdapter;
	/**
	 * File the camera is told to write to; set in takePhoto and read when the camera returns.
	 */
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_message_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("发帖");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		mySharedPreferences = getSharedPreferences("dorretra", MODE_PRIVATE);
		// initData must run first: getTempFromPref may replace the mDataList object, and initView
		// hands that object to the adapter.
		initData();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, so opening the camera or album keeps the current images even if
		// this activity is destroyed meanwhile.
		saveTempToPref();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref();
	}

	// 将临时文件存储到pref
	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("dorretra", MODE_PRIVATE);
		String prefStr = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images_post", prefStr).commit();
	}

	// 将临时文件从pref中取出
	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("dorretra", MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images_post", null);
		if (!TextUtils.isEmpty(prefStr)) {
			// Replaces the list object instead of filling it. An empty or absent preference keeps
			// the current list.
			mDataList = JSON.parseArray(prefStr, ImageItem.class);
		}
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		getTempFromPref();
		Intent intent = getIntent();
		List<ImageItem> incomingDataList = (List<ImageItem>) intent.getSerializableExtra("image_list_post");
		if (incomingDataList != null) {
			// Appended after the restored items, not merged with them.
			mDataList.addAll(incomingDataList);
		}
		List<Post> incomingtypes = (List<Post>) intent.getSerializableExtra("list");
		if (incomingtypes != null) {
			// Replaced only when the intent carries a list; otherwise the static list from an
			// earlier start stays.
			listposttype = incomingtypes;
		}
		// 从邻里圈进来时预选当前栏目的分类("全部"不算分类)
		String typeflag = intent.getStringExtra("typeflag");
		// The choice is reset first, so a typeflag that names "全部" or no known type leaves no
		// category chosen. When names repeat, the last match wins.
		if (typeflag != null) {
			typeId = "0";
			typeName = "";
			for (Post post : listposttype) {
				if (!post.getTypeId().equals("0") && typeflag.equals(post.getTypeName())) {
					typeId = post.getTypeId();
					typeName = post.getTypeName();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a photo just taken appears on this refresh.
		notifyDataChanged();
	}

	public void initView() {
		postedit = (EditText) findViewById(R.id.postedit);
		textclass = (TextView) findViewById(R.id.textclass);
		// Restores draft text from the "content" extra of the starting intent.
		content = getIntent().getStringExtra("content");
		if (content != null) {
			postedit.setText(content);
		}
		if (!typeId.equals("0")) {
			textclass.setText(typeName);
		}
		gridview = (MyGridview) findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new PostGridViewAdapter(this, mDataList);
		mAdapter.setOnclickinterface(this);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click at position equal to the image count, one past the last image, opens the
				// add-image popup. Any lower position opens the preview at that image.
				if (position == getDataSize()) {
					new PopupWindows(NeighborsPostMessageActivity.this, gridview);
				} else {
					Intent intent = new Intent(NeighborsPostMessageActivity.this, NeighborsPostImageDetailActivity.class);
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
	 * 还能添加的图片张数(最多9张)
	 */
	private int getAvailableSize() {
		// With a limit of 9 and 7 images this gives 2; a list longer than the limit clamps to 0.
		int availSize = Constants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	public void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Named by the current milliseconds in a myimage folder on external storage, so each shot
		// gets its own file.
		File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		// A new file only needs its folder created. An existing file of that name is deleted so
		// the camera writes a fresh one.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		path = vFile.getPath();

		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Adds the photo only when there is room, the camera reported success and a target
			// path was set; a cancelled shot adds nothing.
			if (mDataList.size() < Constants.MAX_IMAGE_SIZE && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				mDataList.add(item);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Full-screen popup anchored at the bottom with three buttons: camera, album, cancel.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.post_message_item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.neigh_borspost_message_fade_popupwindow)); // 加载动画效果
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup); //布局
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.neigh_borspost_message_push_popupwindow)); // 加载动画效果
			setWidth(LayoutParams.MATCH_PARENT); // 设置宽度
			setHeight(LayoutParams.MATCH_PARENT); // 设置高度
			setFocusable(true); // 是否获取焦点
			setOutsideTouchable(true); // 设置允许在外点击消失
			setContentView(view); // 设置View
			// Shown from the constructor, so creating the object is enough to open it.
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
					// Started without a result request and this screen stays open; the images
					// already picked were saved in onPause. The chooser gets the draft text, the
					// type list and the number of free slots.
					Intent intent = new Intent(NeighborsPostMessageActivity.this, NeighborsPostPhotoChooseActivity.class);
					intent.putExtra("flag", "postmessage");
					intent.putExtra("content", postedit.getText().toString());
					intent.putExtra("list", (Serializable) listposttype);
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

	/**
	 * 选择分类(不含"全部")
	 */
	private void chooseType() {
		// "0" is the "全部" entry, which is not a real category, so it is left out of the choices.
		final List<Post> types = new ArrayList<Post>();
		for (Post post : listposttype) {
			if (!post.getTypeId().equals("0")) {
				types.add(post);
			}
		}
		String[] names = new String[types.size()];
		for (int i = 0; i < types.size(); i++) {
			names[i] = types.get(i).getTypeName();
		}
		new AlertDialog.Builder(this).setTitle("选择分类")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the filtered list, not listposttype.
						typeId = types.get(which).getTypeId();
						typeName = types.get(which).getTypeName();
						textclass.setText(typeName);
					}
				}).show();
	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void delete(int pos) {
		// pos comes from the adapter and indexes the shared list directly.
		mDataList.remove(pos);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void back(View v) {
		switch (v.getId()) {
		case R.id.submit:
			content = postedit.getText().toString();
			userId = mySharedPreferences.getString("userid", "");
			// Empty when no community was ever saved; it is posted as is.
			communityId = mySharedPreferences.getString("communityId", "");
			// Checks run in order: login, non-empty text, category. Images are optional.
			if (userId.equals("")) {
				Toast.makeText(this, "请先绑定手机", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(NeighborsPostMessageActivity.this, LoginActivity.class);
				startActivity(intent);
			} else if (content.equals("")) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else if (typeId.equals("0")) {
				Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
			} else {
				submitpost("http://api.example/app/post/addPost");
			}
			break;
		case R.id.classification:
			chooseType();
			break;
		case R.id.imageback:
			backToCircle();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backToCircle();
	}

	/**
	 * 放弃发帖，回到邻里圈
	 */
	private void backToCircle() {
		Intent intent = new Intent(NeighborsPostMessageActivity.this, MainActivity.class);
		intent.putExtra("fragid", 2);
		startActivity(intent);
		// Cleared before finish so the onPause save stores an empty list and the draft images do
		// not come back.
		mDataList.clear();
		finish();
	}

	/**
	 * 发帖
	 */
	public void submitpost(String url) {
		ImageCompression imagecompression = new ImageCompression();
		// drop files left over from an earlier submission
		list.clear();
		for (int i = 0; i < mDataList.size(); i++) {
			// Each image is recompressed and written to a new file; the source image file itself
			// is not overwritten.
			Bitmap bitmapup = imagecompression.getimage(mDataList.get(i).sourcePath);
			File file = saveBitmapFile(bitmapup, i);
			list.add(file);
		}
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		params.put("communityId", communityId);
		params.put("typeId", typeId);
		params.put("content", content);
		for (File file : list) {
			// Each file is sent under its own file name as the part name.
			params.put(file.getName(), file);
		}
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			public void onSuccess(int statusCode, String strResult) {
				try {
					JSONObject responseJson = new JSONObject(strResult);
					String msg = responseJson.getString("msg");
					if (msg.equals("success")) {
						Toast.makeText(NeighborsPostMessageActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
						// Clearing here makes the next saved draft empty.
						mDataList.clear();
						Intent intent = new Intent(NeighborsPostMessageActivity.this, MainActivity.class);
						intent.putExtra("fragid", 2);
						// 清掉任务重开MainActivity：邻里圈重新加载，显示刚发的帖子
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(NeighborsPostMessageActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onStart() {
				AbDialogUtil.showProgressDialog(NeighborsPostMessageActivity.this, 0, "正在获取网络数据...");
			}

			public void onFailure(int statusCode, String strResult, Throwable arg2) {
				Toast.makeText(NeighborsPostMessageActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT).show();
				// The dialog is removed here and again in onFinish.
				AbDialogUtil.removeDialog(NeighborsPostMessageActivity.this);
			}

			public void onFinish() {
				AbDialogUtil.removeDialog(NeighborsPostMessageActivity.this);
			}
		});
	}

	public File saveBitmapFile(Bitmap bitmap, int position) {
		// The new file sits next to the source image. Its name is the source path plus this
		// formatted time and ".jpg", so submits in different seconds create new files.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		File file = new File(mDataList.get(position).sourcePath + str + ".jpg"); // 将要保存图片的路径
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			// A write failure is only logged; the File is still returned and put in the upload
			// list.
			e.printStackTrace();
		}
		return file;
	}
}

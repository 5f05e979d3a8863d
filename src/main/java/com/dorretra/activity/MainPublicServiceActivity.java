/*
 * Public repair request form. onCreate restores the camera file path and loads the saved profile
 * from the "dorretra" prefs. initData then merges the image list saved in prefs with any list
 * passed in by intent, and initView fills the fields and binds the image grid. Images come from a
 * pop-up, either through the camera (takePhoto, then onActivityResult) or through a picker
 * activity. The static mDataList is written to prefs on pause and on state save, and it is cleared
 * when leaving by back or after a successful submit. Submit validates the form, compresses each
 * image into a cache file and posts the files with the form fields.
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

public class MainPublicServiceActivity extends AbActivity implements PostGridViewAdapter.OnclickInterface {
	EditText editphone;// 用户手机
	EditText editname;// 用户名字
	EditText editcontent;// 用户内容
	TextView title;
	TextView delete;
	private MyGridview gridview;
	private PostGridViewAdapter mAdapter;
	private final static int TAKE_PICTURE = 0;
	TextView communityname;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * "0" is normal and "1" is urgent; the two level views switch it, and it is sent as the
	 * "level" parameter.
	 */
	String level=""+0;//紧急程度
	TextView general;//一般
	TextView emergency;//紧急
	Validation validation=new Validation();
	SharedPreferences mySharedPreferences;	
	SharedPreferences.Editor editor;
	String content="";//公共报修内容
	String ename="";//公共报修名字
	String ephone="";//公共报修手机
	String uname;//用户名称
	String phone;//用户手机
	String repairDesc;//增加报修内容
	String communityId;//小区地址id
	String userId;//用户id
	/**
	 * Static, so the chosen images survive this activity. The grid adapter is built over it, and
	 * it must be cleared explicitly when the form is abandoned or submitted.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();	
	/**
	 * Compressed files for the current submit only; submitservice clears it at the start of each
	 * attempt.
	 */
	public static List<File> list = new ArrayList<File>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The camera file path is restored so a camera result delivered after recreation still
			// knows which file was written.
			path = savedInstanceState.getString("path", "");
		}
		setContentView(R.layout.main_public_service_layout);
		communityname = (TextView) findViewById(R.id.communityname);
		title = (TextView) findViewById(R.id.title);
		title.setText("公共报修");
		general = (TextView) findViewById(R.id.general);
		emergency = (TextView) findViewById(R.id.emergency);

		general.setSelected(true);
		emergency.setSelected(false);
	
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		// The same "dorretra" prefs file holds the user's saved profile and the temporary image
		// list.
		mySharedPreferences= getSharedPreferences("dorretra", Context.MODE_PRIVATE); 
		editor = mySharedPreferences.edit();
		communityname.setText(mySharedPreferences.getString("communityname", ""));
		phone = mySharedPreferences.getString("phone", "");
		uname= mySharedPreferences.getString("name", "");
		// initData must run first, because getTempFromPref may replace mDataList with a new list
		// and initView hands the current list to the adapter.
		initData();
		initView();		
	}

	@Override
	/**
	 * 组件单击事件
	 * 
	 * @param view
	 */
	public void back(View view) {	
		Intent intent;
		switch (view.getId()) {
		// Checks run in order (name, phone present, phone format, content, at least one image),
		// and the first failure shows its toast.
		case R.id.submit:
			uname=editname.getText().toString();
			phone = editphone.getText().toString();
			repairDesc = editcontent.getText().toString();
			//判断名字是否为空
			if(!uname.equals("")){
			   //判断号码是否为空	
			   if(!phone.equals("")){
				   //判断号码是否合法
				   if(validation.isphone(phone)){
				      //判断内容是否为可空						   
					   if(!repairDesc.equals("")){
					     // The community and user ids are read from prefs at submit time, not from
					     // the displayed community name.
					     communityId = mySharedPreferences.getString("communityId", "");
					     userId = mySharedPreferences.getString("userid", "");				   
					 	 String serviceurl = "http://service-host.example/app/repair/addRepair";	
					 	if(mDataList.size()>0){ 
					 	   submitservice(serviceurl);
					 	}else{
					 	   Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
					 	}
				      }else{
				       Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				      }
				  }else{
				     Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();	
				  }
			   }else{
			      Toast.makeText(this, "号码不能为空", Toast.LENGTH_SHORT).show();
			   }
			}else{
				Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rlcommunity:
			 intent = new Intent(MainPublicServiceActivity.this,MyBindingHouseActivity.class);
			 intent.putExtra("publicservice", "publicservice");
			 // The result comes back to onActivityResult, which reads the "commnity" extra
			 // whatever the request code.
			 startActivityForResult(intent, 1);
			break;
		case R.id.general:
			general.setSelected(true);
			emergency.setSelected(false);
			level=0+"";
			break;
		case R.id.emergency:
			general.setSelected(false);
			emergency.setSelected(true);
			level=1+"";
			break;
		case R.id.imageback:
			intent=new Intent(MainPublicServiceActivity.this,MainActivity.class);
			intent.putExtra("fragid", 1);
			startActivity(intent);
			finish();
			// onPause runs after this handler returns, so the list saved to prefs is the cleared,
			// empty one.
			mDataList.clear();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps the chosen images when the camera or the picker covers this
		// screen.
		saveTempToPref();
	}
	

	/**
	 * 切换其他窗口、屏幕横竖屏切换时保存数据
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
		saveTempToPref();
	}

	/**
	 * 保存状态到本地，否则切换到此Activity时数据无法保存。
	 * */
	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("dorretra", Context.MODE_PRIVATE);
		// fastjson turns the list into a JSON array string stored under one key.
		String prefStr = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images_post_publicservice", prefStr).commit();
	}

	/**
	 * 读取保存的状态
	 */
	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("dorretra", Context.MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images_post_publicservice", null);
		if (!TextUtils.isEmpty(prefStr)) {
			// A new list object replaces the static one; images from the intent are appended to it
			// afterwards.
			mDataList = JSON.parseArray(prefStr, ImageItem.class);
		}
	}

	/**
	 * 清空保存的状态
	 */
	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("dorretra", Context.MODE_PRIVATE);
		sp.edit().remove("pref_temp_images_post_publicservice").commit();
	}

	private void initData() {
		/** 取上次的值 ,否则切换到此Activity时数据无法保存 */
		getTempFromPref();
		/** 读取上个Activity传递过来的值：mDataList */
		@SuppressWarnings("unchecked")
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list_suggestion");
		// A list passed in under "image_list_suggestion" is appended to whatever was restored from
		// prefs.
		if (incomingDataList != null) {
			mDataList.addAll(incomingDataList);
		}
	}

	/**
	 * 刷新当前的Activity，否则增加了一条内容，其实mDataList有了该内容， 但是界面上却没刷新出来
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The grid is refreshed here because images are added in onActivityResult while this
		// screen is hidden.
		notifyDataChanged();
	}
	public void initView() {
		editphone = (EditText) findViewById(R.id.editphone);
		editname = (EditText) findViewById(R.id.editname);
		editcontent = (EditText) findViewById(R.id.editcontent);
		//把保存的名字和手机号码给显示出来
		if((!uname.equals(""))&(!uname.equals("null"))){
			editname.setText(uname);
		}
		if((!phone.equals(""))&(!phone.equals("null"))){
			editphone.setText(phone);
		}
		// If the "editcontent" extra is absent, content.equals throws NullPointerException, which
		// is caught, so the name and phone extras are skipped too. The ephone check is written to
		// be null-safe.
		try {
			Intent intent=getIntent();
			content = intent.getStringExtra("editcontent");	
			ephone = intent.getStringExtra("editphone");
			ename = intent.getStringExtra("editname");
			if(!content.equals("")){
				editcontent.setText(content);
			}
			if(!"".equals(ephone)){
				editphone.setText(ephone);
			}
			if(!ename.equals("")){
				editname.setText(ename);
			}
		} catch (Exception e) {
			
		}
		gridview = (MyGridview) findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new PostGridViewAdapter(this, mDataList);
		mAdapter.setOnclickinterface(this);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/** 点击最后的添加项时弹出选择图片的窗口 */
				if (position == getDataSize()) {
					uname=editname.getText().toString();
					phone = editphone.getText().toString();
					repairDesc = editcontent.getText().toString();
					new PopupWindows(MainPublicServiceActivity.this, gridview);
				} else {
					Intent intent = new Intent(MainPublicServiceActivity.this, NeighborsPostImageDetailActivity.class);
					/** 传递数据 */
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});
	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * 最多选择9张图片的便捷函数
	 */
	private int getAvailableSize() {
		// For example, with a limit of 9 and 7 images chosen this returns 2; it never returns less
		// than 0.
		int availSize = Constants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	public String getString(String s) {
		String path = null;
		if (s == null) {
			return "";
		}
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}


	/**
	 * Path of the file the camera was told to write; it stays empty until takePhoto runs.
	 */
	private String path = "";

	public void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断照片文件夹是否存在,不存在则创建
		File vFile = new File(Environment.getExternalStorageDirectory()
				+ "/myimage/", String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}

		path = vFile.getPath();

		// The file URI is passed as EXTRA_OUTPUT so the camera writes the full image to path.
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	/**
	 * 小区选择和相机返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent  data) {
		try {
			// A null data or a missing extra throws and is swallowed, and the camera case below
			// still runs.
			if (!data.getStringExtra("commnity").equals("")) {
				communityname.setText(data.getStringExtra("commnity"));
			}
		} catch (Exception e) {

		}
		switch (requestCode) {
		
		case TAKE_PICTURE:
			// The item is added only when there is room, the camera reported RESULT_OK and a path
			// was set.
			if (mDataList.size() < Constants.MAX_IMAGE_SIZE && resultCode == RESULT_OK
					&& !TextUtils.isEmpty(path)) {

				ImageItem item = new ImageItem();
				item.sourcePath = path;
				mDataList.add(item);
			}
			break;
		}
	}
	/**
	 * 刷新图片数据
	 */
	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除列表中的条目
	 */
	@Override
	public void delete(int position) {
		System.out.println("跳进来了111");
		// The position comes from the adapter's delete callback; the grid is refreshed immediately
		// after removal.
		mDataList.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Function:转到上一级界面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent;
			intent = new Intent(MainPublicServiceActivity.this,
					MainActivity.class);
			intent.putExtra("fragid", 1);
			startActivity(intent);
			// Cleared the same way as with the back image, so an abandoned form does not keep its
			// images.
			mDataList.clear();
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 提交公共报修的方式
	 * 
	 * @param url
	 */
	public void submitservice(String url) {
		// 把压缩后的bitmap通过流写入到文件中
		ImageCompression imagecompression = new ImageCompression();
		// Cleared so files from an earlier attempt are not sent again.
		list.clear();
		for (int i = 0; i < mDataList.size(); i++) {
			// Each source image is compressed by getimage and written to the cache under a name
			// built from its index in mDataList.
			File file = saveBitmapFile(
					imagecompression.getimage(mDataList.get(i).sourcePath), i);
			list.add(file);

		}
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);// 业主ID
		params.put("uname", uname);// 报修人
		params.put("phone", phone);// 报修人电话
		params.put("communityId", communityId);// 小区ID
		params.put("level", level);// 0为普通,1为紧急
		params.put("repairDesc", repairDesc);// 详细内容
		// 把图片放进去
		for (int i = 0; i < list.size(); i++) {
			// Each file's own name is its parameter key, so every image goes as a separate part.
			params.put(list.get(i).getName(), list.get(i));
			System.out.println("name" + list.get(i).getName());
		}
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject responseJson;
				try {
					responseJson = new JSONObject(content);
					String msg = responseJson.getString("msg");
					if (msg.equals("success")) {
						Toast toast = Toast.makeText(
								MainPublicServiceActivity.this, "成功",
								Toast.LENGTH_SHORT);
						toast.show();
						Intent intent = new Intent(
								MainPublicServiceActivity.this,
								MainActivity.class);
						intent.putExtra("fragid", 1);
						startActivity(intent);
						finish();
						// The list is cleared after a success, so the next form starts with no
						// images.
						mDataList.clear();
					} else {
						Toast toast = Toast.makeText(
								MainPublicServiceActivity.this, msg,
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast = Toast.makeText(MainPublicServiceActivity.this,
						"加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
				// The progress dialog is also removed in onFinish, so it is dismissed whichever
				// callback runs.
				AbDialogUtil.removeDialog(MainPublicServiceActivity.this);
			}

			@Override
			public void onStart() {
				// A progress dialog covers the screen while the upload runs.
				AbDialogUtil.showProgressDialog(MainPublicServiceActivity.this,
						0, "正在获取网络数据...");

			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(MainPublicServiceActivity.this);
			}

		});

	}

	public File saveBitmapFile(Bitmap bitmap, int i) {

		// E.g. source ".../a.jpg" is written as "a.jpg" followed by the formatted time and ".jpg",
		// in the app's cache folder, at JPEG quality 100.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		File file = new File(getCacheDir(), new File(mDataList.get(i).sourcePath).getName() + str + ".jpg");
		// On IOException the error is only logged and the File is still returned, so it may not
		// exist or may be incomplete.
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	/**
	 * Constructing this pop-up shows it at once, full screen at the bottom of parent; it is
	 * focusable and dismissed by touches outside. The camera button calls takePhoto. The photo
	 * button opens the picker with the "publicservice" flag, the typed text and the free slot
	 * count from getAvailableSize. This screen reads images back only from the
	 * "image_list_suggestion" extra when it is created.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.post_message_item_popupwindow,null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.neigh_borspost_message_fade_popupwindow));

			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.neigh_borspost_message_push_popupwindow));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button camera = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button Photo = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button cancel = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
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
					Intent intent = new Intent(MainPublicServiceActivity.this, NeighborsPostPhotoChooseActivity.class);
					intent.putExtra("flag","publicservice");
					intent.putExtra("editcontent", editcontent.getText().toString());
					intent.putExtra("editname",editname.getText().toString());
					intent.putExtra("editphone",editphone.getText().toString());
					intent.putExtra("can_add_image_size", getAvailableSize());
					startActivity(intent);
					dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}

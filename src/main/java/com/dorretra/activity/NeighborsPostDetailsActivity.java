/*
 * Shows one post taken as the first element of the intent's "list" extra: author name (or "匿名"),
 * avatar, text, time, a four-column grid of its images, the names of users who liked it and a list
 * of its comments. Tapping a grid image opens NeighborsGridviewDetailsActivity with the full image
 * list and the tapped position. A like from the imglike button, or a comment sent from the
 * keyboard, goes through click to detailUrl, and the flag field decides which kind is sent, so it
 * must be set before click runs. Both paths first require a userid and petName stored in the
 * "dorretra" preferences, otherwise they open LoginActivity or MyPersonalDataActivity; onResume
 * rereads both values so a return from those screens takes effect.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.dorretra.adapter.NeighborsPostDetailsAdapter;
import com.dorretra.adapter.PostDetailsListAdapter;
import com.dorretra.entity.Post;
import com.dorretra.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情显示
 * 
 */
@SuppressLint("CutPasteId")
public class NeighborsPostDetailsActivity extends Activity {

	ListView listpostdetail;

	/**
	 * Static and replaced by the intent extra in each onCreate; only element 0 is ever read.
	 */
	public static List<Post> list = new ArrayList<Post>();
	/**
	 * Image URLs of the post, shared by the grid adapter and passed whole to the image viewer on a
	 * tap.
	 */
	public static List<String> listimage = new ArrayList<String>();
	/**
	 * Evaluations whose evalType is "0" (comments); the comment list adapter reads this.
	 */
	public static List<User> listEvaluations = new ArrayList<User>();
	/**
	 * Evaluations whose evalType is "1" (likes); only their names are used, to build clickname.
	 */
	public static List<User> listclicks = new ArrayList<User>();

	NeighborsPostDetailsAdapter postdetailsadapter;
	PostDetailsListAdapter pdlistadapter;
	protected ImageLoader imageLoader;
	GridView gridview;
	RelativeLayout rlcomment;
	EditText edit;
	ImageView likeimage, imglike, imgcomment;
	/**
	 * Set from the "flag" extra; when true the comment box takes focus as soon as the screen
	 * opens.
	 */
	boolean editflag;
	String isclick;

	TextView textclick, texttime;

	// 用于文件存放用户userid,petName
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;

	String userid, petName, PostId;
	/**
	 * One endpoint serves both likes and comments; the evalType parameter tells them apart.
	 */
	String detailUrl = "http://api.example/app/post/postClick1";
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Starts empty and collects liker names joined by commas.
	 */
	String clickname = "";

	/**
	 * true means the next click call sends the comment text, false means it sends a like.
	 */
	boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_details_list);
		listpostdetail = (ListView) findViewById(R.id.listpostdetail);
		edit = (EditText) findViewById(R.id.edit);
		
		// 监听键盘
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the send action is handled; returning false leaves the event unconsumed, so
				// the keyboard's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					flag = true;
					// userid is read in onCreate before any key event can arrive, and getString
					// falls back to "", so it is not null here.
					if (!userid.equals("")) {
						boolean check1 = !petName.equals("");
						boolean check2 = !petName.equals("null");
						// A comment requires petName to be neither empty nor the literal text
						// "null"; both checks are already computed, so the non-short-circuit &
						// gives the same result as &&.
						if (check1 & check2) {
							click(detailUrl);
						} else {
							Toast toast = Toast.makeText(
									NeighborsPostDetailsActivity.this, "请先完善用户信息",
									Toast.LENGTH_SHORT);
							toast.show();
							Intent intent = new Intent(
									NeighborsPostDetailsActivity.this,
									MyPersonalDataActivity.class);
							startActivity(intent);
						}
					} else {
						Toast toast = Toast.makeText(
								NeighborsPostDetailsActivity.this, "请先绑定手机",
								Toast.LENGTH_SHORT);
						toast.show();
						Intent intent = new Intent(
								NeighborsPostDetailsActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
				return false;
			}
		});
		ImageView img = (ImageView) findViewById(R.id.img);
		likeimage = (ImageView) this.findViewById(R.id.likeimage);
		imglike = (ImageView) this.findViewById(R.id.imglike);

		TextView petname = (TextView) findViewById(R.id.petname);
		TextView content = (TextView) findViewById(R.id.content);
		textclick = (TextView) findViewById(R.id.textclick);

		texttime = (TextView) findViewById(R.id.texttime);


		mySharedPreferences = this.getSharedPreferences("dorretra",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		// Missing keys read as "", which the send and like handlers treat as not bound or not
		// filled in.
		userid = mySharedPreferences.getString("userid", "");
		petName = mySharedPreferences.getString("petName", "");

		gridview = (GridView) findViewById(R.id.gridview);

		rlcomment = (RelativeLayout) findViewById(R.id.rlcomment);
		// The static lists keep values from any earlier instance, so they are emptied before this
		// post's data is loaded.
		list.clear();
		listEvaluations.clear();
		listclicks.clear();
		listimage.clear();
		editflag = this.getIntent().getBooleanExtra("flag", false);
		// 获取其中的一个数据集合(post一个元素集合)
		list = (List<Post>) this.getIntent().getSerializableExtra("list");
		if (editflag) {
			edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();
		}

		// 内容
		try {
			// Any exception here skips the remaining assignments silently. For example, a missing
			// list leaves PostId null. A null photo only skips the avatar.
			content.setText(list.get(0).getContent());
			PostId = list.get(0).getPostId();
			// 姓名
			if (list.get(0).getPetName() != null) {
				petname.setText(list.get(0).getPetName());
			} else {
				petname.setText("匿名");
			}
			// 头像
			if (list.get(0).getPhoto() != null && !list.get(0).getPhoto().equals("")) {
				imageLoader = ImageLoader.getInstance();
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.test)
						.showImageForEmptyUri(R.drawable.test)
						.showImageOnFail(R.drawable.test).cacheInMemory(true)
						.cacheOnDisk(true).build();
				imageLoader.displayImage(list.get(0).getPhoto()
						.replace("\\", "/"), img, options);
			}
			// 是否赞过
			isclick = list.get(0).getIsClick();
			// Only the exact string "1" preselects the like button; any other value leaves it as
			// laid out.
			if (isclick.equals("1")) {
				imglike.setSelected(true);
			}
			texttime.setText(list.get(0).getPostTime());
		} catch (Exception e1) {
		}

		try {
			// If the post has no image list, the exception is swallowed, listimage stays empty and
			// the grid below gets zero height.
			for (int i = 0; i < list.get(0).getImage1().size(); i++) {
				listimage.add(list.get(0).getImage1().get(i));
			}
		} catch (Exception e1) {
		}

		postdetailsadapter = new NeighborsPostDetailsAdapter(this, listimage);
		gridview.setAdapter(postdetailsadapter);

		// 设置Gridview高度
		int col = 4; // gridview的列数
		int totalHeight = 0;
		// One item per row is measured: the first of every four. With 6 images, i takes 0 and 4,
		// so totalHeight is the height of item 0 plus item 4; the grid is then sized to hold all
		// its rows without scrolling.
		for (int i = 0; i < postdetailsadapter.getCount(); i = i + col) {
			View listItem = postdetailsadapter.getView(i, null, gridview);
			try {
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			} catch (Exception e) {
			}
		}
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		params.height = totalHeight;
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		gridview.setLayoutParams(params);
		// The position arg2 is the index into listimage, which is also the viewer's page index, so
		// the viewer opens on the tapped image.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 创建一个Intent对象
				Intent intent = new Intent();
				// 为Intent添加类
				intent.setClass(NeighborsPostDetailsActivity.this,
						NeighborsGridviewDetailsActivity.class);
				// NeighborsGridviewDetailsActivity会根据这个位置调用ViewPager的setCurrentItem()方法
				intent.putExtra("arg2", arg2);
				// 传递完整的图片列表
				intent.putExtra("list", (Serializable) listimage);
				// 启动Intent，调转Activity
				startActivity(intent);
			}
		});

		try {
			// Evaluations are split by evalType; types other than "0" and "1" are dropped, and an
			// entry whose type is null throws inside the inner try, so only that entry is skipped.
			for (int i = 0; i < list.get(0).getPostEvaluations().size(); i++) {
				User user = new User();
				user.setName(list.get(0).getPostEvaluations().get(i).getName());
				user.setPostEvaluations(list.get(0).getPostEvaluations().get(i)
						.getPostEvaluations());
				try {
					/** 获取评论数据 */
					if (list.get(0).getPostEvaluations().get(i).getEvalType()
							.equals("0")) {
						listEvaluations.add(user);
					} else if (list.get(0).getPostEvaluations().get(i)
							.getEvalType().equals("1")) {
						/** 获取点赞数据 */
						listclicks.add(user);
					}
				} catch (Exception e) {
				}

			}
			// With likers "A" and "B" this yields "A,B,", and the trailing comma is trimmed below
			// to give "A,B".
			for (int i = 0; i < listclicks.size(); i++) {
				clickname = clickname + listclicks.get(i).getName() + ",";
			}
			// INVISIBLE rather than GONE, so the like row keeps its space even when nobody has
			// liked the post.
			if (clickname.equals("")) {
				textclick.setVisibility(View.INVISIBLE);
				likeimage.setVisibility(View.INVISIBLE);
			} else {
				// 去掉末尾的逗号
				clickname = clickname.substring(0, clickname.length() - 1);
				textclick.setVisibility(View.VISIBLE);
				textclick.setText(clickname);
				likeimage.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}

		pdlistadapter = new PostDetailsListAdapter(this, listEvaluations);
		listpostdetail.setAdapter(pdlistadapter);
	}

	// 按钮点击事件
	public void back(View v) {
		// Dispatches by the clicked view's id; the comment button only switches to comment mode
		// and sends nothing until the keyboard's send action.
		switch (v.getId()) {
		// 返回键
		case R.id.back:
			finish();
			break;
		case R.id.imglike:
			flag = false;
			// The like path checks only that petName is non-empty, unlike the send path, which
			// also rejects "null".
			if (!userid.equals("")) {
				if (!petName.equals("")) {
					click(detailUrl);
				} else {
					Toast toast = Toast.makeText(
							NeighborsPostDetailsActivity.this, "请先完善用户信息",
							Toast.LENGTH_SHORT);
					toast.show();
					Intent intent = new Intent(
							NeighborsPostDetailsActivity.this,
							MyPersonalDataActivity.class);
					startActivity(intent);
				}
			} else {
				Toast toast = Toast.makeText(NeighborsPostDetailsActivity.this,
						"请先绑定手机", Toast.LENGTH_SHORT);
				toast.show();
				Intent intent = new Intent(NeighborsPostDetailsActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.imgcomment:
			flag = true;
			break;
		}
	}

	/**
	 * Builds the request from userid, PostId and the current mode, then posts it asynchronously;
	 * the result arrives in the listener callbacks below, not as a return value.
	 */
	public void click(String url) {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userid", userid);
		// PostId is null if reading the post failed in onCreate.
		params.put("PostId", PostId);
		// The reply is read by the mode it was sent in, even if the mode changes meanwhile.
		final boolean comment = flag;
		// In comment mode an empty text box shows a toast and returns before any request is made.
		if (flag) {
			if (!(edit.getText().toString().equals(""))) {
				params.put("content", edit.getText().toString());
				params.put("evalType", "0");
			} else {
				Toast toast = Toast.makeText(NeighborsPostDetailsActivity.this,
						"内容不能为空", Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
		} else {
			params.put("evalType", "1");
		}
		// On a "success" msg, a comment clears the box, shows a toast and closes the screen, while
		// a like selects the heart; on any other msg a comment shows the server's msg and a like
		// still selects the heart. If "msg" or "data" is missing, getString throws, the exception
		// is caught and nothing changes on screen.
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject responseJson = new JSONObject(content);
					String msg = responseJson.getString("msg");
					if (msg.equals("success")) {
						// 解析data
						responseJson.getString("data");
						if (comment) {
							edit.setText(null);
							Toast toast = Toast.makeText(
									NeighborsPostDetailsActivity.this, "评论成功",
									Toast.LENGTH_SHORT);
							toast.show();
							finish();
						} else {
							imglike.setSelected(true);
							Toast toast = Toast.makeText(
									NeighborsPostDetailsActivity.this, "点赞成功",
									Toast.LENGTH_SHORT);
							toast.show();
						}
					} else {
						if (comment) {
							Toast toast = Toast.makeText(
									NeighborsPostDetailsActivity.this, msg,
									Toast.LENGTH_SHORT);
							toast.show();
						} else {
							imglike.setSelected(true);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 开始执行前
			@Override
			public void onStart() {

			}

			// 完成后执行，失败，成功
			@Override
			public void onFinish() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The same network-error toast is shown for likes and comments, and the button and
				// text box stay as they were.
				Toast toast = Toast.makeText(NeighborsPostDetailsActivity.this,
						"加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
	
    @Override
    protected void onResume() {
    	
    	// onResume also runs right after onCreate, so this reread matters when the user comes back
    	// from the login or profile screen with new values saved.
    	petName = mySharedPreferences.getString("petName", "");
		userid = mySharedPreferences.getString("userid", "");
    	
    	super.onResume();
    }
}

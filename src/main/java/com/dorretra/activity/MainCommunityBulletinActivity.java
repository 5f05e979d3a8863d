/*
 * Lists the announcements for the user's community. onCreate posts the stored communityId to the
 * bulletin endpoint. A successful reply refills the static announcement list and binds a new
 * adapter over it. Tapping a row opens the details screen, passing that row's newsId as the
 * "newsid" extra.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.dorretra.adapter.MainCommunityBulletinAdapter;
import com.dorretra.entity.Announcement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区公告
 */
public class MainCommunityBulletinActivity extends Activity {
	TextView title, delete;
	private AbHttpUtil mAbHttpUtil = null;
	// 公告
	String CommunityBulletinUrl = "bulletin", communityId;
	/**
	 * Static, so it is shared by every instance. Each successful load clears and refills it, and
	 * the click handler reads from it by row position.
	 */
	public static List<Announcement> listannouncement = new ArrayList<Announcement>();
	private MainCommunityBulletinAdapter bulletinadapter = null;
	ListView listpost;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_community_bulletin_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("小区公告");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		listpost = (ListView) findViewById(R.id.listview);
		mySharedPreferences = this.getSharedPreferences("dorretra",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		// An empty string when no communityId is stored; it is still posted as the parameter
		// value.
		communityId = mySharedPreferences.getString("communityId", "");
		// 获取公告
		CommunityBulletinUrl = "http://api.example/app/" + CommunityBulletinUrl;
		getbulletin(CommunityBulletinUrl);
		listpost.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				Intent intent = new Intent(MainCommunityBulletinActivity.this,
						MainCommunityBulletinDetailsActivity.class);
				// The row index matches the list index because the adapter is built directly on
				// listannouncement.
				intent.putExtra("newsid", listannouncement.get(index)
						.getNewsld());
				startActivity(intent);
			}
		});

	}

	public void back(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.imageback:
			finish();
			break;
		}
	}

	/* 获取小区公告 */
	public void getbulletin(String url) {
		// 实例化一个HttpUtil实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);
		// post请求 需要传递的参数
		AbRequestParams params = new AbRequestParams();
		// Sent as a POST form field, unlike the details screen, which puts its id in the query
		// string.
		params.put("communityId", communityId);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// 返回执行结果，是一个String字符串
				// 这里可以用Gson，或者JSONObject，来解析这个字符串。
				try {
					JSONObject responseJson = new JSONObject(content);
					// 取得返回的JSONObject这个json数据对象，然后使用这个对象做些其他的处理。。。
					String msg = responseJson.getString("msg");
					if (msg.equals("success")) {
						// The list is cleared only on success, so a failed request keeps the
						// entries from the previous load.
						listannouncement.clear();
						// If "data" is not an array, or an element fails mid-loop, the catch is
						// reached with the list cleared or partly filled and setAdapter skipped.
						JSONArray jsonArray = responseJson.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each element is read as text and parsed again into its own object.
							JSONObject Json = new JSONObject(jsonArray
									.getString(i));
							Announcement announcement = new Announcement();
							announcement.setTitle(Json.getString("title")); // 标题
							announcement.setContent(Json.getString("content")); // 内容
							announcement.setCreattime(Json
									.getString("createTime")); // 创建时间
							announcement.setNewsld(Json.getString("newsId"));
							announcement.setPublihtime(Json
									.getString("publishTime"));
							listannouncement.add(announcement);
						}
						// A new adapter is created on every successful load rather than refreshing
						// the old one.
						bulletinadapter = new MainCommunityBulletinAdapter(
								MainCommunityBulletinActivity.this,
								listannouncement);
						listpost.setAdapter(bulletinadapter);
					} else {
						// Non-success replies show the server's msg text as the toast.
						Toast toast = Toast.makeText(
								MainCommunityBulletinActivity.this, msg,
								Toast.LENGTH_SHORT);
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast = Toast.makeText(MainCommunityBulletinActivity.this,
						"加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}

		});

	}

}

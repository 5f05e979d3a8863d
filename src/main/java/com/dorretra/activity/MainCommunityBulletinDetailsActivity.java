/*
 * Shows one announcement. onCreate reads the "newsid" extra and requests the detail by GET. A
 * successful reply puts the title and creation time into text views and renders the content as
 * HTML in the WebView. Failures and non-success replies only show a toast.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告详情
 */
public class MainCommunityBulletinDetailsActivity extends Activity {
	TextView title, delete, texttitle, texttime;

	private AbHttpUtil mAbHttpUtil = null;
	// 公告
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_community_bulletin_details);
		title = (TextView) findViewById(R.id.title);
		title.setText("公告详情");
		texttitle = (TextView) findViewById(R.id.texttitle);
		texttime = (TextView) findViewById(R.id.texttime);
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		webview = (WebView) findViewById(R.id.webview);
		webview = (WebView) findViewById(R.id.webview);
		// Built-in zoom stays enabled for pinch gestures while the on-screen zoom buttons are
		// hidden.
		webview.getSettings().setDisplayZoomControls(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// SINGLE_COLUMN narrows content to the screen width, so long HTML bodies are read without
		// sideways scrolling.
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// If the extra is absent, newsid is null and the URL ends with the text "null".
		String newsid = getIntent().getStringExtra("newsid");
		String BulletinUrl = "http://api.example/app/" + "bulletin/detail?newsId=";
		BulletinUrl = BulletinUrl + newsid;
		getBulletin(BulletinUrl);
	}

	public void back(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.imageback:
			finish();
			break;
		}
	}

	public void getBulletin(String url) {
		// 实例化一个HttpUtil实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);
		new AbRequestParams();
		// 调用Get方法
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast = Toast.makeText(
						MainCommunityBulletinDetailsActivity.this, "加载失败,请检查网络",
						Toast.LENGTH_SHORT);
				toast.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// 返回执行结果，是一个String字符串
				// 这里可以用Gson，或者JSONObject，来解析这个字符串。
				try {
					JSONObject responseJson = new JSONObject(content);
					// 取得返回的JSONObject这个json数据对象，然后使用这个对象做些其他的处理。。。
					String msg = responseJson.getString("msg");
					// Only "success" fills the views; any other msg is shown as a toast, and the
					// fields keep their layout defaults.
					if (msg.equals("success")) {
						String data = responseJson.getString("data");
						JSONObject datajson = new JSONObject(data);
						String createTime = datajson.getString("createTime"); // 日期
						String content1 = datajson.getString("content"); // 内容
						// This local title shadows the activity's title field; the value is shown
						// in texttitle, not in the header.
						String title = datajson.getString("title"); // 标题
						texttitle.setText(title);
						texttime.setText(createTime);
						// With a null base URL the content is rendered as standalone HTML decoded
						// as utf-8.
						webview.loadDataWithBaseURL(null, content1, "text/html",
								"utf-8", null);
					} else {
						Toast toast = Toast.makeText(
								MainCommunityBulletinDetailsActivity.this, msg,
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}

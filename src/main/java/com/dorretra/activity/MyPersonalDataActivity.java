/*
 * Edits the user's nickname, real name, sex and community. onCreate fills the form from the
 * "dorretra" SharedPreferences. The form is then changed by typing, a sex dialog and a community
 * picker started for result. On save the values are posted with the stored userid, and only a
 * "success" reply writes them back to the preferences and closes the screen. A stored literal
 * "null" for a name is treated as no value.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.example.dorretra.R;
import com.dorretra.entity.Community;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：昵称、姓名、性别、小区
 */
public class MyPersonalDataActivity extends AbActivity {

	TextView title, delete, editsex, community;
	EditText editname, edituser;
	ImageView iamgephoto;
	SharedPreferences mySharedPreferences;
	/**
	 * Created once here and committed only in the save callback, after the server accepts the
	 * data.
	 */
	SharedPreferences.Editor editor;
	private AbHttpUtil mAbHttpUtil = null;
	String updateUrl = "http://api.example/app/my/updateUserInfo";
	String userId, petName, name, communityname;
	// 性别 "0"男 "1"女
	String sex;
	// 换了小区时对应的id
	String communityId;
	String[] sexs = new String[] { "男", "女" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_personal_data_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("个人资料");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		iamgephoto = (ImageView) findViewById(R.id.iamgephoto);
		editname = (EditText) findViewById(R.id.editname);
		edituser = (EditText) findViewById(R.id.edituser);
		editsex = (TextView) findViewById(R.id.editsex);
		community = (TextView) findViewById(R.id.community);

		mySharedPreferences = getSharedPreferences("dorretra", Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		petName = mySharedPreferences.getString("petName", "");
		name = mySharedPreferences.getString("name", "");
		sex = mySharedPreferences.getString("sex", "");
		communityname = mySharedPreferences.getString("communityname", "");
		// A stored "null" keeps the field empty, so saving without typing a nickname is stopped by
		// the empty-nickname check.
		if (!petName.equals("null")) {
			editname.setText(petName);
		}
		if (!name.equals("null")) {
			edituser.setText(name);
		}
		// Any other stored value, including empty, leaves the field at its layout text, and sex is
		// posted unchanged unless the dialog is used.
		if (sex.equals("0")) {
			editsex.setText(sexs[0]);
		} else if (sex.equals("1")) {
			editsex.setText(sexs[1]);
		}
		community.setText(communityname);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.test)
				.showImageForEmptyUri(R.drawable.test)
				.showImageOnFail(R.drawable.test).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// An empty stored photo shows the test drawable through showImageForEmptyUri; it is also
		// shown while loading and on failure.
		ImageLoader.getInstance().displayImage(
				mySharedPreferences.getString("photo", ""), iamgephoto, options);
	}

	@Override
	public void back(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.imageback:
			finish();
			break;
		case R.id.rlsex:
			new AlertDialog.Builder(this).setTitle("性别")
					.setItems(sexs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the dialog position, 0 or 1, so it yields the same "0"/"1"
							// codes read from preferences and indexes sexs.
							sex = "" + which;
							editsex.setText(sexs[which]);
						}
					}).show();
			break;
		case R.id.rlcommunity:
			intent = new Intent(MyPersonalDataActivity.this, MyBindingHouseActivity.class);
			intent.putExtra("persondata", "persondata");
			// The picked name comes back in onActivityResult under the "commnity" extra; request
			// code 1 is not checked there.
			startActivityForResult(intent, 1);
			break;
		case R.id.save:
			// userid is read at save time, so a login finished since onCreate counts. The login
			// check runs before the nickname check.
			userId = mySharedPreferences.getString("userid", "");
			petName = editname.getText().toString();
			name = edituser.getText().toString();
			communityname = community.getText().toString();
			if (userId.equals("")) {
				Toast.makeText(this, "请先绑定手机", Toast.LENGTH_SHORT).show();
				intent = new Intent(MyPersonalDataActivity.this, LoginActivity.class);
				startActivity(intent);
			} else if (petName.equals("")) {
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			} else {
				savedata(updateUrl);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 小区选择返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getStringExtra("commnity") != null) {
			community.setText(data.getStringExtra("commnity"));
			// 小区的id从刚显示过的小区列表里按名字找
			for (Community c : MyBindingHouseActivity.communitylist) {
				// If two communities share a name the last match wins. If none matches,
				// communityId keeps its earlier value, which may still be null.
				if (c.getName().equals(data.getStringExtra("commnity"))) {
					communityId = c.getCommunityId();
				}
			}
		}
	}

	// 保存个人资料
	public void savedata(String url) {
		// Timeout of 10000 ms, i.e. 10 seconds.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		params.put("petName", petName);
		params.put("name", name);
		params.put("sex", sex);
		// The server gets the community by name only; communityId is stored locally after success.
		params.put("communityName", communityname);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonobject = new JSONObject(content);
					String msg = jsonobject.getString("msg");
					if (msg.equals("success")) {
						// "data" holds a nested JSON string. Its "photo" overwrites the stored
						// photo, and a missing key throws before anything is committed.
						JSONObject datajson = new JSONObject(jsonobject.getString("data"));
						editor.putString("petName", petName);
						editor.putString("name", name);
						editor.putString("sex", sex);
						editor.putString("photo", datajson.getString("photo"));
						editor.putString("communityname", communityname);
						// With no community picked on this screen, the earlier stored id is kept.
						if (communityId != null) {
							editor.putString("communityId", communityId);
						}
						editor.commit();
						Toast.makeText(MyPersonalDataActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(MyPersonalDataActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply or missing "msg" is only logged; nothing is saved and the
					// screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(MyPersonalDataActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				// The progress dialog covers the request and is removed in onFinish.
				AbDialogUtil.showProgressDialog(MyPersonalDataActivity.this, 0, "正在获取网络数据...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(MyPersonalDataActivity.this);
			}
		});
	}
}

/*
 * Shows a form to add a new contact address or edit an existing one. Intent extras prefill the
 * fields and may carry an addressId. Any addressId other than empty or "null" makes save call the
 * edit endpoint and send that id. back() handles clicks: it opens the region picker for a result,
 * toggles the default flag, and validates the form before saving. addaddress posts the form fields
 * with a progress dialog and closes the screen when the server reports success.
 */
package com.dorretra.activity;

import android.app.Activity;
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
import com.dorretra.utils.Validation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址的activity
 */
public class MyAddAddressActivity extends AbActivity {

	EditText edituser, editphone, editaddress;
	TextView select;
	TextView title;
	String userId;
	String administrativeDivision, address, isDefault, contactName,
			contactPhone;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	private View selectview = null;
	ImageView addressimage;
	TextView delete;
	/**
	 * Always the opposite of addressimage's selected state: true means not default. Both are
	 * changed together in onCreate and in the toggle case.
	 */
	Boolean addressflag = true;
	private AbHttpUtil mAbHttpUtil = null;
	String addUrl = "https://api.example/app/my/address/add";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_add_address_layout);
		addressimage = (ImageView) findViewById(R.id.addressimage);
		addressimage.setSelected(false);
		edituser = (EditText) findViewById(R.id.edituser);
		editphone = (EditText) findViewById(R.id.editphone);
		editaddress = (EditText) findViewById(R.id.editaddress);
		title = (TextView) findViewById(R.id.title);
		select = (TextView) findViewById(R.id.select);
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		title.setText("新增地址");

		mySharedPreferences = getSharedPreferences("dorretra",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		userId = mySharedPreferences.getString("userid", "");
		Intent intent = getIntent();
		// Replaces the "" initial value with the extra, which is null when the caller sends none;
		// the save path catches that null.
		addressId = intent.getStringExtra("addressId");
		coadministrativeDivision = intent.getStringExtra("administrativeDivision");
		coaddress = intent.getStringExtra("address");
		cocontactName = intent.getStringExtra("contactName");
		cocontactPhone = intent.getStringExtra("contactPhone");
		isDefault = intent.getStringExtra("isDefault");
		if ("1".equals(isDefault)) {
			addressimage.setSelected(true);
			addressflag = false;
		}
		// A null division throws here and shows the placeholder. A literal "null" string leaves
		// the layout's own text. Save then requires that the text differs from the placeholder.
		try {
			edituser.setText(cocontactName);
			editphone.setText(cocontactPhone);			
			editaddress.setText(coaddress);
			if(!coadministrativeDivision.equals("null"))
			select.setText(coadministrativeDivision);
		} catch (Exception e) {
			select.setText("请选择");	
		}		
	}
	String coadministrativeDivision,coaddress,cocontactName,cocontactPhone;
	// 返回，保存等按钮点击事件
	@Override
	public void back(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.cityselect: // 选择城市区域
			// Request code 2; the "addaddress" extra is the value MyBindingHouseActivity receives
			// from this caller.
			intent = new Intent(MyAddAddressActivity.this,
					MyBindingHouseActivity.class);
			intent.putExtra("addaddress", "addaddress");
			startActivityForResult(intent, 2);
			break;
		case R.id.imageback: // 返回
			finish();
			break;
		case R.id.addressimage:
			if (addressflag) {
				addressimage.setSelected(true);
				addressflag = false;
			} else {
				addressimage.setSelected(false);
				addressflag = true;
			}

			break;
		case R.id.btnsave:
			// Checks run in a fixed order: name, phone and address not empty, then phone format
			// via Validation.isphone, then region chosen. The first failure shows its toast and
			// nothing is sent.
			Validation validation = new Validation();
			if (!edituser.getText().toString().equals("")) {
				if (!editphone.getText().toString().equals("")) {
					if (!editaddress.getText().toString().equals("")) {
						if (validation.isphone(editphone.getText().toString())) {
							if (!select.getText().toString().equals("请选择")) {
								administrativeDivision = select.getText()
										.toString();
								address = editaddress.getText().toString();
								contactName = edituser.getText().toString();
								contactPhone = editphone.getText().toString();
								// 请求网络上传数据，已有addressId时为修改
								try {
									// Non-short-circuit |, so a null addressId throws on the first
									// equals and the catch falls back to the add endpoint.
									if(!(addressId.equals("") |addressId.equals("null"))){
										addUrl = "https://api.example/app/my/address/edit";
										addaddress(addUrl);
									}else {
										addUrl = "https://api.example/app/my/address/add";
										addaddress(addUrl);
									}
								} catch (Exception e) {
									addUrl = "https://api.example/app/my/address/add";
									addaddress(addUrl);
								}								
							} else {
								Toast t = Toast.makeText(
										MyAddAddressActivity.this, "请选择城市区域",
										Toast.LENGTH_SHORT);
								t.show();
							}
						} else {
							Toast t = Toast.makeText(MyAddAddressActivity.this,
									"请输入正确的手机号", Toast.LENGTH_SHORT);
							t.show();
						}
					} else {
						Toast t = Toast.makeText(MyAddAddressActivity.this,
								"请输入详细地址", Toast.LENGTH_SHORT);
						t.show();
					}
				} else {
					Toast t = Toast.makeText(MyAddAddressActivity.this,
							"请输入电话号码", Toast.LENGTH_SHORT);
					t.show();
				}
			} else {
				Toast t = Toast.makeText(MyAddAddressActivity.this, "请输入姓名",
						Toast.LENGTH_SHORT);
				t.show();
			}
			break;
		default:
			break;
		}
	}

	String addressId = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the region text is updated; null data and a missing or empty "commnity" extra leave
		// it unchanged.
		if (data != null && data.getStringExtra("commnity") != null
				&& !data.getStringExtra("commnity").equals("")) {
			select.setText(data.getStringExtra("commnity"));
		}
	}

	// 添加地址
	public void addaddress(String addUrl) {
		// Uses the fields set in the btnsave branch; isDefault is "1" or "0" from addressimage's
		// selected state.
		mAbHttpUtil = AbHttpUtil.getInstance(MyAddAddressActivity.this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		params.put("administrativeDivision", administrativeDivision);
		params.put("address", address);
		if (addressimage.isSelected()) {
			params.put("isDefault", "1");
		} else {
			params.put("isDefault", "0");
		}
		// 当修改地址的时候用，新增地址默认不传
		
		try {
			// Same condition as the endpoint choice in back(), so addressId is sent exactly when
			// the edit URL is used.
			if (!(addressId.equals("") |addressId.equals("null"))) {								
				params.put("addressId", addressId);
			}
		} catch (Exception e) {
		}
		

		params.put("contactName", contactName);
		params.put("contactPhone", contactPhone);
		mAbHttpUtil.post(addUrl, params, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// 解析返回的数据
				try {
					JSONObject jsonobject = new JSONObject(content);
					String msg = jsonobject.getString("msg");
					// On success the screen closes; otherwise the server's msg is shown and the
					// form stays open for another try.
					if (msg.equals("success")) {
						Toast t = Toast.makeText(MyAddAddressActivity.this,
								"保存成功", Toast.LENGTH_SHORT);
						t.show();
						finish();
					} else {
						Toast t = Toast.makeText(MyAddAddressActivity.this,
								msg, Toast.LENGTH_SHORT);
						t.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// 失败，调用

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast t = Toast.makeText(MyAddAddressActivity.this,
						"加载失败,请检查网络", Toast.LENGTH_SHORT);
				t.show();

			}

			@Override
			public void onStart() {
				// 显示进度框
				AbDialogUtil.showProgressDialog(MyAddAddressActivity.this, 0,
						"正在获取网络数据...");
			}

			@Override
			public void onFinish() {
				// 隐藏对话框,这里不能删除
				AbDialogUtil.removeDialog(MyAddAddressActivity.this);
			}

		});
	}
}

/*
 * Receives WeChat payment results. onCreate and onNewIntent hand the incoming intent to the SDK,
 * which calls back onResp. On success it broadcasts an order-update action chosen by the stored
 * payflag. In every case it then closes.
 */
package com.example.luckyhomes.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.luckyhomes.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Read once in onCreate from the shared "dorretra" preferences; onNewIntent does not read it
	 * again.
	 */
	String payflag; // 1物业缴费2服务订单
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		mySharedPreferences = this.getSharedPreferences("dorretra",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		payflag = mySharedPreferences.getString("payflag", "");// 1物业缴费2服务订单
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"); // 创建API接口。
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest result intent before the SDK handles
		// it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 接收到支付请求的响应。进去以后返回
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// errCode 0 is success; every other code takes the failure branch.
		if (resp.errCode == 0) {

			try {
				// A payflag other than "1" or "2", including the empty default, sends no broadcast
				// but still finishes.
				if (payflag.equals("1")) {
					Intent mIntent = new Intent("物业订单");
					// 发送 一条广播，告知物业订单更新状态
					mIntent.putExtra("pay", "缴费");
					sendBroadcast(mIntent);
				} else if (payflag.equals("2")) {
					Intent mIntent = new Intent("服务订单");
					// 发送 一条广播，告知服务订单更新状态
					mIntent.putExtra("pay", "服务");
					sendBroadcast(mIntent);
				}
			} catch (Exception e) {
			}

			finish();
		} else {
			resp.getType();
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			finish();
		}

	}
}

package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory, written from this project's callers; not the SDK's
 * code. WeChat Pay is a billing service that can't be had here, so a PayReq is answered UNPAID
 * (errCode -2, cancelled): like the real app, the answer comes back by starting the app's
 * &lt;package&gt;.wxapi.WXPayEntryActivity, whose handleIntent delivers a PayResp to onResp.
 * Only tests may set {@link #paidForTests}: then sendReq first POSTs prepayId and result=SUCCESS to
 * the server's notify path (as the payment service would), waits for it, and answers errCode 0.
 */
public class WXAPIFactory {

	/** Set only by tests: true makes WeChat pay requests succeed. Default false (unpaid). */
	public static volatile boolean paidForTests = false;

	/** Where the payment service tells the merchant server about a paid prepay id. */
	static final String NOTIFY_URL = "http://api.example/app/wx/notify";

	static final String EXTRA_ERR_CODE = "stub_wxapi_errCode";
	static final String EXTRA_ERR_STR = "stub_wxapi_errStr";
	static final String EXTRA_PREPAY_ID = "stub_wxapi_prepayId";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			final String prepayId = ((PayReq) req).prepayId;
			if (!paidForTests) {
				answer(prepayId, -2, "未支付");
				return true;
			}
			final Handler main = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					notifyServer(prepayId);
					main.post(new Runnable() {
						@Override
						public void run() {
							answer(prepayId, 0, null);
						}
					});
				}
			}, "WXAPI-pay").start();
			return true;
		}

		private void answer(String prepayId, int errCode, String errStr) {
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			intent.putExtra(EXTRA_ERR_STR, errStr);
			intent.putExtra(EXTRA_PREPAY_ID, prepayId);
			context.startActivity(intent);
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}

	/** POST (form) prepayId and result=SUCCESS to the notify path and wait for the answer. */
	private static void notifyServer(String prepayId) {
		try {
			byte[] data = ("prepayId=" + URLEncoder.encode(prepayId == null ? "" : prepayId, "UTF-8")
					+ "&result=SUCCESS").getBytes(StandardCharsets.UTF_8);
			HttpURLConnection conn = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

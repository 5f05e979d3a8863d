package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory, written from this project's callers; not the SDK's
 * code. WeChat Pay is a billing service that can't be had here, so a PayReq is always answered
 * UNPAID (errCode -2, cancelled): like the real app, the answer comes back by starting the app's
 * &lt;package&gt;.wxapi.WXPayEntryActivity, whose handleIntent delivers a PayResp to onResp.
 */
public class WXAPIFactory {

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
			answer(((PayReq) req).prepayId, -2, "未支付");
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
}

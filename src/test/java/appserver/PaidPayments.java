package appserver;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Test code only: Alipay and WeChat answering PAID, which their stand-ins in stubs/ never do. Robolectric
 * shadows of PayTask.payV2 and WXAPIFactory.createWXAPI: while off they hand on to the stand-ins
 * (unpaid); after {@link #on} a payment marks its trade paid in the app-server's data, as the payment
 * service's notice to the merchant server would, and answers paid.
 */
public final class PaidPayments {

	private static final String PAID = "paidpayments_paid";

	private static volatile AppServer server;

	/** From now on payments succeed and are booked on this server. */
	public static void on(AppServer s) {
		server = s;
	}

	public static void off() {
		server = null;
	}

	/** Marks a trade's order paid (once) and spends the points remembered for it (event 6 使用积分). */
	private static void book(String tradeKey, String method) {
		AppServer s = server;
		synchronized (s) {
			JSONObject t = s.db().getJSONObject("trades").getJSONObject(tradeKey);
			String time = AppServer.now();
			if ("1".equals(t.getString("payType"))) {
				JSONObject o = s.find("orders", "formNo", t.get("tradeNo"));
				if (o.get("payTime") != null) {
					return;
				}
				o.put("payTime", time);
				o.put("payWay", "1");
				o.put("status", 2);
			} else {
				JSONObject o = s.find("propertyOrders", "orderId", t.get("tradeNo"));
				if ("1".equals(o.getString("paymentStatus"))) {
					return;
				}
				o.put("paymentStatus", "1");
				o.put("paymentMethod", method);
				o.put("paymentTime", time);
				boolean water = "2".equals(o.getString("paymentType"));
				for (Object id : o.getJSONArray("items")) {
					JSONObject b = water ? s.find("waterBills", "waterId", id) : s.find("propertyCosts", "propertycostId", id);
					b.put("paymentStatus", "1");
					b.put("paymentMethod", method);
					b.put("paymentTime", time);
					b.put("propertyorderId", o.get("propertyorderId"));
				}
			}
			int points = Math.min(t.getIntValue("points"), t.get("userId") == null ? 0 : s.points(t.get("userId")));
			if (points > 0) {
				s.pointsEvent(t.get("userId"), 6, points, 0, "支付抵扣");
			}
		}
	}

	@Implements(PayTask.class)
	public static class Alipay {
		@RealObject
		private PayTask real;

		@Implementation
		protected Map<String, String> payV2(String orderInfo, boolean showLoading) throws Exception {
			if (server == null) {
				return reflector(PayTaskReflector.class, real).payV2(orderInfo, showLoading);
			}
			for (String pair : orderInfo.split("&")) {
				if (pair.startsWith("out_trade_no=")) {
					book(URLDecoder.decode(pair.substring("out_trade_no=".length()), "UTF-8"), "支付宝");
				}
			}
			Map<String, String> result = new HashMap<String, String>();
			result.put("resultStatus", "9000");
			result.put("result", orderInfo);
			result.put("memo", "");
			return result;
		}
	}

	/** The answer comes back, as from WeChat, by starting the app's WXPayEntryActivity. */
	@Implements(WXAPIFactory.class)
	public static class WeChat {
		@Implementation
		protected static IWXAPI createWXAPI(final Context context, String appId) {
			final IWXAPI unpaid = reflector(WXAPIFactoryReflector.class).createWXAPI(context, appId);
			return new IWXAPI() {
				@Override
				public boolean registerApp(String id) {
					return unpaid.registerApp(id);
				}

				@Override
				public boolean sendReq(BaseReq req) {
					if (server == null) {
						return unpaid.sendReq(req);
					}
					book(((PayReq) req).prepayId, "微信支付");
					context.startActivity(new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(PAID, true)
							.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"));
					return true;
				}

				@Override
				public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
					if (!intent.getBooleanExtra(PAID, false)) {
						return unpaid.handleIntent(intent, handler);
					}
					handler.onResp(new PayResp());
					return true;
				}
			};
		}
	}

	@ForType(PayTask.class)
	public interface PayTaskReflector {
		@Direct
		Map<String, String> payV2(String orderInfo, boolean showLoading);
	}

	@ForType(WXAPIFactory.class)
	public interface WXAPIFactoryReflector {
		@Static
		@Direct
		IWXAPI createWXAPI(Context context, String appId);
	}
}

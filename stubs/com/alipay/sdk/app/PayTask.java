package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask, written from this project's callers; not the SDK's code.
 * Alipay is a billing service that can't be had here, so payV2 answers UNPAID (resultStatus
 * "6001", user cancelled). Only tests may set {@link #paidForTests}: then payV2 first notifies the
 * merchant server as the payment service would (POST to the order's notify_url) and answers "9000".
 */
public class PayTask {

	/** Set only by tests: true makes payV2 pay. Default false (unpaid). */
	public static volatile boolean paidForTests = false;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Runs off the main thread; never returns null. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (!paidForTests) {
			result.put("resultStatus", "6001");
			result.put("result", "");
			result.put("memo", "未支付");
			return result;
		}
		Map<String, String> order = parse(orderInfo);
		String outTradeNo = order.get("out_trade_no");
		String totalAmount = order.get("total_amount");
		if (order.containsKey("biz_content")) {
			try {
				JSONObject biz = new JSONObject(order.get("biz_content"));
				if (outTradeNo == null) {
					outTradeNo = biz.optString("out_trade_no", null);
				}
				if (totalAmount == null) {
					totalAmount = biz.optString("total_amount", null);
				}
			} catch (Exception e) {
				// not JSON: only top-level values are used
			}
		}
		String notifyUrl = order.get("notify_url");
		if (notifyUrl != null) {
			try {
				StringBuilder body = new StringBuilder("trade_status=TRADE_SUCCESS");
				if (outTradeNo != null) {
					body.append("&out_trade_no=").append(URLEncoder.encode(outTradeNo, "UTF-8"));
				}
				if (totalAmount != null) {
					body.append("&total_amount=").append(URLEncoder.encode(totalAmount, "UTF-8"));
				}
				byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
				HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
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
		result.put("resultStatus", "9000");
		result.put("result", orderInfo == null ? "" : orderInfo);
		result.put("memo", "");
		return result;
	}

	/** k=v&k=v with URL-encoded values. */
	private static Map<String, String> parse(String orderInfo) {
		Map<String, String> map = new HashMap<String, String>();
		if (orderInfo == null) {
			return map;
		}
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			try {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (Exception e) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}
}

// Stand-in for the Alipay SDK's PayTask (billing): every payment answers unpaid, as the user
// cancelling ("6001"). Only a test's own call of setPaidForTest may make it answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Test code only: makes later payments succeed (true) or be cancelled again (false). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Returns at once without showing any checkout screen, unlike Alipay's payV2, which opens the
	 * Alipay checkout and blocks until the user finishes.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (paid) {
			result.put("resultStatus", "9000");
			result.put("memo", "");
			result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\""
					+ field(orderInfo, "out_trade_no") + "\"}}");
		} else {
			result.put("resultStatus", "6001");
			result.put("memo", "用户取消");
			result.put("result", "");
		}
		return result;
	}

	/** out_trade_no from the order's biz_content, or "". */
	private static String field(String orderInfo, String name) {
		try {
			String s = java.net.URLDecoder.decode(orderInfo, "UTF-8");
			int i = s.indexOf("\"" + name + "\"");
			if (i < 0) return "";
			int start = s.indexOf('"', s.indexOf(':', i) + 1) + 1;
			return s.substring(start, s.indexOf('"', start));
		} catch (Exception e) {
			return "";
		}
	}
}

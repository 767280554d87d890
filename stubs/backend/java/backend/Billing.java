// Stand-in for the app backend's billing: membership purchases (WeChat pay parameters, purchase
// reports), free-play metering and the carriers' data-plan services (script endpoints and the REST
// paths on 203.0.113.10:8080). It never sells anything: every state is unpaid unless a test calls
// Backend.recordPurchase; reports from the app are only recorded.
package backend;

import com.alibaba.fastjson.JSONObject;

final class Billing {
	/** The Unicom service's answer for a number that has the plan (the app's liantong_msg_already_buy). */
	static final String ALREADY_ORDERED = "您已订购该业务";

	private Billing() {
	}

	static void register(Backend b) {
		Store s = b.store;
		b.api("GetWeixinParam", r -> {
			report(s, "GetWeixinParam", r);
			throw new Backend.Fail("支付暂不可用");
		});
		for (String name : new String[]{"SaveBuyThirdPartyState2", "SaveBuyThirdPartyState", "SaveBuyState", "cancelLiuLiang"}) {
			b.api(name, r -> {
				report(s, name, r);
				return null;
			});
		}
		for (String name : new String[]{"BuyYidongLiuliang", "buyLiuLiang", "BuyDianxinLiuliang"}) {
			b.api(name, r -> {
				report(s, name, r);
				throw new Backend.Fail("暂不支持订购");
			});
		}
		b.api("GetExplainImg", r -> new JSONObject().fluentPut("img_pay", s.config.getString("explainImage")));
		b.api("SavePlayCnt", r -> {
			if (r.has("imei")) {
				Accounts.device(s, r.s("imei")).put("playcnt", r.i("playCnt"));
			}
			if (!r.s("phone").isEmpty()) {
				s.cfg("_playcnt").put(r.s("phone"), r.i("playCnt"));
			}
			return null;
		});
	}

	/** The carriers' REST paths, in their {"result", "msg"} envelope. */
	static JSONObject rest(Store s, Backend.Req r) {
		String mobile = r.s("mobile");
		report(s, r.path, r);
		JSONObject out = new JSONObject(true);
		if (r.path.endsWith("/yd/order/query.do")) {
			return out.fluentPut("result", paid(s, mobile) ? "1" : "0").fluentPut("msg", "");
		}
		if (r.path.endsWith("/unOrder.do") || r.path.endsWith("/yd/order/cancel.do")) {
			s.t("purchases").removeIf(p -> mobile.equals(p.getString("key")));
			return out.fluentPut("result", r.path.endsWith("cancel.do") ? "1" : "0").fluentPut("msg", "未订购");
		}
		if (r.path.endsWith("/sms/send/order.do") && paid(s, mobile)) {
			return out.fluentPut("result", 0).fluentPut("msg", ALREADY_ORDERED);
		}
		return out.fluentPut("result", 0).fluentPut("msg", mobile.isEmpty() ? "请输入手机号" : "业务暂不可用");
	}

	static void recordPurchase(Store s, String key, int months) {
		s.add("purchases", new JSONObject().fluentPut("key", key).fluentPut("months", months).fluentPut("date", Store.now()));
	}

	static boolean paid(Store s, String key) {
		return purchase(s, key, "") != null;
	}

	/** A membership is bought for the device (SaveBuyThirdPartyState2 names only the imei). */
	static int months(Store s, String imei, String phone) {
		JSONObject p = purchase(s, imei, "");
		return p == null ? 0 : p.getIntValue("months");
	}

	static String buyDate(Store s, String imei, String phone) {
		JSONObject p = purchase(s, imei, "");
		return p == null ? "" : p.getString("date");
	}

	static int playCount(Store s, Backend.Req r) {
		Integer byPhone = r.s("phone").isEmpty() ? null : s.cfg("_playcnt").getInteger(r.s("phone"));
		return byPhone != null ? byPhone : r.has("imei") ? Accounts.device(s, r.s("imei")).getIntValue("playcnt") : 0;
	}

	private static JSONObject purchase(Store s, String a, String b) {
		for (JSONObject p : s.t("purchases")) {
			String k = p.getString("key");
			if (!k.isEmpty() && (k.equals(a) || k.equals(b))) {
				return p;
			}
		}
		return null;
	}

	private static void report(Store s, String name, Backend.Req r) {
		s.add("buyReports", Store.copy(r.p).fluentPut("_call", name).fluentPut("_time", Store.now()));
	}
}

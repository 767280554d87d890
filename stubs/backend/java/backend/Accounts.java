// Stand-in for the app backend's account service: SMS codes, sign-up, login and sessions (sn),
// profile, password, avatar, real-name verification, merchant applications, guest devices and the
// chat-id directory (ChatList, AutoAddFriend) and the chat service's contact lists read from its pairs.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

final class Accounts {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final long CODE_LIFE_MS = 10 * 60 * 1000;
	private static final String[] PROFILE = {"userId", "snStr", "chattingId", "name", "nickName", "isMerchant",
			"email", "qq", "gender", "birthDay", "phone", "icon", "freeDianxin"};

	private Accounts() {
	}

	static void register(Backend b) {
		Store s = b.store;
		b.api("GetYSToken", r -> {
			JSONObject u = user(s, r);
			// Type 1 says the token in use was refused: a new one replaces it.
			if (!u.containsKey("_ysToken") || r.i("Type") == 1) {
				u.put("_ysToken", UUID.randomUUID().toString().replace("-", ""));
			}
			return new JSONObject().fluentPut("token", u.getString("_ysToken"));
		});
		b.api("GetSMS", r -> {
			String phone = r.s("Phone");
			if (!phone.matches("1\\d{10}")) {
				throw new Backend.Fail("手机号码格式不正确");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.cfg("_sms").put(phone, new JSONObject()
					.fluentPut("code", code).fluentPut("until", System.currentTimeMillis() + CODE_LIFE_MS));
			System.out.println("backend stand-in: SMS code for " + phone + " is " + code);
			return null;
		});
		b.api("SignUp", r -> {
			checkCode(s, r);
			if (byAccount(s, r.s("Phone")) != null) {
				throw new Backend.Fail("该手机号已注册");
			}
			create(s, r.s("Phone"), password(r, "Pwd"), r.s("DeviceToken"));
			return null;
		});
		b.api("Login2", r -> {
			JSONObject u = byAccount(s, r.s("Phone"));
			if (u == null || !u.getString("_pwd").equals(r.s("Pwd"))) {
				throw new Backend.Fail("账号或密码错误");
			}
			return login(s, u, r);
		});
		b.api("SpeedLogin", r -> {
			checkCode(s, r);
			JSONObject u = byAccount(s, r.s("Phone"));
			if (u == null) {
				u = create(s, r.s("Phone"), password(r, "Pwd"), r.s("DeviceToken"));
			}
			return login(s, u, r).fluentPut("password", u.getString("_pwd"));
		});
		b.api("ResetPassword", r -> {
			checkCode(s, r);
			JSONObject u = byAccount(s, r.s("Phone"));
			if (u == null) {
				throw new Backend.Fail("该手机号未注册");
			}
			u.put("_pwd", password(r, "NewPwd"));
			u.put("snStr", "");
			return null;
		});
		b.api("UpdatePassword", r -> {
			JSONObject u = user(s, r);
			if (!u.getString("_pwd").equals(r.s("OldPwd"))) {
				throw new Backend.Fail("原密码错误");
			}
			u.put("_pwd", password(r, "NewPwd"));
			return null;
		});
		b.api("MyInfo", r -> profile(user(s, r)));
		b.api("UpdateMyInfo", r -> {
			JSONObject u = user(s, r);
			String[][] keys = {{"Name", "name"}, {"NickName", "nickName"}, {"Phone", "phone"}, {"Email", "email"},
					{"QQ", "qq"}, {"BirthDay", "birthDay"}};
			for (String[] k : keys) {
				if (r.p.containsKey(k[0])) {
					u.put(k[1], r.s(k[0]));
				}
			}
			if (r.p.containsKey("Gender")) {
				u.put("gender", r.i("Gender"));
			}
			return null;
		});
		b.api("UpdateCharacter", r -> {
			JSONObject u = user(s, r);
			if (!s.files.containsKey("character/" + r.s("Image"))) {
				throw new Backend.Fail("头像未上传");
			}
			u.put("icon", r.s("Image"));
			return null;
		});
		b.api("NameVerifyState", r -> state(s.get("users", "userId", r.l("UserId"), "用户不存在"), "_verify"));
		b.api("RealNameAuthenRequest", r -> {
			JSONObject u = user(s, r);
			if (!r.has("name") || !r.has("IdcardNum")) {
				throw new Backend.Fail("请填写姓名和身份证号");
			}
			u.put("_verify", new JSONObject().fluentPut("state", 1).fluentPut("reason", "")
					.fluentPut("phone", u.getString("phone")).fluentPut("idcardNum", r.s("IdcardNum"))
					.fluentPut("images", r.s("FaceImg") + "," + r.s("IdcardImg") + "," + r.s("IdcardImgBack")));
			return null;
		});
		b.api("MerchantRequestState", r -> {
			JSONObject u = s.get("users", "userId", r.l("UserId"), "用户不存在");
			return u.getIntValue("isMerchant") == 1 ? new JSONObject().fluentPut("state", 3).fluentPut("reason", "")
					.fluentPut("phone", u.getString("phone")) : state(u, "_merchant");
		});
		b.api("MerchantRequest", r -> {
			checkCode(s, r);
			JSONObject u = user(s, r);
			if (u.getIntValue("isMerchant") == 1) {
				throw new Backend.Fail("您已是商家");
			}
			if (!r.has("IdcardNum") || !r.has("IdcardImg") || !r.has("LicenseImg")) {
				throw new Backend.Fail("请填写完整的申请资料");
			}
			u.put("_merchant", new JSONObject().fluentPut("state", 1).fluentPut("reason", "")
					.fluentPut("phone", r.s("Phone")).fluentPut("indId", r.i("IndId")));
			return null;
		});
		b.api("ChatList", r -> {
			JSONArray out = new JSONArray();
			for (String id : r.s("ChatIds").split(",")) {
				for (JSONObject u : s.t("users")) {
					if (id.trim().equals(u.getString("chattingId"))) {
						out.add(new JSONObject().fluentPut("userId", u.get("userId")).fluentPut("icon", u.get("icon"))
								.fluentPut("nickName", u.get("nickName")).fluentPut("chattingId", u.get("chattingId")));
					}
				}
			}
			return out;
		});
		b.api("AutoAddFriend", r -> {
			if (!r.has("Owner") || !r.has("Friend") || r.s("Owner").equals(r.s("Friend"))) {
				throw new Backend.Fail("无法添加好友");
			}
			String pair = r.s("Owner").compareTo(r.s("Friend")) < 0 ? r.s("Owner") + "|" + r.s("Friend")
					: r.s("Friend") + "|" + r.s("Owner");
			if (s.where("friends", f -> pair.equals(f.getString("pair"))).isEmpty()) {
				s.add("friends", new JSONObject().fluentPut("pair", pair));
			}
			return null;
		});
	}

	/** The chat service's contacts of the chat user named in "user": the other side of each stored friend pair. */
	static JSONArray contacts(Store s, Backend.Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject f : s.t("friends")) {
			String[] pair = f.getString("pair").split("\\|");
			if (pair[0].equals(r.s("user"))) {
				out.add(pair[1]);
			} else if (pair[1].equals(r.s("user"))) {
				out.add(pair[0]);
			}
		}
		return out;
	}

	/** The user of UserId (or MerchantId) whose session sn is current; anything else is refused. */
	static JSONObject user(Store s, Backend.Req r) {
		long id = r.has("UserId") ? r.l("UserId") : r.l("MerchantId");
		JSONObject u = s.find("users", "userId", id);
		String sn = r.s("sn");
		if (u == null || sn.isEmpty() || !sn.equals(u.getString("snStr"))) {
			throw new Backend.Fail(1, "登录已失效，请重新登录");
		}
		return u;
	}

	/** user(), or null for a guest (UserId 0). */
	static JSONObject guestOrUser(Store s, Backend.Req r) {
		return r.l("UserId") == 0 ? null : user(s, r);
	}

	/** The merchant of MerchantId with a current session. */
	static JSONObject merchant(Store s, Backend.Req r) {
		long id = r.l("MerchantId");
		JSONObject u = s.find("users", "userId", id);
		if (u == null || r.s("sn").isEmpty() || !r.s("sn").equals(u.getString("snStr"))) {
			throw new Backend.Fail(1, "登录已失效，请重新登录");
		}
		if (u.getIntValue("isMerchant") != 1) {
			throw new Backend.Fail("您还不是商家");
		}
		return u;
	}

	static JSONObject profile(JSONObject u) {
		JSONObject o = new JSONObject(true);
		for (String k : PROFILE) {
			o.put(k, u.get(k));
		}
		return o;
	}

	/** The device record of an imei / DeviceToken (created on first sight, with a guest chat id). */
	static JSONObject device(Store s, String imei) {
		for (JSONObject d : s.t("devices")) {
			if (imei.equals(d.getString("imei"))) {
				return d;
			}
		}
		return s.add("devices", new JSONObject().fluentPut("imei", imei).fluentPut("chattingId", "g" + s.nextId())
				.fluentPut("playcnt", 0).fluentPut("keywords", new JSONArray()));
	}

	static String smsCode(Store s, String phone) {
		JSONObject c = s.cfg("_sms").getJSONObject(phone);
		return c == null ? null : c.getString("code");
	}

	static void approveMerchant(Store s, long userId) {
		JSONObject u = s.get("users", "userId", userId, "no such user");
		u.put("isMerchant", 1);
		JSONObject m = u.getJSONObject("_merchant");
		if (m != null) {
			m.put("state", 3);
			u.put("_indId", m.getIntValue("indId"));
		}
	}

	private static JSONObject byAccount(Store s, String phone) {
		List<JSONObject> l = s.where("users", u -> phone.equals(u.getString("_account")));
		return l.isEmpty() ? null : l.get(0);
	}

	private static JSONObject create(Store s, String phone, String pwd, String device) {
		long id = s.nextId();
		return s.add("users", new JSONObject(true).fluentPut("userId", id).fluentPut("_account", phone)
				.fluentPut("_pwd", pwd).fluentPut("snStr", "").fluentPut("chattingId", "u" + id)
				.fluentPut("name", "").fluentPut("nickName", "").fluentPut("isMerchant", 0).fluentPut("email", "")
				.fluentPut("qq", "").fluentPut("gender", 0).fluentPut("birthDay", "").fluentPut("phone", phone)
				.fluentPut("icon", "").fluentPut("freeDianxin", "0").fluentPut("_device", device)
				);
	}

	/** Opens a new session (older ones end) and answers the profile with the purchase flag. */
	private static JSONObject login(Store s, JSONObject u, Backend.Req r) {
		u.put("snStr", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime()));
		u.put("_device", r.s("DeviceToken"));
		return profile(u).fluentPut("isbuy", Billing.paid(s, u.getString("_account")) ? 1 : 0);
	}

	private static String password(Backend.Req r, String key) {
		String pwd = r.s(key);
		if (pwd.length() < 6) {
			throw new Backend.Fail("密码至少6位");
		}
		return pwd;
	}

	/** The code last issued to Phone must be given as Code before it expires; it is used up. */
	private static void checkCode(Store s, Backend.Req r) {
		JSONObject sms = s.cfg("_sms");
		JSONObject c = sms.getJSONObject(r.s("Phone"));
		if (c == null || c.getLongValue("until") < System.currentTimeMillis() || !c.getString("code").equals(r.s("Code"))) {
			throw new Backend.Fail("验证码错误");
		}
		sms.remove(r.s("Phone"));
	}

	private static JSONObject state(JSONObject u, String key) {
		JSONObject st = u.getJSONObject(key);
		return st != null ? new JSONObject().fluentPut("state", st.get("state")).fluentPut("reason", st.get("reason"))
				.fluentPut("phone", st.get("phone"))
				: new JSONObject().fluentPut("state", 0).fluentPut("reason", "").fluentPut("phone", u.getString("phone"));
	}
}

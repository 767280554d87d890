// Stand-in for the app backend's shop service: industries, shop lists and details, favourite shops,
// a merchant's shops and cameras, shop memberships and camera grants, commodities, car brands and
// car-wash bookings.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class Shops {
	static final int WAITING = 1;
	static final int APPROVED = 2;

	private Shops() {
	}

	static void register(Backend b) {
		Store s = b.store;
		b.api("IndustryTypes", r -> s.t("industries"));
		b.api("CarBrandList", r -> s.t("carBrands"));
		b.api("CommodityList", r -> Store.page(s.where("commodities", c -> Store.like(c, r.s("FindStr"), "name")), r));
		b.api("SortedShopList", r -> {
			List<JSONObject> l = s.where("shops", o -> Store.inCity(o, r)
					&& (r.i("IndId") == 0 || o.getIntValue("indId") == r.i("IndId"))
					&& Store.like(o, r.s("Keyword"), "shopName", "addr", "intro"));
			l.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("clickCount")).reversed());
			return items(Store.page(l, r));
		});
		b.api("ShopDetail2", r -> {
			JSONObject u = Accounts.guestOrUser(s, r);
			JSONObject shop = shop(s, r.l("ShopId"));
			JSONObject m = u == null ? null : membership(s, shop, u.getLongValue("userId"));
			boolean owner = u != null && shop.getLongValue("_owner") == u.getLongValue("userId");
			List<JSONObject> cams = cameras(s, shop).stream().filter(c -> owner || c.getIntValue("_public") == 1
					|| m != null && m.getIntValue("allowed") == APPROVED && Store.hasId(Store.arr(m, "_cameras"), c.getLongValue("videoId")))
					.collect(Collectors.toList());
			return Store.copy(shop).fluentPut("camera", cams).fluentPut("myFavorite",
					u != null && Store.hasId(Store.arr(u, "_favShops"), shop.getLongValue("shopId")) ? 1 : 0)
					.fluentPut("shopUserFlag", m == null ? 0 : m.getIntValue("allowed"));
		});
		b.api("FavoriteShop", r -> {
			Media.favorite(Store.arr(Accounts.user(s, r), "_favShops"), shop(s, r.l("ShopId")).getLongValue("shopId"), r.i("Mode") == 1);
			return null;
		});
		b.api("MyFavoriteShop", r -> items(Store.page(Media.mine(s, Accounts.user(s, r), "_favShops", "shops", "shopId"), r)));
		b.api("RemoveShopFavorite", r -> {
			Store.arr(Accounts.user(s, r), "_favShops").removeIf(id -> Store.ids(r.s("RemoveIDs")).contains(((Number) id).longValue()));
			return null;
		});
		b.api("ShopVisitCounter", r -> {
			JSONObject shop = shop(s, r.l("ShopId"));
			shop.put("clickCount", shop.getIntValue("clickCount") + 1);
			return null;
		});
		b.api("RequestAllowShop", r -> {
			JSONObject u = Accounts.user(s, r);
			JSONObject shop = shop(s, r.l("ShopId"));
			if (membership(s, shop, u.getLongValue("userId")) != null) {
				throw new Backend.Fail("您已申请过该商家");
			}
			if (!r.has("Name") || !r.has("Phone")) {
				throw new Backend.Fail("请填写姓名和电话");
			}
			s.add("members", new JSONObject(true).fluentPut("uId", s.nextId()).fluentPut("userId", u.get("userId"))
					.fluentPut("shopId", shop.get("shopId")).fluentPut("name", r.s("Name")).fluentPut("phone", r.s("Phone"))
					.fluentPut("req_reason", r.s("Reason")).fluentPut("allowed", WAITING).fluentPut("_cameras", new JSONArray()));
			return null;
		});
		b.api("MyPrivateShop", r -> {
			JSONObject u = Accounts.user(s, r);
			return items(Store.page(s.where("shops", o -> {
				JSONObject m = membership(s, o, u.getLongValue("userId"));
				return m != null && m.getIntValue("allowed") == APPROVED;
			}), r));
		});
		b.api("ShopList", r -> {
			JSONObject u = Accounts.merchant(s, r);
			return s.where("shops", o -> o.getLongValue("_owner") == u.getLongValue("userId")).stream()
					.map(o -> new JSONObject(true).fluentPut("shopId", o.get("shopId")).fluentPut("indId", o.get("indId"))
							.fluentPut("shopName", o.get("shopName")).fluentPut("addr", o.get("addr"))
							.fluentPut("chattingId", o.get("chatId")).fluentPut("allowed", o.get("allowed")))
					.collect(Collectors.toList());
		});
		b.api("MerchantShopDetail", r -> own(s, r, r.l("ShopId")));
		b.api("NewShop", r -> {
			JSONObject u = Accounts.merchant(s, r);
			JSONObject shop = new JSONObject(true).fluentPut("shopId", s.nextId()).fluentPut("indId", u.getIntValue("_indId"))
					.fluentPut("_owner", u.get("userId")).fluentPut("chatId", u.get("chattingId")).fluentPut("clickCount", 0)
					.fluentPut("allowed", 1).fluentPut("regDate", Store.now());
			edit(shop, r);
			s.add("shops", shop);
			return new JSONObject().fluentPut("shopId", shop.get("shopId"));
		});
		b.api("ChangeShop", r -> {
			edit(own(s, r, r.l("ShopId")), r);
			return null;
		});
		b.api("DeleteShop", r -> {
			JSONObject shop = own(s, r, r.l("ShopId"));
			long id = shop.getLongValue("shopId");
			s.t("shops").remove(shop);
			s.t("videos").removeIf(v -> v.getLongValue("shopId") == id);
			s.t("members").removeIf(m -> m.getLongValue("shopId") == id);
			s.t("orders").removeIf(o -> o.getLongValue("shopId") == id);
			return null;
		});
		b.api("ShopCameras", r -> {
			JSONObject shop = shop(s, r.l("ShopId"));
			JSONObject m = r.l("UId") == 0 ? null : member(s, shop, r.l("UId"));
			return cameras(s, shop).stream().map(c -> Store.copy(c).fluentPut("allowed",
					m != null && Store.hasId(Store.arr(m, "_cameras"), c.getLongValue("videoId")) ? 1 : 0))
					.collect(Collectors.toList());
		});
		b.api("ShopCameraDetail", r -> {
			JSONObject c = camera(s, r);
			long favs = s.t("users").stream().filter(u -> Store.hasId(Store.arr(u, "_favVideos"), c.getLongValue("videoId"))).count();
			return Store.copy(c).fluentPut("praiseCount", c.getIntValue("_praise")).fluentPut("favoriteCount", favs);
		});
		b.api("NewShopCamera", r -> {
			JSONObject shop = own(s, r, r.l("ShopId"));
			JSONObject c = new JSONObject(true).fluentPut("videoId", s.nextId()).fluentPut("videoType", 1)
					.fluentPut("shopId", shop.get("shopId")).fluentPut("verifyCode", r.s("VerifyCode"))
					.fluentPut("_public", r.i("PublicLevel")).fluentPut("clickCount", 0).fluentPut("imgUri", "")
					.fluentPut("regDate", Store.now());
			editCamera(c, r);
			s.add("videos", c);
			return new JSONObject().fluentPut("cameraId", c.get("videoId"));
		});
		b.api("ChangeShopCamera", r -> {
			JSONObject c = camera(s, r);
			editCamera(c, r);
			return new JSONObject().fluentPut("cameraId", c.get("videoId"));
		});
		b.api("DeleteShopCamera", r -> {
			JSONObject c = camera(s, r);
			s.t("videos").remove(c);
			s.t("members").forEach(m -> Store.arr(m, "_cameras").removeIf(id -> ((Number) id).longValue() == c.getLongValue("videoId")));
			return null;
		});
		b.api("ShopUserList", r -> {
			// The app sends no sn here (adapters/MyMemberListAdapter): the merchant is the one of MerchantId.
			JSONObject u = s.get("users", "userId", r.l("MerchantId"), "用户不存在");
			int type = r.i("Type");
			return Store.page(s.where("members", m -> {
				JSONObject shop = s.find("shops", "shopId", m.getLongValue("shopId"));
				return shop != null && shop.getLongValue("_owner") == u.getLongValue("userId")
						&& (r.l("ShopId") <= 0 || r.l("ShopId") == m.getLongValue("shopId"))
						&& (type == 0 || m.getIntValue("allowed") == type);
			}), r).stream().map(m -> {
				JSONObject mu = s.find("users", "userId", m.getLongValue("userId"));
				return new JSONObject(true).fluentPut("uId", m.get("uId")).fluentPut("userId", m.get("userId"))
						.fluentPut("nickName", mu.get("nickName")).fluentPut("allowed", m.get("allowed"))
						.fluentPut("chattingId", mu.get("chattingId")).fluentPut("icon", mu.get("icon"));
			}).collect(Collectors.toList());
		});
		b.api("ShopUserDetail", r -> {
			JSONObject m = member(s, shop(s, r.l("ShopId")), r.l("UId"));
			if (m == null) {
				throw new Backend.Fail("会员不存在");
			}
			return new JSONObject(true).fluentPut("name", m.get("name")).fluentPut("phone", m.get("phone"))
					.fluentPut("req_reason", m.get("req_reason"));
		});
		b.api("AllowShopUser", r -> {
			JSONObject shop = own(s, r, r.l("ShopId"));
			JSONObject m = member(s, shop, r.l("UserId"));
			if (m == null) {
				throw new Backend.Fail("会员不存在");
			}
			JSONArray grants = Store.arr(m, "_cameras");
			grants.clear();
			for (long id : Store.ids(r.s("CameraIDs"))) {
				JSONObject c = s.find("videos", "videoId", id);
				if (c != null && c.getLongValue("shopId") == shop.getLongValue("shopId")) {
					grants.add(id);
				}
			}
			m.put("allowed", APPROVED);
			return null;
		});
		b.api("DeleteShopUser", r -> {
			JSONObject m = s.get("members", "uId", r.l("UId"), "会员不存在");
			own(s, r, m.getLongValue("shopId"));
			s.t("members").remove(m);
			return null;
		});
		b.api("UserInfo", r -> {
			JSONObject u = Accounts.merchant(s, r);
			boolean member = s.t("members").stream().anyMatch(m -> m.getLongValue("userId") == r.l("UserId")
					&& ownerOf(s, m.getLongValue("shopId")) == u.getLongValue("userId"));
			if (!member) {
				throw new Backend.Fail("该用户不是您的会员");
			}
			JSONObject p = Accounts.profile(s.get("users", "userId", r.l("UserId"), "用户不存在"));
			p.keySet().retainAll(List.of("gender", "name", "phone", "email", "qq", "birthDay", "icon", "chattingId"));
			return p;
		});

		b.api("SubmitOrder", r -> {
			JSONObject u = Accounts.user(s, r);
			JSONObject shop = shop(s, r.l("ShopId"));
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				f.setLenient(false);
				f.parse(r.s("Time"));
			} catch (ParseException e) {
				throw new Backend.Fail("请选择预约时间");
			}
			s.add("orders", new JSONObject(true).fluentPut("oderId", s.nextId()).fluentPut("userId", u.get("userId"))
					.fluentPut("shopId", shop.get("shopId")).fluentPut("reservedTime", r.s("Time") + ":00")
					.fluentPut("contents", r.s("Contents")).fluentPut("comment", "").fluentPut("reserved", 0));
			return null;
		});
		b.api("MyCleanCarOrder", r -> {
			JSONObject u = Accounts.user(s, r);
			return Store.page(s.where("orders", o -> o.getLongValue("userId") == u.getLongValue("userId")
					&& o.getIntValue("_hidden") == 0), r).stream().map(o -> order(s, o)).collect(Collectors.toList());
		});
		b.api("MyCleanCarOrderDetail", r -> {
			JSONObject o = s.get("orders", "oderId", r.l("OrderId"), "订单不存在");
			if (o.getLongValue("userId") != Accounts.user(s, r).getLongValue("userId")) {
				throw new Backend.Fail("订单不存在");
			}
			return order(s, o);
		});
		b.api("RemoveOrder", r -> {
			JSONObject u = Accounts.user(s, r);
			for (long id : Store.ids(r.s("RemoveIDs"))) {
				JSONObject o = s.find("orders", "oderId", id);
				if (o != null && o.getLongValue("userId") == u.getLongValue("userId")) {
					o.put("_hidden", 1);
				}
			}
			return null;
		});
		b.api("CleanCarOrders", r -> Store.page(s.where("orders", o -> ownerOf(s, o.getLongValue("shopId")) == r.l("MerchantId")
				&& (r.l("ShopId") <= 0 || o.getLongValue("shopId") == r.l("ShopId"))), r).stream().map(o -> {
			JSONObject u = s.find("users", "userId", o.getLongValue("userId"));
			return new JSONObject(true).fluentPut("orderId", o.get("oderId")).fluentPut("userId", o.get("userId"))
					.fluentPut("phone", u.get("phone")).fluentPut("icon", u.get("icon")).fluentPut("chattingId", u.get("chattingId"))
					.fluentPut("reserved", o.get("reserved")).fluentPut("reservedTime", o.get("reservedTime"));
		}).collect(Collectors.toList()));
		b.api("CleanCarOrderDetail", r -> {
			JSONObject o = s.get("orders", "oderId", r.l("OrderId"), "订单不存在");
			JSONObject u = s.find("users", "userId", o.getLongValue("userId"));
			return new JSONObject(true).fluentPut("userId", o.get("userId")).fluentPut("phone", u.get("phone"))
					.fluentPut("reservedTime", o.get("reservedTime")).fluentPut("contents", o.get("contents"))
					.fluentPut("comment", o.get("comment"));
		});
		b.api("ReplyCarOrder", r -> {
			JSONObject o = s.get("orders", "oderId", r.l("OrderId"), "订单不存在");
			own(s, r, o.getLongValue("shopId"));
			if (!r.has("Comment")) {
				throw new Backend.Fail("请输入回复内容");
			}
			o.fluentPut("comment", r.s("Comment")).fluentPut("reserved", 1);
			return null;
		});
	}

	private static JSONObject shop(Store s, long id) {
		return s.get("shops", "shopId", id, "商家不存在");
	}

	private static long ownerOf(Store s, long shopId) {
		JSONObject shop = s.find("shops", "shopId", shopId);
		return shop == null ? -1 : shop.getLongValue("_owner");
	}

	/** The shop of the signed-in merchant; another merchant's shop is refused. */
	private static JSONObject own(Store s, Backend.Req r, long shopId) {
		JSONObject u = Accounts.merchant(s, r);
		JSONObject shop = shop(s, shopId);
		if (shop.getLongValue("_owner") != u.getLongValue("userId")) {
			throw new Backend.Fail("无权操作该商家");
		}
		return shop;
	}

	/** A camera of one of the signed-in merchant's shops. */
	private static JSONObject camera(Store s, Backend.Req r) {
		JSONObject c = s.get("videos", "videoId", r.l("CameraId"), "摄像头不存在");
		own(s, r, c.getLongValue("shopId"));
		return c;
	}

	static List<JSONObject> cameras(Store s, JSONObject shop) {
		return s.where("videos", v -> v.getLongValue("shopId") == shop.getLongValue("shopId"));
	}

	private static JSONObject membership(Store s, JSONObject shop, long userId) {
		List<JSONObject> l = s.where("members", m -> m.getLongValue("shopId") == shop.getLongValue("shopId")
				&& m.getLongValue("userId") == userId);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The membership of the shop by membership id (uId), else by the member's user id. */
	private static JSONObject member(Store s, JSONObject shop, long id) {
		List<JSONObject> l = s.where("members", m -> m.getLongValue("shopId") == shop.getLongValue("shopId")
				&& m.getLongValue("uId") == id);
		return l.isEmpty() ? membership(s, shop, id) : l.get(0);
	}

	private static void edit(JSONObject shop, Backend.Req r) {
		if (!r.has("ShopName") || !r.has("Images")) {
			throw new Backend.Fail("请填写店名并上传图片");
		}
		// The edit form sends CityId -1 and no coordinates unless a place was picked again: the shop keeps its own.
		if (r.i("CityId") > 0 || !shop.containsKey("_city")) {
			shop.fluentPut("_city", r.i("CityId")).fluentPut("areaName", r.s("AreaName"));
		}
		if (r.d("Latitude") != 0 || !shop.containsKey("lati")) {
			shop.fluentPut("lati", r.d("Latitude")).fluentPut("longi", r.d("Longitude"));
		}
		shop.fluentPut("shopName", r.s("ShopName")).fluentPut("addr", r.s("Address"))
				.fluentPut("intro", r.s("Intro")).fluentPut("phone", r.s("Phone")).fluentPut("images", Store.images(r.s("Images")));
	}

	private static void editCamera(JSONObject c, Backend.Req r) {
		if (!r.has("CameraName") || !r.has("Serial")) {
			throw new Backend.Fail("请填写摄像头名称和序列号");
		}
		c.fluentPut("title", r.s("CameraName")).fluentPut("serial", r.s("Serial")).fluentPut("cameraType", r.s("CameraType"))
				.fluentPut("comment", r.s("Comment")).fluentPut("latitude", r.d("Latitude")).fluentPut("longitude", r.d("Longitude"));
		if (r.has("VerifyCode")) {
			c.put("verifyCode", r.s("VerifyCode"));
		}
	}

	/** ShopListItems: the first image as firstImg. */
	static List<JSONObject> items(List<JSONObject> shops) {
		return shops.stream().map(o -> {
			JSONArray imgs = o.getJSONArray("images");
			return new JSONObject(true).fluentPut("shopId", o.get("shopId")).fluentPut("shopName", o.get("shopName"))
					.fluentPut("clickCount", o.get("clickCount"))
					.fluentPut("firstImg", imgs == null || imgs.isEmpty() ? "" : imgs.getJSONObject(0).getString("img"));
		}).collect(Collectors.toList());
	}

	private static JSONObject order(Store s, JSONObject o) {
		JSONObject shop = s.find("shops", "shopId", o.getLongValue("shopId"));
		return new JSONObject(true).fluentPut("oderId", o.get("oderId")).fluentPut("shopName", shop.get("shopName"))
				.fluentPut("reservedTime", o.get("reservedTime")).fluentPut("reserved", o.get("reserved"))
				.fluentPut("shopPhone", shop.get("phone")).fluentPut("contents", o.get("contents"))
				.fluentPut("comment", o.get("comment"));
	}
}

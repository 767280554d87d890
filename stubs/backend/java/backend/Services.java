// Stand-in for the app backend's information services: hotels, attractions and travel with their
// comments, car services (parks, petrol stations, 4S dealers, rescue, insurers), insurance info,
// notices and news, feedback, individual help requests, chat rooms, and the start-up calls
// (version, splash, home page, home feed, ads, weather).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class Services {
	/** ESightSeeType ordinal -> table. */
	private static final String[] SIGHTS = {"hotels", "attractions", "travel"};

	private Services() {
	}

	static void register(Backend b) {
		Store s = b.store;
		catalogue(b, "HotelInfoList", "hotels");
		catalogue(b, "ScenicSpotList", "attractions");
		catalogue(b, "GetTravelList", "travel");
		catalogue(b, "ParkList", "parks");
		catalogue(b, "PetrolStationList", "petrol");
		catalogue(b, "FourServiceList", "fours");
		catalogue(b, "EmergencyRescue", "rescue");
		catalogue(b, "CarInsuranceList", "insurers");
		b.api("QueryViolation", r -> {
			if (r.s("CarNo").length() < 7) {
				throw new Backend.Fail("请输入正确的车牌号");
			}
			return s.where("violations", v -> v.getString("_plate").equals(r.s("CarNo")) && v.getString("_carType").equals(r.s("CarType")));
		});
		b.api("HotelInfoDetail", r -> s.get("hotels", "id", r.l("Id"), "酒店不存在"));
		b.api("ScenicSpotDetail", r -> s.get("attractions", "id", r.l("Id"), "景点不存在"));
		b.api("NearServiceInfos", r -> {
			JSONObject from = s.get(r.i("ModuleId") == 1 ? "hotels" : "attractions", "id", r.l("Id"), "不存在");
			List<JSONObject> l = Store.near(s.t(r.i("ModuleId") == 1 ? "attractions" : "hotels"), Store.lat(from),
					Store.lng(from), s.config.getDoubleValue("nearServiceKm"));
			return l.stream().map(o -> new JSONObject(true).fluentPut("id", o.get("id")).fluentPut("latitude", o.get("latitude"))
					.fluentPut("longitude", o.get("longitude"))).collect(Collectors.toList());
		});
		b.api("ServiceCommentList", r -> Store.page(s.where("serviceComments",
				c -> c.getIntValue("_module") == r.i("ModuleId") && c.getLongValue("_id") == r.l("Id")), r));
		b.api("AddServiceComment", r -> {
			JSONObject u = Accounts.user(s, r);
			int module = r.i("ModuleId");
			if (module < 0 || module >= SIGHTS.length) {
				throw new Backend.Fail("不存在");
			}
			s.get(SIGHTS[module], "id", r.l("Id"), "不存在");
			if (!r.has("Comment")) {
				throw new Backend.Fail("请输入评论内容");
			}
			return s.add("serviceComments", new JSONObject(true).fluentPut("boardId", s.nextId()).fluentPut("_module", module)
					.fluentPut("_id", r.l("Id")).fluentPut("userId", u.get("userId")).fluentPut("nickName", u.get("nickName"))
					.fluentPut("icon", u.get("icon")).fluentPut("text", r.s("Comment")).fluentPut("regDate", Store.now()));
		});

		b.api("GetInsuranceInfo", r -> {
			JSONArray record = new JSONArray();
			s.where("albums", a -> a.getIntValue("_insurance") == 1).forEach(a -> record.addAll(Media.music(s, a.getLongValue("id"))));
			return new JSONObject(true).fluentPut("data", s.t("insuranceData")).fluentPut("record", record)
					.fluentPut("adver", s.config.get("insuranceAdver"));
		});

		b.api("GetGonggaoList2", r -> Store.page(s.where("gonggao", g -> Store.inCity(g, r)
				&& g.getString("expire_date").compareTo(Store.now()) >= 0), r));
		b.api("NoticeList", r -> Store.page(s.where("notices", n -> Store.inCity(n, r)), r));
		b.api("GetAuthorityNewsList", r -> Store.page(s.where("news", n -> Store.inCity(n, r)), r));
		b.api("NewOpinion", r -> {
			if (!r.has("Contents") && !r.has("SoundUri") && !r.has("Images")) {
				throw new Backend.Fail("请输入反馈内容");
			}
			s.add("opinions", new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("userId", r.l("UserId"))
					.fluentPut("title", r.s("Title")).fluentPut("contents", r.s("Contents")).fluentPut("images", r.s("Images"))
					.fluentPut("soundUri", r.s("SoundUri")).fluentPut("regDate", Store.now()));
			return null;
		});

		b.api("IndividualReqList", r -> {
			JSONObject me = Accounts.guestOrUser(s, r);
			return Store.page(s.where("requests", q -> Store.inCity(q, r) && q.getIntValue("_kind") == r.i("ReqKind")
					&& (me == null || q.getLongValue("userId") == me.getLongValue("userId"))
					&& Store.like(q, r.s("FindStr"), "title", "contents", "addr")), r).stream()
					.map(q -> request(s, q)).collect(Collectors.toList());
		});
		b.api("IndividualReqDetail", r -> {
			JSONObject q = s.get("requests", "reqId", r.l("ReqId"), "该求助已删除");
			q.put("clickCount", q.getIntValue("clickCount") + 1);
			JSONObject u = s.find("users", "userId", q.getLongValue("userId"));
			JSONObject v = u == null ? null : u.getJSONObject("_verify");
			return request(s, q).fluentPut("userId", q.get("userId")).fluentPut("sex", u == null ? 0 : u.get("gender"))
					.fluentPut("latitude", q.get("latitude")).fluentPut("longitude", q.get("longitude"))
					.fluentPut("realNameAuthen", v != null && v.getIntValue("state") == 3 ? 1 : 0)
					.fluentPut("chattingId", u == null ? "" : u.get("chattingId")).fluentPut("address", q.get("addr"))
					.fluentPut("soundUri", q.get("soundUri"));
		});
		b.api("AddIndividualRequest", r -> {
			JSONObject u = Accounts.user(s, r);
			String text = r.s("Contents");
			if (text.isEmpty()) {
				throw new Backend.Fail("请输入求助内容");
			}
			JSONArray imgs = Store.images(r.s("Images"));
			for (int i = 0; i < imgs.size(); i++) {
				imgs.getJSONObject(i).put("id", i + 1);
			}
			s.add("requests", new JSONObject(true).fluentPut("reqId", s.nextId()).fluentPut("userId", u.get("userId"))
					.fluentPut("title", text.length() > 20 ? text.substring(0, 20) : text).fluentPut("contents", text)
					.fluentPut("images", imgs).fluentPut("clickCount", 0).fluentPut("regDate", Store.now())
					.fluentPut("addr", r.s("Address")).fluentPut("latitude", r.d("Latitude")).fluentPut("longitude", r.d("Longitude"))
					.fluentPut("soundUri", r.s("SoundUri")).fluentPut("_city", r.i("CityId")).fluentPut("_kind", r.i("ReqKind")));
			return null;
		});
		b.api("DeleteIndividualRequest", r -> {
			JSONObject u = Accounts.user(s, r);
			JSONObject q = s.get("requests", "reqId", r.l("ReqId"), "该求助已删除");
			if (q.getLongValue("userId") != u.getLongValue("userId")) {
				throw new Backend.Fail("只能删除自己的求助");
			}
			s.t("requests").remove(q);
			s.t("requestComments").removeIf(c -> c.getLongValue("_reqId") == r.l("ReqId"));
			return null;
		});
		b.api("IndividualCommentList", r -> Store.page(s.where("requestComments", c -> c.getLongValue("_reqId") == r.l("ReqId")), r));
		b.api("AddIndividualComment", r -> {
			JSONObject u = Accounts.user(s, r);
			s.get("requests", "reqId", r.l("ReqId"), "该求助已删除");
			if (!r.has("Comment")) {
				throw new Backend.Fail("请输入评论内容");
			}
			return s.add("requestComments", new JSONObject(true).fluentPut("boardId", s.nextId()).fluentPut("_reqId", r.l("ReqId"))
					.fluentPut("userId", u.get("userId")).fluentPut("icon", u.get("icon")).fluentPut("nickName", u.get("nickName"))
					.fluentPut("text", r.s("Comment")).fluentPut("regDate", Store.now()));
		});
		b.api("DoComplaint", r -> {
			JSONObject u = Accounts.user(s, r);
			s.get("requests", "reqId", r.l("ReqId"), "该求助已删除");
			if (!r.has("Contents")) {
				throw new Backend.Fail("请输入投诉内容");
			}
			s.add("complaints", new JSONObject(true).fluentPut("userId", u.get("userId")).fluentPut("reqId", r.l("ReqId"))
					.fluentPut("complaintUserId", r.l("ComplaintUserId")).fluentPut("contents", r.s("Contents")));
			return null;
		});
		b.api("ChatGroup", r -> r.has("Latitude") ? Store.near(s.t("chatRooms"), r.d("Latitude"), r.d("Longitude"),
				r.d("Redius") > 0 ? r.d("Redius") : 5) : new JSONArray());

		b.api("GetVersion", r -> {
			JSONObject v = s.config.getJSONObject("version");
			return new JSONObject(true).fluentPut("Version", v.get("Version"))
					.fluentPut("mustUpdate", r.s("curVersion").compareToIgnoreCase(v.getString("minVersion")) < 0 ? 1 : 0);
		});
		b.api("SplashImage", r -> new JSONObject(true).fluentPut("imageUrl", s.config.getString("splashImage"))
				.fluentPut("chattingId", Accounts.device(s, r.s("DeviceToken")).getString("chattingId")));
		b.api("FirstPageInfo8", r -> {
			JSONObject home = Store.copy(s.config.getJSONObject("home"));
			home.put("banner", s.where("banners", x -> Store.inCity(x, r)));
			home.put("album", s.where("albums", a -> a.getIntValue("_insurance") == 0));
			home.put("gonggao_category", s.t("gonggaoCats"));
			home.put("playcnt", Billing.playCount(s, r));
			home.put("thirdparty_period", Billing.months(s, r.s("imei"), r.s("phone")));
			home.put("thirdparty_buy_date", Billing.buyDate(s, r.s("imei"), r.s("phone")));
			return home;
		});
		b.api("GetHomeDataList2", r -> feed(s, r));
		b.api("AdvertiseImage", r -> new JSONObject().fluentPut("images",
				s.where("ads", a -> a.getIntValue("_pos") == r.i("Pos")).stream()
						.map(a -> new JSONObject().fluentPut("img", a.get("img"))).collect(Collectors.toList())));
		b.api("GetWeather", r -> {
			JSONObject w = s.find("weather", "_city", r.i("CityId"));
			if (w == null) {
				throw new Backend.Fail("暂无天气信息");
			}
			return w;
		});
	}

	/** A list endpoint over a catalogue: city or province, keyword, star level / brand, nearest first with a position. */
	private static void catalogue(Backend b, String name, String table) {
		b.api(name, r -> {
			String kw = r.has("FindStr") ? r.s("FindStr") : r.s("Keyword");
			List<JSONObject> l = b.store.where(table, o -> inArea(b.store, o, r)
					&& Store.like(o, kw, "name", "title", "addr", "brandName")
					&& (r.i("StarLevel") == 0 || o.getIntValue("starLevel") == r.i("StarLevel"))
					&& (r.i("BrandId") == 0 || o.getIntValue("_brand") == r.i("BrandId")));
			return Store.page(Store.byPosition(l, r), r);
		});
	}

	/** CityId names the record's city, or (the travel filter) the province that holds it. */
	private static boolean inArea(Store s, JSONObject o, Backend.Req r) {
		JSONObject city = s.find("cities", "id", o.getLongValue("_city"));
		return Store.inCity(o, r) || city != null && city.getIntValue("_province") == r.i("CityId");
	}

	/** An IndividualItem: the author's nickname and avatar with the request. */
	private static JSONObject request(Store s, JSONObject q) {
		JSONObject u = s.find("users", "userId", q.getLongValue("userId"));
		return new JSONObject(true).fluentPut("reqId", q.get("reqId")).fluentPut("nickName", u == null ? "" : u.get("nickName"))
				.fluentPut("icon", u == null ? "" : u.get("icon")).fluentPut("title", q.get("title"))
				.fluentPut("contents", q.get("contents")).fluentPut("images", q.get("images"))
				.fluentPut("clickCount", q.get("clickCount")).fluentPut("regDate", q.get("regDate")).fluentPut("addr", q.get("addr"));
	}

	/**
	 * The home feed, older than the client's cursors: news before FromTime (type 1, one section
	 * each), videos below NewVideoId (type 2), music after NewMusicSort (type 6); the first page
	 * (no cursors) also carries shops (3), albums (4) and the latest video (5). [] when nothing is left.
	 */
	private static List<JSONObject> feed(Store s, Backend.Req r) {
		JSONObject cfg = s.config.getJSONObject("feed");
		String fromTime = r.has("FromTime") ? r.s("FromTime") : "9999";
		long videoId = r.l("NewVideoId") > 0 ? r.l("NewVideoId") : Long.MAX_VALUE;
		boolean first = r.l("NewVideoId") == 0 && r.i("NewMusicSort") == 0;
		List<JSONObject> out = new ArrayList<>();
		List<JSONObject> news = s.where("news", n -> Store.inCity(n, r) && n.getString("reg_date").compareTo(fromTime) < 0);
		news.stream().limit(cfg.getIntValue("news")).forEach(n -> out.add(section(1, n)));
		List<JSONObject> videos = s.where("videos", v -> v.getIntValue("shopId") == 0 && v.getLongValue("videoId") < videoId
				&& Store.inCity(v, r));
		videos.sort(Comparator.comparingLong((JSONObject v) -> v.getLongValue("videoId")).reversed());
		if (!videos.isEmpty()) {
			out.add(section(2, videos.stream().limit(cfg.getIntValue("videos")).collect(Collectors.toList())));
		}
		List<JSONObject> music = s.where("music", m -> m.getIntValue("sort") > r.i("NewMusicSort")
				&& s.find("albums", "id", m.getLongValue("group_id")).getIntValue("_insurance") == 0);
		music.sort(Comparator.comparingInt(m -> m.getIntValue("sort")));
		if (!music.isEmpty()) {
			out.add(section(6, music.stream().limit(cfg.getIntValue("music")).collect(Collectors.toList())));
		}
		if (first && !out.isEmpty()) {
			List<JSONObject> shops = s.where("shops", o -> Store.inCity(o, r));
			shops.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("clickCount")).reversed());
			out.add(section(3, Shops.items(shops.stream().limit(cfg.getIntValue("shops")).collect(Collectors.toList()))));
			out.add(section(4, s.where("albums", a -> a.getIntValue("_insurance") == 0)));
			if (!videos.isEmpty()) {
				out.add(section(5, videos.get(0)));
			}
		}
		return out;
	}

	private static JSONObject section(int type, Object data) {
		return new JSONObject(true).fluentPut("type", type).fluentPut("data", data);
	}
}

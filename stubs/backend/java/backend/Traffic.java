// Stand-in for the app backend's traffic service: broadcast traffic items, rider shares (user
// reports), speed-camera data, map markers, keyword history, device positions, the latest items of
// the home page, road cameras by district and the h5_traffic city list API.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Traffic {
	static final int KIND_SHARE = 5;
	static final int KIND_SPEED = 4;
	static final int MODULE_SHARE = 2;
	/** The map screens drop the reports farther than this (km) at each position upload. */
	static final double NEAR_KM = 2;

	private Traffic() {
	}

	static void register(Backend b) {
		Store s = b.store;
		// Broadcasts are live (the map screens drop those older than 30 minutes): the seeded ones are
		// dated in the minutes before the start, in their order.
		long at = System.currentTimeMillis();
		for (JSONObject o : s.where("traffic", o -> o.getIntValue("kind") != KIND_SPEED)) {
			o.put("evtTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at -= 60000)));
		}
		b.api("TrafficList", r -> list(s, r, "", Double.MAX_VALUE));
		b.api("TrafficList4", r -> list(s, r, "", NEAR_KM));
		b.api("SearchTraffic", r -> {
			String kw = r.s("KeyStr");
			if (!kw.isEmpty() && r.has("imei")) {
				JSONArray words = Store.arr(Accounts.device(s, r.s("imei")), "keywords");
				words.remove(kw);
				words.add(0, kw);
			}
			return list(s, r, kw, Double.MAX_VALUE);
		});
		b.api("GetTrafficKeyword", r -> {
			List<JSONObject> out = new ArrayList<>();
			JSONArray words = Store.arr(Accounts.device(s, r.s("imei")), "keywords");
			for (int i = 0; i < words.size(); i++) {
				out.add(new JSONObject().fluentPut("id", i + 1).fluentPut("name", words.get(i)));
			}
			return Store.page(out, r);
		});
		b.api("DelTrafficKeyword", r -> {
			Store.arr(Accounts.device(s, r.s("imei")), "keywords").clear();
			return null;
		});
		b.api("TrafficMarks", r -> {
			if (!r.has("Latitude")) {
				return new JSONArray();
			}
			List<JSONObject> all = s.where("traffic", o -> r.i("Pos") == 0 || o.getIntValue("_module") == r.i("Pos"));
			for (JSONObject v : s.where("videos", v -> v.getIntValue("_road") == 1)) {
				all.add(new JSONObject(true).fluentPut("id", v.get("videoId")).fluentPut("kind", 10)
						.fluentPut("title", v.get("title")).fluentPut("contents", v.getString("title"))
						.fluentPut("latitude", v.get("latitude")).fluentPut("longitude", v.get("longitude")));
			}
			all.removeIf(o -> r.i("Kind") != 0 && o.getIntValue("kind") != r.i("Kind"));
			return out(Store.near(all, r.d("Latitude"), r.d("Longitude"), r.d("Radius") > 0 ? r.d("Radius") : 3));
		});
		b.api("TrafficDetail", r -> item(s, r.l("Id")));
		b.api("SpeedDataDetail", r -> item(s, r.l("Id")));
		b.api("TrafficNetFriend", r -> item(s, r.l("Id")));
		b.api("SpeedDataList", r -> {
			if (r.d("Latitude") <= 0 || r.d("Longitude") <= 0) {
				return new JSONArray();
			}
			List<JSONObject> l = s.where("traffic", o -> o.getIntValue("kind") == KIND_SPEED);
			return out(Store.page(Store.near(l, r.d("Latitude"), r.d("Longitude"), 50), r));
		});
		b.api("UploadTrafficInfo2", r -> {
			if (!r.has("Contents") && !r.has("SoundUri") && !r.has("Images")) {
				throw new Backend.Fail("请输入路况内容");
			}
			JSONObject u = s.find("users", "userId", r.l("UserId"));
			JSONObject city = city(s, r.i("CityId"));
			String addr = (city == null ? "" : city.getString("name")) + r.s("AreaName");
			s.add("traffic", new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("kind", KIND_SHARE)
					.fluentPut("_module", MODULE_SHARE).fluentPut("title", r.s("Contents"))
					.fluentPut("contents", r.s("Contents")).fluentPut("text", r.s("Contents"))
					.fluentPut("evtTime", Store.now()).fluentPut("soundUri", r.s("SoundUri"))
					.fluentPut("soundLen", r.i("SoundLen")).fluentPut("latitude", r.d("Latitude"))
					.fluentPut("longitude", r.d("Longitude")).fluentPut("_city", r.i("CityId"))
					.fluentPut("areaName", r.s("AreaName")).fluentPut("addr", addr).fluentPut("position", addr)
					.fluentPut("userId", r.l("UserId")).fluentPut("chatId", r.s("ChatId"))
					.fluentPut("nickName", u == null ? "" : u.getString("nickName"))
					.fluentPut("icon", u == null ? "" : u.getString("icon")).fluentPut("images", Store.images(r.s("Images"))));
			return null;
		});
		b.api("UploadPosition2", r -> {
			Accounts.device(s, r.s("imei")).fluentPut("_city", r.i("CityId")).fluentPut("latitude", r.d("Latitude"))
					.fluentPut("longitude", r.d("Longitude")).fluentPut("time", Store.now());
			return null;
		});
		b.api("LatestTrafficInfo2", r -> latest(s, r, false));
		b.api("LatestTrafficInfo4", r -> latest(s, r, true));
		b.api("TrafficCameraList", r -> {
			Map<String, JSONArray> groups = new LinkedHashMap<>();
			for (JSONObject v : s.where("videos", v -> v.getIntValue("_road") == 1 && Store.inCity(v, r))) {
				groups.computeIfAbsent(v.getString("areaName"), k -> new JSONArray()).add(v);
			}
			JSONArray out = new JSONArray();
			groups.forEach((area, cams) -> out.add(new JSONObject(true).fluentPut("areaName", area).fluentPut("cameras", cams)));
			return out;
		});
	}

	/** The h5_traffic API: the broadcasts of the city named CityName (played from their sound folder), in its own envelope. */
	static JSONObject h5(Store s, Backend.Req r) {
		JSONObject city = null;
		for (JSONObject c : s.t("cities")) {
			if (c.getString("name").equals(r.s("CityName")) || c.getIntValue("id") == r.i("CityId")) {
				city = c;
			}
		}
		if (city == null) {
			return new JSONObject().fluentPut("msg", "unknown city");
		}
		int id = city.getIntValue("id");
		List<JSONObject> l = s.where("traffic", o -> o.getIntValue("_city") == id && o.getIntValue("kind") != KIND_SPEED
				&& o.getIntValue("kind") != KIND_SHARE);
		return new JSONObject().fluentPut("msg", "success")
				.fluentPut("data", new JSONObject().fluentPut("data", out(Store.page(Store.byPosition(l, r), r))));
	}

	static JSONObject city(Store s, int id) {
		return s.find("cities", "id", id);
	}

	/**
	 * Traffic of the city / district / module (speed cameras are no traffic report), with the keyword,
	 * nearest first and within km when a position is given.
	 */
	private static List<JSONObject> list(Store s, Backend.Req r, String kw, double km) {
		int module = r.i("ModuleIdx");
		List<JSONObject> l = s.where("traffic", o -> Store.inCity(o, r)
				&& (r.s("AreaName").isEmpty() || r.s("AreaName").equals(o.getString("areaName")))
				&& o.getIntValue("kind") != KIND_SPEED && (module == 0 || o.getIntValue("_module") == module)
				&& Store.like(o, kw, "title", "contents"));
		l = Store.byPosition(l, r);
		l.removeIf(o -> r.d("Latitude") != 0 && Store.km(r.d("Latitude"), r.d("Longitude"), Store.lat(o), Store.lng(o)) > km);
		return out(Store.page(l, r));
	}

	private static JSONObject latest(Store s, Backend.Req r, boolean near) {
		JSONObject cfg = s.config.getJSONObject("traffic");
		List<JSONObject> l = s.where("traffic", o -> o.getIntValue("kind") == 1 && Store.inCity(o, r));
		if (near) {
			l = Store.near(l, r.d("Latitude"), r.d("Longitude"), cfg.getDoubleValue("nearKm"));
		}
		return new JSONObject(true).fluentPut("refreshNormal", cfg.get("refreshNormal"))
				.fluentPut("refreshRush", cfg.get("refreshRush"))
				.fluentPut("traffic", out(l.subList(0, Math.min(l.size(), cfg.getIntValue("latestCount")))));
	}

	private static JSONObject item(Store s, long id) {
		return out(s.get("traffic", "id", id, "该路况已不存在"));
	}

	/** An item as the app reads it: both position spellings, and the share's text under both names. */
	static JSONObject out(JSONObject o) {
		JSONObject c = Store.copy(o).fluentPut("lati", Store.lat(o)).fluentPut("longi", Store.lng(o));
		c.putIfAbsent("text", o.getString("contents"));
		return c;
	}

	static List<JSONObject> out(List<JSONObject> l) {
		return l.stream().map(Traffic::out).collect(Collectors.toList());
	}
}

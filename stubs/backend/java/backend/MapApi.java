// Stand-in for the AMap web API (restapi.amap.com for the app, restsdk.amap.com and
// dualstack-arestapi.amap.com for the served AMap search jar): reverse geocoding, geocoding, place
// search by keyword and around a point, driving routes and the static map image, answered in that
// API's JSON from the fixture's cities, districts and places.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MapApi {
	private MapApi() {
	}

	static Backend.Raw answer(Store s, Backend.Req r) {
		String path = r.path.replaceAll("^/rest", "");
		// The image is a plain tinted PNG of the requested size, each side capped at 1024, with
		// nothing drawn on it, whereas the AMap static map service renders a map of the requested
		// area.
		if (path.endsWith("/v3/staticmap")) {
			String[] size = r.s("size").split("\\*");
			int w = size.length == 2 ? Integer.parseInt(size[0]) : 400;
			int h = size.length == 2 ? Integer.parseInt(size[1]) : 300;
			return new Backend.Raw("image/png", Files.png(Math.min(w, 1024), Math.min(h, 1024), new Color(0xE8F0D8), true));
		}
		JSONObject out = new JSONObject(true).fluentPut("status", "1").fluentPut("info", "OK").fluentPut("infocode", "10000");
		double[] at = point(r.s("location"));
		if (path.endsWith("/v3/geocode/regeo") && at != null) {
			JSONObject d = nearestDistrict(s, at[0], at[1]);
			JSONObject c = d.getJSONObject("_cityRec");
			List<JSONObject> near = Store.near(places(s), at[1], at[0], 1);
			JSONObject comp = area(c, d).fluentPut("country", "中国").fluentPut("township", "")
					.fluentPut("streetNumber", new JSONObject()).fluentPut("businessAreas", new JSONArray());
			out.put("regeocode", new JSONObject(true).fluentPut("formatted_address", c.getString("province") + c.getString("name")
					+ d.getString("name") + (near.isEmpty() ? "" : near.get(0).getString("name")))
					.fluentPut("addressComponent", comp).fluentPut("pois", pois(s, near, at))
					.fluentPut("roads", new JSONArray()).fluentPut("roadinters", new JSONArray()).fluentPut("aois", new JSONArray()));
			return Backend.Raw.json(out);
		}
		if (path.endsWith("/v3/geocode/geo")) {
			JSONArray codes = new JSONArray();
			String addr = r.s("address");
			// An address is found only when it contains, or is contained in, a fixture place's
			// name, and every hit is reported at level 兴趣点, unlike AMap geocoding, which resolves
			// structured addresses at many levels.
			for (JSONObject p : places(s)) {
				if (!addr.isEmpty() && (addr.contains(p.getString("name")) || p.getString("name").contains(addr))
						&& cityMatches(p, r.s("city"))) {
					codes.add(area(p.getJSONObject("_cityRec"), p.getJSONObject("_districtRec")).fluentPut("country", "中国")
							.fluentPut("formatted_address", p.getString("_full")).fluentPut("location", loc(p))
							.fluentPut("level", "兴趣点").fluentPut("township", new JSONArray()).fluentPut("street", new JSONArray())
							.fluentPut("number", new JSONArray()));
				}
			}
			return Backend.Raw.json(out.fluentPut("count", String.valueOf(codes.size())).fluentPut("geocodes", codes));
		}
		if (path.endsWith("/v3/place/text") || path.endsWith("/v3/place/around")) {
			String kw = r.s("keywords");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject p : places(s)) {
				if (Store.like(p, kw, "name", "address", "type") && cityMatches(p, r.s("city"))) {
					l.add(p);
				}
			}
			if (at != null) {
				l = Store.near(l, at[1], at[0], r.has("radius") ? r.d("radius") / 1000 : 3);
			}
			int size = r.i("offset", 20);
			int from = (Math.max(1, r.i("page", 1)) - 1) * size;
			List<JSONObject> page = l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
			return Backend.Raw.json(out.fluentPut("count", String.valueOf(l.size())).fluentPut("suggestion",
					new JSONObject().fluentPut("keywords", new JSONArray()).fluentPut("cities", new JSONArray()))
					.fluentPut("pois", pois(s, page, at)));
		}
		if (path.endsWith("/v3/direction/driving")) {
			double[] a = point(r.s("origin"));
			double[] b = point(r.s("destination"));
			if (a != null && b != null) {
				// The route is the straight line between origin and destination, given as one step
				// with no tolls or lights and a duration at 40 km/h (m * 36 / 400 seconds), unlike
				// the AMap driving service, which follows the road network.
				long m = Math.round(Store.km(a[1], a[0], b[1], b[0]) * 1000);
				long sec = m * 36 / 400;
				String d = String.valueOf(m);
				JSONObject step = new JSONObject(true).fluentPut("instruction", "沿道路行驶" + m + "米到达终点")
						.fluentPut("orientation", "").fluentPut("road", "").fluentPut("distance", d).fluentPut("tolls", "0")
						.fluentPut("toll_distance", "0").fluentPut("toll_road", new JSONArray()).fluentPut("duration", String.valueOf(sec))
						.fluentPut("polyline", r.s("origin") + ";" + r.s("destination")).fluentPut("action", new JSONArray())
						.fluentPut("assistant_action", new JSONArray()).fluentPut("tmcs", new JSONArray());
				JSONObject path1 = new JSONObject(true).fluentPut("distance", d).fluentPut("duration", String.valueOf(sec))
						.fluentPut("strategy", "速度最快").fluentPut("tolls", "0").fluentPut("toll_distance", "0")
						.fluentPut("restriction", "0").fluentPut("traffic_lights", "0").fluentPut("steps", new JSONArray().fluentAdd(step));
				return Backend.Raw.json(out.fluentPut("count", "1").fluentPut("route", new JSONObject(true)
						.fluentPut("origin", r.s("origin")).fluentPut("destination", r.s("destination"))
						.fluentPut("taxi_cost", String.valueOf(10 + m / 500)).fluentPut("paths", new JSONArray().fluentAdd(path1))));
			}
		}
		return Backend.Raw.json(new JSONObject(true).fluentPut("status", "0").fluentPut("info", "INVALID_PARAMS")
				.fluentPut("infocode", "20000"));
	}

	/** "lng,lat" -> {lng, lat}, or null. */
	private static double[] point(String s) {
		String[] p = s.split(",");
		try {
			return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String loc(JSONObject o) {
		return String.format("%.6f,%.6f", Store.lng(o), Store.lat(o));
	}

	private static boolean cityMatches(JSONObject place, String city) {
		JSONObject c = place.getJSONObject("_cityRec");
		return city.isEmpty() || c.getString("name").startsWith(city) || city.startsWith(c.getString("name"))
				|| city.equals(c.getString("citycode")) || city.equals(c.getString("adcode"));
	}

	private static JSONObject area(JSONObject city, JSONObject district) {
		return new JSONObject(true).fluentPut("province", city.get("province")).fluentPut("city", city.get("name"))
				.fluentPut("citycode", city.get("citycode")).fluentPut("district", district.get("name"))
				.fluentPut("adcode", district.get("adcode"));
	}

	/** Every district of every city, with its city attached. */
	private static List<JSONObject> districts(Store s) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : s.t("cities")) {
			for (int i = 0; i < c.getJSONArray("districts").size(); i++) {
				out.add(Store.copy(c.getJSONArray("districts").getJSONObject(i)).fluentPut("_cityRec", c));
			}
		}
		return out;
	}

	private static JSONObject nearestDistrict(Store s, double lng, double lat) {
		return districts(s).stream().min(Comparator.comparingDouble(d -> Store.km(lat, lng, Store.lat(d), Store.lng(d)))).get();
	}

	/** The places, each with its city, district and full address attached. */
	private static List<JSONObject> places(Store s) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject p : s.t("places")) {
			JSONObject d = nearestDistrict(s, Store.lng(p), Store.lat(p));
			JSONObject c = d.getJSONObject("_cityRec");
			out.add(Store.copy(p).fluentPut("_cityRec", c).fluentPut("_districtRec", d)
					.fluentPut("_full", c.getString("province") + c.getString("name") + d.getString("name") + p.getString("name")));
		}
		return out;
	}

	private static JSONArray pois(Store s, List<JSONObject> l, double[] at) {
		JSONArray a = new JSONArray();
		for (JSONObject p : l) {
			JSONObject c = p.getJSONObject("_cityRec");
			JSONObject d = p.getJSONObject("_districtRec");
			a.add(new JSONObject(true).fluentPut("id", p.get("id")).fluentPut("name", p.get("name")).fluentPut("type", p.get("type"))
					.fluentPut("typecode", p.get("typecode")).fluentPut("address", p.get("address")).fluentPut("location", loc(p))
					.fluentPut("tel", p.get("tel")).fluentPut("distance", at == null ? ""
							: String.valueOf(Math.round(Store.km(at[1], at[0], Store.lat(p), Store.lng(p)) * 1000)))
					.fluentPut("pname", c.get("province")).fluentPut("cityname", c.get("name")).fluentPut("adname", d.get("name"))
					.fluentPut("pcode", c.get("pcode")).fluentPut("citycode", c.get("citycode")).fluentPut("adcode", d.get("adcode")));
		}
		return a;
	}
}

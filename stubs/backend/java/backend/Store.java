// Stand-in for the app backend's database: the in-memory tables of the backend stand-in, seeded
// from the one fixture file backend/fixture.json (stubs/backend/data), with the list helpers that
// the endpoints share (filter by city and keyword, sort by distance, page by From/Num).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
	/** Tables: each a list of records keyed as the app reads them (internal keys start with '_'). */
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	/** Settings that are no table (home page, version, splash...). */
	final JSONObject config;
	/** Uploaded files by "<dir>/<name>". */
	final Map<String, byte[]> files = new HashMap<>();
	private long seq = 1000;

	private Store(JSONObject root) {
		config = root.getJSONObject("config");
		for (String k : root.keySet()) {
			if (root.get(k) instanceof JSONArray) {
				tables.put(k, new ArrayList<>(root.getJSONArray(k).toJavaList(JSONObject.class)));
			}
		}
	}

	static Store load() {
		try (InputStream in = Store.class.getResourceAsStream("/backend/fixture.json")) {
			return new Store(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField));
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("backend fixture backend/fixture.json not on the class path", e);
		}
	}

	List<JSONObject> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	long nextId() {
		return ++seq;
	}

	JSONObject find(String table, String key, long id) {
		for (JSONObject o : t(table)) {
			if (o.getLongValue(key) == id) {
				return o;
			}
		}
		return null;
	}

	/** find(), or a refusal with msg when there is no such record. */
	JSONObject get(String table, String key, long id, String msg) {
		JSONObject o = find(table, key, id);
		if (o == null) {
			throw new Backend.Fail(msg);
		}
		return o;
	}

	List<JSONObject> where(String table, Predicate<JSONObject> p) {
		return t(table).stream().filter(p).collect(Collectors.toList());
	}

	/** Keeps a record: newest first. */
	JSONObject add(String table, JSONObject o) {
		t(table).add(0, o);
		return o;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The slice From..From+Num of a list (all from From when Num is absent). */
	static List<JSONObject> page(List<JSONObject> list, Backend.Req r) {
		int from = Math.max(0, r.i("From"));
		int num = r.i("Num", Integer.MAX_VALUE);
		if (from >= list.size() || num <= 0) {
			return new ArrayList<>();
		}
		return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), (long) from + num)));
	}

	/** Whether a record's city matches CityId (records of city 0, and a request without a city, match all). */
	static boolean inCity(JSONObject o, Backend.Req r) {
		int city = r.i("CityId");
		return city <= 0 || o.getIntValue("_city") == 0 || o.getIntValue("_city") == city;
	}

	/** Whether one of the keys holds the keyword (an empty keyword matches all). */
	static boolean like(JSONObject o, String kw, String... keys) {
		if (kw == null || kw.isEmpty()) {
			return true;
		}
		for (String k : keys) {
			if (o.getString(k) != null && o.getString(k).contains(kw)) {
				return true;
			}
		}
		return false;
	}

	static double lat(JSONObject o) {
		return o.containsKey("latitude") ? o.getDoubleValue("latitude") : o.getDoubleValue("lati");
	}

	static double lng(JSONObject o) {
		return o.containsKey("longitude") ? o.getDoubleValue("longitude") : o.getDoubleValue("longi");
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** Records sorted by distance from (lat, lng), those farther than radiusKm left out. */
	static List<JSONObject> near(List<JSONObject> list, double lat, double lng, double radiusKm) {
		return list.stream().filter(o -> km(lat, lng, lat(o), lng(o)) <= radiusKm)
				.sorted(Comparator.comparingDouble(o -> km(lat, lng, lat(o), lng(o))))
				.collect(Collectors.toList());
	}

	/** The list sorted nearest first when the request has a position (Latitude, Longitude), else as it is. */
	static List<JSONObject> byPosition(List<JSONObject> list, Backend.Req r) {
		if (r.d("Latitude") != 0 && r.d("Longitude") != 0) {
			return near(list, r.d("Latitude"), r.d("Longitude"), Double.MAX_VALUE);
		}
		return list;
	}

	/** Splits "3, 7" (a Java Set's text) into ids. */
	static List<Long> ids(String s) {
		List<Long> out = new ArrayList<>();
		for (String x : s.replace("[", "").replace("]", "").split(",")) {
			if (!x.trim().isEmpty()) {
				out.add(Long.parseLong(x.trim()));
			}
		}
		return out;
	}

	/** [{"img": name}, ...] of the comma-joined names. */
	static JSONArray images(String names) {
		JSONArray a = new JSONArray();
		for (String n : names.split(",")) {
			if (!n.trim().isEmpty()) {
				a.add(new JSONObject().fluentPut("img", n.trim()));
			}
		}
		return a;
	}

	/** A settings object of config, created empty when absent. */
	JSONObject cfg(String key) {
		if (config.getJSONObject(key) == null) {
			config.put(key, new JSONObject());
		}
		return config.getJSONObject(key);
	}

	/** The array under key (created empty when absent). */
	static JSONArray arr(JSONObject o, String key) {
		if (o.getJSONArray(key) == null) {
			o.put(key, new JSONArray());
		}
		return o.getJSONArray(key);
	}

	static boolean hasId(JSONArray a, long id) {
		return a.stream().anyMatch(x -> ((Number) x).longValue() == id);
	}

	/** A copy of a record, for answers that add per-request keys. */
	static JSONObject copy(JSONObject o) {
		return (JSONObject) o.clone();
	}
}

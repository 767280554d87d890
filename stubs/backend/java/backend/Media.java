// Stand-in for the app backend's media service: videos (lists, search, intro, comments, praise,
// favourites, play counts, covers), albums and their music, songs, and the insurance albums that
// use the same shapes; and the video player's UPS (video-info) service for the hosted videos.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class Media {
	private Media() {
	}

	static void register(Backend b) {
		Store s = b.store;
		b.api("VideoList", r -> {
			int kind = r.i("Kind");
			List<JSONObject> l = s.where("videos", v -> isPublic(v) && Store.inCity(v, r)
					&& (kind <= 0 || v.getIntValue("_group") == kind));
			if (kind == 0) {
				l.sort(Comparator.comparingInt((JSONObject v) -> v.getIntValue("clickCount")).reversed());
			}
			return Store.page(l, r);
		});
		b.api("VideoCategory", r -> s.t("videoCategories"));
		b.api("GetVideoTypes", r -> s.t("movieTypes"));
		b.api("SearchVideo", r -> Store.page(s.where("videos", v -> isPublic(v) && Store.inCity(v, r)
				&& (r.i("ModuleId") == 0 || v.getIntValue("_group") == r.i("ModuleId"))
				&& (r.i("VKind") == 0 || v.getIntValue("_vkind") == r.i("VKind"))
				&& Store.like(v, r.s("Keyword"), "title")), r));
		b.api("VideoIntro", r -> {
			JSONObject v = video(s, r);
			JSONObject u = s.find("users", "userId", r.l("UserId"));
			return new JSONObject(true).fluentPut("intro", v.getString("intro")).fluentPut("praiseNum", v.getIntValue("_praise"))
					.fluentPut("myFavorite", u != null && Store.hasId(Store.arr(u, "_favVideos"), v.getLongValue("videoId")) ? 1 : 0)
					.fluentPut("imgUri", v.get("imgUri"));
		});
		b.api("VideoInfo", r -> video(s, r));
		b.api("NearCameraList2", r -> Store.page(Store.near(s.where("videos", v -> v.getIntValue("_road") == 1),
				r.d("Latitude"), r.d("Longitude"), Double.MAX_VALUE), r));
		b.api("VideoCommentList", r -> Store.page(s.where("videoComments", c -> c.getLongValue("_videoId") == r.l("VideoId")), r));
		b.api("AddVideoComment", r -> {
			JSONObject u = Accounts.user(s, r);
			JSONObject v = video(s, r);
			if (!r.has("Comment") && !r.has("Images")) {
				throw new Backend.Fail("请输入评论内容");
			}
			return s.add("videoComments", new JSONObject(true).fluentPut("boardId", s.nextId())
					.fluentPut("_videoId", v.get("videoId")).fluentPut("userId", u.get("userId")).fluentPut("icon", u.get("icon"))
					.fluentPut("nickName", u.get("nickName")).fluentPut("comment", r.s("Comment"))
					.fluentPut("regDate", Store.now()).fluentPut("images", Store.images(r.s("Images"))));
		});
		b.api("AddVideoPraise", r -> {
			JSONObject v = video(s, r);
			v.put("_praise", v.getIntValue("_praise") + 1);
			return null;
		});
		b.api("FavoriteVideo", r -> {
			favorite(Store.arr(Accounts.user(s, r), "_favVideos"), video(s, r).getLongValue("videoId"), r.i("Mode") == 1);
			return null;
		});
		b.api("MyFavoriteVideo", r -> Store.page(mine(s, Accounts.user(s, r), "_favVideos", "videos", "videoId"), r));
		b.api("RemoveVideoFavorite", r -> {
			Store.arr(Accounts.user(s, r), "_favVideos").removeIf(id -> Store.ids(r.s("RemoveIDs")).contains(((Number) id).longValue()));
			return null;
		});
		b.api("VideoPlayCounter", r -> {
			JSONObject v = video(s, r);
			v.put("clickCount", v.getIntValue("clickCount") + 1);
			return null;
		});
		b.api("UpdateVideoCover", r -> {
			JSONObject v = video(s, r);
			if (!s.files.containsKey("video/" + r.s("Images"))) {
				throw new Backend.Fail("封面未上传");
			}
			v.put("imgUri", r.s("Images"));
			return null;
		});

		b.api("AlbumList", r -> s.where("albums", a -> a.getIntValue("_insurance") == 0));
		b.api("AlbumInfo", r -> albumInfo(s, r, 0));
		b.api("GetInsuranceDesc", r -> albumInfo(s, r, 1));
		b.api("MusicList", r -> Store.page(music(s, r.l("group_id")), r));
		b.api("GetInsuranceList", r -> Store.page(music(s, insuranceAlbum(s, r)), r));
		b.api("GetMusicList", r -> music(s, r.l("group_id")));
		b.api("SoundList", r -> Store.page(s.where("songs", o -> o.getIntValue("_list") == r.i("ReqId", 1)
				&& Store.like(o, r.s("FindStr"), "title", "singer")), r));
	}

	/**
	 * The UPS answer for a hosted (type 3) video, looked up by its playUrl (the vid): its title,
	 * length and one mp4hd stream of one segment on the video CDN; an error answer for any other vid.
	 */
	static JSONObject ups(Store s, Backend.Req r) {
		String vid = r.s("vid");
		List<JSONObject> l = s.where("videos", v -> v.getIntValue("videoType") == 3 && vid.equals(v.getString("playUrl")));
		if (l.isEmpty()) {
			return new JSONObject().fluentPut("data", new JSONObject().fluentPut("error",
					new JSONObject(true).fluentPut("code", -101).fluentPut("note", "视频不存在")));
		}
		JSONObject v = l.get(0);
		int ms = v.getIntValue("_seconds") * 1000;
		long size = ms * 125L;
		JSONObject seg = new JSONObject(true).fluentPut("fileid", vid + "_mp4hd_00")
				.fluentPut("cdn_url", "http://cdn.youku.example:9005/video/" + vid + ".mp4")
				.fluentPut("size", size).fluentPut("total_milliseconds_video", ms);
		JSONObject stream = new JSONObject(true).fluentPut("stream_type", "mp4hd").fluentPut("media_type", "standard")
				.fluentPut("width", 640).fluentPut("height", 360).fluentPut("milliseconds_video", ms)
				.fluentPut("size", size).fluentPut("segs", new JSONArray().fluentAdd(seg));
		JSONObject video = new JSONObject(true).fluentPut("encodeid", vid).fluentPut("title", v.getString("title"))
				.fluentPut("seconds", String.valueOf(ms / 1000.0))
				.fluentPut("stream_types", new JSONObject().fluentPut("default", new JSONArray().fluentAdd("mp4hd")));
		return new JSONObject().fluentPut("data", new JSONObject(true).fluentPut("video", video)
				.fluentPut("stream", new JSONArray().fluentAdd(stream))
				.fluentPut("ups", new JSONObject().fluentPut("psid", Long.toHexString(s.nextId()))));
	}

	/** Shop cameras are not in the public lists. */
	private static boolean isPublic(JSONObject v) {
		return v.getIntValue("shopId") == 0;
	}

	private static JSONObject video(Store s, Backend.Req r) {
		return s.get("videos", "videoId", r.l("VideoId"), "视频不存在");
	}

	static void favorite(JSONArray favs, long id, boolean add) {
		favs.removeIf(x -> ((Number) x).longValue() == id);
		if (add) {
			favs.add(0, id);
		}
	}

	/** The records of table whose ids the user holds under listKey, in that order. */
	static List<JSONObject> mine(Store s, JSONObject u, String listKey, String table, String idKey) {
		return Store.arr(u, listKey).stream().map(id -> s.find(table, idKey, ((Number) id).longValue()))
				.filter(o -> o != null).collect(Collectors.toList());
	}

	/**
	 * The album the insurance screens ask for: InsuranceActivity sends group_id 0 for the
	 * insurance description, which is the first insurance album.
	 */
	private static long insuranceAlbum(Store s, Backend.Req r) {
		List<JSONObject> l = s.where("albums", a -> a.getIntValue("_insurance") == 1);
		return r.l("group_id") == 0 && !l.isEmpty() ? l.get(0).getLongValue("id") : r.l("group_id");
	}

	private static JSONObject albumInfo(Store s, Backend.Req r, int insurance) {
		long id = insurance == 1 ? insuranceAlbum(s, r) : r.l("group_id");
		JSONObject a = s.find("albums", "id", id);
		if (a == null || a.getIntValue("_insurance") != insurance) {
			throw new Backend.Fail("专辑不存在");
		}
		a.put("read_cnt", a.getIntValue("read_cnt") + 1);
		return Store.copy(a).fluentPut("music_cnt", music(s, id).size());
	}

	static List<JSONObject> music(Store s, long album) {
		List<JSONObject> l = s.where("music", m -> m.getLongValue("group_id") == album);
		l.sort(Comparator.comparingInt(m -> m.getIntValue("sort")));
		return l;
	}
}

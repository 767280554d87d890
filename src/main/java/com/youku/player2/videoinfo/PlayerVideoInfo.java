/*
 * Wraps a VideoPlayData for read access to show metadata, stream choice and parsed dvd data. At
 * construction the dvd section is parsed: audio languages are copied, and each point is copied and
 * filed by its ctype into ad, cut or other lists. The show getters return null or false when the
 * video info or show is missing. findStreamUrl picks an m3u8 URL for the current stream language,
 * preferring an exact quality match and otherwise the nearest quality level.
 */
package com.youku.player2.videoinfo;

import android.text.TextUtils;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.PlayerDataUtils;
import com.youku.playerservice.data.StreamFormat;
import com.youku.playerservice.data.StreamQuality;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.upsplayer.module.AudioLang;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Point;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.VideoInfo;

import java.util.ArrayList;

@Deprecated
public class PlayerVideoInfo {

	private final VideoPlayData player;

	private ArrayList<AudioLang> audioLangs = new ArrayList<AudioLang>();
	private ArrayList<Point> otherPoints = new ArrayList<Point>();
	private ArrayList<Point> adPoints = new ArrayList<Point>();
	private ArrayList<Point> cutPoints = new ArrayList<Point>();
	private String languageCode = "";
	private int selectedIndex;

	@Deprecated
	public PlayerVideoInfo() {
		// Starts from an empty VideoPlayData and parses nothing, so every list stays empty.
		player = new VideoPlayData();
	}

	public PlayerVideoInfo(VideoPlayData player) {
		this.player = player;
		// Parsing runs only when video info is already present at construction; later changes to
		// it are not reflected.
		if (this.player.getVideoInfo() != null) {
			parseVideoInfo(this.getPlayer().getVideoInfo());
		}
	}

	public VideoPlayData getPlayer() {
		return this.player;
	}

	private synchronized void parseVideoInfo(VideoInfo videoInfo) {
		parseDvd(videoInfo.getDvd());
	}

	private void parseDvd(Dvd dvd) {
		if (dvd != null) {
			if (dvd.audiolang != null) {
				for (int i = 0; i < dvd.audiolang.length; i++) {
					audioLangs.add(dvd.audiolang[i]);
				}
			}

			if (dvd.point != null) {
				for (int i = 0; i < dvd.point.length; i++) {
					// Each point is copied into a new Point, so the source array is not shared
					// with these lists.
					Point newPoint = new Point();

					newPoint.start = dvd.point[i].start;
					newPoint.ctype = dvd.point[i].ctype;
					newPoint.title = dvd.point[i].title;
					newPoint.desc = dvd.point[i].desc;
					// An empty al is not copied, so the new point keeps its default value.
					if (!TextUtils.isEmpty(dvd.point[i].al)) {
						newPoint.al = dvd.point[i].al;
					}
					newPoint.cut_vid = dvd.point[i].cut_vid;

					// Points with an empty ctype are dropped from every list; "standard" and
					// "contentad" both count as ad points.
					if (!TextUtils.isEmpty(newPoint.ctype)) {
						if (newPoint.ctype.equals("standard")
								|| newPoint.ctype.equals("contentad")) {
							adPoints.add(newPoint);
						} else if (newPoint.ctype.equals("cut")) {
							cutPoints.add(newPoint);
						} else { // other point
							otherPoints.add(newPoint);
						}
					}
				}
			}
		}
	}

	public String getRegisterNum() {
		if (player.getVideoInfo() == null || player.getVideoInfo().getShow() == null) {
			return null;
		}
		return player.getVideoInfo().getShow().youku_register_num;
	}

	public String getLicenseNum() {
		if (player.getVideoInfo() == null || player.getVideoInfo().getShow() == null) {
			return null;
		}
		return player.getVideoInfo().getShow().license_num;
	}

	public boolean hasStreamType() {
		BitStream stream = player.getCurrentBitStream();
		if (stream == null) {
			return false;
		}
		String streamType = player.getCurrentBitStream().getKey();
		// A key of "none" counts the same as no stream.
		if (streamType == null || streamType.equals("none")) {
			return false;
		}
		return true;
	}

	public boolean isExclusive() {
		if (player.getVideoInfo() == null || player.getVideoInfo().getShow() == null) {
			return false;
		}
		return player.getVideoInfo().getShow().exclusive;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String findStreamUrl(int playerQuality) {
		VideoInfo videoInfo = player.getVideoInfo();
		if (videoInfo == null
				|| player.getVideoInfo().getStream() == null
				|| player.getVideoInfo().getStream().length == 0) {
			return ""; // return empty string if can't get stream urls.
		}

		String url = "";
		// A stream replaces the candidate only when its level difference is strictly smaller than
		// the best so far, so on ties the first stream wins. For example, a request at level 3
		// with streams at levels 1 and 4 gives deltas 2 and 1, and the level-4 URL is chosen.
		int leftDelta = VideoPlayData.FALLBACK_QUALITY;
		String targetLang = player.getCurrentStreamLang();

		PlayerLogger.debug("YoukuVideoInfo", "quality:" + playerQuality);
		PlayerLogger.debug("YoukuVideoInfo", "getCurrentLanguageCode:" + player.getCurrentStreamLang());

		for (Stream stream : player.getVideoInfo().getStream()) {

			StreamFormat format = PlayerDataUtils.getStreamFormat(stream.stream_type);
			if (format == null) {
				// Streams whose type has no known format are skipped.
				continue;
			}

			// Only streams in the current language are considered, and the comparison ignores
			// case.
			if (stream.audio_lang.equalsIgnoreCase(targetLang)) {
				final int qp = format.quality;
				if (qp == playerQuality) {
					return stream.m3u8_url;
				}

				// otherwise keep the stream with the closest quality level
				final int delta = Math.abs(StreamQuality.fromQuality(qp).level - StreamQuality.fromQuality(playerQuality).level);
				if (delta < leftDelta) {
					leftDelta = delta;
					url = stream.m3u8_url;
				}
			}
		}

		// Returns "" when no stream in the current language passed the delta check.
		return url;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}

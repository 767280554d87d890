// Stand-in for the app backend's file server: multipart uploads (/.../script/Up*) kept in memory
// under their base name, and the static files the app loads: uploaded files where one is stored,
// else a plain placeholder image, a short generated sound (WAV), small HTML pages, the APK download.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

final class Files {
	/** Upload protocol -> the folder of its static prefix. */
	private static final Map<String, String> DIRS = Map.ofEntries(Map.entry("UpTrafficImg", "traffic"),
			Map.entry("UpTrafficSound", "traffic"), Map.entry("UpCommentImg", "comment"),
			Map.entry("UpCharacterImg", "character"), Map.entry("UpShopImg", "shop"), Map.entry("UpIdcardImg", "idcard"),
			Map.entry("UpLicenseImg", "license"), Map.entry("UpOpinionImg", "opinion"), Map.entry("UpOpinionSound", "opinion"),
			Map.entry("UpSpecialImg", "special"), Map.entry("UpVideoImg", "video"));
	/** Folders whose files are never served. */
	private static final Set<String> PRIVATE = Set.of("idcard", "license", "opinion");
	private static final Set<String> IMAGES = Set.of("jpg", "jpeg", "png", "gif", "bmp");
	private static final Set<String> SOUNDS = Set.of("mp3", "wav", "amr", "m4a", "aac");
	private static byte[] placeholder;
	private static byte[] sound;

	private Files() {
	}

	static Backend.Raw upload(Store s, Backend.Req r, String protocol) {
		String dir = DIRS.get(protocol);
		if (dir == null) {
			return null;
		}
		if (r.file == null || r.fileName.isEmpty()) {
			return Backend.Raw.text(400, "no file");
		}
		s.files.put(dir + "/" + r.fileName, r.file);
		if (protocol.equals("UpOpinionSound")) {
			s.files.put(dir + "/" + r.fileName.replaceAll("\\.[^.]*$", "") + ".mp3", r.file);
		}
		return Backend.Raw.json(new JSONObject(true).fluentPut("errCode", 0).fluentPut("errMsg", "操作成功")
				.fluentPut("data", new JSONObject().fluentPut("fileName", r.fileName)));
	}

	static Backend.Raw get(Store s, Backend.Req r) {
		String[] parts = r.path.split("/");
		if (parts.length < 2) {
			return null;
		}
		String name = parts[parts.length - 1];
		String dir = parts[parts.length - 2];
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		byte[] stored = PRIVATE.contains(dir) ? null : s.files.get(dir + "/" + name);
		if (IMAGES.contains(ext)) {
			return new Backend.Raw("image/" + (stored != null ? (ext.equals("jpg") ? "jpeg" : ext) : "png"),
					stored != null ? stored : placeholder());
		}
		if (SOUNDS.contains(ext)) {
			return new Backend.Raw(stored != null ? "audio/" + ext : "audio/wav", stored != null ? stored : sound());
		}
		if (ext.equals("html") || ext.equals("htm")) {
			return new Backend.Raw("text/html; charset=utf-8", page(s, name.replaceAll("\\..*$", ""), r).getBytes(StandardCharsets.UTF_8));
		}
		if (ext.equals("apk")) {
			// an empty zip archive: the end-of-central-directory record alone
			byte[] zip = new byte[22];
			zip[0] = 'P';
			zip[1] = 'K';
			zip[2] = 5;
			zip[3] = 6;
			return new Backend.Raw("application/vnd.android.package-archive", zip);
		}
		return null;
	}

	/** A small page: the fixture's text for this page name, else the values of the query it was opened with. */
	private static String page(Store s, String name, Backend.Req r) {
		String text = s.config.getJSONObject("pages").getString(name);
		if (text == null) {
			StringBuilder b = new StringBuilder();
			r.query.values().forEach(v -> b.append(v.replace("<", "&lt;")).append("<br>"));
			text = b.toString();
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><p>"
				+ text + "</p></body></html>";
	}

	/** A solid image of the given size, with a marker dot in the middle when marked. */
	static byte[] png(int w, int h, Color fill, boolean marked) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(fill);
		g.fillRect(0, 0, w, h);
		if (marked) {
			g.setColor(Color.RED);
			g.fillOval(w / 2 - 6, h / 2 - 6, 12, 12);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static byte[] placeholder() {
		if (placeholder == null) {
			placeholder = png(64, 64, new Color(0xB0BEC5), false);
		}
		return placeholder;
	}

	/** Half a second of a 440 Hz tone, 8 kHz 8-bit mono PCM WAV. */
	private static byte[] sound() {
		if (sound == null) {
			int n = 4000;
			byte[] w = new byte[44 + n];
			java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(w).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
					.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
					.putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
			for (int i = 0; i < n; i++) {
				b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
			}
			sound = w;
		}
		return sound;
	}
}

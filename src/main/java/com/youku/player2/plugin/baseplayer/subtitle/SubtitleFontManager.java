/*
 * Maps subtitle font names to local file paths under an external-storage fonts directory and to
 * download URLs, converts ASS subtitle colours to Android-style hex, and opens HTTP streams. The
 * static block runs once at class load. It fills fontPaths with five built-in names, then, when
 * the "subtitle" config holds a "fonts" JSON object, rebuilds both maps keyed by the names it
 * supplies while keeping the same five file names. getFontPath and fontFileExists can be chained
 * to check whether a font is already on disk. assColorToHex relies on hexToBytes and bytesToHex,
 * which together invert the alpha byte.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.os.Environment;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.youku.player.log.PlayerLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SubtitleFontManager {
    public static final String FONT_DIR = (Environment.getExternalStorageDirectory().getPath() + "/youku/fonts");
    private static boolean initialized;
    public static boolean downloading;

    /**
     * Keyed by display name; both maps are replaced as a whole rather than edited, and fontUrls
     * stays null unless the config is read.
     */
    public static Map<String, String> fontPaths;
    public static Map<String, String> fontUrls;

    static {
        fontUrls = null;
        fontPaths = null;
        initialized = true;
        // May be null when the group is absent, in which case only the default paths exist.
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs("subtitle");
        fontPaths = new HashMap<>(10);
        fontPaths.put("\u5fae\u8f6f\u96c5\u9ed1", FONT_DIR + "/wryh.ttf");
        fontPaths.put("\u6587\u6cc9\u9a7f\u5fae\u7c73\u9ed1", FONT_DIR + "/wqywmh.ttf");
        fontPaths.put("\u65b9\u6b63\u9ed1\u4f53_GBK", FONT_DIR + "/fzht_GBK.ttf");
        fontPaths.put("\u65b9\u6b63\u7c97\u5706\u7b80\u4f53", FONT_DIR + "/fzcyjt.ttf");
        fontPaths.put("\u65b9\u6b63\u5c11\u513f\u7b80\u4f53", FONT_DIR + "/fzsrjt.ttf");
        if (configs != null) {
            String fontsConfig = configs.get("fonts");
            try {
                // Each of the five fixed keys must hold an object with "name" and "url". A null
                // config or a missing key throws, and the catch then leaves the defaults in
                // fontPaths and fontUrls null or partly filled.
                JSONObject fonts = JSONObject.parseObject(fontsConfig);
                JSONObject yaHei = fonts.getJSONObject("Microsoft YaHei");
                JSONObject wenQuanYi = fonts.getJSONObject("WenQuanYi Micro Hei");
                JSONObject fzHei = fonts.getJSONObject("FZHei-B01");
                JSONObject fzCuYuan = fonts.getJSONObject("FZCuYuan-M03S");
                JSONObject fzShaoEr = fonts.getJSONObject("FZShaoEr-M11S");
                fontUrls = new HashMap<>(10);
                fontUrls.put(yaHei.getString("name"), yaHei.getString("url"));
                fontUrls.put(wenQuanYi.getString("name"), wenQuanYi.getString("url"));
                fontUrls.put(fzHei.getString("name"), fzHei.getString("url"));
                fontUrls.put(fzCuYuan.getString("name"), fzCuYuan.getString("url"));
                fontUrls.put(fzShaoEr.getString("name"), fzShaoEr.getString("url"));
                // fontPaths is replaced only after all URLs are stored, so the defaults survive
                // any earlier failure.
                fontPaths = new HashMap<>(10);
                fontPaths.put(yaHei.getString("name"), FONT_DIR + "/wryh.ttf");
                fontPaths.put(wenQuanYi.getString("name"), FONT_DIR + "/wqywmh.ttf");
                fontPaths.put(fzHei.getString("name"), FONT_DIR + "/fzht_GBK.ttf");
                fontPaths.put(fzCuYuan.getString("name"), FONT_DIR + "/fzcyjt.ttf");
                fontPaths.put(fzShaoEr.getString("name"), FONT_DIR + "/fzsrjt.ttf");
            } catch (Exception e) {
                PlayerLogger.error("SubtitleUtils", "construct fonturlmap failed!");
            }
        }
    }

    /**
     * The cast holds for both http and https URLs; the caller owns the returned stream and must
     * close it.
     */
    static InputStream openStream(String urlString) throws IOException {
        return ((HttpURLConnection) new URL(urlString).openConnection()).getInputStream();
    }

    @Nullable
    public static String getFontPath(String fontName) {
        // Returns null both for an unset map and for an unknown name, so callers need only one
        // null check.
        if (fontPaths == null) {
            return null;
        }
        return fontPaths.get(fontName);
    }

    public static boolean fontFileExists(String fontPath) {
        // A null path, which getFontPath returns for unknown fonts, counts as missing.
        if (fontPath != null) {
            return new File(fontPath).exists();
        }
        return false;
    }

    /**
     * Converts an ASS colour (&HAABBGGRR) to #AARRGGBB, inverting the alpha.
     */
    public static String assColorToHex(String assColor) {
        try {
            // For example, "&H80FF0000" leaves "80FF0000"; alpha 80 inverts to 7F, with blue FF,
            // green 00 and red 00, giving "#7F0000FF". Input shorter than six characters after
            // stripping throws and yields white.
            assColor = assColor.replace("&H", "");

            String alpha = bytesToHex(hexToBytes(assColor.substring(0, 2))).toUpperCase();
            String blue = assColor.substring(2, 4);
            String green = assColor.substring(4, 6);
            String red = assColor.substring(6);

            return "#" + alpha + red + green + blue;
         } catch (Exception e) {
            return "#FFFFFF";
        }
    }

    public static byte[] hexToBytes(String paramString) {
        if ((paramString == null) || (paramString.equals(""))) {
            return null;
        }
        paramString = paramString.toUpperCase();
        // Each pair of characters makes one byte, and an odd trailing character is ignored. For
        // example, "1a" becomes "1A", and 1<<4 | 10 gives 26.
        int i = paramString.length() / 2;
        char[] arrayOfChar = paramString.toCharArray();
        byte[] arrayOfByte = new byte[i];
        int j = 0;
        while (j < i) {
            // The high nibble is shifted left four bits and ORed with the low nibble.
            arrayOfByte[j] = ((byte) ((byte) ((byte) (hexDigitValue(arrayOfChar[(j * 2)]) << 4) | hexDigitValue(arrayOfChar[(j * 2 + 1)]))));
            j += 1;
        }
        return arrayOfByte;
    }

    private static byte hexDigitValue(char paramChar) {
        // A digit's position in the digit string is its value; a non-hex character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(paramChar);
    }

    /**
     * Hex string of the bitwise inverted bytes.
     */
    public static String bytesToHex(byte[] paramArrayOfByte) {
        StringBuilder localStringBuilder = new StringBuilder("");
        // Null or empty input gives null, which makes assColorToHex fail on toUpperCase and fall
        // back to white.
        if ((paramArrayOfByte == null) || (paramArrayOfByte.length <= 0)) {
            return null;
        }
        int i = 0;
        while (i < paramArrayOfByte.length) {
            // ~b & 0xFF inverts the byte and masks off sign extension, so 0x80 becomes 7f, and
            // 0xFF becomes 0, which is padded to 00.
            String str = Integer.toHexString(~paramArrayOfByte[i] & 0xFF);
            if (str.length() < 2) {
                localStringBuilder.append(0);
            }
            localStringBuilder.append(str);
            i += 1;
        }
        return localStringBuilder.toString();
    }
}

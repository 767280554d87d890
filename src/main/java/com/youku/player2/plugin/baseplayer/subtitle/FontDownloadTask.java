/*
 * Downloads subtitle fonts to disk on whatever thread runs it. It makes sure the font directory
 * exists. Then, for each URL in SubtitleFontManager.fontUrls, it finds the local path under the
 * same key in fontPaths and copies the stream there, unless the file is already present. It clears
 * SubtitleFontManager.downloading when done.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import com.youku.player.log.PlayerLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Fetches every configured font into its local path, skipping any font whose file already exists.
 */
final class FontDownloadTask implements Runnable {
    FontDownloadTask() {
    }

    @Override
    public void run() {
        // Whether or not mkdir succeeds, the loop below still runs.
        File fontDir = new File(SubtitleFontManager.FONT_DIR);
        if (!fontDir.exists()) {
            // mkdir creates only the last directory, so a missing parent directory makes it fail.
            if (fontDir.mkdir()) {
                PlayerLogger.debugTag("create font dir success!");
            }
        } else {
            PlayerLogger.debugTag("font folder is exist.");
        }
        if (SubtitleFontManager.fontUrls != null && SubtitleFontManager.fontUrls.size() > 0) {
            for (Map.Entry<String, String> fontUrl : SubtitleFontManager.fontUrls.entrySet()) {
                String fontUrlValue = fontUrl.getValue();
                // fontPaths must hold a path for every key in fontUrls; new File throws
                // NullPointerException on a null path.
                String fontPath = SubtitleFontManager.fontPaths.get(fontUrl.getKey());
                File font = new File(fontPath);
                OutputStream outputStream = null;
                InputStream inputStream = null;
                // Only IOException is caught, and it is caught per font, so one failed download is
                // logged and the loop moves on to the next font.
                try {
                    if (font.exists()) {
                        PlayerLogger.debugTag("default file is exist!");
                    } else {
                        // The empty file is created before the copy starts.
                        font.createNewFile();
                        PlayerLogger.debugTag("create font file success!");
                        inputStream = SubtitleFontManager.openStream(fontUrlValue);
                        outputStream = new FileOutputStream(font);
                        // Copies in 4 KB chunks until read returns -1 at end of stream; a
                        // 10000-byte font takes three reads of 4096, 4096 and 1808 bytes.
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = inputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, len);
                        }
                        // The streams are closed here on success; the finally block closes them
                        // again on the exception path, when these lines were skipped.
                        inputStream.close();
                        outputStream.close();
                        PlayerLogger.debugTag("download font file success!");
                    }
                } catch (IOException e) {
                    PlayerLogger.errorTag("Downloading font file failed exception!!");
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        PlayerLogger.errorTag("Downloading font file failed!!");
                    }
                    // The flag is cleared after every font, whatever the outcome.
                    SubtitleFontManager.downloading = false;
                }
            }
        }
        // Also clears the flag when there are no URLs and the loop never runs.
        SubtitleFontManager.downloading = false;
    }
}

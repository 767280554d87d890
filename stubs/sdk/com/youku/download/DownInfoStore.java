// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): the
// downloads' records, kept as a JSON file in the app's files.
package com.youku.download;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class DownInfoStore {
    public static List<InnerDownInfo> read(String name, Context context) {
        File file = new File(context.getFilesDir(), name + ".json");
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    read += in.read(data, read, data.length - read);
                }
                return JSON.parseArray(new String(data, StandardCharsets.UTF_8), InnerDownInfo.class);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static void save(List<InnerDownInfo> infos, String name, Context context) {
        try {
            OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name + ".json"));
            try {
                out.write(JSON.toJSONString(infos).getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("download records not saved", e);
        }
    }
}

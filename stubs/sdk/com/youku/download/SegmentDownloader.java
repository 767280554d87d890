// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): it
// fetches a download's segment files one after the other on its own thread, over HTTP.
package com.youku.download;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class SegmentDownloader {
    private final InnerDownInfo downInfo;
    private DownloadTaskListener listener;
    private volatile boolean cancelled;

    public SegmentDownloader(InnerDownInfo downInfo) {
        this.downInfo = downInfo;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    public void cancel(boolean interrupt) {
        cancelled = true;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "SegmentDownloader").start();
    }

    private void download() {
        String vid = downInfo.getVid();
        List<InnerDownItem> items = downInfo.getDownLoadItems();
        listener.onStart(vid);
        long done = 0;
        try {
            for (int i = 0; items != null && i < items.size(); i++) {
                if (cancelled) {
                    listener.onStop(vid);
                    return;
                }
                InnerDownItem item = items.get(i);
                done += fetch(item);
                downInfo.setHasdownByte(done);
                if (listener instanceof DownLoadTaskListener) {
                    ((DownLoadTaskListener) listener).onSegmentFinish(vid, i, items.size(), done);
                }
                listener.onProgress(vid, (i + 1) * 1.0 / items.size(), 0);
            }
            downInfo.setDone(true);
            listener.onComplete(vid);
        } catch (Exception e) {
            listener.onError(vid, -1, e);
        }
    }

    private long fetch(InnerDownItem item) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(item.getFileName());
            long count = 0;
            try {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    count += n;
                }
            } finally {
                out.close();
                in.close();
            }
            return count;
        } finally {
            connection.disconnect();
        }
    }
}

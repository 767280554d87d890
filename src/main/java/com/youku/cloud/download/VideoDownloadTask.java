/*
 * Downloads one video as a series of segment files and builds an m3u8 playlist over them. prepare
 * fetches video info asynchronously, and onVideoInfoLoaded then picks a stream, fills the segment
 * items and marks the task prepared before raising onPrepared, or raises onError instead. start
 * runs a fresh SegmentDownloader over the filled items once prepared, and otherwise falls back to
 * retry, which clears the prepared flag and fetches again. The started flag is the shared state
 * that decides which path these calls take.
 */
package com.youku.cloud.download;

import android.text.TextUtils;
import android.util.Log;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.cloud.base.DownloadRequest;
import com.youku.cloud.base.UtReporter;
import com.youku.cloud.utils.LogUtil;
import com.youku.cloud.utils.ValidateUtil;
import com.youku.download.DownInfoException;
import com.youku.download.DownloadTask;
import com.youku.download.DownloadTaskListener;
import com.youku.download.InnerDownInfo;
import com.youku.download.InnerDownItem;
import com.youku.download.SegmentDownloader;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.UtParams;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.util.UtLogUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class VideoDownloadTask extends DownloadTask {
    /**
     * Holds the vid, password, target quality, output folder and the segment items that the
     * downloader consumes.
     */
    InnerDownInfo downInfo;
    DownloadTaskListener listener;
    boolean enabled = true;
    private SegmentDownloader currentDownloader;
    /**
     * Set only by a successful onVideoInfoLoaded and cleared by retry; isPrepared reports it, and
     * start uses it to choose between downloading and fetching again.
     */
    private boolean started = false;
    /**
     * Limits the download-start statistics event to one report per task object, even across
     * several start calls.
     */
    private boolean startReported = false;

    boolean stopRequested = false;
    /**
     * Given to each new SegmentDownloader so that segment events come back through this task.
     */
    private DownloadTaskListener innerListener = new DownloadEventListener(this);
    UtParams antiTheftInfo;

    @Override
    public void setDownInfo(InnerDownInfo downInfo) {
        this.downInfo = downInfo;
        //创建文件夹
        String rootFoloder = this.downInfo.getFileAbsPath();
        File dir = new File(rootFoloder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public void prepare() {
        // A new fetch clears an earlier stop request; the info listener calls back into
        // onVideoInfoLoaded when the fetch completes.
        stopRequested = false;
        DownLoadFetcher refFetcher = new DownLoadFetcher();
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.vid = downInfo.getVid();
        downloadRequest.password = downInfo.getPassword();
        downloadRequest.videoQuality = downInfo.getVideoQuality();
        VideoInfoDownloadListener infoListener = new VideoInfoDownloadListener(this);
        refFetcher.fetchVideoInfo(downloadRequest, infoListener);
    }

    @Override
    public boolean start() {
    	Log.e("dservice", "start");
        // A new SegmentDownloader is created on every start and the previous reference is dropped;
        // the start report also needs anti-theft parameters to be present.
        if (enabled && started) {
            currentDownloader = null;
            currentDownloader = new SegmentDownloader(downInfo);
            currentDownloader.setListener(innerListener);
            currentDownloader.execute();
            if(!startReported && antiTheftInfo!=null){
            	UtLogUtil.report(AntiTheftChainClientType.External, AntiTheftChainUtLogType.DOWNLOADSTART, antiTheftInfo, "YOUR_APP_KEY");
                startReported = true;
            }
        } else if (!started) {
            // When not yet prepared, start runs preparation again and still returns true; it
            // returns false only when prepared but disabled.
            retry();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean retry() {
    	Log.e("dservice", "retry");
        if (enabled) {
            currentDownloader = null;
            // Clearing started makes the next start wait for the new fetch to complete before it
            // downloads.
            started = false;
            prepare();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean stop() {
        stopRequested = true;
        if (!enabled && currentDownloader != null) {
            currentDownloader.cancel(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Error codes: -12 when there is no video info, -11 when no stream with segments is chosen,
     * and -10 when a segment lacks size, URL or duration.
     */
    final void onVideoInfoLoaded(String vid,String videoName, int expectedQuality, VideoInfo videoInfo) {
        if (videoInfo != null) {
            Segs[] targetSegs = selectStream(expectedQuality, videoInfo);
            // 能正常获取对应流类型的stream
            if (ValidateUtil.isValid(targetSegs)) {
                if (fillDownItems(vid, videoName,expectedQuality, targetSegs,videoInfo)) {
                    // started is set before onPrepared, so a listener that starts the task from
                    // that callback takes the download branch of start.
                    started = true;
                    listener.onPrepared(vid);
                } else {
                    DownInfoException e = new DownInfoException("分片信息不完整");
                    listener.onError(vid, -10, e);
                }
            } else {
                DownInfoException e = new DownInfoException("分片信息为空");
                listener.onError(vid, -11, e);
            }
        } else {
            // 没有可用的视频信息
            DownInfoException e = new DownInfoException("视频信息为空");
            listener.onError(vid, -12, e);
        }
    }

    private boolean fillDownItems(String vid, String videoName,
            int expectedQuality, Segs[] segsArray,VideoInfo videoInfo) {
        // 更新名称等信息
        if (ValidateUtil.isValid(videoName)) {
            downInfo.setName(videoName);
        } else {
            if (ValidateUtil.isValid(videoInfo.getVideo()) && ValidateUtil.isValid(videoInfo.getVideo().title)) {
                downInfo.setName(videoInfo.getVideo().title);
            }
        }
		if (ValidateUtil.isValid(videoInfo.getVideo())
				&& ValidateUtil.isValid(videoInfo.getVideo().logo)) {
			downInfo.setCoverImage(videoInfo.getVideo().logo);
		}
        if (ValidateUtil.isValid(videoInfo.getUps()) && ValidateUtil.isValid(videoInfo.getUps().psid)) {
            downInfo.setVvid(videoInfo.getUps().psid);
        }
        List<InnerDownItem> items = new ArrayList<InnerDownItem>();
        // An existing item list is cleared and refilled in place rather than replaced, so the
        // DownInfo keeps the same list object.
        if (null != downInfo.getDownLoadItems()) {
            downInfo.getDownLoadItems().clear();
            items = downInfo.getDownLoadItems();
        } else {
            downInfo.setDownLoadItems(items);
        }
        long totalByte = 0;
        int totalSec = 0;
        for (int i = 0; i < segsArray.length; i++) {
            Segs seg = segsArray[i];
            String cdnUrl = seg.cdn_url;
            InnerDownItem item = new InnerDownItem();
            // At the first invalid segment the method returns false; items added before it stay in
            // the list and the totals are not updated.
            if (!isSegsValid(seg)) {
                return false;
            }
            item.setContentLength((int) seg.size);
            totalByte += seg.size;
            // Item i is stored at the folder path plus i, such as path0 and path1, in segment
            // order; its seconds are the segment's milliseconds divided by 1000.
            item.setFileName(downInfo.getFileAbsPath() + i);
            item.setUrl(cdnUrl);
            item.setInx(i);
            item.setIntSeconds(seg.total_milliseconds_video / 1000);
            totalSec += item.getIntSeconds();
            items.add(item);
        }
        downInfo.setTotalByte(totalByte);
        downInfo.setTotalSec(totalSec);
        return true;
    }

    private Segs[] selectStream(int quality, VideoInfo videoInfo) {
        Stream[] streams = videoInfo.getStream();
        Stream match = null;
        if (streams != null && streams.length > 0) {
            boolean found = false;
            // Streams are scanned in array order, skipping 3gphd and empty types; each usable
            // stream becomes the match until one of the wanted quality is seen, and that one is
            // kept. Example: types flvhd, mp4hd, mp4hd2 with quality 1 yield mp4hd, while quality
            // 4 matches none and the last stream, mp4hd2, is used.
            for (int i = 0; i < streams.length; i++) {
                if (!TextUtils.isEmpty(streams[i].stream_type)) {
                    // 过滤掉3gp
                    if (streams[i].stream_type.equals("3gphd")) {
                        continue;
                    } else if (found == false) {
                        // 未找到目标清晰度前，取最近的可用流
                        match = streams[i];
                    }
                    if (streamTypeToQuality(streams[i].stream_type) == quality) {
                        found = true;
                    }
                }
            }
        }
        if (match != null && match.segs != null) {
            // The stored quality becomes that of the chosen stream, so it can differ from the
            // requested quality.
            downInfo.setVideoQuality(streamTypeToQuality(match.stream_type));
            return match.segs;
        }
        return null;
    }

    private int streamTypeToQuality(String strmType) {
        int qualityID = 0;
        // Unknown types map to 2, the same value as flvhd.
        switch (strmType) {
            case "mp4hd2":
                qualityID = 0;
                break;
            case "mp4hd3":
                qualityID = 4;
                break;
            case "mp4hd":
                qualityID = 1;
                break;
            case "flvhd":
                qualityID = 2;
                break;
            case "3gphd":
                qualityID = 5;
                break;
            default:
                qualityID = 2;
                break;
        }
        return qualityID;
    }

    public boolean isSegsValid(Segs seg){
        return ValidateUtil.isValid(seg) && ValidateUtil.isValid(seg.size) && ValidateUtil.isValid(seg.cdn_url) && ValidateUtil.isValid(seg.total_milliseconds_video);
    }

    @Override
    public boolean isPrepared() {
        return started;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 创建播放列表
     */
    @Override
    public int createM3u8() {
        RandomAccessFile raf;
        int totalSec = 0;
        try {
            File file = new File(downInfo.getM3u8Path());
            if (!file.exists()) {// 文件不存在时，创建文件
                file.createNewFile();
            }
            // Writing starts at offset 0; the "rwd" mode writes content updates straight to the
            // storage device.
            raf = new RandomAccessFile(file, "rwd");
            // 指针到文件开始
            raf.seek(0);
            List<InnerDownItem> items = downInfo.getDownLoadItems();
            // 先算出总秒数
            totalSec = 0;
            for (int i = 0; i < items.size(); i++) {
                totalSec += items.get(i).getIntSeconds();
            }
            // The nested loop writes items in order of their index field, 0, 1, 2 and so on,
            // whatever their list order; each item becomes an EXTINF line with its seconds,
            // followed by its file path.
            for (int i = 0; i < items.size(); i++) {
                for (InnerDownItem item : items) {
                    if (item.getInx() == i) {
                        raf.write(("#EXTINF:" + item.getIntSeconds() + "\r\n").getBytes());
                        raf.write((item.getFileName() + "\r\n").getBytes());
                    }
                }
            }
            raf.close();
        } catch (Exception e) {
            // On any failure the listener receives error -13, and the method returns whatever
            // seconds were summed before the failure.
            Exception exception = new Exception("播放列表m3u8创建失败");
            listener.onError(downInfo.getVid(), -13, exception);
        }
        return totalSec;
    }
    /**
     * 发送ut统计请求
     * @param play
     * @param duration
     */
    final void reportClb(int play,long duration){
      try{
    	if (downInfo!=null) {
    		LogUtil.d("CLB", "Download:send clb=" + duration + ",total file size=" + downInfo.getTotalByte());
            // Only positive durations are reported, and any exception raised while reporting is
            // caught here, so it never reaches the caller.
            if(duration > 0){
	   	        UtReporter.reportPlaybackEvent(
	   	                downInfo.getVvid(), 
	   	                downInfo.getVid(),
	   	                duration,
						downInfo.getVideoQuality(),
						downInfo.getTotalSec(), 0, "default", play, downInfo.getTotalSec());
            }
		}
      }catch(Exception e){
      }
    }

}

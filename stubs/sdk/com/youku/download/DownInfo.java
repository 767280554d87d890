// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): the
// state of one video's download as the host sees it.
package com.youku.download;

import com.alibaba.fastjson.annotation.JSONField;

public class DownInfo {
    protected String vid;
    protected String fileAbsPath;
    protected int videoQuality;
    protected long totalByte;
    protected int totalSec;
    protected boolean done;
    protected boolean isstop = true;
    private boolean operating;
    private double progress;
    private double speed;
    private DownLoadTask downLoadTask;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getFileAbsPath() {
        return fileAbsPath;
    }

    public void setFileAbsPath(String fileAbsPath) {
        this.fileAbsPath = fileAbsPath;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public long getTotalByte() {
        return totalByte;
    }

    public void setTotalByte(long totalByte) {
        this.totalByte = totalByte;
    }

    public int getTotalSec() {
        return totalSec;
    }

    public void setTotalSec(int totalSec) {
        this.totalSec = totalSec;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isIsstop() {
        return isstop;
    }

    public void setIsstop(boolean isstop) {
        this.isstop = isstop;
    }

    @JSONField(serialize = false)
    public boolean isOperating() {
        return operating;
    }

    public void setOperating(boolean operating) {
        this.operating = operating;
    }

    @JSONField(serialize = false)
    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    @JSONField(serialize = false)
    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @JSONField(serialize = false)
    public DownLoadTask getDownLoadTask() {
        return downLoadTask;
    }

    public void setDownLoadTask(DownLoadTask downLoadTask) {
        this.downLoadTask = downLoadTask;
    }
}

// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): one
// segment file of a download.
package com.youku.download;

public class InnerDownItem {
    private int inx;
    private String url;
    private String fileName;
    private int intSeconds;
    private int contentLength;

    public int getInx() {
        return inx;
    }

    public void setInx(int inx) {
        this.inx = inx;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getIntSeconds() {
        return intSeconds;
    }

    public void setIntSeconds(int intSeconds) {
        this.intSeconds = intSeconds;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }
}

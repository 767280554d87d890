// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): a
// download's full record: its name, password, segment items and playlist path.
package com.youku.download;

import java.util.List;

public class InnerDownInfo extends DownInfo {
    private String name;
    private String password;
    private String vvid;
    private String coverImage;
    private String m3u8Path;
    private long hasdownByte;
    private List<InnerDownItem> downLoadItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVvid() {
        return vvid;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getM3u8Path() {
        return m3u8Path;
    }

    public void setM3u8Path(String m3u8Path) {
        this.m3u8Path = m3u8Path;
    }

    public long getHasdownByte() {
        return hasdownByte;
    }

    public void setHasdownByte(long hasdownByte) {
        this.hasdownByte = hasdownByte;
    }

    public List<InnerDownItem> getDownLoadItems() {
        return downLoadItems;
    }

    public void setDownLoadItems(List<InnerDownItem> downLoadItems) {
        this.downLoadItems = downLoadItems;
    }
}

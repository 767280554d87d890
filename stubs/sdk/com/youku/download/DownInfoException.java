// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): why a
// download's info could not be had.
package com.youku.download;

public class DownInfoException extends Exception {
    public DownInfoException(String message) {
        super(message);
    }
}

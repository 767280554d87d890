// Stand-in for the player SDK's play error (com.youku.playerservice.error, not in this tree): why
// a video couldn't get its play info or play, with the play data as far as it was known.
package com.youku.playerservice.error;

import com.youku.playerservice.data.VideoPlayData;
import com.youku.upsplayer.stat.UpsStat;

public class PlayerError {
    private final VideoPlayData playData;
    private int type;
    private int code;
    private int errorCode;
    private String message;
    private String note;
    private UpsStat upsStat;

    public PlayerError(VideoPlayData playData) {
        this.playData = playData;
    }

    public VideoPlayData getPlayData() {
        return playData;
    }

    /** The kind of failure (an HTTP status or a player error kind). */
    public void setType(int type) {
        this.type = type;
    }

    public int getMainCode() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return code;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The code reported to the app: the one set explicitly, else the sub code. */
    public int getErrorCode() {
        return errorCode != 0 ? errorCode : code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message != null ? message : note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUpsStat(UpsStat upsStat) {
        this.upsStat = upsStat;
    }

    public UpsStat getUpsStat() {
        return upsStat;
    }
}

/*
 * A Parcelable aggregate of a video-info answer. Each nested Parcelable goes through
 * writeParcelable, which records its class so that readParcelable can rebuild it with the given
 * class loader. The stream and subtitles arrays go through writeTypedArray and are rebuilt with
 * their element CREATOR. The Parcel constructor reads all fourteen fields in exactly the write
 * order, and the accessors return the stored references.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video-info (UPS) answer: the video, its show and streams, and why it can't play if so.
 */
public class VideoInfo implements Parcelable {
    public Video video;
    public Show show;
    public Stream[] stream;
    public Dvd dvd;
    public Subtitle[] subtitles;
    public PlayError error;
    public Trial trial;
    public Pay pay;
    public Fee fee;
    public User user;
    public Controller controller;
    public Ups ups;
    public AfterVideoInfo afterVideoStream;
    public String ad;

    public VideoInfo() {
    }

    public VideoInfo(Parcel in) {
        // Each readParcelable passes that class's own loader so that the class name recorded by
        // writeParcelable can be resolved.
        video = in.readParcelable(Video.class.getClassLoader());
        show = in.readParcelable(Show.class.getClassLoader());
        // A typed array carries no class name, so the reader must name the element type through
        // Stream.CREATOR. Writing one type and reading another would misread every later field.
        stream = in.createTypedArray(Stream.CREATOR);
        dvd = in.readParcelable(Dvd.class.getClassLoader());
        subtitles = in.createTypedArray(Subtitle.CREATOR);
        error = in.readParcelable(PlayError.class.getClassLoader());
        trial = in.readParcelable(Trial.class.getClassLoader());
        pay = in.readParcelable(Pay.class.getClassLoader());
        fee = in.readParcelable(Fee.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        controller = in.readParcelable(Controller.class.getClassLoader());
        ups = in.readParcelable(Ups.class.getClassLoader());
        afterVideoStream = in.readParcelable(AfterVideoInfo.class.getClassLoader());
        // ad is last on both sides, so a field appended after it on both sides leaves the earlier
        // positions unchanged.
        ad = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(video, flags);
        dest.writeParcelable(show, flags);
        dest.writeTypedArray(stream, flags);
        dest.writeParcelable(dvd, flags);
        dest.writeTypedArray(subtitles, flags);
        dest.writeParcelable(error, flags);
        dest.writeParcelable(trial, flags);
        dest.writeParcelable(pay, flags);
        dest.writeParcelable(fee, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(controller, flags);
        dest.writeParcelable(ups, flags);
        dest.writeParcelable(afterVideoStream, flags);
        dest.writeString(ad);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoInfo> CREATOR = new VideoInfoCreator();

    /**
     * The getters hand back the live objects and arrays, not copies, so a caller that changes them
     * changes this VideoInfo.
     */
    public Video getVideo() {
        return video;
    }

    public Show getShow() {
        return show;
    }

    public Stream[] getStream() {
        return stream;
    }

    public Dvd getDvd() {
        return dvd;
    }

    public Subtitle[] getSubtitles() {
        return subtitles;
    }

    public PlayError getError() {
        return error;
    }

    public Trial getTrial() {
        return trial;
    }

    public Pay getPay() {
        return pay;
    }

    public Fee getFee() {
        return fee;
    }

    public User getUser() {
        return user;
    }

    public Controller getController() {
        return controller;
    }

    public Ups getUps() {
        return ups;
    }

    public AfterVideoInfo getAfterVideoStream() {
        return afterVideoStream;
    }

    /**
     * afterVideoStream is the only field given a setter, which replaces the reference outright.
     */
    public void setAfterVideoStream(AfterVideoInfo afterVideoStream) {
        this.afterVideoStream = afterVideoStream;
    }

    public String getAd() {
        return ad;
    }
}

/*
 * A Parcelable pair of strings, psid then ups_client_netip, read back by the Parcel constructor in
 * the order writeToParcel writes them.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The UPS server's play session id and the client address it saw.
 */
public class Ups implements Parcelable {
    public String psid;
    public String ups_client_netip;

    public Ups() {
    }

    public Ups(Parcel in) {
        psid = in.readString();
        ups_client_netip = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(psid);
        dest.writeString(ups_client_netip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The inline Creator passes the parcel to the Parcel constructor, and newArray returns a
     * null-filled array of the requested size.
     */
    public static final Parcelable.Creator<Ups> CREATOR = new Parcelable.Creator<Ups>() {
        @Override
        public Ups createFromParcel(Parcel source) {
            return new Ups(source);
        }

        @Override
        public Ups[] newArray(int size) {
            return new Ups[size];
        }
    };
}

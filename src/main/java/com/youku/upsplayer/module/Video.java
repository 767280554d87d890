/*
 * A Parcelable video record whose map of stream types is flattened by hand. writeToParcel writes
 * the scalar fields, the type and subcategories arrays, then an entry count followed by key/array
 * pairs, and the Parcel constructor reads the same sequence. getStreamByLanguage looks a language
 * up in that map.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video itself: ids, title, length, kinds and the stream types per language.
 */
public class Video implements Parcelable {
    public long id;
    public String encodeid;
    public String title;
    public double seconds;
    public String logo;
    public String ctype;
    public String vrType;
    public String category_letter_id;
    public String transfer_mode;
    public String[] type;
    public SubCategories[] subcategories;
    /**
     * Keyed by language; getStreamByLanguage looks up a null language under the key "default".
     */
    public Map<String, String[]> stream_types;

    public Video() {
    }

    public Video(Parcel in) {
        id = in.readLong();
        encodeid = in.readString();
        title = in.readString();
        seconds = in.readDouble();
        logo = in.readString();
        ctype = in.readString();
        vrType = in.readString();
        category_letter_id = in.readString();
        transfer_mode = in.readString();
        type = in.createStringArray();
        subcategories = in.createTypedArray(SubCategories.CREATOR);
        // A null map was written as count 0, so it comes back as an empty HashMap rather than
        // null. A count of 2 gives exactly two readString/createStringArray rounds.
        stream_types = new HashMap<String, String[]>();
        for (int i = in.readInt(); i > 0; i--) {
            stream_types.put(in.readString(), in.createStringArray());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(encodeid);
        dest.writeString(title);
        dest.writeDouble(seconds);
        dest.writeString(logo);
        dest.writeString(ctype);
        dest.writeString(vrType);
        dest.writeString(category_letter_id);
        dest.writeString(transfer_mode);
        dest.writeStringArray(type);
        dest.writeTypedArray(subcategories, flags);
        // The count goes before the pairs because the reader has no other way to tell where the
        // map ends.
        dest.writeInt(stream_types == null ? 0 : stream_types.size());
        if (stream_types != null) {
            for (Map.Entry<String, String[]> entry : stream_types.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeStringArray(entry.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Video> CREATOR = new VideoCreator();

    /**
     * The stream types the video has in a language (null: the default language).
     */
    public List<String> getStreamByLanguage(String lang) {
        // A null map and a missing key both give null, for example "fr" when only "default" is
        // stored.
        String[] types = stream_types == null ? null : stream_types.get(lang == null ? "default" : lang);
        // Arrays.asList wraps the stored array without copying it, so the list is fixed-size and
        // writes through to the array in the map.
        return types == null ? null : Arrays.asList(types);
    }
}

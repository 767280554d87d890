/*
 * Holds a quality's display name, the stream type it plays at and a sort rank. The natural order
 * is ascending rank.
 */
package com.youku.playerservice.data;

/**
 * A quality a video offers, as the quality list shows it; sorted by rank.
 */
public class QualityInfo implements Comparable<QualityInfo> {
    public String name;
    public int streamType;
    public int rank;

    public QualityInfo() {
    }

    public QualityInfo(String name, int streamType, int rank) {
        this.name = name;
        this.streamType = streamType;
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    /** The stream type the quality is played at. */
    public int getIndex() {
        return streamType;
    }

    @Override
    public int compareTo(QualityInfo another) {
        // Example: rank 2 compared with rank 5 gives -3, so rank 2 sorts first.
        return rank - another.rank;
    }
}

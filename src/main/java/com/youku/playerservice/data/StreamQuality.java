/*
 * Pairs a quality type with a level bit, where the bit's position is the rank, and looks up the
 * predefined quality for a type. The predefined qualities live in VideoPlayData, which fromType
 * scans on every call.
 */
package com.youku.playerservice.data;

/**
 * A quality type with its level bit; the rank orders qualities from the lowest (type 5) up to
 * Dolby (type 99).
 */
public class StreamQuality {
    public final int type;
    public final int level;
    public final int rank;

    public StreamQuality(int type, int level) {
        this.type = type;
        this.level = level;
        // Example: level 8 (binary 1000) gives rank 3, and level 0 gives 32 because no bit is set.
        this.rank = Integer.numberOfTrailingZeros(level);
    }

    /**
     * The quality of a type; an unknown type counts as the default (type 1).
     */
    public static StreamQuality fromType(int type) {
        // Read at each call: VideoPlayData's constants are built with this class.
        StreamQuality[] all = {VideoPlayData.SUPER_QUALITY, VideoPlayData.HIGH_QUALITY,
                VideoPlayData.STANDARD_QUALITY, VideoPlayData.LOW_QUALITY, VideoPlayData.MP4_QUALITY,
                VideoPlayData.AUTO_QUALITY};
        // Scans in the listed order and returns the first constant whose type matches.
        for (StreamQuality quality : all) {
            if (quality.type == type) {
                return quality;
            }
        }
        return VideoPlayData.STANDARD_QUALITY;
    }

    public static StreamQuality fromQuality(int quality) {
        // Treats the quality number as a type, because both use the same values here.
        return fromType(quality);
    }
}

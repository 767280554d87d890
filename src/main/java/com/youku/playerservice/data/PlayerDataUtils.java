/*
 * Turns a UPS stream type name into a StreamFormat by testing it against known names in a fixed
 * order. The codec flag is set from the name's prefix. A name that matches no rule gives null
 * rather than a default, and so does a null name; getStreamFormat is an alias.
 */
package com.youku.playerservice.data;

/**
 * Reads UPS stream type names. A name is a container and level ("3gphd" lowest, "flvhd" and
 * "mp4sd" standard, "mp4hd", "mp4hd2", "mp4hd3" 1080P; "mp5..." the same levels in H.265), "audio"
 * for a sound-only stream, or a Dolby type containing "hd3v2" after its level.
 */
public class PlayerDataUtils {

    public static StreamFormat parseFormat(String typeName) {
        if (typeName == null) {
            return null;
        }
        StreamFormat format = new StreamFormat();
        format.typeName = typeName;
        // This is set before the level tests, so an H.265 name gets true here even if it later
        // matches no rule and null is returned.
        format.isH265 = typeName.startsWith("mp5");
        // Checked first, so a Dolby name that also starts with "mp4hd3" gets 99, not 4.
        if (typeName.contains("hd3v2")) {
            format.format = 99;
        } else if (typeName.equals("audio")) {
            format.format = 9;
        } else if (typeName.startsWith("mp4hd3") || typeName.startsWith("mp5hd3")) {
            format.format = 4;
        } else if (typeName.startsWith("mp4hd2") || typeName.startsWith("mp5hd2")) {
            format.format = 0;
        } else if (typeName.startsWith("mp4hd") || typeName.startsWith("mp5hd")) {
            format.format = 1;
        } else if (typeName.equals("flvhd") || typeName.equals("mp4sd") || typeName.equals("mp5sd")) {
            format.format = 2;
        } else if (typeName.equals("3gphd")) {
            format.format = 5;
        } else {
            // Example: "mp6hd" or an unlisted name reaches this branch and gives null, so callers
            // must handle a null format.
            return null;
        }
        // quality always equals format, and langCode is never set here.
        format.quality = format.format;
        return format;
    }

    public static StreamFormat getStreamFormat(String typeName) {
        return parseFormat(typeName);
    }

    /**
     * The Dolby stream types the client decodes: the platform player decodes none.
     */
    public static String getDolbyStreamType() {
        return "";
    }
}

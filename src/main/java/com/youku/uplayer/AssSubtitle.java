/*
 * Plain holder with public fields and no behaviour; the nested AssStyle groups a style's name, its
 * font and two colour strings.
 */
package com.youku.uplayer;

/**
 * One ASS subtitle line from the player; a header line carries the track's styles.
 */
public class AssSubtitle {
    public boolean isHeader;
    public int trackIndex;
    public String text;
    public String styleType;
    public int duration;
    public AssStyle[] style;

    public static class AssStyle {
        public String name;
        public String font;
        /** ASS colours, "&HAABBGGRR". */
        public String primaryColor;
        public String backColor;
    }
}

/*
 * The plain result of parseFormat, which sets typeName, format, quality and isH265 and leaves
 * langCode null.
 */
package com.youku.playerservice.data;

/**
 * What a UPS stream type name says: its quality type, codec and language.
 */
public class StreamFormat {
    public String typeName;
    public int format;
    public int quality;
    public boolean isH265;
    public String langCode;
}

/*
 * Plain video record: id, file path, title, size and duration.
 */
package com.renletro.models.ease.domain;

public class VideoEntity {
    public int ID;
    public String filePath;
    public String title;
    public int size;
    public int duration;
}

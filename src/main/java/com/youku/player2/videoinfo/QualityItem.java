/*
 * Immutable quality entry, sorted by its order field alone.
 */
package com.youku.player2.videoinfo;

/**
 * A quality in the quality panel: its name, stream type and place in the list.
 */
public class QualityItem implements Comparable<QualityItem> {
    private final String displayName;
    private final int quality;
    private final int order;

    public QualityItem(String displayName, int quality, int order) {
        this.displayName = displayName;
        this.quality = quality;
        this.order = order;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public int compareTo(QualityItem another) {
        // Sorts ascending by order: orders 1 and 3 give -2, so 1 comes first. Equal orders compare
        // as 0, whatever the name or quality.
        return order - another.order;
    }
}

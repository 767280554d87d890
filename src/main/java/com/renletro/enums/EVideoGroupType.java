/*
 * Video group categories, each with a numeric id and a background drawable; every constant gets
 * yt_common_bg through the one-argument constructor.
 */
package com.renletro.enums;

import com.renletro.youtu.R;

public enum EVideoGroupType {

    RECOMMENDED(1),

    ROAD(2),

    BACKGROUND(3),

    CREATIVE(4),

    REPLAY(5),

	HIGHWAY(6),

    HOT(7),

    SQUARE(8),

    COUNT(9);

    private int mIndex;
    private int mResourceIndex;

    /**
     * Indexes by ordinal, so 0 is RECOMMENDED and 8 is COUNT; values outside 0 to 8 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static EVideoGroupType getEnumFromInt(int value) {
        return values()[value];
    }

    /**
     * Maps ids 1 to 8; COUNT's id 9 and any other id give null.
     */
    public static EVideoGroupType getEnumFromId(int id) {
        if (id == 1) {
            return RECOMMENDED;
        } else if (id == 2) {
            return ROAD;
        } else if (id == 3) {
            return BACKGROUND;
        } else if (id == 4) {
            return CREATIVE;
        } else if (id == 5) {
            return REPLAY;
        } else if (id == 6) {
			return HIGHWAY;
		} else if (id == 7) {
            return HOT;
        } else if (id == 8) {
            return SQUARE;
        }

        return null;
    }

    private EVideoGroupType(int index) {
        mIndex = index;
        mResourceIndex = R.drawable.yt_common_bg;
    }

    private EVideoGroupType(int index, int resourceIndex) {
        mIndex = index;
        mResourceIndex = resourceIndex;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Enum constants are single shared instances, so this changes the id for every user of that
     * constant.
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    public int getResourceIndex() {
        return mResourceIndex;
    }
}

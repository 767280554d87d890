/*
 * Gender choices, each with a display name and a map marker; PRIVATE and MAN share the blue
 * marker.
 */
package com.renletro.enums;

import com.renletro.youtu.R;

public enum EGender {

    PRIVATE(R.string.sex_private, R.drawable.ic_map_mark_blue),
    MAN(R.string.man, R.drawable.ic_map_mark_blue),
    WOMAN(R.string.woman, R.drawable.ic_map_mark_pink);

    private final int mNameId;
    private final int mImageId;

    private EGender(int nameId, int imageId) {
        mNameId = nameId;
        mImageId = imageId;
    }

    public int getNameResource() {
        return mNameId;
    }

    public int getImageResource() {
        return mImageId;
    }



    /**
     * Looks up by declaration order: 0 PRIVATE, 1 MAN, 2 WOMAN; -1 or 3 gives null.
     */
    public static EGender getSection(int section) {
        if (section >= 0 && section < values().length) {
            return values()[section];
        }
        return null;
    }

    /**
     * Returns 0 when section is out of range.
     */
    public static int getSectionNameResource(int section) {
        EGender sectionEnum = getSection(section);
        if (sectionEnum != null) {
            return sectionEnum.getNameResource();
        } else {
            return 0;
        }
    }

}

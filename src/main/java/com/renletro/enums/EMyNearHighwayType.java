/*
 * Highway counterpart of EMyNearGeneralType with IMAGE_COLLECTION first, so section 0 is image
 * collecting while BROADCAST and ELECTRONIC keep positions 1 and 2.
 */
package com.renletro.enums;

import com.renletro.youtu.R;

public enum EMyNearHighwayType {

    IMAGE_COLLECTION(R.string.image_collecting),
    BROADCAST(R.string.traffic_broadcast),
    ELECTRONIC(R.string.elec_speed_measure);

    private final int mNameId;

    private EMyNearHighwayType(int nameId) {
        mNameId = nameId;
    }

    public int getNameResource() {
        return mNameId;
    }



    public static EMyNearHighwayType getSection(int section) {
        if (section >= 0 && section < values().length) {
            return values()[section];
        }
        return null;
    }

    /**
     * Returns 0 for sections outside 0 to 2, which getSection maps to null.
     */
    public static int getSectionNameResource(int section) {
        EMyNearHighwayType sectionEnum = getSection(section);
        if (sectionEnum != null) {
            return sectionEnum.getNameResource();
        } else {
            return 0;
        }
    }

}

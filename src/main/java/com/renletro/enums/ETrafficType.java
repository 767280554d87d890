/*
 * Traffic report types, each with a numeric index used as a parameter value plus name, icon and
 * map marker resources. The index is not the ordinal: the values are 1 to 5 and 10, and getSection
 * maps from them, so the section helpers return 0 for any other number.
 */
package com.renletro.enums;

import com.renletro.youtu.R;

public enum ETrafficType {

    ROAD_WORK(1, R.string.road_work, R.drawable.lukuang_work_on, R.drawable.ic_map_mark_yellow),
    TRAFFIC_ACCIDENT(2, R.string.traffic_accident, R.drawable.lukuang_accident_on, R.drawable.ic_map_mark_cachi),
    REAL_TIME_TRAFFIC(3, R.string.real_time_traffic, R.drawable.lukuang_real_on, R.drawable.ic_map_mark_blue),
    ELEC_TACHOMETER(4, R.string.elec_tachometer, R.drawable.lukuang_elec_on, R.drawable.ic_map_mark_pink),
    RIDERS_SHARE(5, R.string.riders_share, R.drawable.lukuang_share_on, R.drawable.ic_map_mark_green),
    ROAD_VIDEO(10, R.string.traffic_video, R.drawable.lukuang_video_on, R.drawable.ic_map_mark_blue);

    private final int mNameId;
    private final int mImageId;
    private final int mMapMarkId;
    /**
     * Value sent in HTTP parameters and the key getSection maps from.
     */
    private final int mIndex;

    private ETrafficType(int index, int nameId, int imageId, int mapMarkId) {
        mIndex = index;
        mNameId = nameId;
        mImageId = imageId;
        mMapMarkId = mapMarkId;
    }

    public int getNameResource() {
        return mNameId;
    }

    public int getImageResource() {
        return mImageId;
    }

    public int getMapMarkResource() {
        return mMapMarkId;
    }

    public int getIndex() { return mIndex;}

    /**
     * Maps by index, not position: 10 gives ROAD_VIDEO although it is the sixth constant, and 0 or
     * 6 to 9 give null.
     */
    public static ETrafficType getSection(int section) {
        if (section == 1) {
            return ROAD_WORK;
        } else if (section == 2) {
            return TRAFFIC_ACCIDENT;
        } else if (section == 3) {
            return REAL_TIME_TRAFFIC;
        } else if (section == 4) {
            return ELEC_TACHOMETER;
        } else if (section == 5) {
            return RIDERS_SHARE;
        } else if (section == 10) {
            return ROAD_VIDEO;
        }
        return null;
    }

    /**
     * These three helpers share one rule: an index getSection does not know gives 0, which Android
     * treats as no resource.
     */
    public static int getSectionNameResource(int section) {
        ETrafficType sectionEnum = getSection(section);
        if (sectionEnum != null) {
            return sectionEnum.getNameResource();
        } else {
            return 0;
        }
    }

    public static int getSectionImageResource(int section) {
        ETrafficType sectionEnum = getSection(section);
        if (sectionEnum != null) {
            return sectionEnum.getImageResource();
        } else {
            return 0;
        }
    }

    public static int getSectionMapMarkResource(int section) {
        ETrafficType sectionEnum = getSection(section);
        if (sectionEnum != null) {
            return sectionEnum.getMapMarkResource();
        } else {
            return 0;
        }
    }

    /**
     * Returns the index, e.g. ROAD_VIDEO gives 10; a null type throws NullPointerException.
     */
    public static int convertHttpParamType(ETrafficType type) {
        return type.getIndex();
    }
}

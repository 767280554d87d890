/*
 * Upload kinds, each tied to the protocol ID string the server call uses; NONE carries null.
 */
package com.renletro.enums;

public enum EUploadPhotoType {

 TRAFFIC("UpTrafficImg"), COMMENT("UpCommentImg"), AVATAR("UpCharacterImg"), SHOP("UpShopImg"),
 IDCARD("UpIdcardImg"), LICENSE("UpLicenseImg"),TRAFFIC_SOUND("UpTrafficSound"),
    FEEDBACK_IMAGE("UpOpinionImg"),FEEDBACK_SOUND("UpOpinionSound"),
    INDIVIDUAL_REQUEST("UpSpecialImg"),
 VIDEO_COVER("UpVideoImg"),
 NONE(null);

    private final String mProtocolId;

    private EUploadPhotoType(String protocolId) {
        mProtocolId = protocolId;
    }

    public String getProtocolId() {
        return mProtocolId;
    }

    /**
     * Looks up by declaration order, 0 TRAFFIC through 11 NONE.
     */
    public static EUploadPhotoType getSection(int section) {
        if (section >= 0 && section < values().length) {
            return values()[section];
        }
        return null;
    }

    /**
     * Gives null both for indices outside 0 to 11 and for 11 itself, since NONE holds null, so
     * callers cannot tell those apart.
     */
    public static String getSectionProtocolId(int section) {
        EUploadPhotoType sectionEnum = getSection(section);
        if (sectionEnum != null) {
            return sectionEnum.getProtocolId();
        } else {
            return null;
        }
    }

}

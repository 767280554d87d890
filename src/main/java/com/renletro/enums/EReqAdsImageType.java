/*
 * Two ad image request kinds: video ads and car service ads.
 */
package com.renletro.enums;

public enum EReqAdsImageType {
    VIDEO_ADVERTISE, CAR_SERVICE_ADVERTISE
}

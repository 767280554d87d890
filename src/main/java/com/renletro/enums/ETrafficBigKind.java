/*
 * Five top-level traffic kinds; getSection maps 0 to 4 by declaration order and other values to
 * null.
 */
package com.renletro.enums;

public enum ETrafficBigKind {

    GENERAL, JTXTS, TZJT, DLSG, HIGHWAY;

    public static ETrafficBigKind getSection(int section) {
        if (section >= 0 && section < values().length) {
            return values()[section];
        }
        return null;
    }

}

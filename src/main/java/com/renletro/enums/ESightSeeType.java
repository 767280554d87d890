/*
 * Three categories: hotels, attractions and travel.
 */
package com.renletro.enums;

public enum ESightSeeType {

    HOTEL, ATTRACTION, TRAVEL;

}

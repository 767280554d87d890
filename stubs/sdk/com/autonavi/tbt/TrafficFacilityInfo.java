// Stand-in for the AMap navigation engine's TrafficFacilityInfo (old listener API): a traffic
// facility ahead. The navigation stand-in computes no such data, so it never reports one.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}

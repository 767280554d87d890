// Stand-in for the AMap navigation SDK's AMapLaneInfo: a lane picture of a junction. The navigation stand-in computes
// no such data, so it never reports one; the type exists for the listener methods.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}

// Stand-in for the AMap navigation SDK's AMapNaviRouteNotifyData: a route notice (closure, jam). The navigation stand-in computes
// no such data, so it never reports one; the type exists for the listener methods.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}

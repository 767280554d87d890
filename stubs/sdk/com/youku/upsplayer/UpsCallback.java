// Stand-in for the UPS client's callback of an anti-theft check (com.youku.upsplayer, not in this
// tree).
package com.youku.upsplayer;

public interface UpsCallback extends UpsResultListener {
}

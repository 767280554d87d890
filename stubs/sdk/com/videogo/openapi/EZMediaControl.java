// Stand-in for the EZVIZ open SDK's EZMediaControl: the player's control surface, handed around
// by the real-play helper only.
package com.videogo.openapi;

public interface EZMediaControl {
}

package com.renletro.activity.player;

/**
 * The camera player that AYVideoHomeFirst opens for type-1 videos. It is started with the same
 * extras as AYQBPlayer (e_id, e_video_id = the camera, e_video_name, e_vcode), which plays them.
 */
public class AYYSPlayer extends AYQBPlayer {
}

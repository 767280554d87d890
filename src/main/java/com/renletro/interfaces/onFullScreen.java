/*
 * Player callbacks: one takes a full-screen flag, the other takes no arguments.
 */
package com.renletro.interfaces;

public interface onFullScreen {
	public void process(boolean isFull);//全屏回调
	public void isPlaying();//判断是否有视频在播放
}

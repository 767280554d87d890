// Stand-in for the EZVIZ open SDK's EZMediaPlayer: the player object, and its state controller
// that the real-play helper reports to (play state, recording, talking).
package com.videogo.openapi;

public class EZMediaPlayer {

	public static class MediaPlayStateController {
		private volatile int state;
		private volatile boolean recording;
		private volatile boolean talking;

		public void setState(int state) { this.state = state; }
		public void setIsRecording(boolean recording) { this.recording = recording; }
		public void setIsTalking(boolean talking) { this.talking = talking; }
	}
}

// Stand-in for the EZVIZ open SDK's EZPlayDataConsumer: a stream consumer that also ends the play
// on each kind of connection.
package com.videogo.openapi;

public interface EZPlayDataConsumer extends EZDataConsumer {
	void stopPlay();

	void stopPlayByPPVClient();

	void newDeviceStopPlay();

	void stopPlayByRtspClient();
}

/*
 * Step that hands its request to a VideoLoader, with a ForwardingListener built around this object
 * as the loader's result callback.
 */
package com.youku.playerservice;

class DataSourceCallback implements Dispatchable<PlayRequest> {
    final PlayerCore core;
    final VideoLoader loader;
    final PlayRequest request;

    DataSourceCallback(PlayerCore core, VideoLoader loader, PlayRequest request) {
        this.core = core;
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void execute(Continuation<PlayRequest> continuation) {
        loader.load(request, new ForwardingListener(this));
    }
}

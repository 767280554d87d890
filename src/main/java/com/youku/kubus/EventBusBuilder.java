/*
 * loggable defaults to false; each build call creates a new EventBus from the current setting.
 */
package com.youku.kubus;

public class EventBusBuilder {
    boolean loggable;

    public EventBusBuilder loggable(boolean loggable) {
        this.loggable = loggable;
        return this;
    }

    public EventBus build() {
        return new EventBus(this);
    }
}

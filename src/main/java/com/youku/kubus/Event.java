/*
 * Events are plain mutable objects. EventBus sets consumed and response, which are volatile
 * because subscribers may run on the main thread or a pool thread while the posting thread reads
 * them.
 */
package com.youku.kubus;

/**
 * A message on the bus: its type is a kubus:// URI; data and message are optional payloads.
 */
public class Event {
    public String type;
    public String message;
    public Object data;
    volatile boolean consumed;
    volatile Response response;

    public Event() {
    }

    public Event(String type) {
        this.type = type;
    }

    public Event(String type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * True once a subscriber released the event; lower-priority subscribers no longer get it.
     */
    public boolean isConsumed() {
        return consumed;
    }
}

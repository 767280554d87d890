/*
 * EventBus.findSubscriberMethods creates one per method and event type, copying the annotation's
 * settings.
 */
package com.youku.kubus;

import java.lang.reflect.Method;

/**
 * One subscribing method found on a subscriber class, for one event type.
 */
class SubscriberMethod {
    Method method;
    String eventType;
    ThreadMode threadMode;
    int priority;
    boolean sticky;
}

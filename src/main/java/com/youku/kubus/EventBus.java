/*
 * register scans a subscriber's class and superclasses for @Subscribe methods and records each as
 * a Subscription in two maps guarded by the bus's lock: one per event type in descending priority,
 * and one per subscriber for unregister. post and request copy the type's list under the lock,
 * then deliver outside it, each delivery running inline, on the main thread or on a pool thread by
 * its thread mode; requests always run inline. Sticky events are kept per type and replayed to
 * sticky subscribers when they register.
 */
package com.youku.kubus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Delivers events by their type URI to the methods marked with {@link Subscribe}, higher priority
 * first. A subscriber that releases an event stops its delivery to the rest. Requests are
 * delivered in the caller's thread and answered through {@link #response}.
 */
public class EventBus {
    private static final String TAG = "kubus";

    private final boolean loggable;
    /**
     * Lists are sorted by descending priority and are read or changed only under this bus's lock.
     */
    private final Map<String, List<Subscription>> subscriptionsByType = new HashMap<String, List<Subscription>>();
    /**
     * Keys compare by identity, so two distinct subscribers that are equal by equals() still
     * register separately.
     */
    private final Map<Object, List<Subscription>> subscriptionsBySubscriber = new IdentityHashMap<Object, List<Subscription>>();
    /**
     * Holds one event per type, the latest posted. It is read outside the lock, hence the
     * concurrent map, which also rejects a null type.
     */
    private final Map<String, Event> stickyEvents = new ConcurrentHashMap<String, Event>();
    /**
     * One scan state is reused by every scan. register runs scans under the lock, so two scans
     * never use it at once.
     */
    private final SubscriberScanState scanState = new SubscriberScanState();
    private ExecutorService executorService;
    private Handler mainHandler;

    static final class Subscription {
        final Object subscriber;
        final SubscriberMethod subscriberMethod;

        Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
            this.subscriber = subscriber;
            this.subscriberMethod = subscriberMethod;
        }
    }

    EventBus(EventBusBuilder builder) {
        this.loggable = builder.loggable;
    }

    public void register(Object subscriber) {
        List<Subscription> added = new ArrayList<Subscription>();
        synchronized (this) {
            if (subscriptionsBySubscriber.containsKey(subscriber)) {
                // A subscriber already registered is ignored, so registering twice neither
                // duplicates deliveries nor picks up new handlers.
                return;
            }
            for (SubscriberMethod subscriberMethod : findSubscriberMethods(subscriber.getClass())) {
                Subscription subscription = new Subscription(subscriber, subscriberMethod);
                List<Subscription> list = subscriptionsByType.get(subscriberMethod.eventType);
                if (list == null) {
                    list = new ArrayList<Subscription>();
                    subscriptionsByType.put(subscriberMethod.eventType, list);
                }
                int i = 0;
                // Finds the first subscription of lower priority. With priorities 5, 0, 0, a new 0
                // goes to index 3, after the equal ones, and a new 3 goes to index 1.
                while (i < list.size() && list.get(i).subscriberMethod.priority >= subscriberMethod.priority) {
                    i++;
                }
                list.add(i, subscription);
                added.add(subscription);
            }
            subscriptionsBySubscriber.put(subscriber, added);
        }
        // Sticky replay happens after the lock is released, in each subscription's own thread
        // mode.
        for (Subscription subscription : added) {
            Event sticky = stickyEvents.get(subscription.subscriberMethod.eventType);
            if (subscription.subscriberMethod.sticky && sticky != null) {
                deliver(subscription, sticky, false);
            }
        }
    }

    /**
     * Unregistering an unknown subscriber does nothing.
     */
    public synchronized void unregister(Object subscriber) {
        List<Subscription> subscriptions = subscriptionsBySubscriber.remove(subscriber);
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                List<Subscription> list = subscriptionsByType.get(subscription.subscriberMethod.eventType);
                if (list != null) {
                    list.remove(subscription);
                }
            }
        }
    }

    /**
     * Walks from the class up through its superclasses until the scan state has none left. A
     * method listing several types yields one SubscriberMethod per type, added only when checkAdd
     * accepts the pair.
     */
    private List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
        List<SubscriberMethod> result = new ArrayList<SubscriberMethod>();
        SubscriberScanState state = scanState;
        state.clearState();
        state.initForClass(subscriberClass);
        while (state.currentClass != null) {
            for (Method method : state.currentClass.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || (method.getModifiers() & Modifier.STATIC) != 0
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                for (String eventType : subscribe.eventType()) {
                    if (state.checkAdd(method, eventType)) {
                        method.setAccessible(true);
                        SubscriberMethod subscriberMethod = new SubscriberMethod();
                        subscriberMethod.method = method;
                        subscriberMethod.eventType = eventType;
                        subscriberMethod.threadMode = subscribe.threadMode();
                        subscriberMethod.priority = subscribe.priority();
                        subscriberMethod.sticky = subscribe.sticky();
                        result.add(subscriberMethod);
                    }
                }
            }
            state.moveToSuperclass();
        }
        state.clearState();
        return result;
    }

    public void post(Event event) {
        dispatch(event, false);
    }

    public void postSticky(Event event) {
        // Stored before dispatch, so subscribers registering later still receive it. A null type
        // throws here, because the map rejects null keys.
        stickyEvents.put(event.type, event);
        dispatch(event, false);
    }

    public Event getStickyEvent(String eventType) {
        return stickyEvents.get(eventType);
    }

    public void removeAllStickyEvents() {
        stickyEvents.clear();
    }

    public Response request(Event event) {
        return request(event, null);
    }

    /**
     * Delivers the request to its subscribers in this thread and returns the answer one of them
     * gave with response(); the code stays 404 when none answered.
     */
    public Response request(Event event, HashMap<String, Object> params) {
        if (params != null) {
            // Params replace data only when given; otherwise the event keeps its own data.
            event.data = params;
        }
        event.response = new Response();
        // Forces inline delivery, so every answer is already in place when dispatch returns.
        dispatch(event, true);
        return event.response;
    }

    public void response(Event event, Object body) {
        // Also works on a posted event, by creating the Response. When several subscribers answer,
        // the last one wins.
        Response response = event.response;
        if (response == null) {
            response = new Response();
            event.response = response;
        }
        response.code = 200;
        response.body = body;
    }

    /**
     * Consumes the event: subscribers after the current one don't get it.
     */
    public void release(Event event) {
        event.consumed = true;
    }

    public synchronized ExecutorService getExecutorService() {
        // Created lazily, with daemon threads, so pending background deliveries don't keep the JVM
        // from exiting.
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "kubus");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executorService;
    }

    private void dispatch(Event event, boolean inCaller) {
        List<Subscription> subscriptions;
        synchronized (this) {
            List<Subscription> list = subscriptionsByType.get(event.type);
            // Takes a snapshot under the lock, so the loop below is unaffected by concurrent
            // register or unregister.
            subscriptions = list == null ? null : new ArrayList<Subscription>(list);
        }
        if (loggable) {
            Log.v(TAG, "post " + event.type + " to " + (subscriptions == null ? 0 : subscriptions.size()));
        }
        if (subscriptions == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            // release stops the remaining deliveries only when the releasing subscriber ran
            // inline. A subscriber queued to the main thread or a pool thread runs too late to
            // stop the rest.
            if (event.consumed) {
                break;
            }
            deliver(subscription, event, inCaller);
        }
    }

    private void deliver(final Subscription subscription, final Event event, boolean inCaller) {
        // Requests ignore the subscription's mode and run in the caller's thread.
        ThreadMode mode = inCaller ? ThreadMode.POSTING : subscription.subscriberMethod.threadMode;
        // A MAIN delivery made from the main thread falls through and runs inline, without a
        // handler post.
        if (mode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (this) {
                // The handler is created once, under the lock, the first time a MAIN delivery
                // comes from another thread.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(subscription, event);
                }
            });
        } else if (mode == ThreadMode.BACKGROUND) {
            // BACKGROUND always goes to the pool, even when the caller is already off the main
            // thread.
            getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    invoke(subscription, event);
                }
            });
        } else {
            invoke(subscription, event);
        }
    }

    private void invoke(Subscription subscription, Event event) {
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "subscriber " + subscription.subscriber.getClass().getName() + " failed on " + event.type, e.getCause());
        } catch (IllegalAccessException e) {
            // Access errors are rethrown unchecked rather than logged.
            throw new IllegalStateException(e);
        }
    }
}

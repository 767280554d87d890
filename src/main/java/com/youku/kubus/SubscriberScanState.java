package com.youku.kubus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scratch state for scanning one subscriber class and its superclasses. It is not synchronized, so
 * one instance serves one scan at a time.
 */
class SubscriberScanState {
    final List<SubscriberMethod> subscriberMethods;
    final Map<String, Object> anyMethodByEventType;
    final Map<String, Class> subscriberClassByMethodKey;
    final StringBuilder methodKeyBuilder;

    Class<?> subscriberClass;
    Class<?> currentClass;
    boolean skipSuperclass;

    SubscriberScanState() {
        subscriberMethods = new ArrayList<SubscriberMethod>();
        anyMethodByEventType = new HashMap<String, Object>();
        subscriberClassByMethodKey = new HashMap<String, Class>();
        methodKeyBuilder = new StringBuilder(128);
    }

    /**
     * Starts a scan at subscriberClass. Collected methods and keys are not cleared here, so call
     * clearState first if the instance was used before.
     */
    void initForClass(Class<?> subscriberClass) {
        this.subscriberClass = currentClass = subscriberClass;
        skipSuperclass = false;
    }

    void clearState() {
        subscriberMethods.clear();
        anyMethodByEventType.clear();
        subscriberClassByMethodKey.clear();
        methodKeyBuilder.setLength(0);
        subscriberClass = null;
        currentClass = null;
        skipSuperclass = false;
    }

    /**
     * Returns true if method should be registered for eventType. From the second method on the
     * same event type, the map holds this rather than a Method, so later methods go straight to
     * the key check.
     */
    boolean checkAdd(Method method, String eventType) {
        // 2 level check: 1st level with event type only (fast), 2nd level with complete signature when required.
        // Usually a subscriber doesn't have methods listening to the same event type.
        Object existing = anyMethodByEventType.put(eventType, method);
        if (existing == null) {
            return true;
        } else {
            if (existing instanceof Method) {
                if (!checkAddWithMethodKey((Method) existing, eventType)) {
                    // Paranoia check
                    throw new IllegalStateException();
                }
                // Put any non-Method object to "consume" the existing Method
                anyMethodByEventType.put(eventType, this);
            }
            return checkAddWithMethodKey(method, eventType);
        }
    }

    /**
     * The key is the name plus the event type, e.g. "onEvent>Login". Subclasses are scanned first,
     * so a same-key method found later in a superclass returns false and the subclass entry stays.
     */
    private boolean checkAddWithMethodKey(Method method, String eventType) {
        methodKeyBuilder.setLength(0);
        methodKeyBuilder.append(method.getName());
        methodKeyBuilder.append('>').append(eventType);

        String methodKey = methodKeyBuilder.toString();
        Class methodClass = method.getDeclaringClass();
        Class methodClassOld = subscriberClassByMethodKey.put(methodKey, methodClass);
        //父类约束子类
        if (methodClassOld == null || methodClassOld.isAssignableFrom(methodClass)) {
            // Only add if not already found in a sub class
            return true;
        } else {
            // Revert the put, old class is further down the class hierarchy
            subscriberClassByMethodKey.put(methodKey, methodClassOld);
            return false;
        }
    }

    /**
     * A null currentClass ends the scan. It stops at the first java., javax. or android. class.
     * Any class chain reaches one at java.lang.Object at the latest, so getName never sees a null
     * superclass.
     */
    void moveToSuperclass() {
        if (skipSuperclass) {
            currentClass = null;
        } else {
            currentClass = currentClass.getSuperclass();
            String clazz = currentClass.getName();
            if (clazz.startsWith("java.") || clazz.startsWith("javax.") || clazz.startsWith("android.")) {
                currentClass = null;
            }
        }
    }
}

/*
 * Read by reflection at register time, hence runtime retention. Only non-static methods with one
 * parameter count, and each listed type becomes its own subscription.
 */
package com.youku.kubus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking one Event as a subscriber of the given event types. Higher priority is
 * called first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    String[] eventType();

    /**
     * Equal priorities keep registration order.
     */
    int priority() default 0;

    boolean sticky() default false;

    ThreadMode threadMode() default ThreadMode.POSTING;
}

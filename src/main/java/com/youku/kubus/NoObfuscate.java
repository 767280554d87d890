package com.youku.kubus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class whose member names must stay as written.
 */
@Retention(RetentionPolicy.CLASS)
public @interface NoObfuscate {
}

package com.youku.kubus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class that is looked up by name and must keep it.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}

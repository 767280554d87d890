/*
 * Callback that takes an untyped result object when a photo operation finishes.
 */
package com.renletro.interfaces;

public interface PhotoUtilsDoneListener {
    void onPostDone(Object obj);
}

package com.renletro.interfaces;

import android.os.IInterface;

/**
 * Callback a client hands to a service through ITaskBinder.
 */
public interface ITaskCallBack extends IInterface {
}

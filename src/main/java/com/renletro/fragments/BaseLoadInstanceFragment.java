/*
 * Gives fragments a hook for when the host finishes loading, and a way to show the host's loader.
 * showLoader forwards to the activity only when that activity implements LoaderFrameInterface.
 */
package com.renletro.fragments;

import android.support.v4.app.Fragment;

import com.renletro.interfaces.LoaderFrameInterface;

/**
 * Base of the app's fragments. The host activity calls onCompleteLoadInstance once the app's
 * instance has loaded; showLoader shows the host's loader.
 */
public abstract class BaseLoadInstanceFragment extends Fragment {

    /**
     * Called by the host activity when loading the app's instance is complete.
     */
    public void onCompleteLoadInstance() {
    }

    public void showLoader(boolean show) {
        // When the fragment is detached, getActivity is null and fails the instanceof check, so
        // nothing happens.
        if (getActivity() instanceof LoaderFrameInterface) {
            ((LoaderFrameInterface) getActivity()).showLoader(show);
        }
    }

    /**
     * isWhiteBg is passed through to the host unchanged.
     */
    public void showLoader(boolean show, boolean isWhiteBg) {
        if (getActivity() instanceof LoaderFrameInterface) {
            ((LoaderFrameInterface) getActivity()).showLoader(show, isWhiteBg);
        }
    }
}

/*
 * Adds only a factory to TrafficVideoFragment; all behaviour is inherited.
 */
package com.renletro.fragments;

/**
 * The "image collection" tab of the highway page: the grid of road cameras near the device, as
 * the general page shows it with TrafficVideoFragment.
 */
public class TrafficImageCollectionFragment extends TrafficVideoFragment {

    public static TrafficImageCollectionFragment newInstance() {
        return new TrafficImageCollectionFragment();
    }
}

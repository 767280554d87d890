/*
 * Sets up the shared map-with-slide-drawer screen for highway traffic. It supplies the HIGHWAY
 * traffic kind and a MyNearSituationHighwayFragment for the drawer, sets the title, and passes
 * false to disableActionBarRightButton.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renletro.enums.ETrafficBigKind;
import com.renletro.fragments.MyNearSituationHighwayFragment;
import com.renletro.youtu.R;

public class HighWayTrafficActivity extends MapSlideDrawActivity {

    /**
     * Takes no extras; the screen is configured entirely through the overrides below.
     */
    public static Intent intentWithParams(Context context) {
        return new Intent(context, HighWayTrafficActivity.class);
    }

    @Override
    protected ETrafficBigKind getTrafficBigKind() {
        return ETrafficBigKind.HIGHWAY;
    }

    @Override
    protected Fragment getSliderDrawerFragment(FragmentManager fm) {
        return MyNearSituationHighwayFragment.newInstance(fm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.highway_traffic);
        disableActionBarRightButton(false);
    }

    @Override
    protected void onCompleteLoadInstance(boolean isRestore) {
        super.onCompleteLoadInstance(isRestore);
    }

    protected int getLayoutId() {
        return R.layout.activity_highway_traffic;
    }
}

/*
 * A tab hosted by AYShopMaster with two rows that open other screens: rl_my_shops starts AYMyShop
 * and rl_my_members starts AYMyMembers, both through the host activity.
 */
package com.renletro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renletro.activity.myshop.AYMyMembers;
import com.renletro.activity.myshop.AYMyShop;
import com.renletro.activity.myshop.AYShopMaster;
import com.renletro.youtu.R;

public class ShopMasterFragment4 extends BaseLoadInstanceFragment implements View.OnClickListener {

    private static final String TAG = "ShopMasterFragment4";

    public static ShopMasterFragment4 newInstance() {
        return new ShopMasterFragment4();
    }

    private AYShopMaster mActivity;
    private View mGotoMyShop;
    private View mGotoMyMembers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_ attributes of the layout's root element are not applied
        // from a parent.
        View view = inflater.inflate(R.layout.fragment_shop_master_4, null);
        // Any host other than AYShopMaster fails this cast with ClassCastException.
        mActivity = (AYShopMaster) getActivity();

        initView(inflater, view);

        return view;
    }

    /**
     * Both rows share this fragment as their click listener, so onClick tells them apart by view
     * id.
     */
    protected void initView(LayoutInflater inflater, View parent) {

        mGotoMyShop = parent.findViewById(R.id.rl_my_shops);
        mGotoMyShop.setOnClickListener(this);

        mGotoMyMembers = parent.findViewById(R.id.rl_my_members);
        mGotoMyMembers.setOnClickListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onCompleteLoadInstance() {
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view id are ignored.
        switch (view.getId()) {
            case R.id.rl_my_members: {
                Intent intent = new Intent(mActivity, AYMyMembers.class);
                mActivity.startActivity(intent);
            }
            break;
            case R.id.rl_my_shops: {
                Intent intent = new Intent(mActivity, AYMyShop.class);
                mActivity.startActivity(intent);
            }
            break;
        }
    }
}

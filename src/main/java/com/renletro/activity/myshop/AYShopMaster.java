/*
 * Sets up the merchant console on TabPagerActivity. onCreate sets the title and then calls
 * initTabViews as its last step, and getPagerAdapter supplies the adapter with the tab titles
 * given as string resource ids.
 */
package com.renletro.activity.myshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.renletro.activity.TabPagerActivity;
import com.renletro.adapters.ShopMasterPageAdapter;
import com.renletro.youtu.R;

import java.util.ArrayList;

/**
 * Merchant console. Its tabs come from ShopMasterPageAdapter: the member list of a shop
 * (ShopMasterFragment1) and the menu that opens the shop and member screens (ShopMasterFragment4).
 * The tab fragments use this activity's loader.
 */
public class AYShopMaster extends TabPagerActivity {

	public static Intent intentForDefault(Context context) {
		return new Intent(context, AYShopMaster.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.shop_master_title);
		initTabViews();
	}

	@Override
	protected PagerAdapter getPagerAdapter() {
		// The order of this list is the tab order: members first, then manage.
		ArrayList<Integer> titles = new ArrayList<Integer>();
		titles.add(R.string.shop_master_tab_members);
		titles.add(R.string.shop_master_tab_manage);
		// The tab view shows titles only, so no tab images are given.
		return new ShopMasterPageAdapter(getSupportFragmentManager(), this, titles, null);
	}
}

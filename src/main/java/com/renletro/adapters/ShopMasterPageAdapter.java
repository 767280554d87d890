/*
 * Supplies the pages of a tabbed pager. The page count, titles and images come from the lists of
 * resource ids given to the constructor, while pages 0 and 1 are built as ShopMasterFragment1 and
 * ShopMasterFragment4. A fragment already returned by getCachedFragment is used instead of a new
 * one.
 */
package com.renletro.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renletro.fragments.ShopMasterFragment1;
import com.renletro.fragments.ShopMasterFragment4;

import java.util.ArrayList;

/**
 * 商家医生界面适配器
 */
public class ShopMasterPageAdapter extends BaseFragmentStatePagerAdapter {

  protected Context mContext = null;
  protected ArrayList<Integer> mTitleList   = null;
  protected ArrayList<Integer> mImageList   = null;

  public ShopMasterPageAdapter(FragmentManager fm, Context context, ArrayList<Integer> titleList, ArrayList<Integer> imageList)
  {
    super(fm);
    this.mContext       = context;
    this.mTitleList     = titleList;
    this.mImageList     = imageList;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = getCachedFragment(position);

    // A position past 1 with nothing cached yields null, so the title list should hold at most two
    // entries.
    if (fragment == null) {
      if (position==0) {
        fragment = ShopMasterFragment1.newInstance();
      }
      else if (position==1) {
        fragment = ShopMasterFragment4.newInstance();
      }
    }
    return fragment;
  }

  @Override
  public int getCount() {
    if (mTitleList!=null) return mTitleList.size();
    else return 0;
  }

  protected int getPageTitleInt(int position) {
    return mTitleList.get(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Titles are string resource ids, resolved through the context on each call.
    return mContext.getString(this.getPageTitleInt(position));
  }

  public int getPageImageResId(int position) {
    // Returns the image resource id for the page; the image list must be at least as long as the
    // title list.
    return mImageList.get(position);
  }

}

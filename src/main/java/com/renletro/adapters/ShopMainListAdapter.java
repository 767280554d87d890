/*
 * Shows shops as cover-image rows on a CadrcBaseAdapter. createRow inflates item_video_list and
 * tags it with a holder, and setupRow fills in the name, cover and click count and makes the row
 * open AYShopDetail for that shop. A width and height of -1 leave the cover at its layout size.
 * The adapter also keeps a keyword and an industry, and increaseViewCount bumps a shop's count in
 * place.
 */
package com.renletro.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.activity.AYShopDetail;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.ShopListItem;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

/**
 * 商户列表适配器
 */
public class ShopMainListAdapter extends CadrcBaseAdapter {

  private int     mWidth;
  private int     mHeight;
  private String  mKeyword  = null;
  private int     mIndustry = 0;

  public ShopMainListAdapter(Context context, int width, int height, boolean hasPages) {
    super(context);
    mWidth  = width;
    mHeight = height;
  }

    public ShopMainListAdapter(Context context, boolean hasPages) {
        super(context);
        // -1 marks that no size was given, so createRow leaves the cover's layout size alone.
        mWidth    = -1;
        mHeight   = -1;
        mKeyword  = "";
        mIndustry = 0;
    }

  @Override
  protected View createRow(int position, ViewGroup parent) {
    LayoutInflater laiont = LayoutInflater.from(parent.getContext());
    View           vRoot  = laiont.inflate(R.layout.item_video_list, parent, false);
    ViewHolder     holder = new ViewHolder();
    holder.img_cover = (BaseImageView) vRoot.findViewById(R.id.img_cover);
    // Any other pair, including 0, is applied, so the first constructor always resizes the cover.
    if (mWidth != -1 && mHeight != -1) {
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_cover.getLayoutParams();
      lp.width  = mWidth;
      lp.height = mHeight;
      holder.img_cover.setLayoutParams(lp);
    }
    holder.tv_shop_name   = (TextView)vRoot.findViewById(R.id.camera_title);
    holder.tv_click_count = (TextView)vRoot.findViewById(R.id.tv_viewer_count);

    holder.chk_delete     = (CheckBox)vRoot.findViewById(R.id.chk_delete);

    holder.root_viewer = vRoot;
    vRoot.setTag(holder);
    return vRoot;
  }

  @Override
  protected View setupRow(int position, View vRoot, ViewGroup parent) {
    FeedItem item = (FeedItem) this.getItem(position);
    // FAKE rows are left untouched; every other type is cast to ShopListItem.
    if(item.getType() != RowType.FAKE) {
      final ShopListItem vItem = (ShopListItem) this.getItem(position);
      if (vItem == null) return vRoot;

      ViewHolder holder = (ViewHolder) vRoot.getTag();
      holder.tv_shop_name.setText(vItem.shopName);
      MyApplication.imageLoader.displayImage(vItem.firstImg, holder.img_cover, MyApplication.options_list_head);

      // The handler closes over this row's item and is replaced on each bind, so a reused row
      // opens the shop it shows now.
      holder.root_viewer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The detail screen gets the shop id and name as e_id and e_name and is started for a
          // result with request code 0, so mContext must be an Activity.
          Intent i = new Intent(mContext, AYShopDetail.class);
          i.putExtra("e_id", vItem.shopId);
          i.putExtra("e_name", vItem.shopName);
          ((Activity)mContext).startActivityForResult(i, 0);
        }
      });
      // Over 9999 the count is shown in ten-thousands with one decimal: 25000 becomes 2.5万.
      if (vItem.clickCount > 9999) {
        holder.tv_click_count.setText(String.format("%.1f万", (float) vItem.clickCount / 10000f));
      } else {
        holder.tv_click_count.setText(String.valueOf(vItem.clickCount));
      }
    }
    return vRoot;
  }

  class ViewHolder {
    View        root_viewer;
    BaseImageView img_cover;
    TextView    tv_shop_name;
    TextView    tv_click_count;
      CheckBox chk_delete;
  }

  /**
   * Stores the new filters and empties the list. This adapter loads nothing and never reads
   * them: the screen that fills it sends its own filters with each load.
   */
  public void refreshList(int industry, String keyword)
  {
    mKeyword  = keyword;
    mIndustry = industry;

    refresh();
  }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setIndustry(int industry) {
        mIndustry = industry;
    }

    /**
     * Adds one to the count of the first SHOPLIST item with this id and redraws; an unknown id
     * changes nothing.
     */
    public void increaseViewCount(int shopId)
  {
    for(int i = 0; i < super.mListItems.size(); i++)
    {
      FeedItem item = super.mListItems.get(i);
      if(item.getType() == RowType.SHOPLIST)
      {
        ShopListItem lItem = (ShopListItem)item;
        if(lItem == null) continue;

        if(lItem.shopId == shopId )
        {
          lItem.clickCount++;
          notifyDataSetChanged();
          break;
        }
      }
    }
  }
}

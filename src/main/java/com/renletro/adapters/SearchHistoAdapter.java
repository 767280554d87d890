/*
 * Shows search-history keywords as text rows. createRow inflates item_common and keeps its text
 * view in a holder stored as the view's tag, and setupRow sets the keyword and its gravity for
 * each SEARCHHISTO item.
 */
package com.renletro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.SearchHistoItem;
import com.renletro.youtu.R;

/**
 * 搜索记录适配器
 */
public class SearchHistoAdapter extends CadrcBaseAdapter {

  public SearchHistoAdapter(Context context) {
    super(context);
  }

  @Override
  protected View createRow(int position, ViewGroup parent) {
    LayoutInflater laiont = LayoutInflater.from(parent.getContext());
    View           vRoot  = laiont.inflate(R.layout.item_common, parent, false);

    HistoCellHolder holder = new HistoCellHolder();
    holder.tv_history    = (TextView)vRoot.findViewById(R.id.tv_video_name);

    vRoot.setTag(holder);
    return vRoot;
  }

  @Override
  protected View setupRow(int position, View vRoot, ViewGroup parent) {
    FeedItem item = (FeedItem) this.getItem(position);
    // Null items and rows of other types leave the view as given.
    if (item != null && item.getType() == RowType.SEARCHHISTO) {
      SearchHistoItem lItem = (SearchHistoItem) item;
      HistoCellHolder holder = (HistoCellHolder) vRoot.getTag();
      holder.tv_history.setText(lItem.Keyword);
      // Gravity comes from each item, so history rows can align their text differently.
      holder.tv_history.setGravity(lItem.Gravity);
    }
    return vRoot;
  }

  protected class HistoCellHolder extends CellHolder {
    TextView tv_history;
  }
}

/*
 * Shows area names as single-line rows on a CadrcBaseAdapter. createRow inflates item_city and
 * keeps a holder in the view's tag, and setupRow reads that holder back to set the name and a
 * click handler. Tapping a row passes its AreaItem to the listener given through setListener, if
 * one is set.
 */
package com.renletro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.models.AreaItem;
import com.renletro.youtu.R;

/**
 * Search City Adapter
 */
public class SearchCityAdapter extends CadrcBaseAdapter {

  public SearchCityAdapter(Context context) {
    super(context);
  }

  @Override
  protected View createRow(int position, ViewGroup parent) {
    LayoutInflater laiont = LayoutInflater.from(parent.getContext());
    View            vRoot  = laiont.inflate(R.layout.item_city, parent, false);
    TypeCellHolder holder = new TypeCellHolder();

    holder.vRoot    = vRoot;
    holder.tv_name  = (TextView)vRoot.findViewById(R.id.tv_name);

    vRoot.setTag(holder);
    return vRoot;
  }

  @Override
  protected View setupRow(final int position, View vRoot, ViewGroup parent) {
    final FeedItem item = (FeedItem) this.getItem(position);
    // Only AREA rows are filled in; any other type returns the view exactly as it was given.
    if (item.getType() == RowType.AREA) {
      final AreaItem lItem = (AreaItem) item;
      TypeCellHolder holder = (TypeCellHolder) vRoot.getTag();
      // The handler is set again on each bind, because a reused view would otherwise still report
      // the item it showed before.
      holder.vRoot.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The listener is read at click time, so one set after binding still receives the tap.
          if(mListener != null){
            mListener.onCompletion(lItem);
          }
        }
      });
      holder.tv_name.setText(lItem.getAreaName());
    }
    return vRoot;
  }

  protected class TypeCellHolder extends CellHolder {
    View vRoot;
    TextView tv_name;
  }

    protected IOnCompleteListener mListener;
    public void setListener(IOnCompleteListener listener){
      mListener = listener;
    }
}

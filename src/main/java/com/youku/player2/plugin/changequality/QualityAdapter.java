/*
 * Binds a list of QualityItem entries into RecyclerView rows that show each item's display name,
 * and routes row taps to one listener with the row position. The adapter itself is the click
 * listener for every row view. onBindViewHolder stores the position in the view's tag, and onClick
 * reads that tag back to report which row was tapped. setData only swaps the list reference, so
 * callers must notify the adapter themselves.
 */
package com.youku.player2.plugin.changequality;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.oneplayer.core.R;
import com.youku.player2.videoinfo.QualityItem;

import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.MyViewHolder> implements View.OnClickListener {
    private Context mContext = null;
    private List<QualityItem> mList = null;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private LayoutInflater inflater;

    public QualityAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list reference without notifying; QualityView.setQualities calls
     * notifyDataSetChanged right after this.
     */
    public void setData(List<QualityItem> mLanguageList) {
        this.mList = mLanguageList;
    }

    /**
     * Returns null while no list is set; otherwise List.get decides, and it throws for a position
     * out of range.
     */
    public QualityItem getItem(int position) {
        if (mList != null)
            return mList.get(position);
        return null;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_txt;

        public MyViewHolder(View view) {
            super(view);
            item_txt = (TextView) view.findViewById(R.id.item_txt);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(inflater.inflate(R.layout.full_func_language_quality_item, parent, false));
        // This adapter is the one listener shared by every row, so the row is identified later
        // through the view tag rather than through a listener per holder.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position stored in onBindViewHolder, unboxed here; a row
            // bound at position 2 reports 2 until it is bound again.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mList != null) {
            QualityItem item = mList.get(position);
            holder.item_txt.setText(item.getDisplayName());
            // The tag is set only when a list exists; without one getItemCount returns 0, so no
            // rows are bound.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

}

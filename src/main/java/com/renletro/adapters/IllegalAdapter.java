/*
 * Binds query-result rows. createRow inflates item_illegal and tags it with an IllegalCellHolder,
 * and setupRow fills the content text for items whose type is RowType.OTHER, casting them to
 * IllegalQueryItem.
 */
package com.renletro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.IllegalQueryItem;
import com.renletro.youtu.R;

public class IllegalAdapter extends CadrcBaseAdapter {

    public IllegalAdapter(Context context) {
        super(context);
    }

    /**
     * Stored as the row view's tag; setupRow casts the tag back to this type.
     */
    protected class IllegalCellHolder extends CellHolder {
        TextView tv_title;
        TextView tv_address;
        TextView tv_content;
    }

    @Override
    protected View createRow(int position, ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_illegal, parent, false);

        IllegalCellHolder holder = new IllegalCellHolder();
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);

        view.setTag(holder);
        return view;
    }

    @Override
    protected View setupRow(int position, View convertView, ViewGroup parent) {

        FeedItem item = (FeedItem) getItem(position);

        // Items of any other type leave the row untouched, so a recycled view keeps the text it
        // showed before.
        if (item.getType() == RowType.OTHER) {
            IllegalQueryItem illegalItem = (IllegalQueryItem) item;
            IllegalCellHolder holder = (IllegalCellHolder) convertView.getTag();
            holder.tv_content.setText(illegalItem.getContent());
        }

        return convertView;
    }
}

/*
 * Shows chat rooms as list rows, each a single name label, on top of CadrcBaseAdapter's row
 * handling. createRow inflates the layout and caches its views in a holder tag, and setupRow fills
 * that holder for the item at the given position.
 */
package com.renletro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.ChatRoom;
import com.renletro.youtu.R;

public class ChatRoomAdapter extends CadrcBaseAdapter
{
    public ChatRoomAdapter(Context context) {
        super(context);
    }

    protected class TypeCellHolder extends CellHolder{
        View vRoot;
        TextView tv_name;
    }

    protected View createRow(int position, ViewGroup parent)
    {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View v = li.inflate(R.layout.item_chat_room, parent, false);

        TypeCellHolder hd = new TypeCellHolder();
        hd.vRoot = v.findViewById(R.id.ll_root);
        hd.tv_name =  (TextView) v.findViewById(R.id.tv_name);
        v.setTag(hd);
        return v;
    }

    protected View setupRow(int position, View row, ViewGroup parent)
    {
        FeedItem item = (FeedItem)getItem(position);

        // Items of any other type leave the row as it was passed in, so a recycled row keeps its
        // previous text.
        if(item.getType() == RowType.CHATROOM)
        {
            ChatRoom chatroom = (ChatRoom) item;

            TypeCellHolder hd = (TypeCellHolder)row.getTag();
            hd.tv_name.setText(chatroom.getChatRoomTitle());

        }

        return row;
    }
}

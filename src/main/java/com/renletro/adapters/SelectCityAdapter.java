/*
 * Shows area items grouped into titled sections for a pinned-header list. The constructor takes a
 * SparseArray of item lists and a list of section titles, and the section count comes from the
 * titles alone, so every index below that count needs a matching list. Item and header views are
 * reused through a holder kept in the tag, and tapping an item passes it to the listener.
 * getHeaderPosition turns a section index into a flat list position and caches the result.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.models.AreaItem;
import com.renletro.views.PinnedHeaderListView.SectionedBaseAdapter;
import com.renletro.youtu.R;

import java.util.ArrayList;

/**
 * Search City Adapter with sections.
 */
public class SelectCityAdapter extends SectionedBaseAdapter{

    protected SparseArray<java.util.ArrayList<AreaItem>> mListItem;
    protected ArrayList<String> mSections;
    protected int mSectionCount;
    protected Context mContext;
    protected IOnCompleteListener mListener;

    public SelectCityAdapter(Context context, SparseArray<java.util.ArrayList<AreaItem>> listItem,
                             ArrayList<String> sections) {
        mContext = context;
        mListItem = listItem;
        mSections = sections;
        // A null title list gives zero sections, so every lookup below returns null or 0.
        if(mSections != null){
            mSectionCount = mSections.size();
        }
        else{
            mSectionCount = 0;
        }
    }

    @Override
    public Object getItem(int section, int position) {
        // An out-of-range section or position yields null, which getItemView shows as an empty
        // row.
        if(section >= 0 && section < mSectionCount) {
            ArrayList<AreaItem> list = mListItem.get(section);
            if(list != null && position >= 0 && position < list.size()) {
                return list.get(position);
            }
        }
        return null;
    }

    private String getSection(int section){
        if(section >= 0 && section < mSectionCount) {
            return mSections.get(section);
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return mSectionCount;
    }

    @Override
    public int getCountForSection(int section){
        if(section>=0 && section <mSectionCount) {
            // valueAt reads by index while getItem reads by key, so the lists must be keyed 0 to
            // count-1 in order for counts and items to agree.
            ArrayList<AreaItem> list = mListItem.valueAt(section);
            if(list != null) {
                return list.size();
            }
        }
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View vRoot, ViewGroup parent) {
        CellHolder holder = null;
        if(vRoot == null){
            LayoutInflater laiont = LayoutInflater.from(parent.getContext());
            vRoot  = laiont.inflate(R.layout.item_city, parent, false);
            holder = new CellHolder();
            holder.vRoot    = vRoot;
            holder.tvData   = (TextView)vRoot.findViewById(R.id.tv_name);

            vRoot.setTag(holder);
        }else{
            holder = (CellHolder) vRoot.getTag();
        }
        final AreaItem item = (AreaItem) getItem(section, position);
        if(item != null){
            // The handler is replaced on each bind, so a reused view reports the city it shows
            // now.
            holder.vRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        mListener.onCompletion(item);
                    }
                }
            });
            holder.tvData.setText(item.getAreaName());
        } else{
            // Clearing the text stops a reused view from showing its previous city name.
            holder.tvData.setText("");
        }
        return vRoot;
    }

    @Override
    public View getSectionHeaderView(int section, View vRoot, ViewGroup parent) {
        CellHolder holder = null;
        if(vRoot == null){
            LayoutInflater laiont = LayoutInflater.from(parent.getContext());
            vRoot  = laiont.inflate(R.layout.item_city_header, parent, false);
            holder = new CellHolder();
            holder.vRoot    = vRoot;
            holder.tvData   = (TextView)vRoot.findViewById(R.id.tv_name);

            vRoot.setTag(holder);
        }else{
            holder = (CellHolder) vRoot.getTag();
        }
        if(holder != null) {
            // getSection returns null outside 0 to count-1, so the section must be in range here.
            holder.tvData.setText(getSection(section).toUpperCase());
        }
        return vRoot;
    }

    protected class CellHolder {
        View     vRoot;
        TextView tvData;
    }

    public void setListener(IOnCompleteListener listener){
        mListener = listener;
    }

    /**
     * Each header takes one slot ahead of its items, so a section's header follows all earlier
     * items plus one slot per earlier header. With sections of 3 and 2 items, section 2 gives 3 +
     * 2 + 2 = 7: header 0 at 0, items 1-3, header 1 at 4, items 5-6, header 2 at 7.
     */
    public int getHeaderPosition(int section){
        Integer cacheResult = mPositionForSectionCache.get(section);
        if(cacheResult != null) {
            return cacheResult.intValue();
        } else {
            int position = 0;
            for(int i=0;i<section;i++){
                position += getCountForSection(i);
            }
            position += section;
            // Later calls return the cached value as-is, so it reflects the counts at the first
            // lookup.
            mPositionForSectionCache.append(section, position);
            return position;
        }
    }
}

/*
 * Maps flat list positions to section and item indexes by walking the sections from the start on
 * every call, so the cost of each lookup grows with the number of sections. Subclasses supply only
 * per-section counts, items and views. getCount, getView, getItemViewType and the item and id
 * lookups are all built from getSectionForPosition and getPositionInSectionForPosition.
 */
package com.renletro.views.PinnedHeaderListView;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of sections, each shown as a header row followed by its item rows. With sections of 3
 * and 2 items the flat positions are: 0 header 0, 1-3 its items, 4 header 1, 5-6 its items.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * Both values must stay within 0 to getViewTypeCount() - 1, as ListView requires of view
     * types.
     */
    private static final int ITEM_VIEW_TYPE = 0;
    private static final int HEADER_VIEW_TYPE = 1;

    /**
     * Flat position of each section's header, filled by subclasses as they find them; cleared
     * when the data changes.
     */
    protected SparseArray<Integer> mPositionForSectionCache = new SparseArray<Integer>();

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public void notifyDataSetChanged() {
        mPositionForSectionCache.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        mPositionForSectionCache.clear();
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // The extra one per section is its header row, so sections with 3 and 2 items give 7.
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A header has no item, so it yields null here and id 0 in getItemId.
        return isSectionHeader(position) ? null : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isSectionHeader(position) ? 0 : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The section holding the flat position (its header or one of its items), or -1 past the end.
     */
    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getCountForSection(section) + 1;
            // With sections of 3 and 2 items, position 5 falls outside the first range, 0 to 3,
            // and inside 4 to 6, so it belongs to section 1; position 7 is past the end and gives
            // -1.
            if (position >= start && position < end) {
                return section;
            }
            start = end;
        }
        return -1;
    }

    /**
     * Index of the item within its section; the header itself gives -1.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getCountForSection(section) + 1;
            if (position >= start && position < end) {
                // The section start and one more for its header are subtracted: in section 1,
                // which starts at 4, position 5 gives item 0 and position 4 gives -1, the header.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    @Override
    public boolean isSectionHeader(int position) {
        // The first check excludes positions past the end, where the second lookup also returns
        // -1.
        return getSectionForPosition(position) >= 0 && getPositionInSectionForPosition(position) == -1;
    }
}

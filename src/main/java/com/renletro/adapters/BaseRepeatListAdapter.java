/*
 * Keeps the loaded items in mListItems and appends up to two extra rows: a loading row while
 * mRemainingData is set, then a sticky spacer when mHasSticky is set. getCount, getItemViewType
 * and getView share that layout, items first, so positions below the item count are items and
 * anything after is an extra row. Subclasses implement loadMoreListings and build the item rows,
 * passing other positions to this getView, which starts loads and draws the extra rows. Results
 * come back through addFeedItems and setRemainingData, both of which redraw the list.
 */
package com.renletro.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that loads its items page by page. After the items it shows a loading row while
 * more data remains, and a blank row under a sticky button when there is one. In a scrolling list
 * the loading row is built when it comes into sight, and building it loads the next page
 * (loadMoreListings), so scrolling to the end keeps paging until a page says nothing remains.
 * Where all rows are built at once (a LinearListView inside a ScrollView) it loads only the first
 * page, and the screen asks for more with refresh().
 */
public abstract class BaseRepeatListAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<FeedItem> mListItems = new ArrayList<FeedItem>();
    /**
     * Whether pages after the first are loaded.
     */
    protected boolean mContinueLoading = true;
    /**
     * Controls both whether the loading row exists and whether building it starts a load.
     */
    private boolean mRemainingData;
    private boolean mOnRefresing;
    private boolean mHasSticky;
    /**
     * Once true, a loading row drawn outside an AbsListView starts no further load; refresh sets
     * it before its own load.
     */
    private boolean mLoadRequested;

    /**
     * autoLoad true shows the loading row at once, so the first page loads as soon as the list
     * shows it; false waits for refresh() or setRemainingData(true).
     */
    public BaseRepeatListAdapter(Context context, boolean autoLoad) {
        mContext = context;
        // With autoLoad false the count covers only the items and the sticky row until more data
        // is flagged.
        mRemainingData = autoLoad;
    }

    /**
     * Loads the next page, or the first one again while refreshing.
     */
    protected abstract void loadMoreListings();

    protected boolean isMoreLoadingEnabled() {
        return mRemainingData;
    }

    /**
     * Called as the loading row starts loading another page.
     */
    protected void onContinueLoading() {
    }

    /**
     * Loads the first page again; the items in hand stay until it arrives.
     */
    public void refresh() {
        // The flags are set before loadMoreListings so the subclass sees the refresh, and the
        // redraw comes after so the loading row appears.
        mLoadRequested = true;
        mOnRefresing = true;
        mRemainingData = true;
        loadMoreListings();
        notifyDataSetChanged();
    }

    public boolean isOnRefresing() {
        return mOnRefresing;
    }

    public void setOnRefresing(boolean onRefresing) {
        mOnRefresing = onRefresing;
    }

    public void setRemainingData(boolean remainingData) {
        mRemainingData = remainingData;
        notifyDataSetChanged();
    }

    public void setContinueLoading(boolean continueLoading) {
        mContinueLoading = continueLoading;
    }

    public void setHasSticky(boolean hasSticky) {
        mHasSticky = hasSticky;
        notifyDataSetChanged();
    }

    public List<FeedItem> getItems() {
        return mListItems;
    }

    /**
     * Number of items, without the loading and sticky rows.
     */
    public int getRealCount() {
        return mListItems.size();
    }

    public void addFeedItem(FeedItem item) {
        addFeedItem(mListItems.size(), item);
    }

    public void addFeedItem(int position, FeedItem item) {
        // Clamps the index: with 3 items, position -2 inserts at 0 and position 9 appends at 3.
        mListItems.add(Math.max(0, Math.min(position, mListItems.size())), item);
        notifyDataSetChanged();
    }

    /**
     * clear replaces the items with the new ones, even with none.
     */
    public void addFeedItems(List<FeedItem> items, boolean clear) {
        // A null list changes nothing, even with clear set; an empty list with clear set empties
        // the items.
        if (items == null) {
            return;
        }
        if (clear) {
            mListItems.clear();
        }
        mListItems.addAll(items);
        notifyDataSetChanged();
    }

    public void updateFeedItem(int position, FeedItem item) {
        // Out-of-range positions are ignored, with no redraw.
        if (position >= 0 && position < mListItems.size()) {
            mListItems.set(position, item);
            notifyDataSetChanged();
        }
    }

    public void removeFeedItem(FeedItem item) {
        removeFeedItem(item.getId());
    }

    /**
     * Removes the first item with the id.
     */
    public void removeFeedItem(long id) {
        // Linear scan by id; with duplicate ids only the first is removed, and no match leaves the
        // list untouched and unredrawn.
        for (int i = 0; i < mListItems.size(); i++) {
            if (mListItems.get(i).getId() == id) {
                mListItems.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        // Example: 3 items, more data and a sticky button give 5 rows: 0 to 2 are items, 3 is the
        // loading row, 4 is the spacer.
        return mListItems.size() + (mRemainingData ? 1 : 0) + (mHasSticky ? 1 : 0);
    }

    /**
     * The item at the position, null for the loading and sticky rows.
     */
    @Override
    public FeedItem getItem(int position) {
        return position >= 0 && position < mListItems.size() ? mListItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        FeedItem item = getItem(position);
        // The extra rows report id -1.
        return item == null ? -1 : item.getId();
    }

    @Override
    public int getViewTypeCount() {
        // Every RowType ordinal is then a valid view type, which item, loading and spacer rows all
        // return.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mListItems.size()) {
            return mListItems.get(position).getType().ordinal();
        }
        // The loading row sits right after the items; any position past it, or at it when no data
        // remains, is the spacer.
        if (mRemainingData && position == mListItems.size()) {
            return RowType.LOADING.ordinal();
        }
        return RowType.STICKY_SPACE.ordinal();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only item rows respond to clicks; the loading and spacer rows are disabled.
        return position < mListItems.size();
    }

    /**
     * Builds the loading and sticky rows; subclasses build their item rows and call this for the
     * rest.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == RowType.LOADING.ordinal()) {
            // In an AbsListView the row is built only when scrolled into sight, so each build
            // loads a page; other parents build every row at once, so only the first build loads.
            if (isMoreLoadingEnabled() && (parent instanceof AbsListView || !mLoadRequested)) {
                mLoadRequested = true;
                onContinueLoading();
                loadMoreListings();
            }
            // A recycled loading row is returned as it is.
            return convertView != null ? convertView : newLoadingRow(parent);
        }
        View view = convertView != null ? convertView : new View(parent.getContext());
        // The spacer is 60dp, 120px at density 2; any other type reaching here gets a zero-height
        // blank view.
        int height = type == RowType.STICKY_SPACE.ordinal() ? (int) (60 * parent.getResources().getDisplayMetrics().density) : 0;
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    private View newLoadingRow(ViewGroup parent) {
        Context context = parent.getContext();
        // 10dp of padding, 30px at density 3, also sizes the progress bar at twice that, 60px
        // square.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(padding, padding, padding, padding);
        row.addView(new ProgressBar(context), new LinearLayout.LayoutParams(padding * 2, padding * 2));
        TextView label = new TextView(context);
        label.setPadding(padding, 0, 0, 0);
        label.setText(R.string.ptr_loading_more_label);
        row.addView(label);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return row;
    }
}

/*
 * Keeps feed items in an in-memory list behind an Android BaseAdapter, with helpers that add,
 * replace and remove items either by position or by matching getId. Changes notify the view,
 * except addFeedItem with refresh false and refresh(), which only clears the list. getView calls
 * createRow only when no recycled view is given, then always calls setupRow to bind the item at
 * that position.
 */
package com.renletro.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renletro.interfaces.FeedItem;

import java.util.ArrayList;
import java.util.List;

public abstract class CadrcBaseAdapter extends BaseAdapter {
	protected List<FeedItem> mListItems;
	protected Context mContext;

	public CadrcBaseAdapter(Context context) {
		mContext = context;
		mListItems = new ArrayList<FeedItem>();
	}

	public List<FeedItem> getItems() {
		return mListItems;
	}

	/**
	 * Linear scan that returns the first item with this id; a negative id means no item.
	 */
	public FeedItem getItem(long id) {
		if (id < 0)
			return null;
		for (int i = 0; i < getCount(); i++) {
			if (mListItems.get(i).getId() == id) {
				return mListItems.get(i);
			}
		}
		return null;
	}

	public void addFeedItem(FeedItem vItem, boolean refresh) {
		addFeedItem(getCount(), vItem, refresh);
	}

	public void addFeedItem(int pos, FeedItem vItem, boolean refresh) {
		// Removing first moves an item already in the list instead of duplicating it; pos is then
		// clamped, e.g. pos 9 with 5 items inserts at index 5.
		mListItems.remove(vItem);
		if (pos > getCount())
			pos = getCount();
		if (pos < 0)
			pos = 0;
		mListItems.add(pos, vItem);
		if (refresh)
			notifyDataSetChanged();
	}

	/**
	 * Null or empty input leaves the list unchanged, even when clear is true.
	 */
	public void addFeedItems(List<FeedItem> data, boolean clear) {
		if (data == null)
			return;
		if (data.size() < 1)
			return;
		if (clear)
			mListItems.clear();
		mListItems.addAll(data);
		notifyDataSetChanged();
	}

	public void updateFeedItem(FeedItem vItem) {
		// Ids below zero are ignored; only the first item with a matching id is replaced.
		if (vItem.getId() < 0)
			return;
		for (int i = 0; i < getCount(); i++) {
			if (mListItems.get(i).getId() == vItem.getId()) {
				mListItems.set(i, vItem);
				notifyDataSetChanged();
				return;
			}
		}
	}

	public void updateFeedItem(int pos, FeedItem vItem) {
		if (pos >= 0 && pos < getCount()) {
			mListItems.set(pos, vItem);
			notifyDataSetChanged();
		}
	}

	public void removeFeedItem(FeedItem vItem) {
		removeFeedItem(vItem.getId());
	}

	public void removeFeedItem(long id) {
		if (id < 0)
			return;
		for (int i = 0; i < getCount(); i++) {
			if (mListItems.get(i).getId() == id) {
				mListItems.remove(i);
				notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * Clears the list without notifying; callers must trigger a redraw themselves.
	 */
	public void refresh() {
		mListItems.clear();
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public Object getItem(int pos) {
		if (pos >= 0 && pos < getCount()) {
			return mListItems.get(pos);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so the framework cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = createRow(pos, parent);
		}
		return setupRow(pos, view, parent);
	}

	protected abstract View createRow(int pos, ViewGroup parent);

	protected abstract View setupRow(int pos, View view, ViewGroup parent);

	/**
	 * Base row holder that subclasses extend with their own view fields.
	 */
	protected class CellHolder {
		public int position;
	}
}

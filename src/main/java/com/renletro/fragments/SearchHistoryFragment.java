/*
 * Shows the saved search keywords for the host search screen's current video type. The user can
 * repeat one of those searches or wipe the history. initView reads the list from SearchHistoDb,
 * appends a clear-history entry marked with Gravity 1 when at least one keyword exists, and binds
 * the list to a LinearListView. Tapping an ordinary entry calls the host's gotoResult. Tapping the
 * marker deletes that type's history and swaps in an empty adapter.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renletro.activity.AYSearch;
import com.renletro.adapters.SearchHistoAdapter;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.SearchHistoItem;
import com.renletro.utils.db.SearchHistoDb;
import com.renletro.views.LinearListView;
import com.renletro.youtu.R;

import java.util.List;

public class SearchHistoryFragment extends BaseLoadInstanceFragment implements Handler.Callback {

    private static final String TAG = "SearchHistoryFragment";
    private final int MSG_LOAD_DATA = 400 * 10;
    private LinearListView mListView;
    private LinearLayout mViewGroup;   
    private SearchHistoAdapter mAdapter;
    private AYSearch mParent;
    
    private Handler mHandler;
    public SearchHistoryFragment() {
        mHandler = null;
    }

    public static SearchHistoryFragment newInstance() {
        return new SearchHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_search_histo, null);
        initView(inflater, layout);
        return layout;
    }

    protected void initView(LayoutInflater inflater, View layout) {
        // The host must be an AYSearch; any other activity makes this cast throw
        // ClassCastException.
        mParent = (AYSearch) getActivity();

        mViewGroup = (LinearLayout)layout.findViewById(R.id.ll_history_group);

        mListView = (LinearListView) layout.findViewById(R.id.lv_history);
        mAdapter = new SearchHistoAdapter(mParent);
        SearchHistoDb histoDb = new SearchHistoDb(mParent);
        List<FeedItem> itemList = histoDb.getDataList(mParent.getVideoType());
        mListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                SearchHistoItem item = (SearchHistoItem) mAdapter.getItem(position);
                if(item != null) {
                    // Gravity 1 marks the appended clear-history entry; any other value is a real
                    // keyword.
                    if(item.Gravity!= 1) {
                        mParent.gotoResult(item.Keyword);
                    } else if(item.Gravity == 1) {
                        // Hides the whole group and installs a fresh adapter, because the old one
                        // still holds the deleted keywords and the marker.
                        mViewGroup.setVisibility(View.INVISIBLE);
                        SearchHistoDb db = new SearchHistoDb(mParent);
                        db.deleteDataList(mParent.getVideoType());
                        mAdapter = new SearchHistoAdapter(mParent);
                        mListView.setAdapter(mAdapter);
                    }
                }
            }
        });
        // The marker is added only when history exists, so an empty adapter in onResume means no
        // saved keywords at all.
        if(itemList.size() > 0) {
            SearchHistoItem removeItem = new SearchHistoItem();
            removeItem.Keyword = mParent.getString(R.string.video_search_remove_history);
            removeItem.Gravity = 1;
            itemList.add(removeItem);
        }
        mAdapter.addFeedItems(itemList, true);
        mListView.setAdapter(mAdapter);

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the group is visible only while it has entries to list.
        if(mAdapter.getCount() == 0) {
            mViewGroup.setVisibility(View.INVISIBLE);
        } else {
            mViewGroup.setVisibility(View.VISIBLE);
        }
    }
}

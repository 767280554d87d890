/*
 * Base for list screens that adds a ListView, a sticky button, an empty-results view and optional
 * pull-to-refresh on top of the loader activity. The views are looked up after super.onCreate.
 * Pull-to-refresh and sticky-button clicks are forwarded to the overridable hooks refreshLists and
 * onClickStickyButton, which do nothing by default.
 */
package com.renletro.activity.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.renletro.utils.TypeConverter;
import com.renletro.views.EmptyResults;
import com.renletro.views.StickyButton;
import com.renletro.youtu.R;

public class BaseListWithStickyActivity extends BaseCustomLoaderActivity {
    protected ListView mListView;
    protected StickyButton mStickyButton;
    protected EmptyResults mEmptyResult;
    protected SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = (ListView)findViewById(R.id.loader_list);
        mStickyButton = (StickyButton)findViewById(R.id.sticky_button);
        mEmptyResult = (EmptyResults)findViewById(R.id.empty_results);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The swipe layout and the sticky button are optional here. The sticky button's setters
        // below still use it unchecked, and so do the empty-view setters.
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // This class never changes the refreshing state itself; subclasses reach
                    // swipeRefreshLayout through the protected field.
                    refreshLists();
                }
            });
        }

        if (mStickyButton != null){
            mStickyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickStickyButton(v);
                }
            });
        }
    }

    protected ListView getListView(){
        return mListView;
    }

    protected void setStickyButtonTitle(int resId){
        // Needs sticky_button in the layout; otherwise this call fails.
        mStickyButton.setTitle(resId);
    }

    public void showStickyButton(boolean show){
        // TypeConverter maps the boolean to a View visibility value.
        mStickyButton.setVisibility(TypeConverter.convertBoolToVisible(show));
    }

    protected void setEmptyResultText(int titleResId, int subTitleResId){
        mEmptyResult.setTitle(titleResId);
        mEmptyResult.setSubTitle(subTitleResId);
    }

    public void showEmptyResults(boolean show){
        mEmptyResult.setVisibility(TypeConverter.convertBoolToVisible(show));
    }

    @Override
    protected int getLayoutId() {
        // Default layout for list screens; it must contain loader_list, sticky_button and
        // empty_results for the setters here to work.
        return R.layout.fragment_list_with_sticky;
    }


    /**
     * Call back method. Override this method desired behavior on click Sticky button.
     * Default behavior is empty.
     */
    protected void onClickStickyButton(View v){

    }

    /**
     * Call back method. Override this method desired behavior on refresh lists
     * Default behavior is empty.
     */
    protected void refreshLists(){

    }
}

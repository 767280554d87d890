/*
 * Manages offline map downloads. onCreate builds an OfflineMapManager with this activity as its
 * download listener and fills a two-line list with the manager's cities. A tap calls download,
 * which skips finished cities and otherwise asks the manager for that city by name. Each
 * onDownload report rebuilds the list from the manager, so states and progress update, and the
 * manager is destroyed in onDestroy.
 */
package com.renletro.offlinemap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.youtu.R;

/**
 * Offline maps: lists the cities of the map SDK's offline manager with their size or download
 * state; tapping a city downloads its map.
 */
public class OfflineMapActivity extends BaseCustomLoaderActivity
        implements OfflineMapManager.OfflineMapDownloadListener {

    /**
     * Created in onCreate and destroyed in onDestroy; used only in between.
     */
    private OfflineMapManager mMapManager;
    private ArrayAdapter<OfflineMapCity> mAdapter;

    public static Intent intentWithParams(Context context) {
        return new Intent(context, OfflineMapActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_offline_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.offline_map_title);

        // The second argument is the download listener, so onDownload below receives the manager's
        // reports.
        mMapManager = new OfflineMapManager(this, this);
        mAdapter = new ArrayAdapter<OfflineMapCity>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                OfflineMapCity city = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(city.getCity());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getStateText(city));
                return view;
            }
        };
        // Only a snapshot of the city list; onDownload replaces it whole.
        mAdapter.addAll(mMapManager.getOfflineMapCityList());
        ListView listView = (ListView) findViewById(R.id.lv_offline_cities);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                download(mAdapter.getItem(position));
            }
        });
    }

    /**
     * Example: a city of 52428800 bytes gives 52428800 / 1024 / 1024 = 50.0 as the float argument
     * of offline_map_size.
     */
    private String getStateText(OfflineMapCity city) {
        // There are three cases: downloaded, loading with the getcompleteCode value, or any other
        // state shown by size.
        if (city.getState() == OfflineMapStatus.SUCCESS) {
            return getString(R.string.offline_map_downloaded);
        } else if (city.getState() == OfflineMapStatus.LOADING) {
            return getString(R.string.offline_map_loading, city.getcompleteCode());
        }
        // The size is in bytes, shown in MB with one decimal.
        return getString(R.string.offline_map_size, city.getSize() / 1024f / 1024f);
    }

    private void download(OfflineMapCity city) {
        // A tap on a downloaded city does nothing; any other state, including one already loading,
        // asks the manager again.
        if (city.getState() == OfflineMapStatus.SUCCESS) {
            return;
        }
        try {
            mMapManager.downloadByCityName(city.getCity());
        } catch (AMapException e) {
            toShowToast(e.getErrorMessage());
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // The manager may report from its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole list is rebuilt on every report, which can come many times per
                // download, so every row renders again each time.
                mAdapter.clear();
                mAdapter.addAll(mMapManager.getOfflineMapCityList());
            }
        });
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
    }

    @Override
    protected void onDestroy() {
        // Releases the manager before the activity is torn down; nothing here uses it afterwards.
        mMapManager.destroy();
        super.onDestroy();
    }
}

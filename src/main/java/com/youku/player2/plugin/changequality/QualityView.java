/*
 * Lazily inflated panel holding a vertical RecyclerView of quality rows. onInflate wires the
 * layout manager, divider decoration and adapter, and makes this view the adapter's click
 * listener. A tap resolves the item by position and hands it to the owning QualityPlugin.
 * setPlugin must be called before any tap, and setQualities needs the adapter, which exists only
 * after inflation.
 */
package com.youku.player2.plugin.changequality;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.videoinfo.QualityItem;

import java.util.List;

/**
 * 清晰度选择面板
 */
public class QualityView extends LazyInflatedView implements QualityAdapter.OnRecyclerViewItemClickListener {
    private RecyclerView recyclerView;
    public QualityAdapter adapter;
    QualityPlugin plugin;

    public QualityView(Context context, ILMLayerManager<ViewGroup> layerManager, String mLayerId) {
        super(context, layerManager, mLayerId, R.layout.player2_change_quality_view);
    }

    @Override
    protected void onInflate(View inflatedView) {
        recyclerView = (RecyclerView) inflatedView.findViewById(R.id.recyclerview);
        // Returning true consumes every touch on the panel root, so touches outside the rows don't
        // pass to views under this layer.
        inflatedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        adapter = new QualityAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // DividerDecoration accepts only the two LinearLayoutManager orientations; VERTICAL
        // matches the default layout manager created above.
        recyclerView.addItemDecoration(new DividerDecoration(mContext, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setPlugin(QualityPlugin plugin) {
        this.plugin = plugin;
    }

    public void onItemClick(View view, int position) {
        // The position comes from the row tag set at bind time.
        QualityItem language = adapter.getItem(position);
        plugin.selectQuality(language);
    }

    @Override
    public void show() {
        isShow();
        super.show();
    }

    @Override
    public void hide() {
        // Hiding is forwarded to the superclass only once the view has been inflated.
        if(isInflated){
            mInflatedView.getVisibility();
            super.hide();
        }

    }

    public void setQualities(List<QualityItem> items) {
        // The adapter is non-null only after onInflate, so the panel must have been inflated
        // before this runs.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }


}

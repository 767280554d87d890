// Stand-in for the player SDK's lazily inflated plugin view (com.youku.oneplayer.view, not in
// this tree): the layout is inflated into its layer's container the first time it is shown.
package com.youku.oneplayer.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;

public abstract class LazyInflatedView {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected View mInflatedView;
    protected boolean isInflated;
    private final ILMLayerManager<ViewGroup> layerManager;
    private final String layerId;
    private final int layoutId;
    private OnInflateListener onInflateListener;

    public LazyInflatedView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId) {
        this.mContext = context;
        this.layerManager = layerManager;
        this.layerId = layerId;
        this.layoutId = layoutId;
    }

    public LazyInflatedView(Activity activity, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        this(activity, layerManager, layerId, 0);
    }

    public ViewPlaceholder onCreateView(Context context) {
        return new ViewPlaceholder(context, layoutId);
    }

    protected void onInflate(View inflatedView) {
    }

    public void inflate() {
        if (isInflated) {
            return;
        }
        ViewGroup container;
        try {
            container = layerManager.getLayerById(layerId, mContext).getUIContainer();
        } catch (LMLayerDataSourceException e) {
            Log.e(TAG, "inflate: " + e.getMessage());
            return;
        }
        mInflatedView = onCreateView(mContext).inflate(container);
        container.addView(mInflatedView);
        isInflated = true;
        onInflate(mInflatedView);
        if (onInflateListener != null) {
            onInflateListener.onInflate();
        }
    }

    public boolean isInflated() {
        return isInflated;
    }

    public void show() {
        inflate();
        if (isInflated) {
            mInflatedView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (isInflated) {
            mInflatedView.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        return isInflated && mInflatedView.getVisibility() == View.VISIBLE;
    }

    public View getView() {
        return mInflatedView;
    }

    public View getInflatedView() {
        return mInflatedView;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnInflateListener(OnInflateListener listener) {
        onInflateListener = listener;
    }

    protected void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    protected void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}

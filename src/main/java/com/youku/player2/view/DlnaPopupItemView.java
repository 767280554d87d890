/*
 * Shows one device row in a device-picker popup: a name text followed by an optional label image,
 * laid out horizontally and centered. onFinishInflate binds the two children, and onMeasure caps
 * the name width so the label still fits. setDev fills both views from a Client and from the DLNA
 * API's device list, its projection state and the DevsSort labels. In developer mode the name
 * carries extra device fields and may wrap.
 */
package com.youku.player2.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.core.R;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;
import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.LinkedList;
import java.util.List;

public class DlnaPopupItemView extends LinearLayout {
    private TextView nameText;
    private ImageView labelImage;
    private boolean inflated;

    private String logTag() {
        return LogEx.tag(this);
    }

    public DlnaPopupItemView(Context context) {
        super(context);
        initView();
    }

    public DlnaPopupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DlnaPopupItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * All three constructors call this, so gravity and orientation are set however the view is
     * built.
     */
    private void initView() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The guard limits the child lookup to one run. Child 0 must be a TextView and child 1 an
        // ImageView, or the casts throw. onMeasure and setDev use both fields, so the view must be
        // inflated from such a layout before either of them runs.
        if (inflated) {
            return;
        }
        inflated = true;

        nameText = (TextView) this.getChildAt(0);
        labelImage = (ImageView) this.getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean onMeasureCalled = false;
        // Only an exact, positive width sets a cap. Any other spec logs a warning and measures
        // with the previous cap.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            if (w > 0) {
                if (labelImage.getVisibility() == VISIBLE) {
                    // A zero spec is UNSPECIFIED with size 0, so the image reports its natural
                    // width. Example: width 300, padding 10 and 10, image 40 and left margin 8
                    // give a name cap of 232.
                    labelImage.measure(0, 0);
                    // Class.cast throws if the params are not margin params. Null params skip the
                    // cap and lead to the warning.
                    MarginLayoutParams lp = MarginLayoutParams.class.cast(labelImage.getLayoutParams());
                    if (lp != null) {
                        nameText.setMaxWidth(w - getPaddingLeft() - getPaddingRight() - labelImage.getMeasuredWidth()
                                - lp.leftMargin);
                        onMeasureCalled = true;
                    }
                } else {
                    nameText.setMaxWidth(w - getPaddingLeft() - getPaddingRight());
                    onMeasureCalled = true;
                }
            }
        }

        if (!onMeasureCalled) {
            LogEx.w(logTag(), "invalid width spec: " + MeasureSpec.toString(widthMeasureSpec));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDev(Client d) {
        String text;
        boolean singleLine;
        // Developer mode joins name, manufacturer, model, source and bucket with bars, adds the
        // branding text only when it is a valid string, and allows wrapping. Otherwise the row
        // shows only the name on one line.
        if (AppCfgs.getInst().isDevMode()) {
            String brandingHint = DlnaApiBu.api().branding().getBrandingDesc(d);

            List<String> cols = new LinkedList<String>();
            cols.add(d.getName());
            cols.add(d.getManufacturer());
            cols.add(d.getModel());
            cols.add(d.getDevFrom());
            cols.add(String.valueOf(d.getBucket()));
            if (StrUtil.isValidStr(brandingHint)) {
                cols.add(brandingHint);
            }
            text = TextUtils.join("|", cols);
            singleLine = false;
        } else {
            text = d.getName();
            singleLine = true;
        }

        // A device missing from the API's current device list is shown through the not-available
        // format string, with the built text as its argument. It also never gets a label.
        boolean notAvail = !DlnaApiBu.api().devs().devs().contains(d);
        if (notAvail) {
            text = LegoApp.ctx().getString(R.string.dlna_devs_not_available, text);
        }

        nameText.setText(text);
        nameText.setSingleLine(singleLine);

        // The row is selected only while a projection is not idle and that projection's request
        // targets this same device.
        if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
            nameText.setSelected(d.equals(DlnaApiBu.api().proj().req().mDev));
        } else {
            nameText.setSelected(false);
        }

        UiBridgeDef.DlnaDevLabel label = notAvail ? UiBridgeDef.DlnaDevLabel.NONE : DevsSort.getInst().getDevLabel(d);
        // Each call sets the visibility again, so a reused row drops a stale label. A label
        // outside the three listed keeps the image set before and is still shown.
        if (label != UiBridgeDef.DlnaDevLabel.NONE) {
            if (label == UiBridgeDef.DlnaDevLabel.NEW) {
                labelImage.setImageResource(R.drawable.dlna_dev_lable_new);
            } else if (label == UiBridgeDef.DlnaDevLabel.RECOMMEND) {
                labelImage.setImageResource(R.drawable.dlna_dev_lable_recommend);
            } else if (label == UiBridgeDef.DlnaDevLabel.USED) {
                labelImage.setImageResource(R.drawable.dlna_dev_lable_used);
            }

            labelImage.setVisibility(View.VISIBLE);
        } else {
            labelImage.setVisibility(View.GONE);
        }
    }

}

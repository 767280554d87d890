/*
 * Lazily inflated layer holding a plain and an exclusive watermark image plus registration and
 * license text. onInflate caches the children, their layout params, and the base sizes and margins
 * from dimension resources. updateLayout scales these by a width/height ratio and stores the
 * resulting margins for the getters. showWaterMark reveals one image and anchors the registration
 * text to its left, and captureWaterMark copies whichever image is visible. hide sets every child
 * to GONE, so a later showWaterMark starts with both images hidden.
 */
package com.youku.player2.plugin.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.player.log.PlayerLogger;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.videoinfo.PlayerVideoInfo;
import com.youku.player2.view.StrokeTextView;

public class WaterMarkView extends LazyInflatedView implements IWaterMarkView{

    private ImageView waterMarkImage;
    private ImageView exclusiveWaterMarkImage;
    private StrokeTextView registerNumText;
    private StrokeTextView licenseNumText;
    private RelativeLayout.LayoutParams waterMarkParams;
    private RelativeLayout.LayoutParams exclusiveWaterMarkParams;
    private View rootView;
    /**
     * Base image sizes in pixels, read at inflate time. updateLayout scales from these without
     * changing them, so repeated calls do not compound.
     */
    private int waterMarkWidth;
    private int waterMarkHeight;
    private int exclusiveWaterMarkWidth;
    private int exclusiveWaterMarkHeight;
    /**
     * Margins from the last updateLayout. They are stored even before inflation, so the plugin's
     * margin requests always get a value.
     */
    private int topMarginPx;
    private int rightMarginPx;

    public WaterMarkView(Context context, ILMLayerManager manager, String parentLayerId) {
        super(context, manager, parentLayerId, R.layout.player_plugin_watermark);
    }

    @Override
    public void setPresenter(WaterMarkPresenter presenter) {

    }

    /**
     * Static, so every instance shares the values read by the most recently inflated one; they
     * stay 0 until some instance inflates.
     */
    private static int baseMarginTop;
    private static int baseMarginRight;

    @Override
    protected void onInflate(View view) {
        rootView = view;
        waterMarkImage = (ImageView) view.findViewById(R.id.water_mark);
        exclusiveWaterMarkImage = (ImageView) view.findViewById(R.id.exclusive_water_mark);
        registerNumText = (StrokeTextView) view.findViewById(R.id.youku_register_num);
        licenseNumText = (StrokeTextView) view.findViewById(R.id.license_num);
        // Kept so that updateLayout can edit and reapply the same params objects.
        waterMarkParams = (RelativeLayout.LayoutParams) waterMarkImage.getLayoutParams();
        exclusiveWaterMarkParams = (RelativeLayout.LayoutParams) exclusiveWaterMarkImage.getLayoutParams();

        waterMarkWidth = (int) mContext.getResources().getDimension(R.dimen.water_mark_width);
        waterMarkHeight = (int) mContext.getResources().getDimension(R.dimen.water_mark_height);
        exclusiveWaterMarkWidth = (int) mContext.getResources().getDimension(R.dimen.exclusive_water_mark_width);
        exclusiveWaterMarkHeight = (int) mContext.getResources().getDimension(R.dimen.exclusive_water_mark_height);
        baseMarginTop = (int) mContext.getResources().getDimension(R.dimen.water_mark_margin_top);
        baseMarginRight = (int) mContext.getResources().getDimension(R.dimen.water_mark_margin_right);
    }

    @Override
    public boolean isReady() {
        return isInflated();
    }

    @Override
    public void setRegisterInfo(PlayerVideoInfo videoInfo) {
        // Before inflation the text views do not exist yet, so the call is dropped.
        if (!isInflated()) {
            return;
        }
        String registerNum = videoInfo.getRegisterNum();
        String licenseNum = videoInfo.getLicenseNum();
        // TextUtils.isEmpty covers both null and empty strings, so a missing number hides its line
        // instead of leaving old text.
        if (!TextUtils.isEmpty(registerNum)) {
            registerNumText.setText(registerNum);
            registerNumText.setStroke(mContext.getResources().getDimension(R.dimen.register_num_stroke_widht), mContext.getResources().getColor(R.color.watermark_register_num_border_text));
            registerNumText.setVisibility(View.VISIBLE);
        } else {
            registerNumText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(licenseNum)) {
            licenseNumText.setText(licenseNum);
            licenseNumText.setStroke(mContext.getResources().getDimension(R.dimen.register_num_stroke_widht), mContext.getResources().getColor(R.color.watermark_register_num_border_text));
            licenseNumText.setVisibility(View.VISIBLE);
        } else {
            licenseNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWaterMark(boolean exclusive) {
        // Only one image is made visible, and the other keeps its prior visibility, which hide
        // resets to GONE.
        if (exclusive) {
            exclusiveWaterMarkImage.setVisibility(View.VISIBLE);
        } else {
            waterMarkImage.setVisibility(View.VISIBLE);
        }
        // Must run after the visibility change, because layoutRegisterNum picks its anchor from
        // whichever image is currently visible.
        layoutRegisterNum();
    }

    @Override
    public void hideRegisterNum() {
        if (isInflated()) {
            registerNumText.setVisibility(View.GONE);
            licenseNumText.setVisibility(View.GONE);
        }
    }

    /**
     * 按比例缩放水印位置
     */
    @Override
    public void updateLayout(int width, int height, boolean isSmallMode) {
        // The ratio width/height scales both sizes and margins: with (4, 5) a 100 px image becomes
        // 100*4/5 = 80 px, and with (1, 1) sizes stay as read. Multiplying before dividing keeps
        // integer precision, and height must not be 0.
        topMarginPx = computeTopMargin(width, height, isSmallMode);
        rightMarginPx = computeRightMargin(width, height, isSmallMode);
        // The null checks let this run before inflation, when only the margin fields are updated.
        if (waterMarkImage != null && waterMarkParams != null) {
            waterMarkParams.width = waterMarkWidth * width / height;
            waterMarkParams.height = waterMarkHeight * width / height;
            waterMarkParams.topMargin = topMarginPx;
            waterMarkParams.rightMargin = rightMarginPx;
            waterMarkImage.setLayoutParams(waterMarkParams);
        }
        if (exclusiveWaterMarkImage !=null && exclusiveWaterMarkParams !=null) {
            exclusiveWaterMarkParams.width = exclusiveWaterMarkWidth * width / height;
            exclusiveWaterMarkParams.height = exclusiveWaterMarkHeight * width / height;
            exclusiveWaterMarkParams.topMargin = topMarginPx;
            exclusiveWaterMarkParams.rightMargin = rightMarginPx;
            exclusiveWaterMarkImage.setLayoutParams(exclusiveWaterMarkParams);
        }
    }

    private int computeTopMargin(int width, int height, boolean isSmallMode) {
        // Small mode scales the base margin only, e.g. a base of 20 with (4, 5) gives 20*4/5 = 16.
        if (isSmallMode) {
            return baseMarginTop * width / height;
        } else {
            if (rootView != null) {
                Context context = mContext;
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);

                int screenHeightDp = metrics.heightPixels;
                // Adds half the screen height left over when content is scaled by width/height.
                // With (1, 1) that is (h - h)/2 = 0, so the plugin's full-screen call yields just
                // the base margin; a ratio above 1 would make this offset negative.
                int addHeight = (screenHeightDp - width * screenHeightDp / height) / 2;
                return baseMarginTop * width / height + addHeight;
            } else {
                // Without an inflated root the screen offset is skipped.
                return baseMarginTop * width / height;
            }
        }
    }

    private int computeRightMargin(int width, int height, boolean isSmallMode) {
        if (isSmallMode) {
            return baseMarginRight * width / height;
        } else {
            if (rootView != null) {
                Context context = mContext;
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);

                int screenWidthDpi = metrics.widthPixels;
                // Same offset as the top margin, taken from the screen width instead of the
                // height.
                int addWidth = (screenWidthDpi - width * screenWidthDpi / height) / 2;
                return baseMarginRight * width / height + addWidth;
            } else {
                return baseMarginRight * width / height;
            }
        }
    }

    private void layoutRegisterNum() {
        if (registerNumText == null) {
            return;
        }
        // LEFT_OF is a single rule slot, so adding it again replaces the previous anchor when the
        // visible image changes.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) registerNumText.getLayoutParams();
        // If both images are visible the plain one wins; if neither is, the existing rule is left
        // as it was.
        if (waterMarkImage!= null && waterMarkImage.getVisibility() == View.VISIBLE) {
            params.addRule(RelativeLayout.LEFT_OF, R.id.water_mark);
        } else if (exclusiveWaterMarkImage != null && exclusiveWaterMarkImage.getVisibility() == View.VISIBLE) {
            params.addRule(RelativeLayout.LEFT_OF, R.id.exclusive_water_mark);
        }
        registerNumText.setLayoutParams(params);
    }

    @Override
    public Bitmap captureWaterMark() {
        if (waterMarkImage != null && waterMarkImage.getVisibility() == View.VISIBLE) {
            PlayerLogger.debug(TAG, "getWaterMarkShot");
            // The cache is enabled only for the capture, and disabling it afterwards discards the
            // cached bitmap, which is why a copy is made first.
            waterMarkImage.setDrawingCacheEnabled(true);
            Bitmap waterMark = waterMarkImage.getDrawingCache();
            // 返回drawing cache的拷贝
            Bitmap bitmap = waterMark == null ? null : Bitmap.createBitmap(waterMark);
            waterMarkImage.setDrawingCacheEnabled(false);
            if (bitmap != null) {
                PlayerLogger.debug(TAG, "获取 waterMark截图成功！");
            }
            return bitmap;
        } else if (exclusiveWaterMarkImage != null && exclusiveWaterMarkImage.getVisibility() == View.VISIBLE) {
            PlayerLogger.debug(TAG, "getexclusiveMarkShot");
            exclusiveWaterMarkImage.setDrawingCacheEnabled(true);
            Bitmap exclusiveMark = exclusiveWaterMarkImage.getDrawingCache();
            // 返回drawing cache的拷贝
            Bitmap bitmap = exclusiveMark == null ? null : Bitmap.createBitmap(exclusiveMark);
            exclusiveWaterMarkImage.setDrawingCacheEnabled(false);
            if (bitmap != null) {
                PlayerLogger.debug(TAG, "获取 exclusiveMark截图成功！");
            }
            return bitmap;
        }
        // Null when neither image is visible, including before inflation.
        return null;
    }

    @Override
    public int getTopMargin() {
        return topMarginPx;
    }

    @Override
    public int getRightMargin() {
        return rightMarginPx;
    }

    @Override
    public void hide() {
        // Child visibilities are reset too, so the next showWaterMark shows only the mark it
        // chooses, and the text stays hidden until setRegisterInfo makes it visible.
        super.hide();
        if (waterMarkImage != null) {
            waterMarkImage.setVisibility(View.GONE);
        }
        if (exclusiveWaterMarkImage != null) {
            exclusiveWaterMarkImage.setVisibility(View.GONE);
        }
        if (registerNumText != null) {
            registerNumText.setVisibility(View.GONE);
        }
        if (licenseNumText != null) {
            licenseNumText.setVisibility(View.GONE);
        }
    }
}

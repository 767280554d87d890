/*
 * Declares what the watermark plugin asks of its view: setting and hiding registration text,
 * showing one mark, scaling its layout, and reporting a bitmap and margins.
 */
package com.youku.player2.plugin.watermark;

import android.graphics.Bitmap;

import com.youku.oneplayer.view.BaseView;
import com.youku.player2.videoinfo.PlayerVideoInfo;

public interface IWaterMarkView extends BaseView<WaterMarkPresenter> {

    void setRegisterInfo(PlayerVideoInfo videoInfo);

    void showWaterMark(boolean isExclusive);

    void updateLayout(int width, int height, boolean isSmallMode);

    void hideRegisterNum();

    Bitmap captureWaterMark();

    boolean isReady();

    int getTopMargin();

    int getRightMargin();
}

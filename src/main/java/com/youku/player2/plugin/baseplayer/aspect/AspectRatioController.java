/*
 * Sizes a video view inside its parent and tells the player how to crop the picture. Video size
 * arrives either by a direct call or through the event bus, and becomes a width/height ratio.
 * setAspectRatio runs applyViewCutMode again only when that ratio changes. setCutMode stores the
 * mode, resizes the view first, and then turns the mode and the view result into a scale mode with
 * a centering offset for the player service. Every size computed here starts from the parent's
 * width and height.
 */
package com.youku.player2.plugin.baseplayer.aspect;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.analytics.boolean_.for_;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.uplayer.LogTag;

import java.util.Map;

public class AspectRatioController {

    /**
     * Cut mode values as passed to setCutMode; any other value leaves the video unscaled with zero
     * offsets.
     */
    private static final int CUT_MODE_ASPECT_RATIO_CUT = 4;
    private static final int CUT_MODE_CUT_TOP_BOTTOM = 3;
    private static final int CUT_MODE_CUT_LEFT_RIGHT = 2;
    private static final int CUT_MODE_FILL = 1;
    private static final int CUT_MODE_RATIO = 0;

    private PlayerContext playerContext;
    private final View view;
    private float aspectRatio;
    /**
     * Values 1 and 2 make applyViewCutMode use the inverted ratio.
     */
    private int rotation;

    private int mCutMode = CUT_MODE_RATIO;

    /**
     * The view must already have a parent, since the constructor casts it and listens on it;
     * registering on the event bus lets the subscribed size handler receive events.
     */
    public AspectRatioController(PlayerContext playerContext, View view) {
        this.playerContext = playerContext;
        this.view = view;
        ((View) this.view.getParent()).addOnLayoutChangeListener(new ParentLayoutChangeListener(this));
        this.playerContext.getEventBus().register(this);
    }

    public void onVideoSizeChanged(MediaPlayer sender, int width, int height) {
        // For 1280x720 this gives 1.7777778; the float multiply keeps integer division from
        // truncating the ratio to 1.
        setAspectRatio(width * 1f / height);
    }

    @Subscribe(eventType = "kubus://player/notification/on_video_size_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVideoSizeChanged(Event event) {
        // The event data is a map whose "width" and "height" entries are unboxed to int; the
        // sender is passed as null because the direct overload does not use it.
        Map map = (Map) event.data;
        int width = (int) map.get("width");
        int height = (int) map.get("height");
        onVideoSizeChanged(null, width, height);
    }

    /**
     * @param aspectRatio width / height
     */
    public void setAspectRatio(float aspectRatio) {
        // Exact float compare, so an unchanged ratio, including the initial 0, skips the resize.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;

            for_.boolean__8(LogTag.TAG_PLAYER, "setAspectRatio:" + aspectRatio);

            applyViewCutMode();
        }
    }

    public void setCutMode(int cutMode) {
        this.mCutMode = cutMode;

        // The view is resized before the player scale is chosen because ASPECT_RATIO_CUT depends
        // on the view result: 0 when the parent has no size, 1 when the video is wider, 2
        // otherwise.
        int viewCutMode = applyViewCutMode();

        int videoCutMode = 0;
        float xoffset = 0.0F;
        float yoffset = 0.0F;

        if (mCutMode == CUT_MODE_RATIO || mCutMode == CUT_MODE_FILL || (mCutMode == CUT_MODE_ASPECT_RATIO_CUT && viewCutMode == 0)) {

            // keeps the defaults: no video cut, no offset

        } else if (mCutMode == CUT_MODE_CUT_LEFT_RIGHT || (mCutMode == CUT_MODE_ASPECT_RATIO_CUT && viewCutMode == 2)) {

            // Mode 1 with a vertical offset of 0.5 serves left/right cutting, and ASPECT_RATIO_CUT
            // when the video is not wider than the view.
            videoCutMode = 1;
            yoffset = 0.5F;

        } else if (mCutMode == CUT_MODE_CUT_TOP_BOTTOM || (mCutMode == CUT_MODE_ASPECT_RATIO_CUT && viewCutMode == 1)) {

            // CUT_TOP_BOTTOM, and ASPECT_RATIO_CUT with a wider video, get mode 2 centred
            // horizontally with xoffset 0.5.
            videoCutMode = 2;
            xoffset = 0.5F;
        }

        // The scale is sent only when a player service exists; the view is resized either way.
        if (playerContext != null && playerContext.getPlayerService() != null) {
            for_.boolean__8(LogTag.TAG_PLAYER, "setVideoCutMode --> cutMode: " + videoCutMode + " / xoffset: " + xoffset + " / yoffset: " + yoffset);
            playerContext.getPlayerService().setScale(videoCutMode, xoffset, yoffset);
        }
    }

    /**
     * Resizes the view for the current cut mode.
     * @return 0 when the view was fitted to the aspect ratio or has no size,
     *         1 when the video is wider than the view,
     *         otherwise 2
     */
    public int applyViewCutMode() {
        // Sizes come from the parent, so the view is always fitted against its container rather
        // than its own current size.
        int viewWith = ((ViewGroup) view.getParent()).getWidth();
        int viewHeight = ((ViewGroup) view.getParent()).getHeight();
        float targetAspectRatio = aspectRatio;
        if (viewWith == 0 || viewHeight == 0) {
            return CUT_MODE_RATIO;
        }
        if (targetAspectRatio != 0 && (1 == rotation || 2 == rotation)) {
            // 视频旋转后width和height颠倒
            targetAspectRatio = 1f / aspectRatio;
        }

        int newWidth = viewWith;
        int newHeight = viewHeight;

        float viewAspectRatio = viewWith * 1f / viewHeight;

        // Positive means the video is wider than the view. For example, a 1920x1080 parent (1.778)
        // with 4:3 video (1.333) gives -0.25, so width becomes round(1080*1.333)=1440 at height
        // 1080; a 2.0 video gives 0.125 and height round(1920/2)=960.
        float aspectDeformation = targetAspectRatio / viewAspectRatio - 1;

        // Modes other than ratio keep the view at parent size and only report whether the video is
        // wider (1) or not (2).
        int result = 2;

        if (mCutMode == CUT_MODE_RATIO) {

            // Only on-demand video is letterboxed; live video, missing video info or a zero ratio
            // keep the full parent size.
            boolean isVod = playerContext.getPlayerService().getVideoInfo() != null && !playerContext.getPlayerService().getVideoInfo().isLive();
            if (isVod && targetAspectRatio != 0) {
                if (aspectDeformation > 0) {
                    newHeight = Math.round(viewWith * 1f / targetAspectRatio);
                } else {
                    newWidth = Math.round(viewHeight * targetAspectRatio);
                }
            }

            // Odd sizes are rounded down to even, so 1441 becomes 1440.
            if (newWidth % 2 == 1) {
                newWidth--;
            }

            if (newHeight % 2 == 1) {
                newHeight--;
            }

            result = 0;
        } else if (aspectDeformation > 0) {
            result = 1;
        }

        for_.boolean__8(LogTag.TAG_PLAYER, "mViewCutMode ：" + mCutMode + " / viewAspectRatio: " + viewAspectRatio + " / targetAspectRatio: " + targetAspectRatio + " / aspectDeformation: " + aspectDeformation);

        // Layout params are changed in place, and requestLayout then applies them.
        view.getLayoutParams().width = newWidth;
        view.getLayoutParams().height = newHeight;
        view.requestLayout();

        return result;
    }
}

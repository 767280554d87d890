/*
 * Drives subtitle display for the player. The host passes decoded ASS events to show, which sends
 * header events into per-track style lists and dialogue events to showSubtitle. showSubtitle reads
 * the video size, the playback position and the fullscreen mode from the player, then configures
 * the SubtitleView created in attach. It strips ASS override tags, picks one or two text lines,
 * and arms a runnable on the handler that polls every 500 and clears the text once playback passes
 * the event's end. attach must run before show, and release tears down the view, the styles and
 * the pending poll.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.PlayerApi;
import com.youku.uplayer.AssSubtitle;
import com.youku.uplayer.AssSubtitle.AssStyle;
import com.youku.upsplayer.util.LogUtil;

import java.util.ArrayList;

public class SubtitlePresenter implements SubtitleDisplay {

    private static final String TAG = "SubtitlePresenter";

    /**
     * Playback position at the moment the current event was shown; RepeatingHideCheck treats any
     * position below it as a backward seek.
     */
    int baseDelay;

    /**
     * Position after which the current event is cleared, computed per event in showSubtitle.
     */
    int subtitleEndTime;

    PlayerApi playerService;

    private Context context;

	/**
	 * Created in the constructor, so it posts to the looper of the constructing thread, and every
	 * hide check runs there.
	 */
	Handler handler;

    private SubtitleView subtitleView;

    /**
     * Styles from header events, kept per track in arrival order; findStyle returns the first name
     * match, so styles from earlier headers win.
     */
    private ArrayList<AssStyle> track0Styles;
    private ArrayList<AssStyle> track1Styles;
    /**
     * When non-null, findStyle returns these ahead of any list lookup; release resets both to
     * null.
     */
    private AssStyle track0Style;
    private AssStyle track1Style;
    private PlayerContext player;
    /**
     * Created once on the first dialogue event and then reused, so that removeCallbacks can cancel
     * the previous poll.
     */
    private Runnable hideRunnable;

    public SubtitlePresenter(Context context, PlayerContext player) {
        this.context = context;
        this.player = player;
        this.playerService = player.getPlayerService();
		handler = new Handler();
    }

    @Override
    public void attach(ViewGroup parent) {
        // Creates a new view on every call and keeps only the latest, so calling attach twice
        // leaves the earlier view in its parent.
        subtitleView = new SubtitleView(context);
        parent.addView(subtitleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show(AssSubtitle subtitle) {
        // Header events carry only style definitions and are never drawn.
        if (subtitle.isHeader) {
            collectStyles(subtitle);
        } else {
            showSubtitle(subtitle);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        track0Styles = null;
        track1Styles = null;

        track0Style = null;
        track1Style = null;

        // The null check makes a second release, or a release before attach, leave the view alone.
        if (subtitleView != null) {
            subtitleView.clearText();
            ((ViewGroup) subtitleView.getParent()).removeView(subtitleView);
        }
        subtitleView = null;

        // Cancelling the pending check keeps it from reaching clearSubtitle, which would
        // dereference the now-null view.
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Width-to-height ratio at or above which the video counts as a movie; the field is public and
     * static, so changing it affects every presenter.
     */
    public static float movieRatioThreshold = 2.0f;

    @Override
    public void setFullScreen(boolean isFullScreen) {
        if (subtitleView != null) {
            subtitleView.setFullScreen(isFullScreen);
        }
    }

    /**
     * Appends rather than replaces, so a repeated header adds duplicate entries; trackIndex 0
     * fills track0Styles and every other index fills track1Styles.
     */
    private void collectStyles(AssSubtitle subtitle) {
        if (track0Styles == null) {
            track0Styles = new ArrayList<AssStyle>(4);
        }

        if (track1Styles == null) {
            track1Styles = new ArrayList<AssStyle>(4);
        }

        AssStyle[] styles = subtitle.style;
        if (styles != null) {
            for (int i = 0; i < styles.length; i++) {
                AssStyle style = styles[i];
                if (subtitle.trackIndex == 0) {
                    track0Styles.add(style);
                } else {
                    track1Styles.add(style);
                }
            }
        }
    }

    /**
     * A style matches when styleType equals its name or contains it, e.g. styleType "Default-CN"
     * matches a style named "Default". Returns null when no header arrived for the track or the
     * index is neither 0 nor 1, and the view then keeps its current colors and font.
     */
    private AssStyle findStyle(AssSubtitle subtitle) {
        if (subtitle.trackIndex == 0 && track0Styles != null) {
            if (track0Style != null) {
                return track0Style;
            }
            for (AssStyle s : track0Styles) {
                if (subtitle.styleType.equals(s.name) || subtitle.styleType.contains(s.name)) {
                    return s;
                }
            }
        }
        if (subtitle.trackIndex == 1 && track1Styles != null) {
            if (track1Style != null) {
                return track1Style;
            }
            for (AssStyle s : track1Styles) {
                if (subtitle.styleType.equals(s.name) || subtitle.styleType.contains(s.name)) {
                    return s;
                }
            }
        }
        return null;
    }

	final void clearSubtitle() {
		subtitleView.clearText();
	}


    private void showSubtitle(AssSubtitle subtitle) {

        // A height of 0 leaves ratio at 0, so an unknown size counts as not a movie. Example:
        // 1920x800 gives 2.4, a movie; 1920x1080 gives about 1.78, not a movie.
        boolean isMovie = false;
		float ratio = 0f;
		if (playerService.getHeight() > 0) {
			ratio = (float) playerService.getWidth() / playerService.getHeight();
		}
        if (ratio >= movieRatioThreshold) {
            isMovie = true;
        }
		boolean isFullScreen = ModeManager.isFullScreen(player);
        LogUtil.d(TAG, "showSubtitle: isFullScreen=" + isFullScreen);
        baseDelay = playerService.getCurrentPosition();
        // isMovie must be set before setFullScreen, which reads it to choose bottom margins;
        // setFullScreen also resets the text sizes before adjustTextSize may shrink them.
        subtitleView.setIsMovie(isMovie);
        subtitleView.setFullScreen(isFullScreen);
        // End time is baseDelay plus the subtitle duration. The hide check compares it against
        // getCurrentPosition().
        subtitleEndTime = baseDelay + (int) subtitle.duration;

        // Without a Chinese subtitle URL a plain line goes to the single view; otherwise each
        // track gets its own line.
        boolean singleTextViewShow = playerService.getVideoInfo().getChineseSubtitleUrl() == null;

        String text = subtitle.text;
        AssStyle mAssStyle = findStyle(subtitle);

        LogUtil.d(TAG, "showSubtitle: trackIndex=" + subtitle.trackIndex + ", text=" + subtitle.text);
        if (!TextUtils.isEmpty(text)) {
            //ass格式subtitle字段解析
            if (text.contains("\\N")) {
                // The pattern matches a literal backslash followed by N, the ASS hard line break,
                // and the limit -1 keeps a trailing empty part. A text ending in that break still
                // yields two parts, so results[1] always exists. Parts after the second are
                // dropped, so a line with two breaks shows only its first two pieces.
                String[] results = text.split("\\\\N", -1);

                // Removes brace-delimited ASS override blocks and CR-LF pairs before display.
                String firstString = results[0].replaceAll("\\{[^}]*\\}", "");
                firstString = firstString.replace("\r\n", "");
                subtitleView.showFirstText(firstString, mAssStyle);

                String secondString = results[1].replaceAll("\\{[^}]*\\}", "");
                secondString = secondString.replace("\r\n", "");
                subtitleView.showSecondText(secondString, mAssStyle);

            } else {
                String showText = text.replaceAll("\\{[^}]*\\}", "");
                showText = showText.replace("\r\n", "");
                if (singleTextViewShow) {
                    subtitleView.showSingleText(showText, mAssStyle);
                } else {
					// Track indexes other than 0 and 1 display nothing here.
					if (subtitle.trackIndex == 0) {
						subtitleView.showFirstText(showText, mAssStyle);
					}
					if (subtitle.trackIndex == 1) {
						subtitleView.showSecondText(showText, mAssStyle);
					}
                }
            }
        }

        // Polls every 500 until the position passes subtitleEndTime, then clears the text and
        // stops reposting. Example: position 10000 and duration 3000 give an end of 13000, so the
        // first check after 13000 clears the text.
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (subtitleEndTime < (playerService.getCurrentPosition())) {
						clearSubtitle();
                    } else {
                        handler.postDelayed(this, 500);
                    }
                }
            };
        }
        // Removing first leaves at most one pending check, restarted for each new event, even when
        // the text was empty and nothing was drawn.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 500);

    }

    /**
     * A variant hide check that also clears when the position drops below baseDelay, and applies
     * the end test only once subtitleEndTime is positive. It reposts itself unconditionally, so it
     * keeps running until its callbacks are removed.
     */
    static class RepeatingHideCheck implements Runnable {
        final SubtitlePresenter presenter;

        RepeatingHideCheck(SubtitlePresenter subtitlePresenter) {
            this.presenter = subtitlePresenter;
        }

        @Override
        public void run() {
            int currentPosition = this.presenter.playerService.getCurrentPosition();
            if (currentPosition < this.presenter.baseDelay || (currentPosition > this.presenter.subtitleEndTime && this.presenter.subtitleEndTime > 0)) {
                LogUtil.debug("SubtitlePresenter", "hideSubtitle()");
                this.presenter.clearSubtitle();
            }
            this.presenter.handler.postDelayed(this, 500);
        }
    }
}

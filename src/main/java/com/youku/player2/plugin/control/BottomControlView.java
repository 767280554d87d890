/*
 * Lazily inflated bottom bar that shows the playback position, buffered amount and total time. The
 * seek bar works in whole seconds, while callers pass milliseconds. Every setter checks isInflated
 * and silently drops the update until the layout exists. Clicks and user drags are forwarded to
 * the BottomControlPlugin set through setListener, with seconds converted back to milliseconds.
 */
package com.youku.player2.plugin.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class BottomControlView extends LazyInflatedView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView positionText;
    private TextView totalTimeText;
    private ImageView playButton;
    private View screenView;
    /**
     * Must be set before the layout receives clicks or touches, because the handlers call it
     * without a null check.
     */
    private BottomControlPlugin listener;
    /**
     * While true, setPosition leaves the seek bar and position label unchanged.
     */
    private boolean userSeeking;
    

    public BottomControlView(Context context, ILMLayerManager<ViewGroup> lmLayerManager, String layer) {
        super(context, lmLayerManager, layer, R.layout.small_player_bottom_view);
    }

    public void setListener(BottomControlPlugin listener) {
        this.listener = listener;
    }

    @Override
    protected void onInflate(View mInflatedView) {
        seekBar = (SeekBar) mInflatedView.findViewById(R.id.venvy_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        positionText = (TextView) mInflatedView.findViewById(R.id.venvy_position_text);
        totalTimeText = (TextView) mInflatedView.findViewById(R.id.venvy_total_time);
        playButton = (ImageView) mInflatedView.findViewById(R.id.player_btn);
        screenView = mInflatedView.findViewById(R.id.venvy_screen);
        playButton.setOnClickListener(this);
        screenView.setOnClickListener(this);
    }


    public void setBufferProgress(int bufferProgress) {
        if (isInflated()) {
            // Scales a 0 to 100 percent value into seek bar units, multiplying first to keep
            // integer precision. For example, a max of 300 and 40 percent give 120.
            seekBar.setSecondaryProgress(seekBar.getMax() * bufferProgress / 100);
        }
    }


    public void setPosition(int position) {
        if (isInflated() && !userSeeking) {
            // Milliseconds are truncated to whole seconds to match the max set by setDuration, so
            // 75900 ms becomes 75.
            seekBar.setProgress(position / 1000);
            positionText.setText(formatTime(position));
        }
    }


    public void setDuration(int duration) {
        if (isInflated()) {
            seekBar.setMax(duration / 1000);
            totalTimeText.setText(formatTime(duration));
        }
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long duration) {
        // Minutes are not wrapped into hours. For example, 3725000 ms gives 3725 s, which is 62
        // minutes and 5 seconds, printed as 62:05. Each part is zero-padded when it is under 10.
        long s = duration / 1000;
        StringBuffer time = new StringBuffer();
        long m = s / 60;
        long sec = s - 60 * m;
        if (m < 10) {
            time.append("0");
        }
        time.append(m);
        time.append(":");
        if (sec < 10) {
            time.append("0");
        }
        time.append(sec);
        return time.toString();
    }


    @Override
    public void onClick(View v) {
        if (v == playButton) {
            listener.togglePlayPause();
        } else if (v == screenView) {
            listener.toggleScreenMode();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags cause a seek. Calls from setPosition also arrive here with fromUser
        // false, so skipping them avoids a seek loop. A progress of 75 seconds becomes 75000 ms
        // and the label 01:15.
        if (fromUser) {
            positionText.setText(formatTime(progress * 1000));
            listener.seekTo(progress * 1000);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        listener.startSeek(seekBar.getProgress() * 1000);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        listener.finishSeek(seekBar.getProgress() * 1000);
    }

    public void showPlayButton() {
        if (isInflated()) {
            playButton.setBackgroundResource(R.drawable.play_control_start);
        }
    }

    public void showPauseButton() {
        if (isInflated()) {
            playButton.setBackgroundResource(R.drawable.play_control_pause);
        }
    }
}

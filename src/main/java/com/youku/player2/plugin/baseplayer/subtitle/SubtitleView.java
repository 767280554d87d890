/*
 * Renders subtitles in three TextViews inflated from a layout: a single line, plus a first and a
 * second line for two-line or two-track display. The presenter sets isMovie and the fullscreen
 * mode before each show call. setFullScreen then either applies window margins, widths and sizes
 * itself or hands fullscreen layout to setSizeMode. The show methods apply an optional ASS style
 * (color, shadow, font file) and the text, and adjustTextSize shrinks long fullscreen lines by one
 * step. clearText blanks and hides all three views.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.oneplayer.core.R;
import com.youku.uplayer.AssSubtitle.AssStyle;
import com.youku.upsplayer.util.LogUtil;

public class SubtitleView extends RelativeLayout {
    private TextView singleTextView;
    private TextView firstTextView;
    private TextView secondTextView;
    // 1 = big, 2 = medium, 3 = small
    private int sizeMode = 2;
    /**
     * Set by setFullScreen; adjustTextSize acts only while it is true.
     */
    private boolean isFullScreen;
    /**
     * setFullScreen and setSizeMode read this for bottom margins, so a change takes effect only
     * when one of them runs again.
     */
    private boolean isMovie;

    public void setIsMovie(boolean isMovie) {
        this.isMovie = isMovie;
    }

    public SubtitleView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // attachToRoot true adds the inflated children into this layout, so findViewById on root
        // finds them.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.player_subtitle_layout, this, true);
        singleTextView = (TextView) root.findViewById(R.id.subtitle_single);
        firstTextView = (TextView) root.findViewById(R.id.subtitle_first);
        secondTextView = (TextView) root.findViewById(R.id.subtitle_second);
    }

    /**
     * Switches to one-line mode by hiding the first and second views.
     */
    public void showSingleText(String text, AssStyle mAssStyle) {
        firstTextView.setVisibility(View.GONE);
        secondTextView.setVisibility(View.GONE);
        singleTextView.setVisibility(View.VISIBLE);
        if (mAssStyle != null) {
            // assColorToHex must return a string Color.parseColor accepts, since parseColor throws
            // IllegalArgumentException otherwise.
            String PrimaryColour = SubtitleFontManager.assColorToHex(mAssStyle.primaryColor);
            String backColor = SubtitleFontManager.assColorToHex(mAssStyle.backColor);
            String assStyleName = mAssStyle.font;
            String fontPath = SubtitleFontManager.getFontPath(assStyleName);
            // A missing or unloadable font leaves the view's current typeface in place, which may
            // be one set by an earlier styled line.
            if (SubtitleFontManager.fontFileExists(fontPath)) {
                try{
                    Typeface typeface = Typeface.createFromFile(fontPath);
                    singleTextView.setTypeface(typeface);
                } catch (Exception e){
                    LogUtil.w("SubtitleView", "SingleTextView 使用特殊字体失败，使用系统默认字体");
                }
            }
            singleTextView.setTextColor(Color.parseColor(PrimaryColour));
            // The shadow uses the style's back color, with radius 5 and offset 5,5 px here,
            // against radius 2 and offset 3,3 on the two-line views.
            singleTextView.setShadowLayer(5, 5, 5, Color.parseColor(backColor));
        }
        singleTextView.setText(text);
        // Runs after setText and matters only in fullscreen, where it can replace the size that
        // setSizeMode applied.
        adjustTextSize(singleTextView, text);
        LogUtil.d("SubtitleView", "showSingleTextView textSize=" + singleTextView.getTextSize());
    }

    /**
     * Estimates how many characters fit on a line as the layout width divided by the text size in
     * px, and drops one size step when the text is longer. Example: width 1200 and size 40 give
     * 30, so a 35-character line in mode 2 moves from medium to small. Mode 3 is left unchanged.
     * The reduced size lasts until setSizeMode runs again, which the presenter triggers through
     * setFullScreen on every event.
     */
    private void adjustTextSize(TextView textView, String text) {
        if (isFullScreen) {
            int wordCount = (int) ((float) (textView.getLayoutParams().width) / (textView.getTextSize()));
            switch (sizeMode) {
            case 1:
                if (text.length() > wordCount) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.font_size_single_full_medium));
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.font_size_single_full_big));
                }
                break;
            case 2:
                if (text.length() > wordCount) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.font_size_single_full_small));
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.font_size_single_full_medium));
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows both two-line views, so the second view stays visible with whatever text it last held
     * until showSecondText or clearText replaces it.
     */
    public void showFirstText(String text, AssStyle mAssStyle) {
        singleTextView.setVisibility(View.GONE);
		firstTextView.setVisibility(View.VISIBLE);
		secondTextView.setVisibility(View.VISIBLE);
        if (mAssStyle != null) {
            String PrimaryColour = SubtitleFontManager.assColorToHex(mAssStyle.primaryColor);
            String backColor = SubtitleFontManager.assColorToHex(mAssStyle.backColor);
            String assStyleName = mAssStyle.font;
            String fontPath = SubtitleFontManager.getFontPath(assStyleName);
            if (SubtitleFontManager.fontFileExists(fontPath)) {
                try {
                    Typeface typeface = Typeface.createFromFile(fontPath);
                    firstTextView.setTypeface(typeface);
                } catch (Exception e) {
                    LogUtil.w("SubtitleView", "FirstTextView 使用特殊字体失败，使用默认字体 ");
                }
            }
            firstTextView.setTextColor(Color.parseColor(PrimaryColour));
            firstTextView.setShadowLayer(2, 3, 3, Color.parseColor(backColor));
        }
        firstTextView.setText(text);
        adjustTextSize(firstTextView, text);
    }

    /**
     * Fullscreen reapplies the stored sizeMode, which undoes any shrinking done by adjustTextSize.
     * Window mode uses fixed window sizes and widths, with movie-specific bottom margins for the
     * single and second lines only.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            setSizeMode(sizeMode);
        } else {
            RelativeLayout.LayoutParams singleParams = (LayoutParams) singleTextView.getLayoutParams();
            RelativeLayout.LayoutParams firstParams = (LayoutParams) firstTextView.getLayoutParams();
            RelativeLayout.LayoutParams secondParams = (LayoutParams) secondTextView.getLayoutParams();
            if (isMovie) {
                secondParams.bottomMargin = (int) (getResources()
                        .getDimension(R.dimen.margin_bottom_second_subtitle_window_movie));
                singleParams.bottomMargin = (int) (getResources()
                        .getDimension(R.dimen.margin_bottom_single_subtitle_window_movie));
            } else {
                secondParams.bottomMargin = (int) (getResources()
                        .getDimension(R.dimen.margin_bottom_second_subtitle_window));
                singleParams.bottomMargin = (int) (getResources()
                        .getDimension(R.dimen.margin_bottom_single_subtitle_window));
            }
            singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_window));
            singleParams.width = (int) (getResources().getDimension(R.dimen.single_subtitle_width_window));
            // setLayoutParams makes the changed margins and widths trigger a new layout.
            singleTextView.setLayoutParams(singleParams);
            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_window));
            firstParams.width = (int) (getResources().getDimension(R.dimen.single_subtitle_width_window));
            firstTextView.setLayoutParams(firstParams);
            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_second_window));
            secondParams.width = (int) (getResources().getDimension(R.dimen.second_subtitle_width_window));
            secondTextView.setLayoutParams(secondParams);
        }
    }

    /**
     * Stores the mode and lays out all three views for fullscreen. The second line's margin
     * depends only on isMovie. The single line's margin is fixed for non-movie video but varies
     * with the size mode for movies. A mode outside 1 to 3 still sets the widths and the second
     * margin, but leaves the text sizes and a movie's single-line margin as they were.
     */
    public void setSizeMode(int sizeMode) {
        this.sizeMode = sizeMode;
        RelativeLayout.LayoutParams singleParams = (LayoutParams) singleTextView.getLayoutParams();
        RelativeLayout.LayoutParams firstParams = (LayoutParams) firstTextView.getLayoutParams();
        RelativeLayout.LayoutParams secondParams = (LayoutParams) secondTextView.getLayoutParams();
        if (isMovie) {
            secondParams.bottomMargin = (int) (getResources()
                    .getDimension(R.dimen.margin_bottom_second_subtitle_full_movie));
        } else {
			secondParams.bottomMargin = (int) (getResources().getDimension(R.dimen.margin_bottom_second_subtitle_full));
        }
        if (!isMovie) {
            singleParams.bottomMargin = (int) (getResources().getDimension(R.dimen.margin_bottom_single_subtitle_full));
        }

        switch (sizeMode) {
        case 1:
            if (isMovie) {
                singleParams.bottomMargin = (int) (getResources()
                        .getDimension(R.dimen.margin_bottom_single_subtitle_full_big));
            }
            singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_big));
            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_big));
            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_second_full_big));
            break;
        case 2:
            if (isMovie) {
                singleParams.bottomMargin = (int) (getResources()
                        .getDimension(R.dimen.margin_bottom_single_subtitle_full_medium));
            }
            singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_medium));
            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_medium));
            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_second_full_medium));
            break;
        case 3:
            if (isMovie) {
                singleParams.bottomMargin = (int) (getResources()
                        .getDimension(R.dimen.margin_bottom_single_subtitle_full_small));
            }
            singleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_small));
            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_single_full_small));
            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.font_size_second_full_small));
            break;
        default:
            break;
        }
        // Widths are applied in every mode, including unknown ones; adjustTextSize later divides
        // the single and first widths by the text size.
        singleParams.width = (int) (getResources().getDimension(R.dimen.single_subtitle_width_full));
        firstParams.width = (int) (getResources().getDimension(R.dimen.single_subtitle_width_full));
        secondParams.width = (int) (getResources().getDimension(R.dimen.second_subtitle_width_full));

        singleTextView.setLayoutParams(singleParams);
        firstTextView.setLayoutParams(firstParams);
        secondTextView.setLayoutParams(secondParams);

    }

    /**
     * Unlike the other show methods, this neither hides the single view nor calls adjustTextSize,
     * so the second line keeps the size that setSizeMode or setFullScreen gave it.
     */
    public void showSecondText(String text, AssStyle mAssStyle) {
        if (mAssStyle != null) {
            String PrimaryColour = SubtitleFontManager.assColorToHex(mAssStyle.primaryColor);
            String backColor = SubtitleFontManager.assColorToHex(mAssStyle.backColor);
            String assStyleName = mAssStyle.font;
            String fontPath = SubtitleFontManager.getFontPath(assStyleName);
            if (SubtitleFontManager.fontFileExists(fontPath)){
                try {
                    Typeface typeface = Typeface.createFromFile(fontPath);
                    secondTextView.setTypeface(typeface);
                } catch (Exception e) {
                    LogUtil.w("SubtitleView", "SecondTextView 使用特殊字体失败，使用系统默认字体 ");
                }
            }
            secondTextView.setTextColor(Color.parseColor(PrimaryColour));
            secondTextView.setShadowLayer(2, 3, 3, Color.parseColor(backColor));
        }
        secondTextView.setVisibility(View.VISIBLE);
        secondTextView.setText(text);
    }

	/**
	 * The presenter calls this when an event ends and on release; because it hides the views as
	 * well as blanking them, the next show call decides which views reappear.
	 */
	public void clearText() {
		singleTextView.setText("");
		firstTextView.setText("");
		secondTextView.setText("");
		singleTextView.setVisibility(View.GONE);
		firstTextView.setVisibility(View.GONE);
		secondTextView.setVisibility(View.GONE);
	}
}

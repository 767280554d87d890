/*
 * Wraps a TextToSpeech engine that holds one text at a time in mCurrentText. speak, pause, resume
 * and stop change that text and its flags, and startUtterance hands it to the engine under a fresh
 * utterance id. Engine callbacks are posted to the main thread, and an end report counts only
 * while its id still matches mCurrentUtteranceId, so flushed or stopped utterances report nothing.
 */
package com.renletro.audios;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.interfaces.IOnCompleteListener;

import java.util.Locale;

/**
 * Reads text aloud through the system's TextToSpeech engine. The listener hears, on the main
 * thread, when a text has been spoken to the end (onCompletion with the text) or could not be
 * spoken (onError). Text given before the engine is ready is spoken once it is.
 */
public class TextSpeecher implements TextToSpeech.OnInitListener {
	private static final String TAG = "TextSpeecher";

	protected Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TextToSpeech mTts;
	private boolean mReady;
	private boolean mPaused;
	private boolean mInitFailed;
	private String mCurrentText;
	private int mUtteranceCount;
	/**
	 * Id of the utterance whose end should reach the listener; null while nothing should report.
	 */
	private String mCurrentUtteranceId;
	private IOnCompleteListener mListener;

	public TextSpeecher(Context context) {
		mContext = context;
		mTts = new TextToSpeech(context.getApplicationContext(), this);
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				onUtteranceEnd(utteranceId, true);
			}

			@Override
			public void onError(String utteranceId) {
				onUtteranceEnd(utteranceId, false);
			}
		});
	}

	@Override
	public void onInit(final int status) {
		// Handled on the main thread once the constructor has returned.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onEngineInit(status);
			}
		});
	}

	private void onEngineInit(int status) {
		// On failure the pending text is reported as an error, and mInitFailed makes later speak
		// calls fail at once.
		if (status != TextToSpeech.SUCCESS) {
			Log.e(TAG, "onInit() -> speech engine not available: " + status);
			mInitFailed = true;
			if (mCurrentText != null) {
				mCurrentText = null;
				notifyEnd(null, false);
			}
			return;
		}
		mTts.setLanguage(Locale.CHINA);
		mReady = true;
		// Text given before init waits here; if pause came first, it waits for resume.
		if (mCurrentText != null && !mPaused) {
			startUtterance();
		}
	}

	public void setPlayCompleteListener(IOnCompleteListener listener) {
		mListener = listener;
	}

	public void speak(String text) {
		mPaused = false;
		// Empty text reports completion at once with "" and never reaches the engine.
		if (TextUtils.isEmpty(text)) {
			mCurrentText = null;
			notifyEnd("", true);
			return;
		}
		mCurrentText = text;
		if (mReady) {
			startUtterance();
		} else if (mInitFailed) {
			mCurrentText = null;
			notifyEnd(null, false);
		}
	}

	/**
	 * Stops the voice; resume() reads the same text again from its start.
	 */
	public void pause() {
		if (mCurrentText != null && !mPaused) {
			mPaused = true;
			// Clearing the id drops any end report for the stopped utterance, so the listener is
			// not told the text finished.
			mCurrentUtteranceId = null;
			mTts.stop();
		}
	}

	public void resume() {
		if (mPaused) {
			mPaused = false;
			if (mReady && mCurrentText != null) {
				startUtterance();
			}
		}
	}

	public void stop() {
		mPaused = false;
		mCurrentText = null;
		mCurrentUtteranceId = null;
		mTts.stop();
	}

	public void release() {
		stop();
		mReady = false;
		mTts.shutdown();
	}

	private void startUtterance() {
		// Ids run TextSpeecher1, TextSpeecher2 and so on, so each attempt, including a replay
		// after resume, gets its own.
		mCurrentUtteranceId = TAG + (++mUtteranceCount);
		// QUEUE_FLUSH drops anything the engine is still saying.
		mTts.speak(mCurrentText, TextToSpeech.QUEUE_FLUSH, null, mCurrentUtteranceId);
	}

	private void onUtteranceEnd(final String utteranceId, final boolean done) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Example: speak(A) uses id 1 and speak(B) id 2; a late end report for id 1 is
				// ignored, and only B's end is passed on.
				if (utteranceId == null || !utteranceId.equals(mCurrentUtteranceId)) {
					return;
				}
				String text = mCurrentText;
				mCurrentText = null;
				mCurrentUtteranceId = null;
				notifyEnd(text, done);
			}
		});
	}

	private void notifyEnd(String text, boolean done) {
		if (mListener == null) {
			return;
		}
		if (done) {
			mListener.onCompletion(text);
		} else {
			mListener.onError();
		}
	}
}

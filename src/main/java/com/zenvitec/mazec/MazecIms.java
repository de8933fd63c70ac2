/*
 * Hosts the handwriting input method. On creation it starts the shared background handler with a
 * main-thread MessageReplyHandler and creates one RACContext for the saved input language; every
 * request that it or its MazecView sends carries that context in a MessageParam. onStartInput
 * pushes the current settings to the background thread, onCreateInputView builds the pad and
 * registers it for back presses, and onAppPrivateCommand routes editor commands to the pad. Other
 * code reaches the live instance through the static getInstance.
 */
package com.zenvitec.mazec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.zenvitec.mazec.ui.MazecView;
import com.zenvitec.mazec.ui.WordspacingCoefSeekBarDialogPreference;
import com.zenvitec.mazec.util.MessageParam;
import com.zenvitec.mazec.util.MessageReplyHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The handwriting input method. While it lives, BackgroundTaskHandler runs recognition and
 * conversion, and its replies come back through the main-thread handler here.
 */
public class MazecIms extends InputMethodService {
	/**
	 * Told when back is pressed; answers true when it handled it.
	 */
	public interface OnBackListener {
		boolean onBackPressed();
	}
	
	private static final String ACTION = "com.velrelor.mazec.action.";
	private static final String PREF_INPUT_MODE = "input_mode";
	private static final String PREF_FIRST_START = "trial_first_start";
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * instance destroyed after a newer one was created leaves the newer one in place.
	 */
	private static MazecIms mInstance = null;
	
	protected final List<OnBackListener> mOnBackListeners = new ArrayList<OnBackListener>();
	
	/** The writing pad, made by onCreateInputView. */
	protected MazecView mInputView = null;
	
	private EditorInfo mEditorInfo = null;
	
	/** The recognizer and converter of this input method, on the background thread. */
	private RACContext mRACContext = null;
	
	/** The strokes at the cursor, from text_changed and cursor_changed, loaded by start_reedit. */
	private MMJHandwriteStrokes mCursorStrokes = null;
	
	/** Hands each reply to the MessageHandler of its MessageParam, unless the request was canceled. */
	private Handler mHandler = null;
	
	/**
	 * @return the live input method, or null when none is created
	 */
	public static MazecIms getInstance() {
		return mInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		
		mHandler = new MessageReplyHandler();
		LangResouceManager.getInstance(this).checkInitialLanguages();
		BackgroundTaskHandler.startHandler(this, "MazecBackground", mHandler);
		mRACContext = BackgroundTaskHandler.getHandler().createContext(getSettings().getString("input_language", MazecConfig.DEFAULT_LANG), null);
		// The first start time is written only when absent, so isTrialExpired measures from the
		// very first creation rather than from the latest one.
		if (BuildOption.EXPIRE_BY_PERIOD && !getSettings().contains(PREF_FIRST_START)) {
			getSettings().edit().putLong(PREF_FIRST_START, System.currentTimeMillis()).apply();
		}
	}
	
	@Override
	public void onDestroy() {
		// Waits for the thread to end, so an input method created next starts a handler of its own.
		BackgroundTaskHandler bth = BackgroundTaskHandler.getHandler();
		if (bth != null) {
			// Request 22 carries this input method's context; it is the same code that
			// RecognitionUserDictionary.dispose sends for its own context. Request 12 follows it
			// in the same queue with an empty MessageParam, so 22 is handled first.
			bth.sendMessage(bth.obtainMessage(22, new MessageParam(mRACContext, null, null)));
			bth.sendMessage(bth.obtainMessage(12, new MessageParam(null, null, null)));
			bth.join();
		}
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * @return the language folder, where the languages' data, user words and learning are kept
	 */
	public String getLangDicDir() {
		return LangResouceManager.getInstance(this).getLangDicDir();
	}
	
	/**
	 * @return the main-thread handler that background replies are posted to
	 */
	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * @return the context that this input method's requests work on
	 */
	public RACContext getRACContext() {
		return mRACContext;
	}
	
	private SharedPreferences getSettings() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/** Sends a request for this input method's context to the background thread. */
	private void sendRequest(int what, Object obj) {
		BackgroundTaskHandler bth = BackgroundTaskHandler.getHandler();
		bth.sendMessage(bth.obtainMessage(what, new MessageParam(mRACContext, null, obj)));
	}
	
	@Override
	public View onCreateInputView() {
		// Removes the previous pad before adding the new one, so a recreated view does not leave
		// the old pad answering back presses. On the first call mInputView is null and nothing is
		// removed.
		mOnBackListeners.remove(mInputView);
		mInputView = new MazecView(this);
		mOnBackListeners.add(mInputView);
		return mInputView;
	}
	
	public MazecView getInputView() {
		return mInputView;
	}
	
	/**
	 * @return the EditorInfo that the current input started with
	 */
	public EditorInfo getEditorInfo() {
		return mEditorInfo;
	}
	
	/**
	 * Keeps the EditorInfo and hands the settings to the recognizer and converter.
	 */
	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		mEditorInfo = attribute;
		SharedPreferences sp = getSettings();
		// The four settings are sent on every input start, so a change made in the settings screen
		// reaches the background thread the next time input starts; they queue in this order.
		sendRequest(58, sp.getString("input_language", MazecConfig.DEFAULT_LANG));
		sendRequest(63, sp.getFloat("wordspacing_coef", WordspacingCoefSeekBarDialogPreference.DEFAULT_COEF));
		sendRequest(110, sp.getBoolean("learning_enabled", true));
		sendRequest(111, sp.getBoolean("conversion_enabled", true));
	}
	
	/**
	 * Clears the pad.
	 */
	@Override
	public void onFinishInputView(boolean finishingInput) {
		super.onFinishInputView(finishingInput);
		if (mInputView != null) {
			mInputView.clear();
		}
	}
	
	/**
	 * Ends this input method; the system then destroys it.
	 */
	public void destroy() {
		stopSelf();
	}
	
	public void showSettings() {
		Intent intent = new Intent();
		// The activity is named by a class-name string. FLAG_ACTIVITY_NEW_TASK is needed because a
		// service context has no activity task to start it from.
		intent.setClassName(this, "com.zenvitec.mazec.MazecPreferenceActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * @return the "fullscreen_enabled" setting
	 */
	@Override
	public boolean onEvaluateFullscreenMode() {
		return getSettings().getBoolean("fullscreen_enabled", false);
	}
	
	/**
	 * @return 2 for handwriting, 1 for the keyboard
	 */
	public int getInputMode() {
		return getSettings().getInt(PREF_INPUT_MODE, 2);
	}
	
	public void setInputMode(int newInputMode) {
		getSettings().edit().putInt(PREF_INPUT_MODE, newInputMode).apply();
	}
	
	/**
	 * @return true when the trial has ended: EXPIRE_DAYS after the first start, or after the
	 *         expiry date
	 */
	public boolean isTrialExpired() {
		long now = System.currentTimeMillis();
		boolean expired = false;
		if (BuildOption.EXPIRE_BY_PERIOD) {
			// A missing first-start time defaults to now, which gives zero elapsed time and so no
			// expiry by period.
			long first = getSettings().getLong(PREF_FIRST_START, now);
			// The 24L makes the product long; in int arithmetic, 30 days would already be
			// 2,592,000,000 ms, beyond the int maximum of 2,147,483,647.
			expired = now - first >= BuildOption.EXPIRE_DAYS * 24L * 60 * 60 * 1000;
		}
		if (BuildOption.EXPIRE_BY_DATE) {
			try {
				// The |= keeps an expiry already found by period. Any failure to parse the date
				// string counts as expired.
				expired |= now >= new SimpleDateFormat(BuildOption.EXPIRE_DATE_FORMAT).parse(BuildOption.EXPIRE_DATE_STR).getTime();
			} catch (Exception ex) {
				expired = true;
			}
		}
		return expired;
	}
	
	/**
	 * Acts on the com.velrelor.mazec.action.* commands, whose value is under "data".
	 */
	@Override
	public void onAppPrivateCommand(String action, Bundle data) {
		if ((ACTION + "set_input_mode").equals(action)) {
			setInputMode(data.getInt("data"));
		} else if ((ACTION + "text_changed").equals(action) || (ACTION + "cursor_changed").equals(action)) {
			// Handled before the null check on mInputView, so cursor strokes are kept even while
			// no pad exists. A null Bundle or a missing entry sets them to null.
			mCursorStrokes = data != null ? data.<MMJHandwriteStrokes>getParcelable("data") : null;
		} else if (mInputView == null) {
			return;
		} else if ((ACTION + "enable_auto_commit_stroke").equals(action)) {
			mInputView.setAutoCommit(data.getBoolean("data"));
		} else if ((ACTION + "set_auto_commit_stroke_delay").equals(action)) {
			mInputView.setAutoCommitDelay(data.getInt("data"));
		} else if ((ACTION + "set_strokes").equals(action)) {
			List<MMJHandwriteStrokes> strokes = data != null ? data.<MMJHandwriteStrokes>getParcelableArrayList("data") : null;
			mInputView.setStrokes(strokes != null ? strokes : Collections.<MMJHandwriteStrokes>emptyList());
		} else if ((ACTION + "start_reedit").equals(action)) {
			// Reedit loads the cursor's strokes as the pad's only entry. When no text_changed or
			// cursor_changed has supplied strokes, it clears the pad instead.
			mInputView.setStrokes(mCursorStrokes != null ? Collections.singletonList(mCursorStrokes) : Collections.<MMJHandwriteStrokes>emptyList());
		} else if ((ACTION + "end_reedit").equals(action)) {
			mInputView.clear();
		}
	}
}

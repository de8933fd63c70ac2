/*
 * Shows a seek bar with steps 0 to 200 and maps each step to a float one hundredth of it. That
 * float is read from and written to the preference's persisted value.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Dialog with a seek bar for the word spacing coefficient (0 to 2, in hundredths), kept under the
 * preference's key.
 */
public class WordspacingCoefSeekBarDialogPreference extends DialogPreference {
	public static final float DEFAULT_COEF = 1.0f;
	
	private SeekBar mSeekBar;
	
	public WordspacingCoefSeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View onCreateDialogView() {
		mSeekBar = new SeekBar(getContext());
		mSeekBar.setMax(200);
		// Scales the persisted float, or 1.0 when none is stored, into steps and rounds it, so
		// 1.25 becomes 125.
		mSeekBar.setProgress(Math.round(getPersistedFloat(DEFAULT_COEF) * 100));
		return mSeekBar;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// Stores only on OK, so 137 steps stores 1.37f; canceling keeps the old value.
			persistFloat(mSeekBar.getProgress() / 100f);
		}
	}
}

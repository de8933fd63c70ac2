/*
 * On OK, creates a RecognitionUserDictionary for the saved input language, registers a receiver
 * and asks it to reset learning. The receiver disposes of the dictionary and calls
 * notifyLanguagesUpdated once the removed count arrives.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.RecognitionUserDictionary;
import com.zenvitec.mazec.RecognizerUserDictionaryResultReceiverAdapter;

/**
 * Dialog asking to clear the characters that the recognizer learned for the input language. OK
 * clears them, then tells the listeners.
 */
public class ClearRecognitionUserDictionaryDialogPreference extends UpdateLangDialogPreference {
	public ClearRecognitionUserDictionaryDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult) {
			return;
		}
		
		String lang = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("input_language", MazecConfig.DEFAULT_LANG);
		final RecognitionUserDictionary dict = RecognitionUserDictionary.create(lang, getContext());
		// dict is final so the receiver can release it from inside the callback. The reply arrives
		// later on the main thread, after this method has returned.
		dict.addResultReceiver(new RecognizerUserDictionaryResultReceiverAdapter() {
			@Override
			public void resetLearningResult(RecognitionUserDictionary sender, int removed) {
				dict.dispose();
				notifyLanguagesUpdated();
			}
		});
		dict.resetLearning();
	}
}

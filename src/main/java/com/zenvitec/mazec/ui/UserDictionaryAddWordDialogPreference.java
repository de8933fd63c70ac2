/*
 * Reads a reading and a word from the dialog's two fields when the dialog closes. On OK, with both
 * fields filled, it stores the pair through a converter made for the selected input language, then
 * notifies the listeners inherited from UpdateLangDialogPreference.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.converter.ConvertEngine;

/**
 * Dialog with a reading and a word. OK adds the word to the user words of the input language,
 * then tells the listeners. An empty field adds nothing.
 */
public class UserDictionaryAddWordDialogPreference extends UpdateLangDialogPreference {
	private EditText mReading;
	private EditText mWord;
	
	public UserDictionaryAddWordDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// The fields are looked up by resource name each time the dialog view is bound, so they
		// always point at the current dialog's widgets; onDialogClosed reads them and needs this
		// to have run.
		mReading = (EditText)view.findViewById(RHelper.getResource("id.user_word_reading"));
		mWord = (EditText)view.findViewById(RHelper.getResource("id.user_word_word"));
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Both texts are read before the result is checked, so even a cancel reads the bound
		// fields.
		String reading = mReading.getText().toString();
		String word = mWord.getText().toString();
		if (!positiveResult || reading.length() == 0 || word.length() == 0) {
			return;
		}
		
		// Falls back to MazecConfig.DEFAULT_LANG when the input_language preference was never set.
		String lang = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("input_language", MazecConfig.DEFAULT_LANG);
		// A converter is made for each addition and destroyed right after it. If none can be made
		// for the language, nothing is stored, but the listeners are still notified.
		ConvertEngine converter = ConvertEngine.createConverter(getContext(), lang);
		if (converter != null) {
			converter.addUserWord(reading, word);
			converter.destroy();
		}
		notifyLanguagesUpdated();
	}
}

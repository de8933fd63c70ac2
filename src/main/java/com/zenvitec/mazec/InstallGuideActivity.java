/*
 * Rewrites each user word's reading from katakana to hiragana, and records in the default shared
 * preferences that the rewrite has run. isUserWordsCorrected reads that flag, so callers can tell
 * whether checkUserWords has run. checkUserWords sets the flag even when no converter could be
 * created, then shows a toast with the number of words it changed.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.MmjiWord;

/**
 * Checks the user words that were registered before the converter looked readings up in hiragana
 * only: a reading in katakana is corrected to hiragana. The check runs once; the settings record
 * that it ran.
 */
public class InstallGuideActivity {
	private static final String PREF_KEY_USER_WORDS_CORRECTED = "user_words_corrected";
	
	public static boolean isUserWordsCorrected(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KEY_USER_WORDS_CORRECTED, false);
	}
	
	/**
	 * Corrects the user words of the input language, records that they are corrected and tells the
	 * user how many were.
	 */
	public static void checkUserWords(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String lang = sp.getString("input_language", MazecConfig.DEFAULT_LANG);
		int corrected = 0;
		
		ConvertEngine converter = ConvertEngine.createConverter(context, lang);
		if (converter != null) {
			// A word whose reading has no katakana is left alone; a changed word is removed under
			// its old reading and added back under the new reading with the same candidate.
			for (MmjiWord word : converter.userWords()) {
				String reading = toHiragana(word.getReading());
				if (!reading.equals(word.getReading())) {
					converter.removeUserWord(word.getReading(), word.getCandidate());
					converter.addUserWord(reading, word.getCandidate());
					corrected++;
				}
			}
			// If the converter throws inside the loop, destroy, the flag and the toast are all
			// skipped.
			converter.destroy();
		}
		
		sp.edit().putBoolean(PREF_KEY_USER_WORDS_CORRECTED, true).apply();
		String msg = context.getString(RHelper.getResource("string.msg_user_words_corrected"), corrected);
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	private static String toHiragana(String reading) {
		StringBuilder buff = new StringBuilder(reading);
		for (int ii = 0; ii < buff.length(); ii++) {
			// Example: カ (U+30AB) becomes か (U+304B); the long vowel mark ー (U+30FC) lies outside
			// the range and stays as it is.
			char c = buff.charAt(ii);
			// katakana ァ (U+30A1) to ヶ (U+30F6) lie 0x60 above their hiragana
			if (c >= '\u30a1' && c <= '\u30f6') {
				buff.setCharAt(ii, (char)(c - 0x60));
			}
		}
		return buff.toString();
	}
}

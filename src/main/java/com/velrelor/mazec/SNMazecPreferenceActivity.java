/*
 * Adds a "verify user dictionary words" entry to the dictionary category of the inherited settings
 * screen. Tapping it runs InstallGuideActivity.checkUserWords and then greys the entry out. The
 * entry also starts disabled when InstallGuideActivity.isUserWordsCorrected already reports true.
 * The lookups below assume that super.onCreate has already built the screen keyed
 * "mazec_preference_main".
 */
package com.velrelor.mazec;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.zenvitec.mazec.InstallGuideActivity;
import com.zenvitec.mazec.MazecPreferenceActivity;
import com.zenvitec.mazec.RHelper;

/**
 * S-Note専用設定画面
 *
 */
public class SNMazecPreferenceActivity extends MazecPreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// カテゴリ『辞書』に「ユーザー辞書登録内容の確認」を追加する。
		final PreferenceManager prefMgr = getPreferenceManager();
		// The screen is created in code, and a click on it is handled by the listener below rather
		// than by opening a sub-screen.
		final PreferenceScreen verifyPrefs = prefMgr.createPreferenceScreen(this);
		verifyPrefs.setTitle(RHelper.getResource("string.pref_title_verify_user_words"));
		verifyPrefs.setSummary(RHelper.getResource("string.pref_summary_verify_user_words"));
		verifyPrefs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				InstallGuideActivity.checkUserWords(SNMazecPreferenceActivity.this);
				// Disabling the entry right after the check stops it from being run again while
				// this screen stays open.
				verifyPrefs.setEnabled(false);
				return true;
			}
		});
		verifyPrefs.setEnabled(!InstallGuideActivity.isUserWordsCorrected(this));	// 既にチェック済みの場合はボタンを無効にする。

		final PreferenceScreen mainPrefs = (PreferenceScreen)prefMgr.findPreference("mazec_preference_main");
		// The category is found by position: index 7 is the eighth child. If that child is not a
		// PreferenceCategory, the cast throws ClassCastException.
		final PreferenceCategory dicPrefs = (PreferenceCategory) mainPrefs.getPreference(7); // 「辞書」のカテゴリ設定
		dicPrefs.addPreference(verifyPrefs);
	}
}

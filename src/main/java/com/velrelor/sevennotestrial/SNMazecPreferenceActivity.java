/*
 * Extends the Mazec preference activity with one extra screen entry that runs the user-word check.
 * After the base class builds its preference hierarchy, the entry is appended to the dictionary
 * category of the main screen. The entry starts disabled once the user words are already
 * corrected.
 */
package com.velrelor.sevennotestrial;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.zenvitec.mazec.InstallGuideActivity;
import com.zenvitec.mazec.MazecPreferenceActivity;
import com.zenvitec.mazec.RHelper;

public class SNMazecPreferenceActivity extends MazecPreferenceActivity  {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run first, because it builds the preference hierarchy that findPreference
        // searches below.
        super.onCreate(savedInstanceState);

        // 新たにボタンを追加
        PreferenceManager prefMgr = getPreferenceManager();
        final PreferenceScreen verifyPrefs = prefMgr.createPreferenceScreen(this);
        verifyPrefs.setTitle(RHelper.getResource("string.pref_title_verify_user_words"));
        verifyPrefs.setSummary(RHelper.getResource("string.pref_summary_verify_user_words"));
        verifyPrefs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // After starting the check, the entry is disabled so it cannot be triggered again
                // on this screen. Returning true marks the click as handled.
                InstallGuideActivity.checkUserWords(SNMazecPreferenceActivity.this);
                verifyPrefs.setEnabled(false);
                return true;
            }
        });

        // The entry is enabled only while isUserWordsCorrected returns false.
        verifyPrefs.setEnabled(InstallGuideActivity.isUserWordsCorrected(this) == false);

        // main screen
        PreferenceScreen mainScreen = (PreferenceScreen)prefMgr.findPreference("mazec_preference_main");
        // dic category
        PreferenceCategory dicCategory = (PreferenceCategory)mainScreen.getPreference(7);
        // The dictionary category is found by position 7 on the main screen. If the base layout
        // changes that position, a different item is cast, and a non-category item throws
        // ClassCastException.
        dicCategory.addPreference(verifyPrefs);
    }
}

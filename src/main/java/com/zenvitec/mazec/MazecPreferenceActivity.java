/*
 * Builds the settings screen from an XML preference resource and keeps its language-dependent
 * entries in step with which handwriting languages are installed. onCreate detaches those entries
 * after remembering their XML order. onStart hides whole categories for one product type and calls
 * updateLangSettings, which re-attaches and enables entries according to the installed languages
 * and the saved input language. onStop detaches them again and disposes the recognition user
 * dictionary. updateLangSettings also runs when the initial languages finish installing and when a
 * registered dialog preference reports an update, so the screen can change while it is visible.
 */
package com.zenvitec.mazec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.ui.ClearRecognitionUserDictionaryDialogPreference;
import com.zenvitec.mazec.ui.UpdateLangDialogPreference;
import com.zenvitec.mazec.ui.UserDictionaryAddWordDialogPreference;
import com.zenvitec.mazec.ui.WordspacingCoefSeekBarDialogPreference;

import java.util.List;

/**
 * Implements both listener interfaces so the language manager and the dialog preferences can ask
 * for a refresh, which always goes through updateLangSettings.
 */
public class MazecPreferenceActivity extends PreferenceActivity implements LangResouceManager.Listener, UpdateLangDialogPreference.Listener {
	static private final String ONLINE_HELP_URI = "http://www.help.example/android_top/support/help/";
	/**
	 * Opened lazily by checkRecognitionUserDictionary for the current language and reused while
	 * that language stays the same; released in onStop or onDestroy.
	 */
	private RecognitionUserDictionary mRecogUserDict = null;
	/**
	 * Each *Order field keeps the position the matching preference had in the XML before it was
	 * detached; setOrder re-applies it after each addPreference so the entry comes back at its
	 * original place.
	 */
	private int mWordspacingPreferenceOrder;
	private WordspacingCoefSeekBarDialogPreference mWordspacingPreference;
	private int mLearnRecognitionPreferenceOrder;
	private CheckBoxPreference mLearnRecognitionPreference;
	private int mClearRecognitionUserDictionaryPreferenceOrder;
	private ClearRecognitionUserDictionaryDialogPreference mClearRecognitionUserDictionaryPreference;
	private int mAddUserCharFormPreferenceOrder;
	private PreferenceScreen mAddUserCharFormPreference;
	private int mListUserCharFormPreferenceOrder;
	private PreferenceScreen mListUserCharFormPreference;
	private UserDictionaryAddWordDialogPreference mUserDictAddWordPreference;
	private PreferenceScreen mUserWordListPreference;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The listener is registered only while the initial languages are missing;
		// initialLanguagesInstalled unregisters it and refreshes the screen, and onDestroy
		// unregisters it if they never came.
		LangResouceManager lrm = LangResouceManager.getInstance(this);
		boolean langInstalled = lrm.checkInitialLanguages();
		
		if (!langInstalled) {
			lrm.addListener(this);
		}
		
		// RHelper resolves the XML resource by its "xml." key and returns 0 if that key was not
		// mapped.
		addPreferencesFromResource(RHelper.getResource("xml.mazec_preference"));
		
		PreferenceScreen mainScreen = (PreferenceScreen)findPreference("mazec_preference_main");
		
		// The word-spacing entry is detached here and re-attached in updateLangSettings only when
		// isLatinAvailable reports true.
		mWordspacingPreference = (WordspacingCoefSeekBarDialogPreference)mainScreen.findPreference("wordspacing_coef");
		if (mWordspacingPreference != null) {
			mWordspacingPreferenceOrder = mWordspacingPreference.getOrder();
			mainScreen.removePreference(mWordspacingPreference);
		}
		
		// The learning entries are detached until updateLangSettings finds that some available
		// language supports recognition learning.
		PreferenceCategory learningCategory = (PreferenceCategory)findPreference("category_learning");
		mLearnRecognitionPreference = (CheckBoxPreference)learningCategory.findPreference("learn_recognition_enabled");
		if (mLearnRecognitionPreference != null) {
			mLearnRecognitionPreferenceOrder = mLearnRecognitionPreference.getOrder();
			learningCategory.removePreference(mLearnRecognitionPreference);
		}
		mClearRecognitionUserDictionaryPreference = (ClearRecognitionUserDictionaryDialogPreference)learningCategory.findPreference("pref_key_clear_learn_recognition");
		if (mClearRecognitionUserDictionaryPreference != null) {
			// The activity registers itself on this dialog preference so the preference can call
			// back into it; the registration stays in place while the preference is detached.
			mClearRecognitionUserDictionaryPreference.addListener(this);
			mClearRecognitionUserDictionaryPreferenceOrder = mClearRecognitionUserDictionaryPreference.getOrder();
			learningCategory.removePreference(mClearRecognitionUserDictionaryPreference);
		}
		
		PreferenceCategory dictionaryCategory = (PreferenceCategory)findPreference("category_dictionary");
		mUserDictAddWordPreference = (UserDictionaryAddWordDialogPreference)dictionaryCategory.findPreference("pref_key_add_user_word");
		// The add-word entry is never detached, only enabled or disabled in updateLangSettings,
		// and it gets the same listener registration.
		mUserDictAddWordPreference.addListener(this);
		mUserWordListPreference = (PreferenceScreen)dictionaryCategory.findPreference("pref_key_user_word_list");
		// The two character-form entries follow the same detach-and-restore pattern as the
		// learning entries.
		mAddUserCharFormPreference = (PreferenceScreen)dictionaryCategory.findPreference("pref_key_add_user_char_form");
		if (mAddUserCharFormPreference != null) {
			mAddUserCharFormPreferenceOrder = mAddUserCharFormPreference.getOrder();
			dictionaryCategory.removePreference(mAddUserCharFormPreference);
		}
		mListUserCharFormPreference = (PreferenceScreen)dictionaryCategory.findPreference("pref_key_user_char_form_list");
		if (mListUserCharFormPreference != null) {
			mListUserCharFormPreferenceOrder = mListUserCharFormPreference.getOrder();
			dictionaryCategory.removePreference(mListUserCharFormPreference);
		}
		// The dictionary-update entry is removed for good; nothing in this class adds it back.
		Preference prefUpdate = dictionaryCategory.findPreference("pref_key_update_dictionaries");
		dictionaryCategory.removePreference(prefUpdate);
		// ヘルプはオンラインヘルプを表示する
		Preference prefHelp = this.getPreferenceManager().findPreference("pref_key_help");
		// Returning true from the handler marks the click as handled.
		prefHelp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// For one market type the user must confirm in a dialog before the help page opens
				// with ACTION_VIEW; every other build opens it directly.
				if(BuildOption.MARKET_TYPE == BuildOption.MarketType.SOFTBANK_AUS){
					AlertDialog alertDialog = new AlertDialog.Builder(MazecPreferenceActivity.this).
					setMessage(RHelper.getResource("string.alert_outer_service")).
					setPositiveButton(RHelper.getResource("string.dialog_button_ok"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(ONLINE_HELP_URI));
								startActivity(intent);
							}
						}).
					setNeutralButton(RHelper.getResource("string.dialog_button_cancel"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
					
					alertDialog.show();
				} else {
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(ONLINE_HELP_URI));
					startActivity(intent);
				}
				return true;
			}
			
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// For the free product the whole dictionary and learning categories are removed, so
		// updateLangSettings later finds them null and skips their entries.
		if (BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE) {
			// Mazec for Free版では辞書編集と学習機能を非表示にする
			
			@SuppressWarnings("deprecation")
			PreferenceScreen mainScreen = (PreferenceScreen)findPreference("mazec_preference_main");
			
			Preference prefsDictionary = mainScreen.findPreference("category_dictionary");
			if (prefsDictionary != null) {
				mainScreen.removePreference(prefsDictionary);
			}
			
			Preference prefsLearning = mainScreen.findPreference("category_learning");
			if (prefsLearning != null) {
				mainScreen.removePreference(prefsLearning);
			}
		}
		// Runs on every start, not just once, because onStop detaches the language-dependent
		// entries and the installed languages may have changed while the screen was hidden.
		updateLangSettings();
		
		// Amazon端末ではフルスクリーン設定を削除し、バージョン表示を設定する
		if (BuildOption.DeviceVendor.AMAZON == BuildOption.DEVICE_VENDOR) {
			// For one device vendor the fullscreen option is dropped and the version summary is
			// filled from a literal; the null check lets this repeat on later starts after the
			// entry is gone.
			PreferenceScreen mainScreen = (PreferenceScreen)findPreference("mazec_preference_main");
			Preference prefFullScreen = mainScreen.findPreference("fullscreen_enabled");
			if (prefFullScreen != null) {
				mainScreen.removePreference(prefFullScreen);
			}
			mainScreen.findPreference("pref_key_version").setSummary("1.9.2");
		}
	}
	
	/**
	 * Visibility and enabled state come from two separate facts: whether any available language
	 * supports a feature decides whether its entry is shown, and whether the saved input language
	 * supports it decides whether the entry is enabled. For example, if one installed language
	 * supports learning but the selected one does not, the learning entries are shown and the
	 * add-character-form entry is shown disabled.
	 */
	public void updateLangSettings() {
		LangResouceManager lrm = LangResouceManager.getInstance(this);
		
		@SuppressWarnings("deprecation")
		PreferenceScreen mainScreen = (PreferenceScreen)findPreference("mazec_preference_main");
		
		if (lrm.isLatinAvailable(true, false)) {
			if (mWordspacingPreference != null) {
				mainScreen.addPreference(mWordspacingPreference);
				mWordspacingPreference.setOrder(mWordspacingPreferenceOrder);
			}
		}
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// When no input language has been saved, the configured default is used.
		String lang = sp.getString("input_language", MazecConfig.DEFAULT_LANG);
		List<String> availableLangs = lrm.getAvailableLanguages(true, false);
		boolean recogLearnAvailableEnv = MazecConfig.isRecognitionLearningAvailable(availableLangs);
		boolean userWordAvailableLang = false;
		boolean recogLearnAvailableLang = false;
		// If the saved language is not available, both per-language flags stay false, so the
		// add-word and character-form entries end up disabled.
		if (lrm.isAvailable(lang, true, true)) {
			userWordAvailableLang = MazecConfig.isUserWordAvailable(lang);
			recogLearnAvailableLang = MazecConfig.isRecognitionLearningAvailable(lang);
		}
		
		PreferenceCategory learningCategory = (PreferenceCategory)findPreference("category_learning");
		if (learningCategory != null) {
			if (mLearnRecognitionPreference != null && recogLearnAvailableEnv) {
				learningCategory.addPreference(mLearnRecognitionPreference);
				mLearnRecognitionPreference.setOrder(mLearnRecognitionPreferenceOrder);
			}
			
			if (mClearRecognitionUserDictionaryPreference != null && recogLearnAvailableEnv) {
				learningCategory.addPreference(mClearRecognitionUserDictionaryPreference);
				mClearRecognitionUserDictionaryPreference.setOrder(mClearRecognitionUserDictionaryPreferenceOrder);
			}
		}
		
		PreferenceCategory dictionaryCategory = (PreferenceCategory)findPreference("category_dictionary");
		if (dictionaryCategory != null) {
			if (mUserDictAddWordPreference != null) {
				mUserDictAddWordPreference.setEnabled(userWordAvailableLang);
			}
			
			// The word list starts disabled and is enabled only when a converter for the language
			// reports at least one user word.
			if (mUserWordListPreference != null) {
				mUserWordListPreference.setEnabled(false);
				if (userWordAvailableLang) {
					checkConversionUserDictionary(lang);
				}
			}
			
			if (mAddUserCharFormPreference != null && recogLearnAvailableEnv) {
				dictionaryCategory.addPreference(mAddUserCharFormPreference);
				mAddUserCharFormPreference.setOrder(mAddUserCharFormPreferenceOrder);
				mAddUserCharFormPreference.setEnabled(recogLearnAvailableLang);
			}
			
			// The character-form list starts disabled; the count callback registered in
			// checkRecognitionUserDictionary enables it later.
			if (mListUserCharFormPreference != null && recogLearnAvailableEnv) {
				dictionaryCategory.addPreference(mListUserCharFormPreference);
				mListUserCharFormPreference.setOrder(mListUserCharFormPreferenceOrder);
				mListUserCharFormPreference.setEnabled(false);
				if (recogLearnAvailableLang) {
					checkRecognitionUserDictionary(lang);
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onStop() {
		
		// Detaches every conditional entry so the next onStart rebuilds the screen from the
		// current language state.
		PreferenceScreen mainScreen = (PreferenceScreen)findPreference("mazec_preference_main");
		
		if (mWordspacingPreference != null) {
			mainScreen.removePreference(mWordspacingPreference);
		}
		
		PreferenceCategory learningCategory = (PreferenceCategory)findPreference("category_learning");
		if (learningCategory != null) {
			if (mLearnRecognitionPreference != null) {
				learningCategory.removePreference(mLearnRecognitionPreference);
			}
			if (mClearRecognitionUserDictionaryPreference != null) {
				learningCategory.removePreference(mClearRecognitionUserDictionaryPreference);
			}
		}
		
		PreferenceCategory dictionaryCategory = (PreferenceCategory)findPreference("category_dictionary");
		if (dictionaryCategory != null) {
			if (mAddUserCharFormPreference != null) {
				dictionaryCategory.removePreference(mAddUserCharFormPreference);
			}
			if (mListUserCharFormPreference != null) {
				dictionaryCategory.removePreference(mListUserCharFormPreference);
			}
		}
		
		// The recognition dictionary is released on every stop and reopened by the next
		// updateLangSettings that needs it.
		if (mRecogUserDict != null) {
			mRecogUserDict.dispose();
			mRecogUserDict = null;
		}
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		LangResouceManager.getInstance(this).removeListener(this);
		// Opened by a refresh that came while the screen was stopped.
		if (mRecogUserDict != null) {
			mRecogUserDict.dispose();
			mRecogUserDict = null;
		}
		super.onDestroy();
	}
	
	// implement LangResouceManager.Listener
	@Override
	public void initialLanguagesInstalled() {
		LangResouceManager lrm = LangResouceManager.getInstance(this);
		lrm.removeListener(this);
		updateLangSettings();
	}
	
	/**
	 * Builds a temporary converter only to count the user words and then destroys it; if no
	 * converter can be created, the list entry stays disabled.
	 */
	private void checkConversionUserDictionary(String lang) {
		ConvertEngine converter = ConvertEngine.createConverter(this, lang);
		if (converter != null) {
			mUserWordListPreference.setEnabled(converter.userWords().length > 0);
			converter.destroy();
		}
	}
	
	private void checkRecognitionUserDictionary(String lang) {
		// A dictionary opened for another language is disposed first, so at most one dictionary is
		// held and it matches lang.
		if (mRecogUserDict != null && !mRecogUserDict.getLanguage().equals(lang)) {
			mRecogUserDict.dispose();
			mRecogUserDict = null;
		}
		if (mRecogUserDict == null) {
			mRecogUserDict = RecognitionUserDictionary.create(lang, this);
			// The receiver is attached once, when the dictionary is created, so reusing the
			// dictionary does not stack extra receivers.
			mRecogUserDict.addResultReceiver(new RecognizerUserDictionaryResultReceiverAdapter() {
				@Override
				public void getLearnCharNumberResult(RecognitionUserDictionary sender, int impCount, int impLimit, int expCount, int expLimit) {
					// Enabled when either impCount or expCount is above zero: counts 0 and 3
					// enable the entry, while 0 and 0 leave it disabled.
					mListUserCharFormPreference.setEnabled(impCount > 0 || expCount > 0);
				}
			});
		}
		
		if (mRecogUserDict != null) {
			// Asks for the learned-character counts; the answer comes back through
			// getLearnCharNumberResult above.
			mRecogUserDict.getLearnCharNumber();
		}
	}
	
	// implement UpdateLangDialogPreference.Listener
	@Override
	public void languagesUpdated() {
		// Called back by the dialog preferences registered in onCreate; recomputes which entries
		// are shown and enabled.
		updateLangSettings();
	}
}

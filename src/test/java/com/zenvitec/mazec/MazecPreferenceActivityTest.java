/*
 * Robolectric tests that drive the input method's settings screen the way a user would, then check
 * what it shows and what it changes. Every test starts a MazecIms service first and destroys it
 * afterwards. open builds and resumes a screen; idle then drains the BackgroundTaskHandler looper
 * and then the main looper, so work the screen hands to the background thread, and the answers
 * posted back, finish before any assertion. tap clicks a preference through the screen's list
 * adapter and fails when no row holds it; addWordInDialog uses tap to fill and confirm the
 * add-word dialog. Tests that need stored data put it in through ConvertEngine or the background
 * handler before opening the screen.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrelor.sevennotestrial.R;
import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.recognizer.HwRecognizer.LearnCharacterParam;
import com.zenvitec.mazec.util.MessageParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MazecPreferenceActivityTest {
	/**
	 * Created before each test and destroyed after it. A test that destroys it early must assign a
	 * new controller, since destroyIme destroys whatever this field holds at the end.
	 */
	private ServiceController<MazecIms> mIme;
	/**
	 * The screen that open built last; pref and tap look only at it, and a second open replaces
	 * it.
	 */
	private MazecPreferenceActivity mScreen;
	
	@Before
	public void startIme() {
		mIme = Robolectric.buildService(MazecIms.class).create();
	}
	
	@After
	public void destroyIme() {
		mIme.destroy();
	}
	
	private void open(Class<? extends MazecPreferenceActivity> screen) {
		// setup() takes the activity through create, start and resume, so its preferences exist
		// before idle runs the work they queued.
		mScreen = Robolectric.buildActivity(screen).setup().get();
		idle();
	}
	
	private static void idle() {
		// Background first, so results it posts to the main looper are run by the second call;
		// work the main looper then posts back needs another idle.
		shadowOf(BackgroundTaskHandler.getHandler().getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private Preference pref(String key) {
		return mScreen.findPreference(key);
	}
	
	private void tap(Preference pref) {
		ListView list = mScreen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int ii = 0; ii < adapter.getCount(); ii++) {
			// Identity, not equals: the adapter's items are the screen's own Preference objects.
			if (adapter.getItem(ii) == pref) {
				// Clicks the row as the list view would, passing its position also as the row id.
				list.performItemClick(adapter.getView(ii, null, list), ii, ii);
				idle();
				return;
			}
		}
		fail("not on the screen: " + pref.getKey());
	}
	
	private void addWordInDialog(String reading, String word) {
		tap(pref("pref_key_add_user_word"));
		// The dialog that the tap opened is the latest one shown.
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		((EditText)dialog.findViewById(R.id.user_word_reading)).setText(reading);
		((EditText)dialog.findViewById(R.id.user_word_word)).setText(word);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
	
	@Test
	public void bothVersionsAddVerifyUserWordsToTheDictionaryCategoryAndATapCorrectsTheWords() {
		ConvertEngine converter = ConvertEngine.createConverter(RuntimeEnvironment.getApplication(), "ja_JP");
		// Stored in katakana before any screen opens, so the verify step has exactly one word to
		// correct.
		converter.addUserWord("テスト", "試験");
		converter.destroy();
		
		open(com.velrelor.sevennotestrial.SNMazecPreferenceActivity.class);
		PreferenceScreen main = (PreferenceScreen)pref("mazec_preference_main");
		// The dictionary category is expected as the eighth child of the main screen; the key
		// check below fails if that order changes.
		PreferenceCategory dictionary = (PreferenceCategory)main.getPreference(7);
		assertEquals("category_dictionary", dictionary.getKey());
		// This variant lists no update-dictionaries entry.
		assertNull(dictionary.findPreference("pref_key_update_dictionaries"));
		// The verify entry is the category's last child.
		Preference verify = dictionary.getPreference(dictionary.getPreferenceCount() - 1);
		assertEquals(mScreen.getString(R.string.pref_title_verify_user_words), verify.getTitle());
		assertTrue(verify.isEnabled());
		
		tap(verify);
		// One tap corrects the words, records that for InstallGuideActivity.isUserWordsCorrected,
		// disables the entry and toasts the count, here 1.
		assertFalse(verify.isEnabled());
		assertTrue(InstallGuideActivity.isUserWordsCorrected(mScreen));
		assertEquals(mScreen.getString(R.string.msg_user_words_corrected, 1), ShadowToast.getTextOfLatestToast());
		converter = ConvertEngine.createConverter(mScreen, "ja_JP");
		MmjiWord[] words = converter.userWords();
		converter.destroy();
		assertEquals(1, words.length);
		// The katakana reading テスト became hiragana てすと, and the length check shows no word was
		// lost or added.
		assertEquals("てすと", words[0].getReading());
		
		// The other variant reads the same recorded flag, so it opens with the entry already
		// disabled.
		open(com.velrelor.mazec.SNMazecPreferenceActivity.class);
		dictionary = (PreferenceCategory)((PreferenceScreen)pref("mazec_preference_main")).getPreference(7);
		verify = dictionary.getPreference(dictionary.getPreferenceCount() - 1);
		assertEquals(mScreen.getString(R.string.pref_title_verify_user_words), verify.getTitle());
		assertFalse(verify.isEnabled());
	}
	
	@Test
	public void theUserWordListIsEnabledOnceTheAddWordDialogAddedAWord() {
		open(MazecPreferenceActivity.class);
		Preference list = pref("pref_key_user_word_list");
		assertFalse(list.isEnabled());
		
		// An empty reading adds nothing, so the list stays disabled.
		addWordInDialog("", "単語");
		assertFalse(list.isEnabled());
		
		addWordInDialog("たんご", "単語");
		assertTrue(list.isEnabled());
	}
	
	@Test
	public void theLearnedCharacterListFollowsTheCountAndTheClearDialogResetsIt() {
		BackgroundTaskHandler bth = BackgroundTaskHandler.getHandler();
		RACContext ctx = bth.createContext("ja_JP", null);
		// A single stroke learned as the form of し; idle lets the background handler store it
		// before the screen counts learned forms.
		LearnCharacterParam learn = new LearnCharacterParam(new float[][] {{0, 0, 10, 30}}, "し");
		bth.sendMessage(bth.obtainMessage(67, new MessageParam(ctx, null, learn)));
		idle();
		
		open(MazecPreferenceActivity.class);
		Preference list = pref("pref_key_user_char_form_list");
		assertTrue(list.isEnabled());
		
		tap(pref("pref_key_clear_learn_recognition"));
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Run twice, so work that the first pass posts back to the background looper also finishes
		// before the list is checked.
		idle();
		assertFalse(list.isEnabled());
	}
	
	@Test
	public void withNoInputMethodTheScreenOpensAndStartsTheHandlerThatTheLearnedCountComesFrom() {
		// Destroys the service early, so the screen opens with no input method running; nothing is
		// learned yet, so the list starts disabled.
		mIme.destroy();
		open(MazecPreferenceActivity.class);
		Preference list = pref("pref_key_user_char_form_list");
		assertFalse(list.isEnabled());
		
		BackgroundTaskHandler bth = BackgroundTaskHandler.getHandler();
		RACContext ctx = bth.createContext("ja_JP", null);
		LearnCharacterParam learn = new LearnCharacterParam(new float[][] {{0, 0, 10, 30}}, "し");
		bth.sendMessage(bth.obtainMessage(67, new MessageParam(ctx, null, learn)));
		// The refresh is queued after the learn message, and idle runs both before the check.
		mScreen.updateLangSettings();
		idle();
		assertTrue(list.isEnabled());
		
		// An input method started later works on the same handler, and its destroy ends it.
		mIme = Robolectric.buildService(MazecIms.class).create();
		assertSame(bth, BackgroundTaskHandler.getHandler());
	}
	
	@Test
	public void aScreenClosedBeforeTheLanguagesCouldBeInstalledIsNotRefreshedOnceTheyAre() throws Exception {
		File lang = new File(LangResouceManager.getInstance(mIme.get()).getLangDicDir(), "ja_JP");
		// Moves the language's entry aside and puts an empty file in its place, so the languages
		// cannot be installed while the screen lives; && runs createNewFile only once the rename
		// has succeeded.
		assertTrue(lang.renameTo(new File(lang.getPath() + ".old")) && lang.createNewFile());
		ActivityController<MazecPreferenceActivity> screen = Robolectric.buildActivity(MazecPreferenceActivity.class).setup();
		// The screen is closed while the install still cannot finish.
		screen.pause().stop().destroy();
		
		assertTrue(lang.delete());
		// With the placeholder file gone, the install now succeeds.
		assertTrue(LangResouceManager.getInstance(mIme.get()).checkInitialLanguages());
		// Still null: the closed screen never added its preferences, even after the install
		// finished.
		assertNull(screen.get().findPreference("pref_key_user_char_form_list"));
	}
	
	@Test
	public void theFullScreenEntryDecidesTheInputMethodsFullScreenMode() {
		open(MazecPreferenceActivity.class);
		// Off by default; tapping the entry switches the running service to full screen.
		assertFalse(mIme.get().onEvaluateFullscreenMode());
		tap(pref("fullscreen_enabled"));
		assertTrue(mIme.get().onEvaluateFullscreenMode());
	}
	
	@Test
	public void helpOpensTheOnlineHelpInTheBrowser() {
		open(MazecPreferenceActivity.class);
		tap(pref("pref_key_help"));
		Intent intent = shadowOf(mScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.help.example/android_top/support/help/", intent.getDataString());
	}
}

/*
 * Robolectric tests of SNMazecIms, the handwriting input method embedded in the app's own activity
 * and bound to one EditText. setUp starts the app's main activity, creates the editor and gets the
 * input method for it; tearDown destroys whatever instance MazecIms.getInstance holds at the end.
 * write sends one stroke as three touch events to the input method's view, and settle drains both
 * loopers until recognition and prediction have answered. The tests then check picking a
 * candidate, back, opening settings, the hide event and recreation after destroy.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.velrelor.sevennotestrial._7notesMiniForAndroidActivity;

import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.titanium.TiApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SNMazecImsTest {
	private Activity mActivity;
	private EditText mEditor;
	private SNMazecIms mIms;
	
	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(_7notesMiniForAndroidActivity.class).setup().get();
		mEditor = new EditText(mActivity);
		mIms = SNMazecIms.getInstance(mActivity, mEditor);
	}
	
	@After
	public void tearDown() {
		// Uses the current instance rather than mIms, because after
		// destroyThenGetInstanceGivesANewIme the current one is the replacement.
		if (MazecIms.getInstance() != null) {
			((SNMazecIms)MazecIms.getInstance()).destroy();
		}
	}
	
	/** Lets recognition (53 -> 2) and prediction (102 -> 4) run on both threads. */
	static void settle() {
		// One round for each of the two stages named above, running the background looper and then
		// the main one each time.
		for (int ii = 0; ii < 2; ii++) {
			shadowOf(BackgroundTaskHandler.getHandler().getLooper()).idle();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	static void touch(SNMazecIms ims, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		ims.getMazecView().dispatchTouchEvent(event);
		// Returns the event to the pool that obtain took it from, once it has been dispatched.
		event.recycle();
	}
	
	/** Writes one stroke below the candidate band and lets it be recognized. */
	static void write(SNMazecIms ims) {
		touch(ims, MotionEvent.ACTION_DOWN, 10, 100);
		touch(ims, MotionEvent.ACTION_MOVE, 15, 150);
		touch(ims, MotionEvent.ACTION_UP, 20, 200);
		settle();
	}
	
	@Test
	public void aPickedCandidateEndsInTheEditor() {
		write(mIms);
		// A touch at y=10 lands in the candidate band above the stroke and commits the candidate
		// under it, here し.
		touch(mIms, MotionEvent.ACTION_DOWN, 1, 10);
		assertEquals("し", mEditor.getText().toString());
	}
	
	@Test
	public void backClearsAPadWithStrokes() {
		write(mIms);
		// The first back clears the strokes and is consumed; with the pad now empty, the second
		// back is not consumed.
		assertTrue(mIms.backPressed());
		assertFalse(mIms.backPressed());
	}
	
	@Test
	public void showSettingsThenInitTakesAFreshConnection() {
		InputConnection before = mIms.getCurrentInputConnection();
		mIms.showSettings();
		assertEquals("com.velrelor.sevennotestrial.SNMazecPreferenceActivity",
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		// Initializing again after settings gives a new input connection, not the earlier one.
		mIms.initInputView(mActivity, mEditor);
		assertNotSame(before, mIms.getCurrentInputConnection());
	}
	
	@Test
	public void requestHideSelfFiresHideWithoutDestroy() {
		List<Object> events = new ArrayList<>();
		TiApplication.getInstance().getRootActivity().getActivityProxy().addEventListener("mmjedHideEmbeddedMazec",
				new KrollMethod("hide") {
					@Override
					public Object invoke(KrollInvocation invocation, Object[] args) {
						// The stub proxy calls listeners at once, so the event is recorded by the
						// time requestHideSelf returns; args[0] is the event data, a map with a
						// "destroy" entry.
						return events.add(args[0]);
					}
				});
		mIms.requestHideSelf(0);
		assertEquals(false, ((Map<?, ?>)events.get(0)).get("destroy"));
	}
	
	@Test
	public void destroyThenGetInstanceGivesANewIme() {
		mIms.destroy();
		SNMazecIms again = SNMazecIms.getInstance(mActivity, mEditor);
		assertNotSame(mIms, again);
		// getInstance after destroy builds a new input method and makes it MazecIms's current one.
		assertSame(again, MazecIms.getInstance());
	}
}

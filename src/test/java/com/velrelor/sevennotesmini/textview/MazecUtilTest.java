/*
 * Drives the handwriting IME attached to an EditText through MazecUtil's static calls. Strokes are
 * fed by touch events or stroke lists, and the tests check the text the IME commits. Recognition
 * runs on the background task thread and replies on the main thread, so settle idles both loopers
 * to let a request and its effects finish. tearDown destroys the shared IME instance so the next
 * test gets a new one.
 */
package com.velrelor.sevennotesmini.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velrelor.common.stroke.MMJHandwriteStroke;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotestrial._7notesMiniForAndroidActivity;
import com.zenvitec.mazec.BackgroundTaskHandler;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.SNMazecIms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MazecUtilTest {
	private Activity mActivity;
	private EditText mEditor;
	private SNMazecIms mIms;
	private InputMethodManager mImm;
	
	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(_7notesMiniForAndroidActivity.class).setup().get();
		mEditor = new EditText(mActivity);
		// The IME instance is tied to this editor and is found again in tearDown through
		// MazecIms.getInstance.
		mIms = SNMazecIms.getInstance(mActivity, mEditor);
		mImm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@After
	public void tearDown() {
		if (MazecIms.getInstance() != null) {
			((SNMazecIms)MazecIms.getInstance()).destroy();
		}
	}
	
	private void settle() {
		// Two rounds let a reply handled on the main thread send a follow-up request to the
		// background thread and have that answered too.
		for (int ii = 0; ii < 2; ii++) {
			shadowOf(BackgroundTaskHandler.getHandler().getLooper()).idle();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	private void touch(int action, float x, float y) {
		// Coordinates are in the mazec view's space. The event is recycled after dispatch because
		// obtain takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		mIms.getMazecView().dispatchTouchEvent(event);
		event.recycle();
	}
	
	/** One character of one vertical stroke, x from 0 to 10. */
	private static MMJHandwriteStrokes character() {
		MMJHandwriteStroke stroke = new MMJHandwriteStroke(List.of(new PointF(0, -30), new PointF(10, 0)),
				Color.BLACK, MMJHandwriteStroke.LineWidthType.NORMAL);
		// The box is -40..0, so a stroke from y -30 to 0 fills its lower three quarters.
		return new MMJHandwriteStrokes(List.of(stroke), -40, 0, MMJHandwriteStroke.StrokePointsGranularityType.RAW);
	}
	
	@Test
	public void autoCommitCommitsTheTopCandidateAfterTheDelay() {
		// With auto-commit on and a 500 ms delay, the stroke is recognized at once, but nothing is
		// committed until the main looper's clock passes the delay.
		MazecUtil.setAutoCommitSettings(mEditor, true, 500, mIms);
		touch(MotionEvent.ACTION_DOWN, 10, 100);
		touch(MotionEvent.ACTION_UP, 20, 200);
		settle();
		// Settling without advancing the clock leaves the editor empty.
		assertEquals("", mEditor.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("し", mEditor.getText().toString());
	}
	
	@Test
	public void setStrokesLoadsAndRecognizesThem() {
		// Loads two copies of the same character; a touch-down afterwards commits the text
		// recognized for both.
		MazecUtil.setStrokes(mEditor, new ArrayList<>(List.of(character(), character())), mIms);
		settle();
		touch(MotionEvent.ACTION_DOWN, 1, 10);
		assertEquals("しし", mEditor.getText().toString());
	}
	
	@Test
	public void commandsReachTheImeThroughInputMethodManager() {
		// Forwards app private commands that MazecUtil sends through InputMethodManager to this
		// IME, so they arrive within the test.
		shadowOf(mImm).setAppPrivateCommandListener((view, action, data) -> mIms.onAppPrivateCommand(action, data));
		MazecUtil.setInputMode(mEditor, 1, null);
		assertEquals(1, mIms.getInputMode());
		// After these commands, a touch-down commits the character passed to cursorChanged.
		MazecUtil.cursorChanged(mEditor, character(), null);
		MazecUtil.setStrokeReedit(mEditor, true, null);
		settle();
		touch(MotionEvent.ACTION_DOWN, 1, 10);
		assertEquals("し", mEditor.getText().toString());
	}
	
	@Test
	public void canUseIMEMazecWhenTheAppsImeIsEnabled() throws Exception {
		// No input method is enabled at first, so the app's IME counts as unusable.
		assertFalse(MazecUtil.canUseIMEMazec(mActivity));
		Intent intent = new Intent(InputMethod.SERVICE_INTERFACE).setPackage(mActivity.getPackageName());
		// Builds the InputMethodInfo from the app's own IME service, found with its
		// SERVICE_INTERFACE intent. get(0) throws if the package declares no such service.
		InputMethodInfo ime = new InputMethodInfo(mActivity, mActivity.getPackageManager()
				.queryIntentServices(intent, PackageManager.GET_META_DATA).get(0));
		shadowOf(mImm).setEnabledInputMethodInfoList(List.of(ime));
		assertTrue(MazecUtil.canUseIMEMazec(mActivity));
	}
}

/*
 * Draws the pad and drives recognition from it. Each finished stroke sends request 53 with all
 * strokes. handleMessage answers reply 2 with prediction request 102 and shows the candidate list
 * of reply 4. A tap in the band, or the auto-commit timer, commits a word through the current
 * InputConnection and request 106. Only one request is followed at a time, in mPending; a new
 * stroke, a commit or a clear cancels it, so replies for strokes that have since changed are not
 * shown.
 */
package com.zenvitec.mazec.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.zenvitec.mazec.BackgroundTaskHandler;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.recognizer.HwRecognitionContext;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.util.MessageHandler;
import com.zenvitec.mazec.util.MessageParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The writing pad: the strokes written below a band along its top, and in the band the candidates
 * of the last prediction, laid side by side from the left. A stroke's end recognizes all strokes
 * (53 -> 2) and predicts from the top string (102 -> 4); a touch on a candidate commits it.
 */
public class MazecView extends View implements MessageHandler, MazecIms.OnBackListener {
	/** Height of the candidate band, in pixels. */
	public static final int CANDIDATE_BAND_HEIGHT = 48;
	private static final float CANDIDATE_PADDING = 12;
	
	private final MazecIms mIms;
	/**
	 * Finished strokes, each a flat x, y array in view pixels. A stroke's index in this list
	 * becomes its stroke id for recognition.
	 */
	private final List<float[]> mStrokes = new ArrayList<float[]>();
	/**
	 * The stroke being drawn; it is non-null only between a touch-down below the band and its up
	 * or cancel.
	 */
	private float[] mCurrent = null;
	private List<MmjiWord> mCandidates = Collections.emptyList();
	/** The request whose reply is awaited; canceled when the strokes change. */
	private MessageParam mPending = null;
	
	private boolean mAutoCommit = false;
	private int mAutoCommitDelay = 1000;
	/**
	 * Runs on the main-thread handler after mAutoCommitDelay. cancelPending removes it whenever
	 * the strokes change, so it commits only candidates still on screen.
	 */
	private final Runnable mAutoCommitTask = new Runnable() {
		@Override
		public void run() {
			if (!mCandidates.isEmpty()) {
				commit(mCandidates.get(0));
			}
		}
	};
	
	private final Paint mInkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public MazecView(MazecIms ims) {
		super(ims);
		mIms = ims;
		mInkPaint.setColor(Color.BLACK);
		mInkPaint.setStrokeWidth(4);
		mInkPaint.setStrokeCap(Paint.Cap.ROUND);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(CANDIDATE_BAND_HEIGHT / 2);
	}
	
	public void setAutoCommit(boolean enabled) {
		mAutoCommit = enabled;
	}
	
	/**
	 * @param delay milliseconds from the candidates' arrival to the commit of the top one
	 */
	public void setAutoCommitDelay(int delay) {
		mAutoCommitDelay = delay;
	}
	
	/**
	 * Loads the strokes into the pad, each entry right of the one before with a gap of its height,
	 * its top line at the band's bottom, and recognizes them.
	 */
	public void setStrokes(List<MMJHandwriteStrokes> entries) {
		clear();
		float left = 0;
		for (MMJHandwriteStrokes entry : entries) {
			// dy moves the entry so that its top line lands on the band's bottom edge, at y 48.
			float dy = CANDIDATE_BAND_HEIGHT - entry.yTopLine();
			for (int ii = 0; ii < entry.strokeCount(); ii++) {
				List<PointF> points = entry.strokeAtIndex(ii).points();
				float[] stroke = new float[points.size() * 2];
				for (int jj = 0; jj < points.size(); jj++) {
					stroke[jj * 2] = points.get(jj).x + left;
					stroke[jj * 2 + 1] = points.get(jj).y + dy;
				}
				mStrokes.add(stroke);
			}
			left += entry.bounds().right + (entry.yBaseLine() - entry.yTopLine());
		}
		recognize();
	}
	
	/**
	 * Drops the strokes and the candidates, and clears the recognizer's strokes.
	 */
	public void clear() {
		// Cancels first so that a late reply cannot refill the candidates just cleared. Request 55
		// is sent without being tracked as pending.
		cancelPending();
		mStrokes.clear();
		mCurrent = null;
		mCandidates = Collections.emptyList();
		send(55, null);
		invalidate();
	}
	
	/**
	 * Clears a pad that has strokes.
	 * 
	 * @return true when there were strokes
	 */
	@Override
	public boolean onBackPressed() {
		if (mStrokes.isEmpty()) {
			return false;
		}
		clear();
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A tap in the band selects a candidate and never starts a stroke; a tap right of the
			// last candidate does nothing.
			if (y < CANDIDATE_BAND_HEIGHT) {
				MmjiWord word = candidateAt(x);
				if (word != null) {
					commit(word);
				}
			} else {
				// Starting a stroke cancels the pending request and the auto-commit timer, since
				// any result would be for fewer strokes.
				cancelPending();
				mCurrent = new float[] {x, y};
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (mCurrent != null) {
				float[] stroke = new float[mCurrent.length + 2];
				System.arraycopy(mCurrent, 0, stroke, 0, mCurrent.length);
				stroke[mCurrent.length] = x;
				stroke[mCurrent.length + 1] = y;
				mCurrent = stroke;
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					mStrokes.add(mCurrent);
					mCurrent = null;
					recognize();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mCurrent = null;
			break;
		}
		invalidate();
		return true;
	}
	
	/**
	 * Reply 2 predicts from the top string; reply 4 shows the candidates.
	 */
	@Override
	public void handleMessage(Message msg) {
		MessageParam param = (MessageParam)msg.obj;
		// Clearing first means nothing is pending after reply 4, while after reply 2 the
		// prediction request becomes the pending one.
		mPending = null;
		if (msg.what == 2 && param.obj != null) {
			HwRecognitionResult result = (HwRecognitionResult)param.obj;
			// The array carries the text, the result it came from and a null third entry, matching
			// the three arguments of ConvertEngine.predict.
			mPending = send(102, new Object[] {result.getTopCandidateString(), result, null});
		} else if (msg.what == 4) {
			mCandidates = ((ConvertResult)param.obj).getCandidates();
			if (mAutoCommit && !mCandidates.isEmpty()) {
				// Posted on the input method's handler so that cancelPending can remove it with
				// removeCallbacks.
				mIms.getHandler().postDelayed(mAutoCommitTask, mAutoCommitDelay);
			}
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float x = 0;
		// ascent is negative, so subtracting ascent and descent and halving puts the middle of the
		// text height at the middle of the band.
		float baseline = (CANDIDATE_BAND_HEIGHT - mTextPaint.ascent() - mTextPaint.descent()) / 2;
		for (MmjiWord word : mCandidates) {
			canvas.drawText(word.getCandidate(), x + CANDIDATE_PADDING, baseline, mTextPaint);
			x += candidateWidth(word);
		}
		canvas.drawLine(0, CANDIDATE_BAND_HEIGHT, getWidth(), CANDIDATE_BAND_HEIGHT, mTextPaint);
		List<float[]> strokes = new ArrayList<float[]>(mStrokes);
		if (mCurrent != null) {
			strokes.add(mCurrent);
		}
		for (float[] stroke : strokes) {
			// Draws a segment between each pair of consecutive points; a one-point stroke draws
			// nothing.
			for (int ii = 2; ii < stroke.length; ii += 2) {
				canvas.drawLine(stroke[ii - 2], stroke[ii - 1], stroke[ii], stroke[ii + 1], mInkPaint);
			}
		}
	}
	
	private float candidateWidth(MmjiWord word) {
		return mTextPaint.measureText(word.getCandidate()) + CANDIDATE_PADDING * 2;
	}
	
	/**
	 * Walks the candidates with running right edges. For widths 40 and 60, x 70 hits the second
	 * candidate and x 120 returns null.
	 */
	private MmjiWord candidateAt(float x) {
		float right = 0;
		for (MmjiWord word : mCandidates) {
			right += candidateWidth(word);
			if (x < right) {
				return word;
			}
		}
		return null;
	}
	
	/**
	 * Commits the word into the editor, tells the converter (learning as the settings say) and
	 * clears the pad.
	 */
	private void commit(MmjiWord word) {
		InputConnection ic = mIms.getCurrentInputConnection();
		if (ic != null) {
			ic.commitText(word.getCandidate(), 1);
		}
		boolean learning = PreferenceManager.getDefaultSharedPreferences(mIms).getBoolean("learning_enabled", true);
		send(106, new Object[] {word, learning});
		// clear also removes the timer, so an auto-commit cannot fire a second time for the same
		// candidates.
		clear();
	}
	
	private void recognize() {
		cancelPending();
		if (!mStrokes.isEmpty()) {
			mPending = send(53, new HwRecognitionContext.RecognitionParam(mStrokes.toArray(new float[0][])));
		}
	}
	
	private void cancelPending() {
		mIms.getHandler().removeCallbacks(mAutoCommitTask);
		if (mPending != null) {
			mPending.cancel();
			mPending = null;
		}
	}
	
	private MessageParam send(int what, Object obj) {
		MessageParam param = new MessageParam(mIms.getRACContext(), this, obj);
		BackgroundTaskHandler bth = BackgroundTaskHandler.getHandler();
		bth.sendMessage(bth.obtainMessage(what, param));
		return param;
	}
}

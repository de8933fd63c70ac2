/*
 * Wraps a native recognition context. recognize passes a prepared RecognitionParam to the natives,
 * remembers the native result for learning, and wraps it as an HwRecognitionResult. The selection
 * calls turn HwCandidates blocks back into stroke ids. clearStrokes resets the remembered result
 * to 0, which HwRecognizer.learnSelectedRecogCand checks before it learns.
 */
package com.zenvitec.mazec.recognizer;

import com.zenvitec.mazec.MazecRACLibJNI;

import java.util.List;

/**
 * A recognition session of one recognizer: it recognizes the strokes written so far and keeps the
 * user's selections until they or the strokes are cleared.
 */
public class HwRecognitionContext {
	/**
	 * The strokes to recognize, flattened as the natives take them. Stroke ids are the strokes'
	 * indexes, so they stay the same while a pad adds strokes.
	 */
	public static class RecognitionParam {
		final float[] mXs;
		final float[] mYs;
		final int[] mNs;
		final long[] mIds;
		
		/**
		 * @param strokes one array per stroke, its points as x0, y0, x1, y1, ...
		 */
		public RecognitionParam(float[][] strokes) {
			// Each point takes two floats, so an odd-length stroke array loses its last value. For
			// the strokes {1,2,3,4} and {5,6}, total is 3.
			int total = 0;
			for (float[] stroke : strokes) {
				total += stroke.length / 2;
			}
			mXs = new float[total];
			mYs = new float[total];
			mNs = new int[strokes.length];
			mIds = new long[strokes.length];
			// p counts points across all strokes; the example gives mXs {1,3,5}, mYs {2,4,6}, mNs
			// {2,1} and mIds {0,1}.
			int p = 0;
			for (int ii = 0; ii < strokes.length; ii++) {
				mNs[ii] = strokes[ii].length / 2;
				mIds[ii] = ii;
				for (int jj = 0; jj < mNs[ii]; jj++, p++) {
					mXs[p] = strokes[ii][jj * 2];
					mYs[p] = strokes[ii][jj * 2 + 1];
				}
			}
		}
	}
	
	private final long mHandle;
	private long mLastResult = 0;
	
	HwRecognitionContext(long handle) {
		mHandle = handle;
	}
	
	long getHandle() {
		return mHandle;
	}
	
	/**
	 * The native result of the last recognition, 0 after the strokes are cleared.
	 */
	long getLastResult() {
		return mLastResult;
	}
	
	public HwRecognitionResult recognize(RecognitionParam param) {
		// The stroke count is mNs.length, and mIds lets the natives report blocks by stroke index.
		long result = MazecRACLibJNI.recognize(mHandle, param.mXs, param.mYs, param.mNs, param.mIds, null, param.mNs.length, 0);
		// Stored even when 0, so a failed recognition leaves nothing to learn from rather than an
		// older result.
		mLastResult = result;
		return result != 0 ? new HwRecognitionResult(result) : null;
	}
	
	/**
	 * Makes the block of candidates read as selectedStr in later recognitions.
	 */
	public void setHwCandidateSelection(HwCandidates candidates, String selectedStr) {
		MazecRACLibJNI.setHwCandidateSelection(mHandle, candidates.getStrokeBlock().getStrokeIds(), 0, selectedStr);
	}
	
	/**
	 * Keeps the strokes of each given block together in later recognitions.
	 */
	public void setHwBlockSelection(List<HwCandidates> blocks) {
		// begin[i] is where block i's ids start in the flat array; for blocks of 2 and 3 strokes,
		// begin is {0,2} and total is 5.
		int[] begin = new int[blocks.size()];
		int total = 0;
		for (int ii = 0; ii < begin.length; ii++) {
			begin[ii] = total;
			total += blocks.get(ii).getStrokeBlock().getStrokeIds().length;
		}
		long[] ids = new long[total];
		for (int ii = 0; ii < begin.length; ii++) {
			long[] blockIds = blocks.get(ii).getStrokeBlock().getStrokeIds();
			System.arraycopy(blockIds, 0, ids, begin[ii], blockIds.length);
		}
		MazecRACLibJNI.setHwBlockSelection(mHandle, ids, begin, begin.length);
	}
	
	public void clearHwSelection() {
		MazecRACLibJNI.clearHwSelection(mHandle);
	}
	
	/**
	 * Drops the strokes' last result and the selections made on them.
	 */
	public void clearStrokes() {
		MazecRACLibJNI.clearStrokes(mHandle);
		mLastResult = 0;
	}
	
	/**
	 * Strokes whose horizontal gap is below coef join one block.
	 */
	public void setWordspacingCoef(float coef) {
		MazecRACLibJNI.setWordspacingCoef(mHandle, coef);
	}
	
	public String getVersion() {
		return MazecRACLibJNI.getVersion(0);
	}
}

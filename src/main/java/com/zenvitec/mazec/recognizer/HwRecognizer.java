/*
 * Wraps a native recognizer handle. It creates and destroys HwRecognitionContext objects, learns
 * from the selections stored in a context's last result, and lets the user teach, list, count and
 * delete learned characters by type. LearnCharacterParam reuses RecognitionParam's flattening, so
 * taught strokes reach the natives in the same form as recognized ones.
 */
package com.zenvitec.mazec.recognizer;

import android.content.Context;

import com.zenvitec.mazec.MazecRACLibJNI;

/**
 * A handwriting recognizer for one language, and its learned characters. These are kept under the
 * directory given to MazecRACLibJNI.setIMResourceDirectory, which must be set before creation.
 */
public class HwRecognizer {
	/**
	 * A character that the user teaches with strokes written for it.
	 */
	public static class LearnCharacterParam {
		final HwRecognitionContext.RecognitionParam mStrokes;
		final String mCharacter;
		
		public LearnCharacterParam(float[][] strokes, String character) {
			mStrokes = new HwRecognitionContext.RecognitionParam(strokes);
			mCharacter = character;
		}
	}
	
	private long mHandle;
	private final String mLang;
	
	private HwRecognizer(long handle, String lang) {
		mHandle = handle;
		mLang = lang;
	}
	
	/**
	 * @param ctx  A Context
	 * @param type the recognizer type: 1 for Japanese, 3 for Latin languages
	 * @param lang the language, e.g. "ja_JP"
	 * @return the recognizer, or null when none can be created
	 */
	public static HwRecognizer createRecognizer(Context ctx, int type, String lang) {
		long handle = MazecRACLibJNI.createRecognizer(type, lang);
		// Zero from the natives means no recognizer, so callers must check for null; the language
		// is kept only for a created one.
		return handle != 0 ? new HwRecognizer(handle, lang) : null;
	}
	
	public HwRecognitionContext createContext() {
		long handle = MazecRACLibJNI.createContext(mHandle);
		return handle != 0 ? new HwRecognitionContext(handle) : null;
	}
	
	public void destroyContext(HwRecognitionContext ctx) {
		MazecRACLibJNI.destroyContext(mHandle, ctx.getHandle());
	}
	
	public void destroy() {
		MazecRACLibJNI.destroyRecognizer(mHandle);
		mHandle = 0;
	}
	
	/**
	 * Learns the candidates selected on the blocks of the context's last result (learning type 1).
	 * 
	 * @param deviceTag the device the strokes came from; learning here does not depend on it
	 */
	public void learnSelectedRecogCand(HwRecognitionContext ctx, String deviceTag) {
		// Skipped when no recognition has run since the last clearStrokes, or when the last one
		// failed, because then there is nothing to learn from.
		if (ctx.getLastResult() != 0) {
			MazecRACLibJNI.recognizer_learnSelectedRecogCand(mHandle, ctx.getLastResult(), null);
		}
	}
	
	/**
	 * Forgets the learned characters of one learning type, or of every type for 0.
	 * 
	 * @return the number forgotten
	 */
	public int resetLearning(int type) {
		return MazecRACLibJNI.recognizer_resetLearning(mHandle, type);
	}
	
	public int getLearningCount(int type) {
		return MazecRACLibJNI.recognizer_getLearingCount(mHandle, type);
	}
	
	/**
	 * Teaches a character (learning type 2). The info has error -1 when the learning limit is
	 * reached.
	 */
	public HwRecognitionLearningInfo learnCharacter(LearnCharacterParam param) {
		HwRecognitionContext.RecognitionParam s = param.mStrokes;
		// Only the flattened coordinates and the per-stroke counts are passed; the stroke ids
		// built by RecognitionParam are not used here.
		return MazecRACLibJNI.recognizer_learnCharacter(mHandle, mLang, s.mXs, s.mYs, s.mNs, 1f, 1f, param.mCharacter, 0);
	}
	
	/**
	 * @return the index-th learned character of the type, oldest first
	 */
	public HwRecognitionLearningInfo getLearnedEntry(int type, int index) {
		return MazecRACLibJNI.recognizer_getLearnedEntry(mHandle, type, index);
	}
	
	/**
	 * @return 0 when the entry was deleted, nonzero when it is not there
	 */
	public int deleteLearnedEntry(HwRecognitionLearningInfo info) {
		return MazecRACLibJNI.recognizer_deleteLearnedEntry(mHandle, info);
	}
}

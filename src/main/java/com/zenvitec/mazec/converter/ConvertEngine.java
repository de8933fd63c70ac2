/*
 * Wraps a native converter handle for one language. createConverter makes it with the shared
 * language folder, and convert and predict return ConvertResult objects copied from native
 * results. commit, the enable switches, reset and the user-word calls pass the handle straight to
 * MazecRACLibJNI. After destroy the handle is 0, and any later call passes 0 to the natives.
 */
package com.zenvitec.mazec.converter;

import android.content.Context;

import com.zenvitec.mazec.LangResouceManager;
import com.zenvitec.mazec.MazecRACLibJNI;
import com.zenvitec.mazec.RACExecContext;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;

/**
 * A converter for one language. Its user words and learned words are kept in the language folder,
 * so every converter of the language shares them.
 */
public class ConvertEngine {
	private long mHandle;
	
	private ConvertEngine(long handle) {
		mHandle = handle;
	}
	
	/**
	 * @return the converter, or null when none can be created
	 */
	public static ConvertEngine createConverter(Context ctx, String lang) {
		long handle = MazecRACLibJNI.createConverter(lang, LangResouceManager.getInstance(ctx).getLangDicDir());
		// A zero handle means the natives could not create a converter, so callers must check for
		// null.
		return handle != 0 ? new ConvertEngine(handle) : null;
	}
	
	/**
	 * @return the candidates for the reading text
	 */
	public ConvertResult convert(String text) {
		return result(MazecRACLibJNI.convert(mHandle, text, 0));
	}
	
	/**
	 * @param recogResult the recognition that text came from; prediction reads only text
	 * @param execContext cancels the prediction when it is canceled; may be null
	 * @return the candidates whose reading starts with text, or null when canceled
	 */
	public ConvertResult predict(String text, HwRecognitionResult recogResult, RACExecContext execContext) {
		// 0 stands for no exec context, so such a prediction cannot be canceled from outside.
		long exec = execContext != null ? execContext.getHandle() : 0;
		return result(MazecRACLibJNI.predict(mHandle, text, exec, 0));
	}
	
	private static ConvertResult result(long handle) {
		// A zero native result, as from a canceled prediction, becomes null rather than an empty
		// result.
		return handle != 0 ? new ConvertResult(handle) : null;
	}
	
	/**
	 * Commits a word; with learning (and learning enabled) it comes first in later conversions and
	 * predictions of its reading.
	 */
	public void commit(MmjiWord word, Boolean learning) {
		// A null Boolean counts as no learning. The candidate and reading are passed from the word
		// as found.
		MazecRACLibJNI.commit(mHandle, 0, word.getCandidate(), word.getReading(), 0, 0, 0, 0, learning != null && learning);
	}
	
	public void breakSequence() {
		MazecRACLibJNI.breakSequence(mHandle);
	}
	
	public void enableLearning(boolean enable) {
		MazecRACLibJNI.enableLearning(mHandle, enable);
	}
	
	/**
	 * With conversion off, only the reading itself is offered.
	 */
	public void enableConversion(boolean enable) {
		MazecRACLibJNI.enableConversion(mHandle, enable);
	}
	
	public void reset() {
		MazecRACLibJNI.resetConverter(mHandle);
	}
	
	public MmjiWord[] userWords() {
		return MazecRACLibJNI.userWords(mHandle);
	}
	
	/**
	 * @return false when the word is already there or cannot be stored
	 */
	public boolean addUserWord(String reading, String word) {
		return MazecRACLibJNI.addUserWord(mHandle, reading, word);
	}
	
	/**
	 * @return false when the word is not there
	 */
	public boolean removeUserWord(String reading, String word) {
		return MazecRACLibJNI.removeUserWord(mHandle, reading, word);
	}
	
	public void destroy() {
		MazecRACLibJNI.destroyConverter(mHandle);
		mHandle = 0;
	}
}

/*
 * Declares the native entry points for handwriting recognition, stroke segmentation and text
 * conversion as static methods. The native objects they work on are referenced by long handles:
 * create calls return a handle, later calls take it back, and each kind has a matching destroy
 * call that the caller must make. A recognizer handle yields context handles, and a context plus
 * strokes yields a result handle from recognize. A converter handle yields result handles from
 * convert. These result handles are read through the ConvertResult_ and HwRecognitionResult_
 * methods and then freed with their own destroy calls.
 */
package com.zenvitec.mazec;

import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;
import com.zenvitec.mazec.stroke.StrokeBlock;

public class MazecRACLibJNI
{
	/**
	 * Runs once when the class is first used, so the libraries are loaded before any native method
	 * can be called; a library that cannot be loaded makes class initialization fail.
	 */
	static
	{
		boolean useVoLib = false;		//VOLib版のライブラリを使うフラグ

		if(useVoLib)
		{
			System.loadLibrary("VoHRCore");
			System.loadLibrary("VoHRCur");
			System.loadLibrary("VoHRFree");
			System.loadLibrary("VoHRHpr");
			System.loadLibrary("VoHRHprCJK");
			System.loadLibrary("VoHRIso");
			System.loadLibrary("VoHRIsoCJK");
			System.loadLibrary("VoHRLkCore");
			System.loadLibrary("VoHREdit");
			System.loadLibrary("VoHRLkQuality");
			System.loadLibrary("VoHRLkSpeed");
		}
		// With the flag false, only MazecRecognizer and then mazecRACLibJa are loaded, in that
		// order.
		System.loadLibrary("MazecRecognizer");
		if(useVoLib)
			System.loadLibrary("mazecRACLib");
		else
		{
			System.loadLibrary("mazecRACLibJa");
		}
	}

	/**
	 * Sets the directory the native side reads language resources from; RACContext.activate calls
	 * it before creating a recognizer.
	 */
	public static native void setIMResourceDirectory(String path);
	public static native String getVersion(long execContext);
	public static native void  breakSequence(long execContext);
	public static native int[] categoryForText(String text, String lang, int options);
	/**
	 * Both segmentation calls take strokes as the parallel arrays xs, ys, ns, ids and times plus a
	 * count and the last pen position; the word variant also takes a spacing coefficient.
	 */
	public static native StrokeBlock[] getWordStrokeBlocks(float[] xs, float[] ys, int[] ns, long[] ids, float[] times, int count, float lastx, float lasty, float spacingCoef);
	public static native StrokeBlock[] getCharStrokeBlocks(float[] xs, float[] ys, int[] ns, long[] ids, float[] times, int count, float lastx, float lasty);
	
	/**
	 * Returns a recognizer handle for createContext and the recognizer_ methods; release it with
	 * destroyRecognizer.
	 */
	public static native long createRecognizer(int type, String language);
	public static native void destroyRecognizer(long recognizer);
	public static native void setRecognitionLearningLimit(String language, int cand, int limit);
	public static native int  getRecognitionLearningLimit(String language, int cand);
	
	/**
	 * destroyContext needs the owning recognizer handle as well as the context.
	 */
	public static native long createContext(long recognizer);
	public static native void destroyContext(long recognizer, long context);
	public static native void setFilter(long context, int value);
	public static native void enableConversion(long context, boolean value);
	public static native void enableLearning(long context, boolean value);
	public static native void setWordspacingCoef(long context, float value);
	
	/**
	 * Returns a result handle that must be freed with HwRecognitionResult_destroy; this overload
	 * also takes a writing area, a mode and scale arrays, which the shorter overload below does
	 * not.
	 */
	public static native long recognize(long context, float[] xs, float[] ys, int[] ns,
			long[] ids, float[] times, int count, float area_l, float area_t, float area_r, float area_b,
			int mode, float[] scale_x, float[] scale_y, long execContext);
	public static native void setGuidelines(long context, float lineSpace, float guidelineV, float lineV, float guidelineH);
	
	/**
	 * Two commit overloads: one takes stroke ids directly, the other names the choice by index,
	 * candidate index and type; both end with a learning flag.
	 */
	public static native void commit(long context, String word, int[] hids, int nhids, boolean learn);
	public static native void commit(long context, int index, String word, String forceref, int candidateIndex, int type, int offsethids, int nhids, boolean learnword);
	
	public static native void setHwBlockSelection(long context, long[] ids, int[] begin, int length);
	public static native void setHwCandidateSelection(long context, long[] ids, int when, String forceBreak);
	public static native void clearStrokes(long context);
	public static native void clearHwSelection(long context);

	/**
	 * This handle is the one passed to recognize, convert, predict and getVersion, and the one
	 * cancelExec takes.
	 */
	public static native long createExecContext();
	public static native void cancelExec(long execContext);
	public static native void destroyExecContext(long execContext);
	
	
	/**
	 * A converter handle is used by convert, predict, resetConverter and the user-word calls, and
	 * is freed with destroyConverter.
	 */
	public static native long createConverter(String lang, String dicpath);
	public static native void destroyConverter(long converter);
	public static native long convert(long converter, String word, long execContext);
	public static native long predict(long converter, String word, long execContext, long benchMark);

	public static native void resetConverter(long converter);

	/**
	 * The user-word calls report their outcome as a boolean.
	 */
	public static native boolean	addUserWord(long converter, String reading, String word);
	public static native boolean	addUserWords(long converter, String wordlist, int count);
	public static native boolean	removeUserWord(long converter, String reading, String word);
	public static native boolean	clearUserWords(long converter);
	public static native boolean	clearLearnWords(long converter);
	public static native MmjiWord[] userWords(long converter);
	
	/**
	 * Convert results are read with ConvertResult_getCnvCandidates and freed with
	 * ConvertResult_destroy.
	 */
	public static native MmjiWord[] ConvertResult_getCnvCandidates(long result, int idx);
	public static native void  ConvertResult_destroy(long result);

    public static native int HwRecognitionResult_getAltBlocksCount(long hwr, int alt0, int alt2);
    public static native StrokeBlock[] HwRecognitionResult_getStrokeBlocks(long rec);
    public static native HwCandidates HwRecognitionResult_getCandidatesAt(long rec, int n);
    public static native int HwRecognitionResult_getCandidatesCount(long rec);
    public static native long recognize(long context, float[] xs, float[] ys, int[] ns, long[] ids, float[] times, int count, long execContext);
    public static native HwCandidates[] HwRecognitionResult_getAltBlocks(long hwr, int alt0);
    /**
     * Learning results come back as HwRecognitionLearningInfo objects;
     * destroyRecognitionLearningInfo frees one by its native handle.
     */
    public static native HwRecognitionLearningInfo recognizer_learnCharacter(long recognizer, String lang, float[] xs,
            float[] ys, int[] ns, float scale_x, float scale_y, String utf32char, int candidatesCount);

    public static native HwRecognitionLearningInfo[] recognizer_learnSelectedRecogCand(long recognizer,
            long result, String forcedText);
    public static native void destroyRecognitionLearningInfo(long info);
    public static native void HwRecognitionResult_destroy(long rec);
    public static native int  recognizer_resetLearning(long recognizer, int alt);
    public static native void recognizer_setLearningDictinaryPath(long recognizer, int alt, String path);
    public static native int  recognizer_getLearingCount(long recognizer, int alt);
    public static native HwRecognitionLearningInfo recognizer_getLearnedEntry(long recognizer, int alt, int index);
    public static native int  recognizer_deleteLearnedEntry(long recognizer, HwRecognitionLearningInfo entry);
    public static native boolean HwRecognitionResult_setActive(long hwr, long[] ids, int[] a, int b);
    public static native String HwRecognitionResult_getTopCandidateString(long rec);
    public static native boolean HwRecognitionResult_selectCandidate(long rec, int alt0, String forceref);
}

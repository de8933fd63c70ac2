/*
 * Holds one entry returned by HwRecognizer's learning calls; only the error can change after
 * creation.
 */
package com.zenvitec.mazec.recognizer;

/**
 * One learned character: its learning type (1 learned from selections, 2 taught by the user), the
 * stroke count it was written with, the character, and an error (0 when the request succeeded).
 */
public class HwRecognitionLearningInfo {
	private final int mType;
	private final int mStrokeCount;
	private final String mCharacter;
	/**
	 * Not final, unlike the other fields, because setError may replace it.
	 */
	private int mError;
	
	public HwRecognitionLearningInfo(int type, int strokeCount, String character, int error) {
		mType = type;
		mStrokeCount = strokeCount;
		mCharacter = character;
		mError = error;
	}
	
	public int getType() {
		return mType;
	}
	
	public int getStrokeCount() {
		return mStrokeCount;
	}
	
	public String getCharacter() {
		return mCharacter;
	}
	
	public int getError() {
		return mError;
	}
	
	public void setError(int error) {
		mError = error;
	}
}

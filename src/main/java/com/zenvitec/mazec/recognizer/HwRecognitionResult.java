/*
 * Reads the block count, each block's HwCandidates and the joined top string from a native result
 * in the constructor, and keeps them as Java objects.
 */
package com.zenvitec.mazec.recognizer;

import com.zenvitec.mazec.MazecRACLibJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The outcome of one recognition: the candidates of each stroke block, left to right. Everything is
 * read from the native result when it is made, on the background thread, so the main thread never
 * touches the native result, which its context replaces on the next recognition.
 */
public class HwRecognitionResult {
	private final List<HwCandidates> mCandidatesList;
	private final String mTopCandidateString;
	
	HwRecognitionResult(long result) {
		// Only called with a nonzero result, since HwRecognitionContext.recognize returns null for
		// 0.
		int count = MazecRACLibJNI.HwRecognitionResult_getCandidatesCount(result);
		List<HwCandidates> list = new ArrayList<HwCandidates>(count);
		for (int ii = 0; ii < count; ii++) {
			list.add(MazecRACLibJNI.HwRecognitionResult_getCandidatesAt(result, ii));
		}
		// Made unmodifiable so that readers on the main thread cannot change the list built on the
		// background thread.
		mCandidatesList = Collections.unmodifiableList(list);
		mTopCandidateString = MazecRACLibJNI.HwRecognitionResult_getTopCandidateString(result);
	}
	
	public List<HwCandidates> getCandidatesList() {
		return mCandidatesList;
	}
	
	/**
	 * The first candidate of every block, joined.
	 */
	public String getTopCandidateString() {
		return mTopCandidateString;
	}
}

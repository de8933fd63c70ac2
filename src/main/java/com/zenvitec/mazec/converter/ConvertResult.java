/*
 * Copies the candidate words out of a native result and frees that result in the constructor, so
 * no native handle outlives the constructor.
 */
package com.zenvitec.mazec.converter;

import com.zenvitec.mazec.MazecRACLibJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The candidates of a conversion or prediction, best first. They are copied from the native result,
 * which is released at once.
 */
public class ConvertResult {
	private final List<MmjiWord> mCandidates;
	
	ConvertResult(long result) {
		MmjiWord[] words = MazecRACLibJNI.ConvertResult_getCnvCandidates(result, 0);
		MazecRACLibJNI.ConvertResult_destroy(result);
		// The ArrayList copy is needed because Arrays.asList is fixed-size and would make
		// addAdditionalCandidate throw.
		mCandidates = new ArrayList<MmjiWord>(Arrays.asList(words));
	}
	
	public List<MmjiWord> getCandidates() {
		return mCandidates;
	}
	
	/**
	 * Appends a candidate after the converter's own.
	 */
	public void addAdditionalCandidate(MmjiWord word) {
		mCandidates.add(word);
	}
}

/*
 * Pairs a stroke block with its candidate strings. The block's stroke ids are what
 * HwRecognitionContext's selection calls send to the natives.
 */
package com.zenvitec.mazec.recognizer;

import com.zenvitec.mazec.stroke.StrokeBlock;

/**
 * The candidates of one stroke block, best first.
 */
public class HwCandidates {
	private final StrokeBlock mBlock;
	private final String[] mCandidates;
	
	public HwCandidates(StrokeBlock block, String[] candidates) {
		mBlock = block;
		mCandidates = candidates;
	}
	
	public StrokeBlock getStrokeBlock() {
		return mBlock;
	}
	
	public String[] getCandidates() {
		return mCandidates;
	}
}

/*
 * Holds an immutable candidate string and the reading it converts from; ConvertEngine.commit
 * passes both to the converter.
 */
package com.zenvitec.mazec.converter;

/**
 * A conversion candidate and the reading it was found for.
 */
public class MmjiWord {
	private final String mCandidate;
	private final String mReading;
	
	public MmjiWord(String candidate, String reading) {
		mCandidate = candidate;
		mReading = reading;
	}
	
	public String getCandidate() {
		return mCandidate;
	}
	
	public String getReading() {
		return mReading;
	}
}

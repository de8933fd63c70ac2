/*
 * Holds one block: the stroke ids, which are indexes into the recognized stroke list, and the
 * block's left and right edges.
 */
package com.zenvitec.mazec.stroke;

/**
 * Strokes that the recognizer reads as one character: their ids and horizontal extent.
 */
public class StrokeBlock {
	private final long[] mStrokeIds;
	private final float mLeft;
	private final float mRight;
	
	public StrokeBlock(long[] strokeIds, float left, float right) {
		mStrokeIds = strokeIds;
		mLeft = left;
		mRight = right;
	}
	
	public long[] getStrokeIds() {
		return mStrokeIds;
	}
	
	public float getLeft() {
		return mLeft;
	}
	
	public float getRight() {
		return mRight;
	}
}

/*
 * Wraps one native exec context, created along with the object. cancel passes its handle to
 * cancelExec, and destroy frees it and sets the handle to 0.
 */
package com.zenvitec.mazec;

/**
 * Lets the main thread cancel a conversion that runs, or waits to run, on the background thread.
 */
public class RACExecContext {
	private long mHandle = MazecRACLibJNI.createExecContext();
	
	public long getHandle() {
		return mHandle;
	}
	
	public void cancel() {
		MazecRACLibJNI.cancelExec(mHandle);
	}
	
	public void destroy() {
		MazecRACLibJNI.destroyExecContext(mHandle);
		mHandle = 0;
	}
}

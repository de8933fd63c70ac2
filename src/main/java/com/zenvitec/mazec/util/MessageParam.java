/*
 * Carries one request from its sender to the background thread and back to the main thread. The
 * cancel flag is volatile so that a cancel made on one thread is seen when another thread checks
 * it.
 */
package com.zenvitec.mazec.util;

import com.zenvitec.mazec.RACContext;

/**
 * The payload of a background request and of its reply: the context it works on, its argument or
 * result in obj, and the handler that the reply is handed to.
 */
public class MessageParam {
	public RACContext racContext;
	public Object obj;
	/**
	 * Only handler is final; racContext and obj can be reassigned, so obj can carry the argument
	 * out and the result back.
	 */
	public final MessageHandler handler;
	
	private volatile boolean mCanceled = false;
	
	public MessageParam(RACContext racContext, MessageHandler handler, Object obj) {
		this.racContext = racContext;
		this.handler = handler;
		this.obj = obj;
	}
	
	/**
	 * A canceled request is not handled, and a reply not yet handed over is dropped.
	 */
	public void cancel() {
		mCanceled = true;
	}
	
	public boolean isCanceled() {
		return mCanceled;
	}
}

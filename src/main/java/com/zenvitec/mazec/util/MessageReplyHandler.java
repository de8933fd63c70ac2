/*
 * Binds to the main looper whichever thread constructs it, so every reply it receives runs on the
 * main thread.
 */
package com.zenvitec.mazec.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The main-thread handler that the background thread posts its replies to: it hands each reply to
 * the MessageHandler of its MessageParam, unless the request was canceled.
 */
public class MessageReplyHandler extends Handler {
	public MessageReplyHandler() {
		super(Looper.getMainLooper());
	}
	
	@Override
	public void handleMessage(Message msg) {
		MessageParam param = (MessageParam)msg.obj;
		// Drops messages that have no MessageParam, no handler or a canceled request without any
		// notice. The cast throws if msg.obj holds some other type.
		if (param != null && param.handler != null && !param.isCanceled()) {
			param.handler.handleMessage(msg);
		}
	}
}

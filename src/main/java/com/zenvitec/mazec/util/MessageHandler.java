/*
 * MessageReplyHandler calls this on the main thread; msg.what is the reply code and msg.obj the
 * MessageParam.
 */
package com.zenvitec.mazec.util;

import android.os.Message;

/**
 * Receives the replies to a background request on the main thread. The Message is recycled after
 * this returns, so keep its MessageParam, not the Message.
 */
public interface MessageHandler {
	void handleMessage(Message msg);
}

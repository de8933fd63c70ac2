/*
 * Gives a settings screen access to one language's recognition learning without a running input
 * method. create starts the background handler, and the constructor makes a RACContext that names
 * this object as its MessageHandler. send posts requests 66 and 65 for that context, and
 * handleMessage passes replies 266 and 265 to every registered receiver. dispose clears the
 * receivers before sending the release request.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.os.Message;

import com.zenvitec.mazec.util.MessageHandler;
import com.zenvitec.mazec.util.MessageParam;
import com.zenvitec.mazec.util.MessageReplyHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The characters that the recognizer learned for one language. Requests run on the background
 * handler, started here when no input method runs; their results reach the receivers on the main
 * thread.
 */
public class RecognitionUserDictionary implements MessageHandler {
	/**
	 * Receives the results of the requests.
	 */
	public interface ResultReceiver {
		/** The counts of learned characters (type 1: from selections, type 2: taught) and their limits. */
		void getLearnCharNumberResult(RecognitionUserDictionary sender, int impCount, int impLimit, int expCount, int expLimit);
		/** The number of learned characters removed. */
		void resetLearningResult(RecognitionUserDictionary sender, int removed);
	}
	
	private String mLang;
	private RACContext mRACContext;
	private ArrayList<ResultReceiver> mReceivers = new ArrayList<ResultReceiver>();
	
	private RecognitionUserDictionary(String lang) {
		mLang = lang;
		// Needs the background handler to exist; create ensures this by starting it first. The
		// constructor is private, so every instance comes through create.
		mRACContext = BackgroundTaskHandler.getHandler().createContext(lang, this);
	}
	
	public static RecognitionUserDictionary create(String lang, Context ctx) {
		BackgroundTaskHandler.startHandler(ctx, "MazecBackground", new MessageReplyHandler());
		return new RecognitionUserDictionary(lang);
	}
	
	public String getLanguage() {
		return mLang;
	}
	
	public void addResultReceiver(ResultReceiver receiver) {
		mReceivers.add(receiver);
	}
	
	/** Asks for the counts; they reach getLearnCharNumberResult. */
	public void getLearnCharNumber() {
		send(66, null);
	}
	
	/** Removes every learned character; the number removed reaches resetLearningResult. */
	public void resetLearning() {
		// The 0 matches the value that HwRecognizer.resetLearning takes to mean every learning
		// type.
		send(65, 0);
	}
	
	/** Releases the recognizer; no result reaches the receivers after this. */
	public void dispose() {
		mReceivers.clear();
		send(22, null);
	}
	
	private void send(int what, Object obj) {
		BackgroundTaskHandler bth = BackgroundTaskHandler.getHandler();
		// With no background handler the request is dropped and no result ever arrives.
		if (bth != null) {
			bth.sendMessage(bth.obtainMessage(what, new MessageParam(mRACContext, this, obj)));
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		Object obj = ((MessageParam)msg.obj).obj;
		// Iterates a copy because a receiver may call dispose, which clears mReceivers; the
		// clear-dictionary preference does this inside resetLearningResult.
		for (ResultReceiver receiver : new ArrayList<ResultReceiver>(mReceivers)) {
			if (msg.what == 266) {
				List<Integer> counts = (List<Integer>)obj;
				// The limits are not part of the reply; they are read from the natives for this
				// language when the result is delivered.
				receiver.getLearnCharNumberResult(this,
						counts.get(0), MazecRACLibJNI.getRecognitionLearningLimit(mLang, 1),
						counts.get(1), MazecRACLibJNI.getRecognitionLearningLimit(mLang, 2));
			} else if (msg.what == 265) {
				receiver.resetLearningResult(this, (Integer)obj);
			}
		}
	}
}

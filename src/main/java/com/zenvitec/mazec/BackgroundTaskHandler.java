/*
 * Runs handwriting recognition, text conversion and recognizer-learning requests on one background
 * HandlerThread, held as a process-wide instance that startHandler creates and the message with
 * what 12 tears down. Callers send Messages whose obj is a MessageParam carrying a RACContext, and
 * handleMessage picks a private handler by the what code. A context that isActive() reports active
 * gets the per-context operations; a missing or inactive context gets only codes 11, 12 and 21.
 * Handlers that answer write the result into param.obj and send that same MessageParam to the
 * main-thread Handler. The list of registered contexts is read and changed only inside
 * handleMessage, so it always stays on the background thread.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwRecognitionContext;
import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.recognizer.HwRecognizer;
import com.zenvitec.mazec.util.MessageHandler;
import com.zenvitec.mazec.util.MessageParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BackgroundTaskHandler extends Handler {
	/**
	 * Set by startHandler and cleared by quitHandler, so it is null before the first start and
	 * after the destroy message has run.
	 */
	private static BackgroundTaskHandler	mInstance = null;
	
	/**
	 * Holds contexts activated through message 21 and not yet deactivated. Only handleMessage code
	 * touches it, always on the handler thread, so it needs no lock.
	 */
	private ArrayList<RACContext>	mRACContexts = new ArrayList<RACContext>(); 
	private Context					mCtx;
	private HandlerThread			mThread = null;
	/**
	 * Main-thread Handler that receives every reply. Each reply reuses the request's MessageParam,
	 * so the receiver still sees the originating RACContext.
	 */
	private Handler					mMainHandler = null;
	
	/**
	 * Volatile because handleMessageHwRecognizeString writes it on the handler thread while
	 * isHandlingRecognizeString may be read from any other thread.
	 */
	private volatile boolean		mHandlingRecognizeString = false;
	
	/**********************************************************************//**
	 * The Constructor
	 * 
	 * @param ctx         A Context.
	 * @param thread      A HandlerThread
	 * @param handler     A Handler of the main thread
	 * 
	 */
	private BackgroundTaskHandler(Context ctx, HandlerThread thread, Handler handler) {
		// Binding to the thread's Looper makes every handleMessage call run on the background
		// thread. The thread must already be started, which startHandler does before it constructs
		// the handler.
		super(thread.getLooper());
		
		mCtx = ctx;
		mThread = thread;
		mMainHandler = handler;
	}

	/**********************************************************************//**
	 * HandlerThreadを起動する
	 * 
	 * @param ctx     A Context
	 * @param name    A Thread name string
	 * @param handler A Handler of the main thread
	 * 
	 */
	public static synchronized void startHandler(Context ctx, String name, Handler handler) {
		// Later calls while an instance exists are ignored, even with a different thread name or
		// main handler.
		if (mInstance == null) {
			HandlerThread thread = new HandlerThread(name);
			thread.start();
			
			// controllerを取得する
			mInstance = new BackgroundTaskHandler(ctx, thread, handler);
		}
	}
	
	/**********************************************************************//**
	 * Quit the HandlerThread
	 */
	private static synchronized void quitHandler() {
		// Reached only from the destroy message, so it runs on the handler thread itself. Once it
		// has run, getHandler returns null and a new startHandler call builds a fresh thread.
		if (mInstance != null) {
			mInstance.quit();
			mInstance = null;
		}
	}
	
	/**********************************************************************//**
	 * Get a singleton instance
	 */
	public static BackgroundTaskHandler getHandler() {
		// Returns null before startHandler and after message 12 has been handled, so callers must
		// check the result.
		return mInstance;
	}
	
	/**********************************************************************//**
	 * HandlerThreadを停止する
	 */
	private void quit() {
		// HandlerThread.quit stops the looper and drops the messages still queued, so requests
		// sent before the destroy but still waiting are never handled.
		if (mThread != null) {
			mThread.quit();
		}
	}
	
	/**********************************************************************//**
	 * Recognition Context を生成し、ハンドラスレッド上で有効化する
	 * 
	 * @return the created context
	 * @param lang
	 * @param ctxHolder
	 * 
	 */
	public RACContext createContext(String lang, MessageHandler ctxHolder) {
		// The context is returned before it is activated. Activation happens when message 21
		// reaches the handler thread, and because messages are handled in order, later requests
		// sent through this handler are processed after it.
		RACContext racctx = new RACContext(mCtx);
		// The language travels in param.obj. A null language leaves the context neither activated
		// nor registered.
		MessageParam param = new MessageParam(racctx, ctxHolder, lang);
		sendMessage(obtainMessage(21, param));
		return racctx;
	}
	
	/**
	 * Blocks the caller until the handler thread ends, which happens after message 12 quits the
	 * looper. An interruption is logged and the wait is abandoned.
	 */
	public void join() {
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException ex) {
				Log.d("Mazec", "error: " + ex);
			}
		}
	}
	
	private void handleMessageInitHandler(MessageParam param) {
	}
	
	private void handleMessageDestroyHandler(MessageParam param) {
		// Deletes every context still registered, then quits the thread. Contexts that were
		// already deactivated were removed by handleMessageDeactivateContext, so they are not
		// deleted a second time here.
		for (RACContext ctx : mRACContexts) {
			ctx.delete();
		}
		
		// 自らのスレッドを停止させる
		quitHandler();
	}
	
	private void handleMessageActivateContext(RACContext racctx, MessageParam param) {
		String lang = (String)param.obj;

		if (lang != null) {
			racctx.activate(lang);
			// Only contexts that were actually activated get registered, so destroy deletes just
			// those.
			mRACContexts.add(racctx);
		}
	}
	
	private void handleMessageDeactivateContext(RACContext racctx, MessageParam param) {
		racctx.delete();
		// Removing the context after deleting it keeps the destroy loop from deleting it again.
		mRACContexts.remove(racctx);
	}
	
	/******************************************************************//**
	 * set a language to the recognizer/conveter.
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageHwSetLang(RACContext racctx, MessageParam param) {
		String lang = (String)param.obj;
		
		if (lang != null) {
			racctx.setLang(lang);
		}
	}
	
	/******************************************************************//**
	 * send a user-selected character to a recognizer.
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageHwSetCandidateLetterSelection(RACContext racctx, MessageParam param) {
		// Expects a two-element array: the candidates at index 0 and the string the user selected
		// at index 1.
		Object[] objs = (Object[])param.obj;
		if (objs != null) {
			HwCandidates candidates = (HwCandidates)objs[0];
			String selectedStr = (String)objs[1];
			
			HwRecognitionContext hwrContext = racctx.getHwrContext();
			if (hwrContext != null) {
				hwrContext.setHwCandidateSelection(candidates, selectedStr);
			}
		}
	}

	/******************************************************************//**
	 * send user-selected candidate blocks to a recognizer.
	 *
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageHwSetCandidateBlockSelection(RACContext racctx, MessageParam param) {
		// Unchecked cast: a list of another element type would fail only later, inside the
		// recognition context.
		List<HwCandidates> candidatesList = (List<HwCandidates>)param.obj;
		
		if (candidatesList != null) {
			HwRecognitionContext hwrContext = racctx.getHwrContext();
			if (hwrContext != null) {
				hwrContext.setHwBlockSelection(candidatesList);
			}
		}
	}
	
	/******************************************************************//**
	 * clear user-selected strings.
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageHwClearCandidateSelections(RACContext racctx, MessageParam param) {
		HwRecognitionContext hwrContext = racctx.getHwrContext();
		if (hwrContext != null) {
			hwrContext.clearHwSelection();
		}
	}
	
	/******************************************************************//**
	 * predict: posts the prediction result to the main thread.
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageCnvPredict(RACContext racctx, MessageParam param) {
		// Expects a three-element array: the input text, the recognition result and the execution
		// context, in that order.
		Object[] predictParams = (Object[])param.obj;
		if (predictParams != null) {
			String text = (String)predictParams[0];
			HwRecognitionResult recogResult = (HwRecognitionResult)predictParams[1];
			RACExecContext execContext = (RACExecContext)predictParams[2];
			if (text != null) {
				ConvertEngine converter = racctx.getConverter();
				if (converter != null) {
					ConvertResult cnvResult = converter.predict(text, recogResult, execContext);
					if (cnvResult != null) {
						// 「?version?」コマンドで以下の表示追加
						//　「version: 1.00(Ver6.8)」
						if (text.startsWith("?")) {
							String t = text.toLowerCase(Locale.ENGLISH);
							t = t.replaceAll("[ ]", "");

							if (t.equals("?version?")
									|| t.equals("?\u0432\u0435\u0440\u0441\u0438\u044f?")
									|| t.equals("?ver?")) {

								try {
									LangResouceManager lm = LangResouceManager.getInstance(mCtx);
									LangResouceManager.VersionInfo ver = lm.getVersion(racctx.getLang());
									// The minor number is padded to two digits: major 1 and minor
									// 5 give "1.05". When the recognizer reports a version string
									// v, the result becomes "1.05(v)".
									String verStr = String.format(Locale.US, "%d.%02d", ver.mVerMajor, ver.mVerMinor);

									HwRecognitionContext recogContext = racctx.getHwrContext();
									if (recogContext != null) {
										String recogVerStr = recogContext.getVersion();
										if (recogVerStr != null) {
											StringBuilder buff = new StringBuilder(verStr);
											buff.append("(");
											buff.append(recogVerStr);
											buff.append(")");
											verStr = buff.toString();
										}
									}

									// The version string is added as an extra candidate built from
									// the version string and the typed text, alongside the normal
									// predictions.
									cnvResult.addAdditionalCandidate(new MmjiWord(verStr, text));
								} catch (Exception ex) {
									// A failure while looking up the versions is only logged. The
									// prediction result is still posted, just without the version
									// candidate.
									Log.w("Mazec", "get version error", ex);
								}
							}
						}
						// Nothing is posted when the text, the converter or the result is null, so
						// the main thread receives no reply at all in those cases.
						param.obj = cnvResult;
						mMainHandler.sendMessage(mMainHandler.obtainMessage(4, param));
					}
				}
			}
		}
	}
	
	/******************************************************************//**
	 * convert: posts the conversion result to the main thread.
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageCnvConvert(RACContext racctx, MessageParam param) {
		String text = (String)param.obj;
		if (text != null) {
			ConvertEngine converter = racctx.getConverter();
			if (converter != null) {
				ConvertResult cnvResult = converter.convert(text);
				if (cnvResult != null) {
					param.obj = cnvResult;
					// Posted with what 3 only when conversion returned a result. A null text,
					// converter or result produces no reply.
					mMainHandler.sendMessage(mMainHandler.obtainMessage(3, param));
				}
			}
		}
	}
	
	/******************************************************************//**
	 * commit a word, with or without learning
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageCnvCommitWord(RACContext racctx, MessageParam param) {
		Object[] paramArray = (Object[])param.obj;
		// Expects a two-element array holding the word and the learning flag. The flag is passed
		// to commit exactly as it arrives.
		MmjiWord word = (MmjiWord)paramArray[0];
		Boolean learning = (Boolean)paramArray[1];
		if (word != null) {
			ConvertEngine converter = racctx.getConverter();
			if (converter != null) {
				converter.commit(word, learning);
			}
		}
	}
	
	/******************************************************************//**
	 * breakSequence
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageCnvBreakSequence(RACContext racctx, MessageParam param) {
		ConvertEngine converter = racctx.getConverter();
		if (converter != null) {
			converter.breakSequence();
		}
	}
	
	
	/******************************************************************//**
	 * 学習のON/OFF制御   
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageCnvEnableLearning(RACContext racctx, MessageParam param) {
		Boolean b = (Boolean)param.obj;
		if (b != null) {
			ConvertEngine converter = racctx.getConverter();
			if (converter != null) {
				converter.enableLearning(b);
			}
		}
	}
	
	/******************************************************************//**
	 * 変換のON/OFF制御 
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageCnvEnableConversion(RACContext racctx, MessageParam param) {
		Boolean b = (Boolean)param.obj;
		if (b != null) {
			ConvertEngine converter = racctx.getConverter();
			if (converter != null) {
				converter.enableConversion(b);
			}
		}
	}
	
	/******************************************************************//**
	 * recognize the strokes and post the result to the main thread
	 * unless the request has been canceled.
	 *
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageHwRecognizeString(RACContext racctx, MessageParam param) {
		try {
			// The flag covers the entire recognize call, and the finally block clears it even if
			// recognition throws.
			mHandlingRecognizeString = true;
			
			HwRecognitionContext.RecognitionParam recogParam = (HwRecognitionContext.RecognitionParam)param.obj;
			
			if (recogParam != null) {
				HwRecognitionContext hwrContext = racctx.getHwrContext();
				if (hwrContext != null) {
					HwRecognitionResult hwrResult = hwrContext.recognize(recogParam);
					
					// Cancellation is checked again after recognize returns because the request
					// can be canceled while it runs. A canceled result is dropped, while a null
					// result is still posted.
					if (!param.isCanceled()) {
						if (hwrResult != null) {
							// The list returned here is discarded. The call runs on the handler
							// thread before the result is handed to the main thread.
							hwrResult.getCandidatesList();
						}
						param.obj = hwrResult;
						mMainHandler.sendMessage(mMainHandler.obtainMessage(2, param));
					}
				}
			}
		} finally {
			mHandlingRecognizeString = false;
		}
	}
	
	/******************************************************************//**
	 * clear the strokes of the recognition context.
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 * 
	 */
	private void handleMessageHwClearStrokes(RACContext racctx, MessageParam param) {
		HwRecognitionContext hwrContext = racctx.getHwrContext();
		if (hwrContext != null) {
			hwrContext.clearStrokes();
		}
	}
	
	/******************************************************************//**
	 * set the coefficient value of wordspacing.
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 */
	private void handleMessageHwSetWordspacingCoef(RACContext racctx, MessageParam param) {
		Float coef = (Float)param.obj;
		
		if (coef != null) {
			HwRecognitionContext hwrContext = racctx.getHwrContext();
			
			if (hwrContext != null) {
				hwrContext.setWordspacingCoef(coef);
			}
		}
	}

	/**********************************************************************//**
	 * reset the converter.
	 * 
	 * @param racctx           A RAC context
	 * @param param            Parameters
	 */
	private void handleMessageCnvResetConverter(RACContext racctx, MessageParam param) {
		ConvertEngine converter = racctx.getConverter();
		if (converter != null) {
			converter.reset();
		}
	}
	
	private void handleMessageHwLearnSelectedRecogCand(RACContext racctx, MessageParam param) {
		HwRecognitionContext hwrContext = racctx.getHwrContext();
		HwRecognizer recognizer = racctx.getRecognizer();
		String deviceTag = (String)param.obj;
	
		if (recognizer != null && hwrContext != null) {
			recognizer.learnSelectedRecogCand(hwrContext, deviceTag);
		}
	}

	private void handleMessageHwClearRecognitionLearning(RACContext racctx, MessageParam param) {
		HwRecognizer recognizer = racctx.getRecognizer();
		// Unboxes the learning type, so a null obj throws and the general catch in handleMessage
		// logs it.
		int learningType = (Integer)param.obj;

		if (recognizer != null) {
			param.obj = recognizer.resetLearning(learningType);
		}
		
		// A reply with what 265 is always sent. Without a recognizer, obj still holds the Integer
		// learning type that was requested.
		mMainHandler.sendMessage(mMainHandler.obtainMessage(265, param));
	}

	private void handleMessageHwGetRecognitionLearningCount(RACContext racctx, MessageParam param) {
		HwRecognizer recognizer = racctx.getRecognizer();
		
		if (recognizer != null) {
			// Builds a two-element list, [count for type 1, count for type 2]. Without a
			// recognizer the reply with what 266 still goes out, with obj left unchanged.
			int impCount = recognizer.getLearningCount(1);
			int expCount = recognizer.getLearningCount(2);
			List<Integer> res = new ArrayList<Integer>();
			res.add(impCount);
			res.add(expCount);
			param.obj = res;
		}
		
		mMainHandler.sendMessage(mMainHandler.obtainMessage(266, param));
	}

	private void handleMessageHwLearnCharRecognition(RACContext racctx, MessageParam param) {
		HwRecognizer recognizer = racctx.getRecognizer();
		
		if (recognizer != null) {
			HwRecognizer.LearnCharacterParam lp = (HwRecognizer.LearnCharacterParam)param.obj;
			param.obj = recognizer.learnCharacter(lp);
		}
		
		// A reply with what 267 is always sent. Without a recognizer, obj still holds the
		// LearnCharacterParam.
		mMainHandler.sendMessage(mMainHandler.obtainMessage(267, param));
	}
	
	private void handleMessageHwDeleteLearnedEntry(RACContext racctx, MessageParam param) {
		HwRecognizer recognizer = racctx.getRecognizer();
		
		if (recognizer != null) {
			HwRecognitionLearningInfo info = (HwRecognitionLearningInfo)param.obj;
			// エントリ削除に失敗した場合はエラーを返す
			int r = recognizer.deleteLearnedEntry(info);
			// Any nonzero return from deleteLearnedEntry marks the entry with error -1. The same
			// info object goes back to the main thread with what 268.
			if (r != 0) {
				info.setError(-1);
			}
			param.obj = info;
		}

		mMainHandler.sendMessage(mMainHandler.obtainMessage(268, param));
	}

	private void handleMessageHwGetRecognitionLearnedEntries(RACContext racctx, MessageParam param) {
		HwRecognizer recognizer = racctx.getRecognizer();
		
		if (recognizer != null) {
			int learningType = (Integer)param.obj;
			
			// Entries are fetched by index from 0 to count-1 for the requested type. A count of 0
			// yields an empty list, which is still posted with what 269.
			int count = recognizer.getLearningCount(learningType);
			List<HwRecognitionLearningInfo> res = new ArrayList<HwRecognitionLearningInfo>(count);
			for (int ii = 0; ii < count; ii++) {
				HwRecognitionLearningInfo info = recognizer.getLearnedEntry(learningType, ii); 
				res.add(info);
			}
			param.obj = res;
		}
		
		mMainHandler.sendMessage(mMainHandler.obtainMessage(269, param));
	}
	
	
	
	/***************************************************
	 * 
	 * event process
	 * 
	 **************************************************/
	@Override
	public void handleMessage(Message msg) {
		MessageParam param = (MessageParam)msg.obj;
		// Null or already-canceled params are dropped without any reply.
		if (param != null && !param.isCanceled()) {
			try {
				RACContext racctx = param.racContext;
				// Codes 11, 12 and 21 are reachable only when the context is null or inactive. A
				// repeated 21 for an active context, or a 12 carrying an active context, therefore
				// does nothing, and unknown codes are ignored on both branches.
				if (racctx != null && racctx.isActive()) {
					switch (msg.what) {
					case 22:
						handleMessageDeactivateContext(racctx, param);
						break;
					case 58:
						handleMessageHwSetLang(racctx, param);
						break;
					case 60:
						handleMessageHwSetCandidateLetterSelection(racctx, param);
						break;
					case 61:
						handleMessageHwSetCandidateBlockSelection(racctx, param);
						break;
					case 62:
						handleMessageHwClearCandidateSelections(racctx, param);
						break;
					case 102:
						handleMessageCnvPredict(racctx, param);
						break;
					case 104:
						handleMessageCnvConvert(racctx, param);
						break;
					case 106:
						handleMessageCnvCommitWord(racctx, param);
						break;
					case 107:
						handleMessageCnvBreakSequence(racctx, param);
						break;
					case 110:
						handleMessageCnvEnableLearning(racctx, param);
						break;
					case 111:
						handleMessageCnvEnableConversion(racctx, param);
						break;
					case 53:
						handleMessageHwRecognizeString(racctx, param);
						break;
					case 55:
						handleMessageHwClearStrokes(racctx, param);
						break;
					case 63:
						handleMessageHwSetWordspacingCoef(racctx, param);
						break;
					case 109:
						handleMessageCnvResetConverter(racctx, param);
						break;
					case 64:
						handleMessageHwLearnSelectedRecogCand(racctx, param);
						break;
					case 65:
						handleMessageHwClearRecognitionLearning(racctx, param);
						break;
					case 66:
						handleMessageHwGetRecognitionLearningCount(racctx, param);
						break;
					case 67:
						handleMessageHwLearnCharRecognition(racctx, param);
						break;
					case 68:
						handleMessageHwDeleteLearnedEntry(racctx, param);
						break;
					case 69:
						handleMessageHwGetRecognitionLearnedEntries(racctx, param);
					}
				} else {
					switch (msg.what) {
					case 11:
						handleMessageInitHandler(param);
						break;
					case 12:
						handleMessageDestroyHandler(param);
						break;
					case 21:
						handleMessageActivateContext(racctx, param);
						break;
					}
				}
			} catch (Exception e) {
				Log.d("Mazec", "error: " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Safe to read from any thread. It reports true only while a recognize request is executing on
	 * the handler thread.
	 */
	public boolean isHandlingRecognizeString() {
		return mHandlingRecognizeString;
	}

}

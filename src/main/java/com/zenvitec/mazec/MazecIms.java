package com.zenvitec.mazec;

import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvitec.mazec.util.MessageParam;

/**
 * The handwriting input method. While it lives, BackgroundTaskHandler runs recognition and
 * conversion, and its replies come back through the main-thread handler here.
 */
public class MazecIms extends InputMethodService {
	private static MazecIms mInstance = null;
	
	/** Hands each reply to the MessageHandler of its MessageParam, unless the request was canceled. */
	private Handler mHandler = null;
	
	/**
	 * @return the live input method, or null when none is created
	 */
	public static MazecIms getInstance() {
		return mInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				MessageParam param = (MessageParam)msg.obj;
				if (param != null && param.handler != null && !param.isCanceled()) {
					param.handler.handleMessage(msg);
				}
			}
		};
		LangResouceManager.getInstance(this).checkInitialLanguages();
		BackgroundTaskHandler.startHandler(this, "MazecBackground", mHandler);
	}
	
	@Override
	public void onDestroy() {
		// Waits for the thread to end, so an input method created next starts a handler of its own.
		BackgroundTaskHandler bth = BackgroundTaskHandler.getHandler();
		if (bth != null) {
			bth.sendMessage(bth.obtainMessage(12, new MessageParam(null, null, null)));
			bth.join();
		}
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * @return the language folder, where the languages' data, user words and learning are kept
	 */
	public String getLangDicDir() {
		return LangResouceManager.getInstance(this).getLangDicDir();
	}
	
	/**
	 * @return the main-thread handler that background replies are posted to
	 */
	public Handler getHandler() {
		return mHandler;
	}
}

/*
 * Bundles the recognizer, its recognition context and the converter for one language, creating
 * them on activate, rebuilding them when the language changes and releasing them on delete. It
 * also hands out rising ids for conversion and handwriting requests through synchronized counters.
 */
package com.zenvitec.mazec;

import android.content.Context;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.recognizer.HwRecognitionContext;
import com.zenvitec.mazec.recognizer.HwRecognizer;

public class RACContext {
	private Context mCtx;
	
	private String mLang = null;
	
	private HwRecognizer mRecognizer = null;
	private HwRecognitionContext mHwrContext = null;
	private ConvertEngine mConverter = null;
	
	private int mConvertMethodId = 0;
	private int mHandwritingMethodId = 0;
	
	private boolean mIsActive;
	
	public RACContext(Context ctx) {
		this.mCtx = ctx;
		
		mIsActive = false;
	}
	
	/**
	 * Does nothing when already active or when lang is null; the resource directory is set before
	 * the recognizer is created.
	 */
	public void activate(String lang) {
		if (mIsActive||lang==null) {
			return;
		}
		
		mLang = lang;
		MazecRACLibJNI.setIMResourceDirectory(LangResouceManager.getInstance(mCtx).getLangDicDir());

		// ja_JP とそれ以外で認識器の種類を切り替える
		mRecognizer = HwRecognizer.createRecognizer(mCtx, lang.equals("ja_JP") ? 1 : 3, lang);
		mHwrContext = mRecognizer.createContext();
		
		mConverter = ConvertEngine.createConverter(mCtx, lang);
		
		mIsActive = true;
	}

	@Override
	protected void finalize() {
		// Releases the native objects if delete was never called; a second delete does nothing,
		// because delete nulls each field it frees.
		delete();
	}
	
	public void delete() {
		// The context is destroyed before the recognizer that created it.
		if (mHwrContext != null) {
			mRecognizer.destroyContext(mHwrContext);
			mHwrContext = null;
			mRecognizer.destroy();
			mRecognizer = null;
		}
		
		if (mConverter != null) {
			mConverter.destroy();
			mConverter = null;
		}
		
		mIsActive = false;
	}

	/**
	 * Ignored while inactive or when lang equals the current language. A null lang releases
	 * everything but leaves the object active with null engines.
	 */
	public void setLang(String lang) {
		if (!isActive()) {
			return;
		}
		
		if (lang != null && lang.equals(mLang)) {
			return;
		}
		
		if (mHwrContext != null) {
			mRecognizer.destroyContext(mHwrContext);
			mHwrContext = null;
			
			mRecognizer.destroy();
			mRecognizer = null;
		}
		
		if (mConverter != null) {
			mConverter.destroy();
			mConverter = null;
		}
	
		mLang = lang;
		if (mLang != null) {
			mRecognizer = HwRecognizer.createRecognizer(mCtx, lang.equals("ja_JP") ? 1 : 3, lang);
			mHwrContext = mRecognizer.createContext();
			
			mConverter = ConvertEngine.createConverter(mCtx, lang);
		}
	}
	
	public String getLang() {
		return mLang;
	}
	
	public HwRecognitionContext getHwrContext() {
		return mHwrContext;
	}
	
	public HwRecognizer getRecognizer() {
		return mRecognizer;
	}

	public ConvertEngine getConverter() {
		return mConverter;
	}
	
	public boolean isActive() {
		return mIsActive;
	}
	
	/**
	 * Pre-increment, so the first id is 1 and getConvertMethodId returns 0 until one is issued;
	 * comparing a saved id with the current one shows whether a newer id has been issued since.
	 */
	public synchronized int newConvertMethodId() {
		return ++mConvertMethodId;
	}

	public synchronized int getConvertMethodId() {
		return mConvertMethodId;
	}

	public synchronized int newHandwritingMethodId() {
		return ++mHandwritingMethodId;
	}

	public synchronized int getHandwritingMethodId() {
		return mHandwritingMethodId;
	}
}

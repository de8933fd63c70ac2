/*
 * Keeps a list of listeners and calls each one when a subclass reports that the languages' data
 * has changed. Subclasses call notifyLanguagesUpdated after they make their change.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * A dialog preference whose OK changes the languages' data. Its listeners are told after the
 * change, so that a settings screen can refresh itself.
 */
public class UpdateLangDialogPreference extends DialogPreference {
	/**
	 * Told when the languages' data has changed.
	 */
	public interface Listener {
		void languagesUpdated();
	}
	
	/**
	 * Listeners can only be added, never removed, so each stays referenced as long as this
	 * preference. A listener added twice hears every change twice.
	 */
	private ArrayList<Listener> mListeners = new ArrayList<Listener>();
	
	public UpdateLangDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addListener(Listener listener) {
		mListeners.add(listener);
	}
	
	protected void notifyLanguagesUpdated() {
		// Listeners are called in the order they were added, one after another on the caller's
		// thread, before this method returns.
		for (Listener listener : mListeners) {
			listener.languagesUpdated();
		}
	}
}

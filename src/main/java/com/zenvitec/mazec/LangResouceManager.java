/*
 * Installs each language's data by copying every file under the asset folder lang/<lang> into a
 * folder of the same name under the app's files. A language counts as installed exactly while
 * version.txt exists in that folder. checkInitialLanguages installs what is missing and notifies
 * the registered listeners. The query methods filter BuildOption's languages by the same installed
 * test, and getVersion parses the version file.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The languages that BuildOption makes available and their data, installed from the assets
 * (lang/&lt;lang&gt;/) into the language folder (lang/ in the app's files) on first use.
 */
public class LangResouceManager {
	/**
	 * Told when a check has installed the initial languages.
	 */
	public interface Listener {
		void initialLanguagesInstalled();
	}
	
	/**
	 * A language data version: 1.05 is major 1, minor 5.
	 */
	public static class VersionInfo {
		public int mVerMajor;
		public int mVerMinor;
	}
	
	private static final String VERSION_FILE = "version.txt";
	
	/**
	 * Only one manager exists at a time; asking with a different application context replaces it,
	 * and listeners added to the old instance are not carried over.
	 */
	private static LangResouceManager mInstance = null;
	
	private final Context mCtx;
	private final List<Listener> mListeners = new ArrayList<Listener>();
	
	private LangResouceManager(Context ctx) {
		mCtx = ctx;
	}
	
	/**
	 * One manager for each application context.
	 */
	public static synchronized LangResouceManager getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		// Compares the application context by identity, so all activities of the same app share
		// one manager.
		if (mInstance == null || mInstance.mCtx != app) {
			mInstance = new LangResouceManager(app);
		}
		return mInstance;
	}
	
	public String getLangDicDir() {
		File dir = new File(mCtx.getFilesDir(), "lang");
		// Creates the folder on every call if it is missing, so callers can write into the
		// returned path at once.
		dir.mkdirs();
		return dir.getPath();
	}
	
	private static List<String> languages() {
		List<String> langs = new ArrayList<String>();
		if (BuildOption.JAPANESE_AVAILABLE) {
			langs.add("ja_JP");
		}
		if (BuildOption.ENGLISH_AVAILABLE) {
			langs.add("en_US");
		}
		return langs;
	}
	
	private File versionFile(String lang) {
		// The version file is the install marker for every check in this class.
		return new File(new File(getLangDicDir(), lang), VERSION_FILE);
	}
	
	/**
	 * Installs the available languages that are not installed yet, and tells the listeners when it
	 * installed any.
	 * 
	 * @return true when every available language is installed
	 */
	public synchronized boolean checkInitialLanguages() {
		boolean installed = false;
		for (String lang : languages()) {
			if (!versionFile(lang).exists()) {
				// Stops at the first failed language: languages already installed during this call
				// stay installed, but the listeners are not told.
				if (!install(lang)) {
					return false;
				}
				installed = true;
			}
		}
		if (installed) {
			// Iterates over a copy so a listener can add or remove listeners during its callback.
			for (Listener listener : new ArrayList<Listener>(mListeners)) {
				listener.initialLanguagesInstalled();
			}
		}
		return true;
	}
	
	private boolean install(String lang) {
		AssetManager assets = mCtx.getAssets();
		File dir = new File(getLangDicDir(), lang);
		dir.mkdirs();
		try {
			// Copies each entry listed under lang/<lang>, overwriting files of the same name.
			for (String name : assets.list("lang/" + lang)) {
				try (InputStream in = assets.open("lang/" + lang + "/" + name);
						OutputStream out = new FileOutputStream(new File(dir, name))) {
					byte[] buff = new byte[4096];
					// Copies in 4096 byte blocks until read reports no more bytes.
					for (int n; (n = in.read(buff)) > 0; ) {
						out.write(buff, 0, n);
					}
				}
			}
			// Success requires version.txt to be among the assets; a language whose assets lack it
			// has its files copied but still counts as not installed.
			return versionFile(lang).exists();
		} catch (IOException ex) {
			// An IOException from listing or copying any file makes the whole install report
			// false.
			return false;
		}
	}
	
	public synchronized void addListener(Listener listener) {
		mListeners.add(listener);
	}
	
	public synchronized void removeListener(Listener listener) {
		mListeners.remove(listener);
	}
	
	/**
	 * The languages that BuildOption makes available, counting installed ones when installed is
	 * true and the others when notInstalled is true.
	 */
	public List<String> getAvailableLanguages(boolean installed, boolean notInstalled) {
		List<String> langs = new ArrayList<String>();
		for (String lang : languages()) {
			// Example: with both languages available, ja_JP installed and en_US not, (true,false)
			// gives [ja_JP], (false,true) gives [en_US], and (true,true) gives both.
			if (versionFile(lang).exists() ? installed : notInstalled) {
				langs.add(lang);
			}
		}
		return langs;
	}
	
	public boolean isAvailable(String lang, boolean installed, boolean notInstalled) {
		return getAvailableLanguages(installed, notInstalled).contains(lang);
	}
	
	/**
	 * @return true when a language written in Latin letters (any but Japanese) is available
	 */
	public boolean isLatinAvailable(boolean installed, boolean notInstalled) {
		for (String lang : getAvailableLanguages(installed, notInstalled)) {
			// Any language other than ja_JP counts, so en_US alone makes this true.
			if (!lang.equals("ja_JP")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return the version of an installed language's data, or null when it is not installed
	 */
	public VersionInfo getVersion(String lang) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(versionFile(lang)), "UTF-8"))) {
			// Reads only the first line: "1.05" gives major 1 and minor 5, and since parseInt
			// drops leading zeros, "1.5" reads the same.
			String[] parts = reader.readLine().trim().split("\\.");
			VersionInfo ver = new VersionInfo();
			ver.mVerMajor = Integer.parseInt(parts[0]);
			ver.mVerMinor = Integer.parseInt(parts[1]);
			return ver;
		} catch (IOException ex) {
			return null;
		}
	}
}

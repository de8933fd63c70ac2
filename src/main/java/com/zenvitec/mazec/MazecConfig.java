/*
 * Answers per-language feature questions by comparing the language code with "ja_JP". DEFAULT_LANG
 * is the language used wherever no input_language setting has been saved.
 */
package com.zenvitec.mazec;

import java.util.List;

/**
 * What each language offers.
 */
public class MazecConfig {
	public static final String DEFAULT_LANG = "ja_JP";
	
	public static boolean isUserWordAvailable(String lang) {
		return "ja_JP".equals(lang);
	}
	
	public static boolean isRecognitionLearningAvailable(String lang) {
		return "ja_JP".equals(lang);
	}
	
	/**
	 * @return true when any of the languages has recognition learning
	 */
	public static boolean isRecognitionLearningAvailable(List<String> langs) {
		// Stops at the first language that has learning; an empty list gives false.
		for (String lang : langs) {
			if (isRecognitionLearningAvailable(lang)) {
				return true;
			}
		}
		return false;
	}
}

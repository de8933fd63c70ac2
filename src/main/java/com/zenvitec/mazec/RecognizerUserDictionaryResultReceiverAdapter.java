/*
 * Gives empty bodies for both ResultReceiver callbacks, so a caller such as the clear-dictionary
 * preference can subclass it and override only the result it needs.
 */
package com.zenvitec.mazec;

/**
 * A receiver that ignores every result; override the ones wanted.
 */
public class RecognizerUserDictionaryResultReceiverAdapter implements RecognitionUserDictionary.ResultReceiver {
	@Override
	public void getLearnCharNumberResult(RecognitionUserDictionary sender, int impCount, int impLimit, int expCount, int expLimit) {
	}
	
	@Override
	public void resetLearningResult(RecognitionUserDictionary sender, int removed) {
	}
}

/*
 * Sends numbered requests to the background task thread and collects the replies the main thread
 * hands to a MessageHandler. The tests cover handwriting recognition by stroke blocks, learning
 * and deleting characters, kana prediction and conversion, user words, cancelation and shutdown.
 * Each test creates the IME service first and destroys it afterwards. The request helper posts one
 * message, idles the background looper and then the main looper, and checks that exactly the
 * expected reply code arrived, or none when that code is 0.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwRecognitionContext.RecognitionParam;
import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.recognizer.HwRecognizer.LearnCharacterParam;
import com.zenvitec.mazec.util.MessageHandler;
import com.zenvitec.mazec.util.MessageParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskHandlerTest {
	// Two strokes overlapping at x 0..15 and one apart at x 100..120: blocks of 2 and 1 strokes.
	private static final float[][] STROKES = {{100, 0, 120, 30}, {0, 0, 10, 30}, {5, 0, 15, 30}};
	
	private ServiceController<MazecIms> mIme;
	private BackgroundTaskHandler mBg;
	private RACContext mCtx;
	private final List<Integer> mReplyCodes = new ArrayList<>();
	private final List<Object> mReplies = new ArrayList<>();
	/**
	 * Records every reply's code and result, so send can check that at most one reply arrived.
	 */
	private final MessageHandler mHolder = msg -> {
		mReplyCodes.add(msg.what);
		mReplies.add(((MessageParam)msg.obj).obj);
	};
	
	@Before
	public void setUp() {
		mIme = Robolectric.buildService(MazecIms.class).create();
		mBg = BackgroundTaskHandler.getHandler();
		// Creates the context for ja_JP with mHolder as its reply handler.
		mCtx = mBg.createContext("ja_JP", mHolder);
	}
	
	@After
	public void tearDown() {
		mIme.destroy();
	}
	
	/** Sends a request, lets both threads handle it, and returns the one reply (null for none). */
	private Object request(int what, Object obj, int replyCode) {
		return send(what, new MessageParam(mCtx, mHolder, obj), replyCode);
	}
	
	private Object send(int what, MessageParam param, int replyCode) {
		mReplyCodes.clear();
		mReplies.clear();
		mBg.sendMessage(mBg.obtainMessage(what, param));
		// Idles the background looper first, so its reply is already queued when the main looper
		// is idled.
		shadowOf(mBg.getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(replyCode == 0 ? List.of() : List.of(replyCode), mReplyCodes);
		return replyCode == 0 ? null : mReplies.get(0);
	}
	
	private List<String> candidates(Object result) {
		List<String> list = new ArrayList<>();
		for (MmjiWord word : ((ConvertResult)result).getCandidates()) {
			list.add(word.getCandidate());
		}
		return list;
	}
	
	@Test
	public void recognizesBlocksByStrokeCountAndLearnsASelection() {
		// Request 53 recognizes the strokes and replies with code 2.
		HwRecognitionResult result = (HwRecognitionResult)request(53, new RecognitionParam(STROKES), 2);
		assertEquals("いし", result.getTopCandidateString());
		HwCandidates first = result.getCandidatesList().get(0);
		assertArrayEquals(new long[] {1, 2}, first.getStrokeBlock().getStrokeIds());
		
		// Teaches こ for the first block, then request 66 replies with [1, 0], and the same strokes
		// are recognized as こし.
		request(60, new Object[] {first, "こ"}, 0);
		request(64, "pad", 0);
		assertEquals(List.of(1, 0), request(66, null, 266));
		result = (HwRecognitionResult)request(53, new RecognitionParam(STROKES), 2);
		assertEquals("こし", result.getTopCandidateString());
	}
	
	@Test
	public void predictsTheReadingAndTheVersion() {
		// Predicting かん gives the reading and its katakana form. The reading ?version? gives a
		// version string as the second candidate.
		assertEquals(List.of("かん", "カン"), candidates(request(102, new Object[] {"かん", null, null}, 4)));
		assertEquals(List.of("?version?", "1.05(1.0)"), candidates(request(102, new Object[] {"?version?", null, null}, 4)));
	}
	
	@Test
	public void convertsToAUserWordAddedByAnotherConverter() {
		ConvertEngine settings = ConvertEngine.createConverter(mIme.get(), "ja_JP");
		// The word is added through a separate converter, which is destroyed before request 104
		// runs. The converter behind request 104 must therefore see words stored by another
		// instance.
		assertTrue(settings.addUserWord("かんじ", "幹事"));
		settings.destroy();
		assertEquals(List.of("かんじ", "カンジ", "幹事"), candidates(request(104, "かんじ", 3)));
	}
	
	@Test
	public void aLearnedWordComesFirstInLaterPredictions() {
		// Request 106 learns 漢字 for かんじ and sends no reply. Afterwards 漢字 leads the predictions
		// for かん, ahead of the two earlier candidates.
		request(106, new Object[] {new MmjiWord("漢字", "かんじ"), true}, 0);
		assertEquals(List.of("漢字", "かん", "カン"), candidates(request(102, new Object[] {"かん", null, null}, 4)));
	}
	
	@Test
	public void learnsListsDeletesAndResetsCharacters() {
		float[][] threeStrokes = {{0, 0, 10, 10}, {2, 0, 8, 10}, {4, 0, 6, 10}};
		// Learning ゆ from three strokes replies with error 0, after which request 66 gives [0, 1].
		HwRecognitionLearningInfo learned = (HwRecognitionLearningInfo)request(67, new LearnCharacterParam(threeStrokes, "ゆ"), 267);
		assertEquals(0, learned.getError());
		assertEquals(List.of(0, 1), request(66, null, 266));
		
		// Request 69 with argument 2 lists one entry, the three-stroke ゆ.
		List<?> entries = (List<?>)request(69, 2, 269);
		HwRecognitionLearningInfo entry = (HwRecognitionLearningInfo)entries.get(0);
		assertEquals(Arrays.asList(1, 3, "ゆ"), Arrays.asList(entries.size(), entry.getStrokeCount(), entry.getCharacter()));
		// Deleting with request 68 gives error 0 the first time and -1 the second, once the entry
		// is gone.
		assertEquals(0, ((HwRecognitionLearningInfo)request(68, entry, 268)).getError());
		assertEquals(-1, ((HwRecognitionLearningInfo)request(68, entry, 268)).getError());
		
		request(67, new LearnCharacterParam(threeStrokes, "ゆ"), 267);
		// After ゆ is learned again, request 65 with argument 0 replies 1, and request 66 is back
		// to [0, 0].
		assertEquals(1, request(65, 0, 265));
		assertEquals(List.of(0, 0), request(66, null, 266));
	}
	
	@Test
	public void aCanceledRequestPostsNothing() {
		MessageParam param = new MessageParam(mCtx, mHolder, new RecognitionParam(STROKES));
		// The request is canceled before it is sent, so send expects no reply at all.
		param.cancel();
		send(53, param, 0);
	}
	
	@Test
	public void destroyEndsTheThread() {
		// Request 12 with an empty MessageParam ends the thread; join waits for it, after which
		// getHandler returns null.
		mBg.sendMessage(mBg.obtainMessage(12, new MessageParam(null, null, null)));
		mBg.join();
		assertNull(BackgroundTaskHandler.getHandler());
	}
}

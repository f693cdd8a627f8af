/*
 * Prepares ZXing decode hints for one scan session and runs a looper thread whose DecodeHandler
 * receives the frames sent to it. The constructor fills the hints, start calls run, and run makes
 * the handler and then loops. getHandler lets other threads wait on a latch until the handler
 * exists, instead of reading null.
 */
package com.zenmerel.tdBusiness.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.zenmerel.tdBusiness.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames: it owns the DecodeHandler and its Looper.
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private Handler handler;
	/**
	 * run counts this down once, right after assigning handler; waiting on it also makes that
	 * write visible to the waiting thread.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);

	/**
	 * With no formats given, QR codes are looked for.
	 */
	DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		hints = new Hashtable<DecodeHintType, Object>();
		// Only in this case is a new vector built, so a caller's empty vector is left unchanged.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		// With no character set, no CHARACTER_SET hint is added, and the decoder picks its own
		// default.
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	/**
	 * The DecodeHandler, once the thread has made it.
	 */
	Handler getHandler() {
		try {
			// If the wait is interrupted, handler may still be null when it is returned.
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		// A looper is prepared first, so the DecodeHandler is created on a thread that has one.
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		// loop blocks until the looper is told to quit, so the thread stays alive until then.
		Looper.loop();
	}
}

/*
 * Runs the main-thread half of barcode scanning. The constructor starts a DecodeThread and asks
 * the camera for a first preview frame addressed to that thread's handler. The decode thread
 * reports back through the cases in handleMessage. A failed or partial read, or a code from
 * another group, shows a toast where needed and asks for exactly one more frame, so the camera and
 * the decoder take turns. A success goes to the activity. quitSynchronously sends the thread its
 * quit message and joins it before queued reports are dropped.
 */
package com.zenmerel.tdBusiness.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.zenmerel.barcode.BarCode;
import com.zenmerel.barcode.MessageIDs;
import com.zenmerel.barcode.MyResult;
import com.zenmerel.tdBusiness.CaptureActivity;

import java.util.Vector;

/**
 * The scan screen's side of decoding, on the main thread: it starts the decode thread, asks the
 * camera for frames for it, and acts on what the thread reports.
 */
public final class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;

	public CaptureActivityHandler(CaptureActivity activity,
			Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Binding to the main looper makes handleMessage, and the toasts it shows, run on the UI
		// thread whichever thread sends the message.
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
		decodeThread.start();
		// The thread must already be started here, because requestFrame calls
		// decodeThread.getHandler, which blocks until run has made the handler.
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case MessageIDs.decode_failed:
			requestFrame();
			break;
		case MessageIDs.decode_succeeded:
			// This case asks for no new frame, so decoding pauses until a restart_preview message
			// comes in.
			activity.handleDecode((MyResult) message.obj, null);
			break;
		case MessageIDs.decode_jiegou:
			// How many parts of a multi-part code are read and which are still missing.
			Toast.makeText(activity, (String) message.obj, Toast.LENGTH_SHORT).show();
			requestFrame();
			break;
		case MessageIDs.decode_change:
			BarCode bc = (BarCode) message.obj;
			// A positive total means the scanned code belongs to another group, and the toast
			// names its place, e.g. index 2 and total 3 gives part 2 of 3. Otherwise the toast is
			// a general reminder that the current group is unfinished.
			if (bc.total > 0) {
				Toast.makeText(activity, "此码是另一组结构链接码的第" + bc.index + "个（共"
						+ bc.total + "个），请继续扫描当前这一组", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "当前结构链接码还未扫完，请继续扫描", Toast.LENGTH_SHORT).show();
			}
			requestFrame();
			break;
		case MessageIDs.restart_preview:
			restartPreviewAndDecode();
			break;
		}
	}

	private void requestFrame() {
		// The frame is delivered to the decode thread's handler as a MessageIDs.decode message, so
		// decoding never runs on the main thread.
		activity.getCameraManager().requestPreviewFrame(decodeThread.getHandler(),
				MessageIDs.decode);
	}

	private void restartPreviewAndDecode() {
		requestFrame();
		activity.drawViewfinder();
	}

	/**
	 * Stops the preview, ends the decode thread and waits for it, then drops what it reported.
	 */
	public void quitSynchronously() {
		// Preview stops first, so no new frame is delivered to the decode handler while it shuts
		// down.
		activity.getCameraManager().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), MessageIDs.quit);
		quit.sendToTarget();
		try {
			// This blocks the main thread until the decode thread ends; an interrupt only cuts the
			// wait short.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// Clearing every queued message after the join drops any decode report that was still
		// pending, so handleMessage never acts on it after quitting.
		removeCallbacksAndMessages(null);
	}
}

/*
 * Tests the scan screen by feeding its camera preview synthetic NV21 frames that hold QR codes
 * drawn with ZXing, and checks what the screen does with each read: opening the product page with
 * a beep and vibration, joining a code split into parts, toasting on a code not its brand's, and
 * switching the torch. scan builds and resumes the activity, fires the fake surface callbacks,
 * then takes the opened camera from the camera manager. frame sizes each image to that camera's
 * preview size, and deliver pushes it into the preview callback until the answer shows. The
 * controller field lets closeScan tear the screen down after each test and mid-test.
 */
package com.zenmerel.tdBusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.encoder.StructuredAppend;
import com.zenmerel.tdBusiness.util.AppUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScanTest extends AppTest {
	private static final String PRODUCT = "http://code.example/p/1001";

	/**
	 * Set by scan and null until then, so closeScan does nothing for a test that never built the
	 * screen.
	 */
	private ActivityController<CaptureActivity> controller;
	/**
	 * Read from the camera manager after surfaceCreated, so every frame matches the opened
	 * camera's preview size.
	 */
	private Camera camera;

	@After
	public void closeScan() {
		// The scan screen's handler is static: pausing quits it and its decode thread.
		if (controller != null) {
			// Teardown follows the lifecycle order: pause, then stop, then destroy.
			controller.pause().stop().destroy();
		}
	}

	/** The scan screen, resumed and then given its surface, as the system does. */
	private CaptureActivity scan() {
		// The device plays the beep asset as a 150 ms sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		// setup creates, starts and resumes the screen, but its surface does not exist yet.
		controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity activity = controller.get();
		// Started activities are kept app-wide: drop those of the login.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) activity.findViewById(R.id.surfaceview)).getFakeSurfaceHolder();
		// The callbacks are copied first, so a callback that adds or removes one while running
		// does not disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// The camera only exists once the surface is created, so this field is read after the
		// loop.
		camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
		return activity;
	}

	/** A white NV21 preview frame with a QR code of the text in its middle. */
	private byte[] frame(String text) throws Exception {
		// The code is drawn into a 100 by 100 matrix before being placed in the frame.
		return frame(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 100, 100));
	}

	/** A white NV21 preview frame with the code in its middle (none for null). */
	private byte[] frame(BitMatrix code) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width;
		// NV21 stores a full-size luminance plane, then interleaved V and U at half resolution:
		// 640 by 480 needs 307200 plus 153600 bytes.
		byte[] nv21 = new byte[width * size.height * 3 / 2];
		// Luminance 255 makes the frame white, and chroma 128 adds no colour.
		Arrays.fill(nv21, 0, width * size.height, (byte) 255);
		Arrays.fill(nv21, width * size.height, nv21.length, (byte) 128);
		if (code != null) {
			// The code is centred: a 640-wide frame and a 100-wide code give a left edge at 270.
			int left = (width - code.getWidth()) / 2;
			int top = (size.height - code.getHeight()) / 2;
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// Only the luminance plane is written; a set module becomes black.
						nv21[(top + y) * width + left + x] = 0;
					}
				}
			}
		}
		return nv21;
	}

	/** Offers the frame to the preview callback until the decode thread's answer is seen. */
	private void deliver(byte[] frame, BooleanSupplier answered) {
		await(() -> {
			// The frame is offered again on every poll, so one that lands while the decode thread
			// is busy is simply repeated.
			shadowOf(camera).invokePreviewCallback(frame);
			return answered.getAsBoolean();
		});
	}

	@Test
	public void productCodeOpensProductPage() throws Exception {
		login();
		CaptureActivity activity = scan();
		deliver(frame(PRODUCT), () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		// The started intent carries the code's text, the user's salesman id and token.
		assertEquals(PRODUCT, intent.getStringExtra("code"));
		assertEquals(AppUtil.getUser().getSalesmanId(), intent.getStringExtra("id"));
		assertEquals(AppUtil.getUser().getReqToken(), intent.getStringExtra("token"));
		// mediaPlayer is read by reflection so the beep's started state can be checked.
		MediaPlayer beep = ReflectionHelpers.getField(activity, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
		assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());

		ShowScanProductActivity page = next(activity, ShowScanProductActivity.class);
		TextView name = page.findViewById(R.id.product_name);
		await(() -> name.getText().length() > 0);
		// The product page's fields are compared with the server's product record, keyed by the
		// scanned text.
		JSONObject product = server.state().getJSONObject("products").getJSONObject(PRODUCT);
		assertEquals(product.getString("productName"), name.getText().toString());
		assertEquals(product.getString("dealersCode"), text(page, R.id.code));
		assertEquals(product.getString("dealersName"), text(page, R.id.sellerName));
		assertEquals(product.getString("address"), text(page, R.id.address));
	}

	@Test
	public void partsOfAStructuredCodeAreJoined() throws Exception {
		login();
		CaptureActivity activity = scan();
		// The count before scanning is kept so the wait ends on the toast from the first part.
		int toasts = ShadowToast.shownToastCount();
		// The first part tells how many parts are read; the second completes the code.
		deliver(frame(StructuredAppend.part("http://code.example/", 1, 2, 7)), () -> ShadowToast.shownToastCount() > toasts);
		deliver(frame(StructuredAppend.part("p/1001", 2, 2, 7)), () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(PRODUCT, shadowOf(activity).peekNextStartedActivity().getStringExtra("code"));

		// A code of one part is whole as soon as it is read.
		closeScan();
		// A fresh screen is built so nothing read before carries into the single-part scan.
		CaptureActivity again = scan();
		deliver(frame(StructuredAppend.part(PRODUCT, 1, 1, 7)), () -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(PRODUCT, shadowOf(again).peekNextStartedActivity().getStringExtra("code"));
	}

	@Test
	public void emptyFrameAndOtherCodeKeepScanning() throws Exception {
		login();
		CaptureActivity activity = scan();
		// No code: the decode thread fails and a next frame is asked for, which then holds a code
		// that is not the brand's.
		shadowOf(camera).invokePreviewCallback(frame((BitMatrix) null));
		// The empty frame is sent once without waiting; the coded frame that follows must bring
		// the brand toast.
		deliver(frame("ABC-1001"), () -> "请扫示例品牌专用码".equals(lastToast()));
		// The preview restarts a second later and the next frame is read again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		deliver(frame(PRODUCT), () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(PRODUCT, shadowOf(activity).peekNextStartedActivity().getStringExtra("code"));
	}

	@Test
	public void flashButtonSwitchesTorch() {
		CaptureActivity activity = scan();
		// The flash button switches between torch and off on each click; no login is needed.
		activity.findViewById(R.id.imageView2).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		activity.findViewById(R.id.imageView2).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void productPageBackAndScanOpenScanner() {
		login();
		Intent intent = new Intent().putExtra("code", PRODUCT)
				.putExtra("id", AppUtil.getUser().getSalesmanId())
				.putExtra("token", AppUtil.getUser().getReqToken());
		// The product page is built directly from the extras the scan screen would pass.
		ShowScanProductActivity page = Robolectric
				.buildActivity(ShowScanProductActivity.class, intent).setup().get();
		await(() -> text(page, R.id.product_name).length() > 0);
		// Both the title's left button and the scan button restart the scan screen and finish the
		// page.
		for (int id : new int[] { R.id.iv_title_left, R.id.product_show_scan }) {
			page.findViewById(id).performClick();
			assertEquals(CaptureActivity.class.getName(),
					shadowOf(page).getNextStartedActivity().getComponent().getClassName());
			assertTrue(page.isFinishing());
		}
	}

}

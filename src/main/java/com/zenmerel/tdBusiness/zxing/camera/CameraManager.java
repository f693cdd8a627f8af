/*
 * Wraps android.hardware.Camera for scanning. openDriver opens the camera and starts a preview on
 * a surface, requestPreviewFrame arms a one-shot callback that posts the next frame to a handler,
 * and stopPreview or closeDriver ends it. The screen size, set by the constructor or by init, is
 * static and so shared by all instances; it only steers which preview size is chosen.
 */
package com.zenmerel.tdBusiness.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera: opens it with a preview on the scan screen's surface, hands single preview
 * frames to a handler on request, and switches the torch.
 */
public final class CameraManager {

	/** The screen size; the preview size nearest to it is chosen. */
	private static int screenWidth;
	private static int screenHeight;

	private Camera camera;
	private boolean previewing;
	private int previewWidth;
	private int previewHeight;

	/** Where the next frame goes, and as which message; null while no frame is wanted. */
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The field is read once into a local, so a stopPreview that clears it cannot make it
			// null between the check and the use.
			Handler handler = previewHandler;
			if (handler != null) {
				// One frame per request: frames arriving before the next request are dropped.
				previewHandler = null;
				camera.setOneShotPreviewCallback(null);
				handler.obtainMessage(previewMessage, previewWidth, previewHeight, data)
						.sendToTarget();
			}
		}
	};

	public CameraManager(Context context, int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Records the screen size the preview is fitted to.
	 */
	public static void init(Context context, int width, int height,
			SurfaceView surfaceView) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Opens the camera and starts its preview on the holder's surface.
	 *
	 * @throws RuntimeException when there is no camera or it cannot be opened
	 */
	public void openDriver(SurfaceHolder holder) {
		// A camera that is already open is reused, so calling openDriver again only resets the
		// surface, the preview size and the preview.
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null when the device
			// has none.
			camera = Camera.open();
			if (camera == null) {
				throw new RuntimeException("no camera");
			}
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// The camera is released before the exception is rethrown, so a failed open does not
			// keep the camera held.
			closeDriver();
			throw new RuntimeException(e);
		}
		Camera.Parameters parameters = camera.getParameters();
		setPreviewSize(parameters);
		camera.setParameters(parameters);
		// The size is read back from the camera rather than taken from the chosen size, so it is
		// also right when the camera gave no list of supported sizes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// The scan screen is portrait and the camera's sensor landscape.
		camera.setDisplayOrientation(90);
		camera.startPreview();
		previewing = true;
	}

	/**
	 * The supported preview size nearest the screen's, both taken landscape.
	 */
	private void setPreviewSize(Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null) {
			return;
		}
		// For example, a 1080 x 1920 portrait screen wants 1920 x 1080. Of the sizes 1920x1080 and
		// 1280x720, the first differs by 0 and the second by 1000, so the first wins.
		int wantWidth = Math.max(screenWidth, screenHeight);
		int wantHeight = Math.min(screenWidth, screenHeight);
		Camera.Size best = null;
		int bestDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int diff = Math.abs(size.width - wantWidth) + Math.abs(size.height - wantHeight);
			if (diff < bestDiff) {
				best = size;
				bestDiff = diff;
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// The preview is stopped before release, and the field is then set to null so that
			// later calls do nothing.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void stopPreview() {
		// The handler is cleared first, so a frame that arrives after this is dropped by the
		// callback.
		previewHandler = null;
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Hands the next preview frame to the handler as the given message, with the frame's width
	 * and height in arg1 and arg2 and its NV21 bytes in obj.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			// A second request made before the frame arrives replaces the first handler and
			// message.
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** Flash on, as a steady light. */
	public void openS() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	/** Flash off. */
	public void overS() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		// With no open camera, this does nothing.
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}

/*
 * Runs a camera barcode scanner: lifecycle callbacks open the camera through CameraManager and
 * start a shared CaptureActivityHandler once a preview surface exists, and close both on pause.
 * Each decode reaches handleDecode, which gives feedback, picks UTF-8 or GB2312 for the payload
 * and either opens ShowScanProductActivity or schedules a preview restart. The static handler
 * links the decoder to this screen: initCamera creates it only when it is null, onPause quits and
 * clears it, and restartPreviewAfterDelay posts to it. The camera must be opened after
 * surfaceCreated, or in onResume when a surface already exists.
 */
package com.zenmerel.tdBusiness;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.zenmerel.barcode.MessageIDs;
import com.zenmerel.barcode.MyResult;
import com.zenmerel.tdBusiness.util.AppUtil;
import com.zenmerel.tdBusiness.zxing.camera.CameraManager;
import com.zenmerel.tdBusiness.zxing.decoding.CaptureActivityHandler;
import com.zenmerel.tdBusiness.zxing.decoding.InactivityTimer;
import com.zenmerel.tdBusiness.zxing.view.ViewfinderView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.HttpEntity;

/**
 * This activity opens the camera and draws a viewfinder to help the user
 * place the barcode correctly. A decoded code containing a link opens the
 * product page; any other code restarts the preview.
 *
 *
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {

	public static final String QR_RESULT = "RESULT";
	private CameraManager cameraManager;
	/**
	 * Static, so the one decoder handler is shared by every instance; it is created lazily in
	 * initCamera and set to null in onPause, and every caller checks it for null before use.
	 */
	public static CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final long VIBRATE_DURATION = 200L;
	private boolean vibrate;
	private String result;
	Button btnSubmit;
	private SurfaceView surfaceView;
	private RelativeLayout mQrHistory;
	private ImageView file_save;
	/**
	 * map坐标
	 */
	@SuppressWarnings("unused")
	private String mapUriStr = "http://maps.google.cn/maps/api/geocode/json?latlng={0},{1}&sensor=true&language=zh-CN";
	private HttpEntity httpEntity = null;
	public boolean isScanking = false;
	private int height = 0;
	private int width = 0;
	ImageView imageBack;// 返回键
	TextView textNum;// 扫描结果
	private ArrayList<String> list = new ArrayList<String>();
	String lng = "";
	String lat = "";
	String qrCode;
	String positionCityName = "";
	RelativeLayout relaCity;
	TextView textCity;
	ImageView imageEditLoca;
	/**
	 * Local flash toggle state; it starts false on each onCreate, whatever the camera's previous
	 * state was.
	 */
	Boolean isFlash = false;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcodescan_activity);// 二维码
		imageBack = (ImageView) findViewById(R.id.imageView1);
		imageBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CaptureActivity.this.finish();
			}
		});
		
		// 闪光灯开关
		findViewById(R.id.imageView2).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// The first tap calls openS and the next calls overS, alternating with
						// isFlash.
						if(!isFlash){
							cameraManager.openS();
							isFlash = true;
						
						}else{
							cameraManager.overS();
							isFlash = false;
						}
					}
				});

		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);

		viewfinderView.setActivity(this);
		// Keeps the display on while the scanner is showing.
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		height = getWindowManager().getDefaultDisplay().getHeight();
		width = getWindowManager().getDefaultDisplay().getWidth();
		// The display size is passed both to the instance and to the static init together with the
		// surface view, so both must be set up before onResume opens the driver.
		cameraManager = new CameraManager(this, width, height);
		CameraManager.init(this, width, height, surfaceView);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

	}

	/**
	 * Returns true as soon as any reported network is in the CONNECTED state; returns false when
	 * the connectivity service or its network list is null, or when the list is empty.
	 */
	public static boolean isNetworkAvailable(Context context) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {

			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	private void showResult(MyResult rawResult, Bitmap barcode) {
		// Copies every byte except the last one into the text buffer, so the result must hold at
		// least one byte; a length of 0 would make the array size negative.
		byte[] raw = new byte[rawResult.bc.result.length - 1];
		System.arraycopy(rawResult.bc.result, 0, raw, 0,
				rawResult.bc.result.length - 1);
		try {
			// The UTF-8 check scans the full result array, including the final byte that raw
			// leaves out; any failure falls back to GB2312.
			if (convertUTF8(rawResult.bc.result, rawResult.bc.result.length)) {

				qrCode = new String(raw, "UTF-8");
			} else {
				qrCode = new String(raw, "GB2312");
			}
			// Any payload containing "http" opens the product page with the salesman id and
			// request token of the logged-in user; this is a looser test than checkUrl.
			if (qrCode.contains("http")) {
				Intent intent = new Intent();
				intent.setClass(CaptureActivity.this,
						ShowScanProductActivity.class);
				intent.putExtra("code", qrCode);
				String id = AppUtil.getUser().getSalesmanId();
				intent.putExtra("id", id);
				intent.putExtra("token", AppUtil.getUser().getReqToken());
				startActivity(intent);
			}else{
				// Other payloads are rejected, and the preview restarts after 1000 ms so that
				// scanning can go on.
				Toast.makeText(this,"请扫示例品牌专用码", 300).show();
				if (handler != null) {
					restartPreviewAfterDelay(1000);
				}
			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Forces portrait whenever another orientation is requested, before the camera is set up.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// With a live surface the camera opens at once; otherwise surfaceCreated opens it later
		// through the registered callback.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Null formats and charset are passed to a newly created handler in initCamera.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(CaptureActivity.AUDIO_SERVICE);
		// In silent or vibrate ringer mode, playBeep is false and no player is created; vibration
		// stays on whatever the ringer mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped before the camera driver closes; clearing the static field lets
		// the next initCamera build a new one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();

	}

	@Override
	protected void onDestroy() {
		// Releases the beep player and clears qrCode; camera shutdown is left to onPause.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		qrCode = "";
		System.out.println("27!!!==handler null");

		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening the driver throws a RuntimeException, the method returns without creating a
		// handler, so no decoding starts.
		try {
			cameraManager.openDriver(surfaceHolder);

		} catch (RuntimeException re) {
			return;
		}

		// Reuses any handler that is still alive, so a second surface callback does not start a
		// second decoder.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice when onResume has already done it for an
		// existing surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the camera itself is closed in onPause.
		hasSurface = false;

	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Called for each decoded code: it resets the inactivity timer, plays the beep and vibrates,
	 * then routes the payload.
	 */
	public void handleDecode(MyResult rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		showResult(rawResult, barcode);

	}

	/**
	 * Returns false when the bytes are not well-formed 1-, 2- or 3-byte UTF-8 sequences; for
	 * example E4 B8 AD passes because E4 has the pattern 1110xxxx and B8 and AD both have the
	 * pattern 10xxxxxx.
	 */
	private boolean convertUTF8(byte[] bytes, int length) {
		int i;
		byte nCurrentByte;
		for (i = 0; i < length;) {
			// 判断当前
			nCurrentByte = bytes[i++];

			// Bytes are widened to int with their sign, so only bytes from 0x00 to 0x7F give 0
			// here and count as single-byte characters.
			if (nCurrentByte >>> 7 == 0)
				continue;

			// Checks for a two-byte lead byte, 110xxxxx; for example C3 shifted by 5 and masked
			// with 7 gives 6.
			if ((nCurrentByte >>> 5 & 7) == 6) {// BB => BE
												// 110xxxxx

				if (i < length) {

					// A continuation byte 10xxxxxx gives 2 after the shift by 6 and the mask with
					// 3; when the lead byte is the last byte, no check is made and it is accepted.
					nCurrentByte = (byte) (bytes[i++] >>> 6 & 3);

					if (nCurrentByte != 2) {

						return false;
					}

				}

			} else if ((nCurrentByte >>> 4 & 15) == 14) {// BBB => BE

														// 1110xxxx
				if (i < length - 1) {

					// A three-byte lead byte, 1110xxxx, needs two continuation bytes, checked only
					// when at least two bytes remain.
					nCurrentByte = (byte) (bytes[i++] >>> 6 & 3);
					byte nCurrentByte1 = (byte) (bytes[i++] >>> 6 & 3);
					if (nCurrentByte != 2 || nCurrentByte1 != 2) {

						return false;
					}

				}

			} else {

				// Four-byte lead bytes, stray continuation bytes and invalid lead bytes all fail,
				// which selects GB2312.
				return false;
			}

		}

		// An empty array, or one with only ASCII bytes, counts as UTF-8.
		return true;
	}

	public boolean checkUrl(String urlStr) {
		return urlStr.contains("http://");
	}

	/**
	 * Posts restart_preview to the decoder handler after delayMS milliseconds; nothing happens
	 * when the handler has been cleared.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(MessageIDs.restart_preview, delayMS);
		}

	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding to 0 lets the same prepared player be started again for the next scan.
			mediaPlayer.seekTo(0);
		}
	};

	private void initBeepSound() {
		// The player is built only once and only when a beep is allowed; a later onResume keeps
		// the existing one.
		if (playBeep && mediaPlayer == null) {

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			try {
				AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays the beep at one tenth of full volume on both channels.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If the asset fails to load, the player stays null, so the scanner still vibrates
				// but makes no sound.
				mediaPlayer = null;
			}
		}
	}

	public void codeType() {

	}

	public void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_CANCELED to the caller and closes the scanner, returning true so no
		// other back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		default:
			break;
		}
	}

}

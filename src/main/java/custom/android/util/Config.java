/*
 * Holds this library's log tag and two helpers: showTip shows a short toast built from the toast
 * layout, and i logs at info level under that tag.
 */
package custom.android.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import custom.android.R;

/**
 * 提示和日志
 */
public class Config {
	public static final String TAG = "custom.android";

	/** 用自定义布局显示提示 */
	public static void showTip(Context context, String tip) {
		// The view is inflated without a parent and handed to Toast.setView as it is.
		View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
		((TextView) view.findViewById(R.id.tv_toast_text)).setText(tip);
		// A Toast is built with setView rather than makeText, so the custom layout is shown;
		// AppTest.lastToast reads tv_toast_text to find this text.
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/** 输出日志 */
	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}

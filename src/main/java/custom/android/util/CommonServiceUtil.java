/*
 * Static helpers that query Android system services through a Context: whether the SIM reports the
 * ready state, and hiding or checking the soft keyboard through the input method manager.
 */
package custom.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonServiceUtil {
	
	public static boolean isSIMReady(Context context) {
		// check sim status
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return TelephonyManager.SIM_STATE_READY == tm.getSimState();
	}
	
	public static void hideSoftKeyBoard(Context context, View v) {
		// A null view is ignored, since hiding the keyboard needs the view's window token.
		if (null != v) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public static boolean isSoftKeyBoardActive(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}
	
}

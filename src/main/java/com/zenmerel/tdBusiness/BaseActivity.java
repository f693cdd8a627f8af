/*
 * Base activity that removes the window title in onCreate and declares title-bar widget fields for
 * subclasses to fill. Subclasses must call super.onCreate before setContentView, because
 * requestWindowFeature must come first.
 */
package com.zenmerel.tdBusiness;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseActivity extends Activity {
	public TextView cancle;
	public ImageView mAddRight;
	public ImageView mBack;
	public TextView mSettings;
	public TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}
}

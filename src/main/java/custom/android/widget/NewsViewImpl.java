/*
 * Supplies a ten-item demo for the paging view. For each position it builds a new centred title, a
 * background and a content TextView, each labelled with the position number. convertView is
 * ignored, so every page preparation and layout pass creates fresh views.
 */
package custom.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NewsViewImpl extends NewsView {

	public NewsViewImpl(Context context) {
		super(context);
		init(context);
	}

	public NewsViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewsViewImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		
	}

	@Override
	protected int getCount() {
		// Fixed count, so positions run from 0 to 9.
		return 10;
	}

	@Override
	protected View getTitleView(int position, View convertView) {
		final TextView tv = new TextView(getContext());
		tv.setText("Title: " + position);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	protected View getBackgroundView(int position, View convertView) {
		final TextView tv = new TextView(getContext());
		tv.setText("Background: " + position);
		return tv;
	}

	@Override
	protected View getContentView(int position, View convertView) {
		final TextView tv = new TextView(getContext());
		tv.setText("Content: " + position);
		return tv;
	}

}

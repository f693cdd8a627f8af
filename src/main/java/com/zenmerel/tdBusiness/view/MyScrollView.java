/*
 * Wraps ScrollView to report scrolls to one listener. Every change passes the new Y offset, and a
 * scroll that crosses into the end of the content also asks for more.
 */
package com.zenmerel.tdBusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change, and asks for more content once a scroll reaches
 * the end of what it holds.
 */
public class MyScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		onScrollListener.onScroll(t);
		// The first child is taken as the whole content, since a ScrollView holds only one child.
		View child = getChildAt(0);
		if (child == null) {
			return;
		}
		// The end is reached when the bottom of the view meets the bottom of its content; only the
		// scroll that arrives there asks for more, not later ones that stay at the end.
		int end = child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
		if (t >= end && oldt < end) {
			onScrollListener.requestMore();
		}
	}

	public interface OnScrollListener {
		/** Called on every scroll change with the new scroll position. */
		void onScroll(int scrollY);

		/** Called once a scroll reaches the end of the content. */
		void requestMore();
	}
}

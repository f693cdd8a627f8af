/*
 * Base for a pull-to-refresh indicator frame: subclasses implement the reset, pull, release and
 * refresh states, and may override pullDistanceHeight, which does nothing by default.
 */
package custom.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class PullToRefreshLoadingView extends FrameLayout {

	public PullToRefreshLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void pullDistanceHeight(int height) {
	}
	
	protected abstract void reset();
	
	protected abstract void pullToRefresh();
	
	protected abstract void releaseToRefresh();
	
	protected abstract void refresh();

}

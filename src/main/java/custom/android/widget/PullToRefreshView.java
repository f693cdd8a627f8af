/*
 * Shows optional loading views above and below one scrollable child (a list, scroll view or web
 * view) by changing this vertical LinearLayout's own scroll offset when the child is pulled past
 * its top or bottom edge. onInterceptTouchEvent checks the child's scroll position and the drag
 * direction to decide whether a pull starts, then onTouchEvent passes each move to pullEvent.
 * pullEvent scrolls by half the finger travel and switches the state between pull and release as
 * the loading view's height is crossed. On release in the release state with a listener set, the
 * layout stays scrolled to show the loading view until onRefreshComplete scrolls it back. Negative
 * padding from onLayout hides the loading views at rest, and smoothScrollTo lets only one
 * SmoothScrollRunnable animate at a time.
 */
package custom.android.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToRefreshView extends LinearLayout  {

    /**
     * isRefreshing counts both REFRESHING and MANUAL_REFRESHING as refreshing, and pullEvent only
     * moves between the first two states.
     */
    public static final int PULL_TO_REFRESH = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int MANUAL_REFRESHING = 3;
    
    /**
     * MODE_BOTH is the OR of the other two values, but every check compares modes with == and
     * never tests single bits.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    public static final int MODE_BOTH = 0x3;

    /**
     * Divides finger travel in pullEvent, so a 100 px drag scrolls the layout by 50 px.
     */
    static final float FRICTION = 2.0f;

    private int touchSlop;
    private int state;
    /**
     * mode holds which pulls are allowed; currentMode holds the direction of the current pull,
     * which selects the loading view to update and the refresh scroll target. findTrueChild copies
     * mode into currentMode unless mode is MODE_BOTH, where onInterceptTouchEvent sets it at the
     * start of each drag.
     */
    private int mode;
    private int currentMode;

    private View mRefreshableView;
    private PullToRefreshLoadingView mHeader;
    private PullToRefreshLoadingView mFooter;

    private OnRefreshListener onRefreshListener;

    /**
     * initialMotionY is where the gesture went down, and pullEvent measures the pull from it;
     * lastMotionY and lastMotionX are the latest point, used for the slop test.
     */
    private float initialMotionY,lastMotionY,lastMotionX;
    private boolean isBeingDragged = false;
    private boolean isPullToRefreshEnabled, disableScrollingWhileRefreshing;

    private final Handler handler = new Handler();

    private SmoothScrollRunnable currentSmoothScrollRunnable;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.getTouchSlop();
        state = PULL_TO_REFRESH;
        mode = MODE_PULL_DOWN_TO_REFRESH;
        isPullToRefreshEnabled = true;
        disableScrollingWhileRefreshing = false;
        init();
    }

    public PullToRefreshView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.getTouchSlop();
        state = PULL_TO_REFRESH;
        mode = MODE_PULL_DOWN_TO_REFRESH;
        isPullToRefreshEnabled = true;
        disableScrollingWhileRefreshing = false;
        init();
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        isPullToRefreshEnabled = enable;
    }

    public final boolean isPullToRefreshEnabled() {
        return isPullToRefreshEnabled;
    }

    public final boolean isRefreshing() {
        return state == REFRESHING || state == MANUAL_REFRESHING;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Does nothing if a refresh is already running. The state is set to MANUAL_REFRESHING after
     * setRefreshingInternal has set REFRESHING, and the listener is not called on this path.
     */
    public final void setRefreshing(boolean doScroll) {
        if (! isRefreshing()) {
            setRefreshingInternal(doScroll);
            state = MANUAL_REFRESHING;
        }
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public final boolean hasPullFromTop() {
        return currentMode != MODE_PULL_UP_TO_REFRESH;
    }

    /**
     * Values other than the three modes are ignored, and only mode changes here.
     */
    public void setPullMode(int type) {
        switch(type) {
            case MODE_PULL_DOWN_TO_REFRESH:
            case MODE_PULL_UP_TO_REFRESH:
            case MODE_BOTH:
                mode = type;
                break;
            default:
                break;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every child passes through findTrueChild. The refreshable child's own params are
        // replaced by height 0 with weight 1, so it fills whatever space the loading views leave.
        boolean isRefreshable = findTrueChild(child);
        ViewGroup.LayoutParams llp = isRefreshable ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f) : params;
        super.addView(child, index, llp);
    }

    /**
     * Runs only when the size changed. A negative top padding equal to the header height moves the
     * header out of sight: with a 60 px header the padding is -60, so scroll offset 0 shows the
     * child and an offset of -60 shows the header.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            switch(mode) {
                case MODE_PULL_DOWN_TO_REFRESH:
                    setPadding(0, -getHeaderHeight(), 0, 0);
                    break;
                case MODE_PULL_UP_TO_REFRESH:
                    setPadding(0, 0, 0, -getFooterHeight());
                    break;
                case MODE_BOTH:
                    setPadding(0, -getHeaderHeight(), 0, -getFooterHeight());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled lets the touch go on to other handlers.
        if (! isPullToRefreshEnabled)  return false;

        // While refreshing with scrolling disabled, the event is consumed so nothing is done with
        // it.
        if (isRefreshing() && disableScrollingWhileRefreshing)  return true;

        // A down touch that starts on a screen edge is not handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0)  return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Returning true on a down touch is what makes the later moves come here; the drag
                // itself is started in onInterceptTouchEvent.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releasing in the release state with a listener set keeps the loading view shown
                // and calls onRefresh. Any other release scrolls back to 0, and both cases consume
                // the event.
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setRefreshingInternal(true);
                        onRefreshListener.onRefresh();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullToRefreshEnabled)  return false;

        if (isRefreshing() && disableScrollingWhileRefreshing)  return true;

        final int action = ev.getAction();

        // The gesture has ended, so the drag flag is cleared and the child keeps the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }

        // Once a drag has started, every later event is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged)  return true;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    final float y = ev.getY(), diff = y - lastMotionY;
                    final float absDiff = Math.abs(diff);
                    final float xDiff = Math.abs(ev.getX() - lastMotionX);

                    // The vertical travel must exceed both the touch slop and the horizontal
                    // travel. With slop 8, dy 12 and dx 5 a drag may start; with dy 12 and dx 15
                    // it does not.
                    if (absDiff > touchSlop && absDiff > xDiff) {
                        // A downward move (positive diff) starts a pull-down only when the child
                        // is at its top, and an upward move starts a pull-up only when it is at
                        // its bottom. The distance pullEvent uses still counts from
                        // initialMotionY, so it includes the slop travel.
                        if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH)
                                && diff >= 0.0001f && isReadyForPullDown()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            if (mode == MODE_BOTH)  currentMode = MODE_PULL_DOWN_TO_REFRESH;
                        } else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH)
                                && diff <= 0.0001f && isReadyForPullUp()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            if (mode == MODE_BOTH)  currentMode = MODE_PULL_UP_TO_REFRESH;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = ev.getY();
                    lastMotionX = ev.getX();
                    isBeingDragged = false;
                }
                break;
            default:
                break;
        }

        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return isBeingDragged;
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The order of addView calls decides the roles. A loading view added before the scrollable
     * child becomes the header, and one added after it becomes the footer. Header, list, footer
     * gives MODE_BOTH, and list, footer gives MODE_PULL_UP_TO_REFRESH. Only an AbsListView,
     * ScrollView or WebView returns true and becomes the refreshable view, and a later one
     * replaces an earlier one.
     */
    private boolean findTrueChild(View child) {
        boolean finded = false;
        if ((child instanceof PullToRefreshLoadingView) && mRefreshableView == null) {
            mHeader = (PullToRefreshLoadingView) child;
            mode = MODE_PULL_DOWN_TO_REFRESH;
        } else if ((child instanceof PullToRefreshLoadingView) && mRefreshableView != null) {
            mFooter  =(PullToRefreshLoadingView) child;
            mode = mHeader==null ? MODE_PULL_UP_TO_REFRESH : MODE_BOTH;
        } else if (child instanceof AbsListView) {
            mRefreshableView = child;
            finded = true;
        } else if (child instanceof ScrollView) {
            mRefreshableView = child;
            finded = true;
        } else if (child instanceof WebView) {
            mRefreshableView = child;
            finded = true;
        }

        if (mode != MODE_BOTH)   currentMode = mode;
        return finded;
    }

    /**
     * Called by the owner when its refresh work ends. Nothing happens if the state is already
     * PULL_TO_REFRESH.
     */
    public void onRefreshComplete() {
        if (state != PULL_TO_REFRESH)   resetHeader();
    }

    /**
     * Resets only the loading view of the current direction, then animates back to offset 0.
     */
    protected void resetHeader() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        if (mHeader != null && currentMode == MODE_PULL_DOWN_TO_REFRESH)  mHeader.reset();
        if (mFooter != null && currentMode == MODE_PULL_UP_TO_REFRESH)  mFooter.reset();
        smoothScrollTo(0);
    }

    protected void setRefreshingInternal(boolean doScroll) {
        state = REFRESHING;
        if (mHeader != null && currentMode == MODE_PULL_DOWN_TO_REFRESH)  mHeader.refresh();
        if (mFooter != null && currentMode == MODE_PULL_UP_TO_REFRESH)  mFooter.refresh();
        // A pull-down scrolls to a negative offset so the header shows, and a pull-up to a
        // positive one so the footer shows: a 60 px header gives -60 and a 50 px footer gives 50.
        if (doScroll)   smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ?
                -getHeaderHeight() : getFooterHeight());
    }

    /**
     * Any running animation is stopped first so two runnables never move the offset together. No
     * new animation starts if the offset is already y.
     */
    protected final void smoothScrollTo(int y) {
        if (currentSmoothScrollRunnable != null) {
            currentSmoothScrollRunnable.stop();
        }

        if (this.getScrollY() != y) {
            currentSmoothScrollRunnable = new SmoothScrollRunnable(handler, getScrollY(), y);
            handler.post(currentSmoothScrollRunnable);
        }
    }

    /**
     * For a pull-down the distance initialMotionY - lastMotionY is clamped to zero or below, so
     * only downward travel counts: initial 100 and last 220 give -120, which becomes -60 after
     * FRICTION. A pull-up clamps to zero or above. Returns true if the state or the offset
     * changed, and onTouchEvent ignores the result.
     */
    private boolean pullEvent() {
        final int oldHeight = getScrollY();
        int newHeight;
        switch (currentMode) {
            case MODE_PULL_UP_TO_REFRESH:
                newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
                if (mFooter != null)  mFooter.pullDistanceHeight(newHeight);
                break;
            case MODE_PULL_DOWN_TO_REFRESH:
            default:
                newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
                if (mHeader != null)  mHeader.pullDistanceHeight(newHeight);
                break;
        }

        setHeaderScroll(newHeight);

        if (newHeight != 0) {
            // Crossing the pulled loading view's height switches between "pull" and "release" once
            // per crossing, not on every move.
            final int loadingHeight = currentMode == MODE_PULL_UP_TO_REFRESH ? getFooterHeight() : getHeaderHeight();
            // With a 60 px header, an offset of -70 switches to release, and moving back to -55
            // switches to pull again.
            if (state == PULL_TO_REFRESH && loadingHeight < Math.abs(newHeight)) {
                state = RELEASE_TO_REFRESH;
                switch (currentMode) {
                    case MODE_PULL_DOWN_TO_REFRESH:
                        mHeader.releaseToRefresh();
                        break;
                    case MODE_PULL_UP_TO_REFRESH:
                        mFooter.releaseToRefresh();
                        break;
                    default:
                        break;
                }
                return true;
            } else if (state == RELEASE_TO_REFRESH && loadingHeight >= Math.abs(newHeight)) {
                state = PULL_TO_REFRESH;
                switch (currentMode) {
                    case MODE_PULL_DOWN_TO_REFRESH:
                        mHeader.pullToRefresh();
                        break;
                    case MODE_PULL_UP_TO_REFRESH:
                        mFooter.pullToRefresh();
                        break;
                    default:
                        break;
                }
                return true;
            }
        }

        return oldHeight != newHeight;
    }

    protected final void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    /**
     * In MODE_BOTH reaching either edge is enough, and onInterceptTouchEvent then picks the
     * direction from the drag.
     */
    private boolean isReadyForPull() {
        boolean ready = false;
        switch (mode) {
            case MODE_PULL_DOWN_TO_REFRESH:
                ready = isReadyForPullDown();
                break;
            case MODE_PULL_UP_TO_REFRESH:
                ready = isReadyForPullUp();
                break;
            case MODE_BOTH:
                ready = isReadyForPullUp() || isReadyForPullDown();
                break;
            default:
                break;
        }
        return ready;
    }

    private boolean isReadyForPullDown() {
        boolean ready = false;
        if (mRefreshableView == null) {
            ready = false;
        } else if (mRefreshableView instanceof AbsListView) {
            ready = isFirstItemVisible((AbsListView) mRefreshableView);
        } else if (mRefreshableView.getScrollY() == 0) {
            ready = true;
        }
        return ready;
    }

    private boolean isReadyForPullUp() {
        boolean ready = false;
        if (mRefreshableView == null) {
            ready = false;
        } else if (mRefreshableView instanceof AbsListView) {
            ready = isLastItemVisible((AbsListView) mRefreshableView);
        } else if (mRefreshableView instanceof ScrollView) {
            int offset = mRefreshableView.getScrollY();
            // At the bottom when offset plus visible height equals the height of the ScrollView's
            // first child: a 1000 px child in a 400 px view is at the bottom at offset 600.
            ready = offset + mRefreshableView.getHeight() == ((ScrollView)mRefreshableView).getChildAt(0).getHeight();
        } else if (mRefreshableView instanceof WebView) {
            // The content height is in CSS pixels; the density turns it into the view's pixels.
            ready = mRefreshableView.getScrollY() >= (((WebView)mRefreshableView).getContentHeight() * getResources().getDisplayMetrics().density - mRefreshableView.getHeight());
        }
        return ready;
    }

    /**
     * An empty list counts as at its top. Otherwise position 0 must be the first visible item, and
     * its view's top must be at least listview.getTop().
     */
    private boolean isFirstItemVisible(AbsListView listview) {
        final int count = listview.getCount();
        if (count == 0)   return true;

        if (listview.getFirstVisiblePosition() == 0) {
            final View firstVisibleChild = listview.getChildAt(0);
            return firstVisibleChild == null ? false : firstVisibleChild.getTop() >= listview.getTop();
        }
        return false;
    }

    /**
     * An empty list counts as at its bottom. Otherwise the last position must be visible, and its
     * view is found by subtracting the first visible position to get the child index.
     */
    private boolean isLastItemVisible(AbsListView listview) {
        final int count = listview.getCount();
        final int lastVisiblePosition = listview.getLastVisiblePosition();

        if (count == 0)   return true;

        if (lastVisiblePosition == count - 1) {
            final int childIndex = lastVisiblePosition - listview.getFirstVisiblePosition();
            final View lastVisibleChild = listview.getChildAt(childIndex);
            return lastVisibleChild == null ? false : lastVisibleChild.getBottom() <= listview.getBottom();
        }
        return false;
    }

    /**
     * A missing loading view counts as 0 px, so padding, thresholds and scroll targets treat it as
     * absent.
     */
    private int getHeaderHeight() {
        return mHeader == null ? 0 : mHeader.getHeight();
    }

    private int getFooterHeight() {
        return mFooter == null ? 0 : mFooter.getHeight();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Animates the layout's offset from one value to another over ANIMATION_DURATION_MS by posting
     * itself to the handler again about every 16 ms. The first run only records the start time.
     */
    final class SmoothScrollRunnable implements Runnable {

        static final int ANIMATION_DURATION_MS = 190;
        /**
         * Integer division gives a 16 ms delay between frames.
         */
        static final int ANIMATION_FPS = (1000 / 60);

        private final Interpolator interpolator;
        private final int scrollToY;
        private final int scrollFromY;
        private final Handler handler;
        private boolean continueRunning = true;
        private long startTime = -1;
        private int currentY = -1;

        public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
            this.handler = handler;
            this.scrollFromY = fromY;
            this.scrollToY = toY;
            this.interpolator = new AccelerateDecelerateInterpolator();
        }

        @Override
        public void run() {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time is scaled to 0..1000 and clamped. For example, 95 ms of 190 gives
                // 500, and the accelerate-decelerate curve maps 0.5 to 0.5, so a scroll from -60
                // to 0 gets deltaY -30 and currentY -30.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime))
                        / ANIMATION_DURATION_MS;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((scrollFromY - scrollToY)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                this.currentY = scrollFromY - deltaY;
                setHeaderScroll(currentY);
            }

            // Stops once currentY reaches the target, which happens when the clamped time reaches
            // 1000, or after stop().
            if (continueRunning && scrollToY != currentY) {
                handler.postDelayed(this, ANIMATION_FPS);
            }
        }

        /**
         * Clearing the flag and removing the pending post together make sure no more frames run.
         */
        public void stop() {
            this.continueRunning = false;
            this.handler.removeCallbacks(this);
        }
    }

}

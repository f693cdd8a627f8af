/*
 * Shows adapter-supplied pages one at a time and turns between them with horizontal drags, handing
 * snapshots of the pages to a subclass-supplied pager view that draws the turn from a progress
 * value. When a horizontal drag starts, the neighbouring page is fetched and laid out, and both
 * drawing caches go to the pager, which replaces the current page among the children. While the
 * finger moves, progress follows the drag. On release a runnable animates progress to 0 or 1, then
 * either swaps the pages and moves the position or restores the current page. The adapter must be
 * set before the first layout.
 */
package custom.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AbsPagerView extends ViewGroup {
    
    /**
     * Implemented by the object getPager returns, which must also be a View, since it is cast to
     * one and made a child.
     */
    public interface PagerIntr {
        
        public void setPages(Bitmap front, Bitmap back, boolean is2Right);
        
        public void setProgress(float progress);
    }
    
    private static final int CHECK_DISTANCE = 10;
    
    private Adapter mAdapter;
    private View mCurrentView, mNextView;
    private PagerIntr mPager;
    private int mLeft, mTop, mRight, mBottom, mWidth, mHeight;
    private float mDownX, mDownY;
    
    private int mCurrentPositon = 0;
    private boolean mIsIntercepted, mIs2Right = false, mNeedCheck, mNeedPrepare, mIsMoving = false;
    
    private TurnRunnable mTurnRunnable;
    
    public AbsPagerView(Context context) {
        super(context);
        init(context);
    }
    
    public AbsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public AbsPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        mPager = getPager(context);
        mTurnRunnable = new TurnRunnable();
    }
    
    protected abstract PagerIntr getPager(Context context);
    
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mCurrentPositon = 0;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mLeft = l;
        mRight = r;
        mTop = t;
        mBottom = b;
        mWidth = mRight - mLeft;
        mHeight = mBottom - mTop;
        initLayout((View) mPager);
        // Only the first layout fetches the current page; later layouts keep the page already
        // shown.
        if (null == mCurrentView) {
            mCurrentView = mAdapter.getView(mCurrentPositon, mCurrentView, this);
            initLayout(mCurrentView);
            attach(mCurrentView);
        }
    }
    
    // Measures and lays out the view at full size, enables its drawing cache and leaves it detached
    @SuppressWarnings("deprecation")
    private void initLayout(View v) {
        if (v.getWidth() == mWidth || v.getHeight() == mHeight) {
            return;
        }
        // The view is added if it has no parent, laid out, then detached at the end, so later
        // attach and detach calls switch it in and out without adding it again.
        if (null == v.getParent()) {
            addView(v);
        }
        int wSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        v.measure(wSpec, hSpec);
        v.layout(mLeft, mTop, mRight, mBottom);
        v.setDrawingCacheEnabled(true);
        detach(v);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a turn animates, or with no adapter or no pages, every touch is refused, so
        // children receive none either.
        if (mIsMoving || null == mAdapter || mAdapter.getCount() <= 0) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mIsIntercepted = false;
            mNeedCheck = true;
            mNeedPrepare = true;
        } else if (mNeedCheck) {
            float x = Math.abs(ev.getX() - mDownX), y = Math.abs(ev.getY() - mDownY);
            // Movement counts as |dx|+|dy|, and once it passes 10 the gesture is decided for good:
            // dx 8 and dy 5 give 13, and 8 > 5 marks a horizontal drag, so it is intercepted.
            if (x + y > CHECK_DISTANCE) {
                mNeedCheck = false;
                mIsIntercepted = (x > y);
            }
        }
        return mIsIntercepted;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nothing is prepared until the finger passes the same 10-pixel threshold, so a tap does
        // not start a turn.
        if (mNeedPrepare && !is2Start(event)) {
            return true;
        }
        boolean is2Right = (event.getX() > mDownX);
        // There is no turn before the first page or past the last, so no first move that way starts
        // one. A rightward drag means the previous page.
        if (mNeedPrepare && ((mCurrentPositon == 0 && is2Right) || (mCurrentPositon == mAdapter.getCount() - 1 && !is2Right))) {
            return true;
        }
        if (mNeedPrepare) {
            mIs2Right = is2Right;
            prepare();
            mNeedPrepare = false;
        }
        float x;
        // Progress moves four times faster than the drag relative to the width. With width 400, a
        // 50-pixel drag right gives 0.5 rising from 0, and a 50-pixel drag left gives 1 - 0.5 =
        // 0.5 falling from 1.
        if (mIs2Right) {
            float dist = event.getX() - mDownX;
            x = dist * 4 / getWidth();
            mPager.setProgress(x);
        } else {
            x = 1.0f - Math.max(0, mDownX - event.getX()) * 4 / getWidth();
            mPager.setProgress(x);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The turn completes only past halfway in the drag's direction: a rightward drag needs
            // x > 0.5, a leftward one x ≤ 0.5.
            mTurnRunnable.turn(x, (mIs2Right == x > 0.5));
        }
        return true;
    }
    
    private boolean is2Start(MotionEvent event) {
        float x = Math.abs(event.getX() - mDownX), y = Math.abs(event.getY() - mDownY);
        return x + y > CHECK_DISTANCE;
    }
    
    private void prepare() {
        // A rightward drag fetches the previous page and a leftward one the next; the old next
        // view goes back to the adapter for reuse.
        mNextView = mAdapter.getView(mIs2Right ? (mCurrentPositon - 1) : mCurrentPositon + 1, mNextView, this);
        initLayout(mNextView);
        long t = System.currentTimeMillis();
        Bitmap nextBitmap = mNextView.getDrawingCache();
        Bitmap currBitmap = mCurrentView.getDrawingCache();
        System.out.println("load cache: " + (System.currentTimeMillis() - t));
        if (mIs2Right) {
            mPager.setPages(nextBitmap, currBitmap, true);
        } else {
            mPager.setPages(currBitmap, nextBitmap, true);
        }
        attach((View) mPager);
        detach(mCurrentView);
        invalidate();
    }
    
    private void attach(View v) {
        LayoutParams params = v.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
            if (params == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        }
        attachViewToParent(v, 0, params);
    }
    
    private void detach(View v) {
        detachViewFromParent(v);
    }
    
    private void clean(boolean is2Turn) {
        if (is2Turn) {
            // Swapping keeps the page just left as mNextView, which prepare hands to the adapter
            // for reuse on the next turn.
            View v = mCurrentView;
            mCurrentView = mNextView;
            mNextView = v;
            mCurrentPositon += mIs2Right ? -1 : 1;
        }
        attach(mCurrentView);
        detach((View) mPager);
        invalidate();
    }
    
    private class TurnRunnable implements Runnable {
        
        private static final float SPEED = 0.03f;
        private static final int INTERVAL = 10;
        
        private float x, delta;
        private boolean is2Turn;
        
        public void turn(float progress, boolean is2Turn) {
            mIsMoving = true;
            x = progress;
            // Progress above 0.5 runs up to 1, otherwise down to 0, by 0.03 per 10 ms step; from
            // 0.7 it takes about ten steps.
            if (progress > 0.5) {
                delta = SPEED;
            } else {
                delta = -SPEED;
            }
            this.is2Turn = is2Turn;
            post(this);
        }
        
        @Override
        public void run() {
            x += delta;
            // Once x leaves 0..1 the pager keeps its last in-range value, the pages are settled,
            // and touches are accepted again.
            if (x <= 1.0 && x >= 0) {
                mPager.setProgress(x);
                postDelayed(this, INTERVAL);
            } else {
                clean(is2Turn);
                mIsMoving = false;
            }
        }
    }
}

/*
 * Pages horizontally through a sequence of items, each drawn as three child views supplied by a
 * subclass: a title and a background sharing the top band of the height, and a content view below.
 * Every touch is taken by this group and fed to a GestureDetector. A drag moves the current page
 * and one neighbour laid out beside it, with title, background and content moving at different
 * rates. On release or fling, a Scroller-driven runnable finishes or cancels the turn and then
 * swaps the neighbour in. Dragging past the first or last item scrolls the whole group instead,
 * and a second runnable springs it back.
 */
package custom.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public abstract class NewsView extends ViewGroup implements GestureDetector.OnGestureListener {
	
	private GestureDetector mGestureDetector;
	private ScrollRunnable mScrollRunnable;
	private BackScrollRunnable mBackScrollRunnable;
	
	private View mTitleView;
	private View mBgView;
	private View mContentView;
	
	private View mNextTitleView;
	private View mNextBgView;
	private View mNextContentView;
	
	/**
	 * Content view's left edge after the last drag step, and 0 once a page has settled; its sign
	 * tells which side the neighbour is on.
	 */
	private float mLastX = 0;
	private int mWidth;
	private int mHeight;
	
	/**
	 * Index of the page on screen; mNextPosition is the neighbour being revealed, and it becomes
	 * current only when a turn completes.
	 */
	private int mCurrentPosition = 0;
	private int mNextPosition = 0;
	
	/**
	 * True while either animation runs; touches are refused until it clears.
	 */
	private boolean mIsFling = false;
	
	private OnLongClickListener mOnLongClickListener;
	private OnClickListener mOnClickListener;
	
	/**
	 * Divisor for edge overscroll: the group scrolls by half the finger movement.
	 */
	private static final int BACK_SCROLL_SCALE = 2;
	/**
	 * Fraction of the height given to the title and background band; content fills the rest.
	 */
	private static final float TITLE_HEIGHT = 0.4f;
	
	public NewsView(Context context) {
		super(context);
		init(context);
	}

	public NewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, this);
		mScrollRunnable = new ScrollRunnable(context);
		mBackScrollRunnable = new BackScrollRunnable(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mHeight = b - t;
		mWidth = r - l;
		
		// Each layout pass rebuilds the children from the current position, dropping any drag
		// offset or neighbour.
		if (getCount() > 0) initViews();
	}

	private void initViews() {
		// Passing the previous views back lets a subclass reuse them as convertView.
		removeAllViews();
		mTitleView = getTitleView(mCurrentPosition, mTitleView);
		mBgView = getBackgroundView(mCurrentPosition, mBgView);
		mContentView = getContentView(mCurrentPosition, mContentView);
		// Example: height 1000 gives h 400, so title and background span 0..400 and content spans
		// 400..1000.
		final int h = (int) (mHeight * TITLE_HEIGHT);
		addView(mTitleView, 0, h, 0);
		addView(mBgView, 0, h, 0);
		addView(mContentView, h, mHeight, 0);
	}
	
	/*.................. Override Methods ...................*/
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claiming every touch sends all input to onTouchEvent here, so children never receive
		// touches.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a settle or spring-back animation runs, or with no page laid out, touches are ignored.
		if (!mIsFling && mContentView != null) {
			// The detector runs first, and its onFling may start the settle animation and set
			// mIsFling; the check below then skips the release handling for this same event.
			mGestureDetector.onTouchEvent(event);
			switch(event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (!mIsFling) {
	                final int currentX = mContentView.getLeft();
	                if (currentX != 0) {
	                	int targetX;
	                    // Example with width 1000: left -600 has |600| >= 500, so the target is
	                    // 1000 and dx = -1000 + 600 = -400, which completes the turn; left 300
	                    // gives target 0 and dx -300, which cancels it.
	                    if (Math.abs(currentX) < mWidth / 2) {
	                        targetX = 0;
	                    } else {
	                        targetX = mWidth;
	                    }
	
	                    int dx;
	                    if (currentX > 0) {
	                        dx = targetX - currentX;
	                    } else {
	                        dx = -targetX - currentX;
	                    }
	
	                    removeCallbacks(mScrollRunnable);
	                    mScrollRunnable.scroll(currentX, dx);
	                } else {
	                	// A zero content offset means either overscroll or no turn, and the
	                	// spring-back returns the group's scroll to 0.
	                	System.out.println("scroll back");
	                	//scrollBack
	                	mBackScrollRunnable.back();
	                }
	            }
			}
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mOnClickListener != null) {
            mOnClickListener.onClick(mCurrentPosition);
        }
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceX is the movement since the last scroll event, positive when the finger moves
		// left; for example, left 100 with distanceX 30 moves the content to 70.
		moveViewsTo(mContentView.getLeft() - (int) distanceX);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (mOnLongClickListener != null) {
            mOnLongClickListener.onLongClick(mCurrentPosition, e);
        }
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println(getScrollX());
		// Runs only without overscroll, and completes the turn toward whichever side the page is
		// already offset, whatever the velocity; for example, width 1000 and left 200 give dx 800.
		if (getScrollX() == 0) {
			removeCallbacks(mScrollRunnable);
			
			int currentX = mContentView.getLeft();
	        if (currentX != 0) {
	        	final int dx;
	        	if (currentX > 0) dx = mWidth - currentX;
	        	else dx = -mWidth - currentX;
	        	
	        	mScrollRunnable.scroll(currentX, dx);
	        }
		}
		return false;
	}
	
	/*.................. Scroll Methods ...................*/
	
	private void moveViewsTo(int x) {
		// Dragging past either end, or while already overscrolled, scrolls the whole view at half
		// the finger movement instead of turning. This also keeps neighbour positions within
		// 0..getCount()-1. A zero move with nothing turned moves nothing here.
		if (getScrollX() != 0 || (mCurrentPosition <= 0 && x > 0)
				|| (mCurrentPosition >= getCount() - 1 && x < 0) || (x == 0 && mLastX == 0)) {
			// With the content at 0, x equals -distanceX: a 20px drag to the right at item 0 gives
			// x=20 and scrollBy(-10).
			scrollBy(-x / BACK_SCROLL_SCALE, 0);
			invalidate();
		} else {
			// A first or sign-changed offset means a neighbour is being revealed from a new side,
			// so it is prepared again; a zero offset reveals none.
			boolean isChangPosition = x != 0 && (mLastX * x) <= 0;
			
			boolean isTurnLeft = x > 0;
			
			if (isChangPosition) {
				// A positive x means the finger moves right and reveals the previous item on the
				// left; for example, at item 3 with content left 0, item 2 is placed at -width.
				mNextPosition = mCurrentPosition + (isTurnLeft ? -1 : 1);
				prepareNextViews(mNextPosition, isTurnLeft);
			}
			
			offsetChildrenTo(x);
			// Recorded after the move so the next call can detect a change of direction.
			mLastX = mContentView.getLeft();
		}
	}

	private void prepareNextViews(int position, boolean isLeft) {
		if (mNextTitleView != null) {
			// Old neighbour views are detached first so they can be passed back as convertView and
			// re-added without duplicates.
			final int index = indexOfChild(mNextTitleView);
			if (index >= 0) detachViewFromParent(index);
		}
		if (mNextBgView != null) {
			final int index = indexOfChild(mNextBgView);
			if (index >= 0) detachViewFromParent(index);
		}
		if (mNextContentView != null) {
			final int index = indexOfChild(mNextContentView);
			if (index >= 0) detachViewFromParent(index);
		}
		
		mNextTitleView = getTitleView(position, mNextTitleView);
		mNextBgView = getBackgroundView(position, mNextBgView);
		mNextContentView = getContentView(position, mNextContentView);
		
		final int h = (int) (mHeight * TITLE_HEIGHT);
		// Each neighbour layer is placed flush against the matching current layer's edge, before
		// this step's offset is applied.
		addView(mNextTitleView, 0, h, isLeft ? mTitleView.getLeft() - mWidth : mTitleView.getRight());
		addView(mNextBgView, 0, h, isLeft ? mBgView.getLeft() - mWidth : mBgView.getRight());
		addView(mNextContentView, h, mHeight, isLeft ? mContentView.getLeft() - mWidth : mContentView.getRight());
	}

	private void offsetChildrenTo(int x) {
		// Each layer's target left is width times its curve of progress p. For width 1000 and
		// x=-500, p is 0.5, giving targets of -250 for the title, -125 for the background and -500
		// for the content. The same deltas move both pages, so each neighbour layer keeps its
		// one-width gap.
		final float p = ((float) Math.abs(x)) / mWidth;
		final int flag = x >= 0 ? 1 : -1;
		
		final int xTitle = (int) (mWidth * mTitlepltr.getInterpolation(p) * flag) - mTitleView.getLeft();
		final int xBg = (int) (mWidth * mBgpltr.getInterpolation(p) * flag) - mBgView.getLeft();
		final int xContent = (int) (mWidth * mContentpltr.getInterpolation(p) * flag) - mContentView.getLeft();

		mTitleView.offsetLeftAndRight(xTitle);
		mBgView.offsetLeftAndRight(xBg);
		mContentView.offsetLeftAndRight(xContent);
		
		mNextTitleView.offsetLeftAndRight(xTitle);
		mNextBgView.offsetLeftAndRight(xBg);
		mNextContentView.offsetLeftAndRight(xContent);

		invalidate();
	}
	
	/**
	 * The title follows p squared, the background p cubed and the content p; all three reach the
	 * full width at p=1, so the layers realign when a turn completes.
	 */
	private Interpolator mTitlepltr = new Interpolator() {
        public float getInterpolation(float in) {
            return in * in;
        }
    };
    
    private Interpolator mBgpltr = new Interpolator() {
        public float getInterpolation(float in) {
            return in * in * in;
        }
    };
    
    private Interpolator mContentpltr = new Interpolator() {
        public float getInterpolation(float in) {
            return in;
        }
    };

	private void addView(View view, int top, int bottom, int left) {
		final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY);
		// Height is exact and width is capped at the group width, but layout always spans the full
		// width; left places a neighbour off-screen.
		final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.AT_MOST);
		view.measure(widthMeasureSpec, heightMeasureSpec);

		// Avoids the layout request that addView makes, since a new layout pass would rebuild the
		// page in onLayout.
		addViewInLayout(view, getChildCount(), generateDefaultLayoutParams());

		view.layout(left, top, mWidth + left, bottom);
	}
	
	/*.................. Runnable Methods ...................*/
	
	private class ScrollRunnable implements Runnable, Interpolator {

        /**
         * Animates the content left from startX by dx over 500 ms in 10 ms steps, linearly,
         * routing every frame through moveViewsTo so neighbours and curves stay in step.
         */
        private static final int SCROLL_DURATION = 500;
        private static final int SCROLL_INTERVAL = 10;

        private Scroller mScroller;

        public float getInterpolation(float in) {
            return in;
        }

        public ScrollRunnable(Context context) {
            mScroller = new Scroller(context, this);
        }

        public void scroll(int startX, int dx) {
            mIsFling = true;
            // Drops any pending frame so only one animation loop runs.
            removeCallbacks(this);
            mScroller.startScroll(startX, 0, dx, 0, SCROLL_DURATION);
            post(this);
        }

        public void run() {
            if (mScroller.computeScrollOffset()) {
                moveViewsTo(mScroller.getCurrX());
                postDelayed(this, SCROLL_INTERVAL);
            } else {
            	// Snapping to the final value leaves the content left exactly at 0 or at plus or
            	// minus width before cleanViews tests it.
            	moveViewsTo(mScroller.getFinalX());
            	cleanViews();
            	
                mIsFling = false;
            }
        }

		private void cleanViews() {
			// Left 0 means the turn was cancelled; otherwise the neighbour, now at 0, becomes the
			// current page and its position becomes current.
			if (mContentView.getLeft() == 0) {
				detachViewFromParent(mNextTitleView);
				detachViewFromParent(mNextBgView);
				detachViewFromParent(mNextContentView);
			} else {
				detachViewFromParent(mTitleView);
				detachViewFromParent(mBgView);
				detachViewFromParent(mContentView);
				
				mTitleView = mNextTitleView;
				mBgView = mNextBgView;
				mContentView = mNextContentView;
				
				mCurrentPosition = mNextPosition;
			}
			
			mNextTitleView = null;
			mNextBgView = null;
			mNextContentView = null;
			
			// Realigns every layer to left 0 and clears mLastX, so the next drag is treated as a
			// fresh direction.
			mTitleView.offsetLeftAndRight(-mTitleView.getLeft());
			mBgView.offsetLeftAndRight(-mBgView.getLeft());
			mContentView.offsetLeftAndRight(-mContentView.getLeft());
			mLastX = 0;
			
			invalidate();
		}
        
    }
	
	private class BackScrollRunnable implements Runnable, Interpolator {

        /**
         * Springs the group's scroll offset back to 0 over 300 ms; the children are not moved.
         */
        private static final int SCROLL_DURATION = 300;
        private static final int SCROLL_INTERVAL = 10;

        private Scroller mScroller;

        public float getInterpolation(float in) {
            return in;
        }

        public BackScrollRunnable(Context context) {
            mScroller = new Scroller(context, this);
        }

        public void back() {
            mIsFling = true;
            final int dist = getScrollX();
            // Example: scrollX -40 starts at -40 with a delta of 40 and ends at 0.
            mScroller.startScroll(dist, 0, -dist, 0, SCROLL_DURATION);
            post(this);
        }

        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                invalidate();
                postDelayed(this, SCROLL_INTERVAL);
            } else {
            	scrollTo(mScroller.getFinalX(), 0);
        		invalidate();
        		
                mIsFling = false;
            }
        }
        
    }
	
	/*.................. Listener Methods ...................*/

	public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
	
	/*.................. Abstract Interface Methods ...................*/
	
	protected abstract int getCount();
	
	/**
	 * Each getter receives the view last used for that slot, or null the first time; the returned
	 * view replaces it.
	 */
	protected abstract View getTitleView(int position, View convertView);
	protected abstract View getBackgroundView(int position, View convertView);
	protected abstract View getContentView(int position, View convertView);
	
	/**
	 * Long clicks report the current position together with the triggering event.
	 */
	public interface OnLongClickListener {
		void onLongClick(int position, MotionEvent e);
    }

    public interface OnClickListener {
    	void onClick(int position);
    }
	
}

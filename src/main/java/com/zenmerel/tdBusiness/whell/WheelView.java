/*
 * Draws items from a WheelAdapter and turns touch drags into changes of currentItem.
 * scrollingOffset carries the pixels dragged but not yet turned into a step, and onDraw shifts
 * every row by it, so the rows follow the finger between steps. Listeners hear about each step
 * during a drag and about each change made through setCurrentItem, but never about setAdapter.
 * Cyclic mode only changes the index arithmetic: indexes past either end wrap around instead of
 * stopping.
 */
package com.zenmerel.tdBusiness.whell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: it draws the visible items around the current one, the current one in the
 * middle between two lines. A vertical drag moves the current item one step per item height,
 * wrapping at the ends only when cyclic; every change is passed to the changing listeners.
 */
public class WheelView extends View {
	private static final int TEXT_COLOR = 0xFF999999;
	private static final int CURRENT_COLOR = 0xFF222222;
	private static final int LINE_COLOR = 0xFF1E88E5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint;
	private Paint linePaint;
	private int itemHeight;
	/** How far the drag has moved the items since the current item last changed, in pixels. */
	private int scrollingOffset;
	private float lastTouchY;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(2);
		// Each row is twice the text size: 16sp at density 3 is 48 px of text in a 96 px row, so
		// five visible rows need 480 px plus padding.
		itemHeight = (int) (textSize * 2);
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * Sets the items. The current index stays, moved onto the last item if the new adapter has
	 * fewer; no listener is called.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// For example, a current index of 7 with a new adapter of 4 items gives index 3, and an
		// empty or null adapter gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		// A half-finished drag offset is dropped so that the new items are drawn in place.
		scrollingOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item and tells the changing listeners. An index outside the items
	 * wraps round when the wheel is cyclic and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo keeps a negative index in range: -1 with 5 items gives ((-1 % 5) +
			// 5) % 5 = 4, and 5 becomes 0.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// resolveSize uses the wanted height unless the parent's spec is exact or smaller.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		linePaint.setColor(LINE_COLOR);
		// The lines sit half a row above and below the centre, framing the current item, and they
		// are drawn even when there are no items.
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Half of descent plus ascent moves the baseline so that the middle of the text, not its
		// baseline, sits on the row's centre.
		float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
		// One extra row is drawn on each side: 5 visible rows give half 3, so seven rows are
		// drawn, and a row slides in during a drag instead of popping in.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!isCyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? CURRENT_COLOR : TEXT_COLOR);
			// A positive offset, which comes from dragging up, moves every row up by that many
			// pixels.
			float y = centerY + i * itemHeight - scrollingOffset + textOffset;
			canvas.drawText(text, getWidth() / 2f, y, textPaint);
		}
	}

	/** Whether the current item can move by step (1 or -1). */
	private boolean canMove(int step) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		int index = currentItem + step;
		return isCyclic || (index >= 0 && index < adapter.getItemsCount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scrollingOffset = 0;
			if (getParent() != null) {
				// Stops a parent such as a ScrollView from taking the vertical drag away from the
				// wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up brings the following items into the middle.
			scrollingOffset += (int) (lastTouchY - event.getY());
			lastTouchY = event.getY();
			// For example, with 96 px rows, a drag up of 200 px takes two steps and leaves 8 px.
			// Each step goes through setCurrentItem and so reaches the listeners.
			while (scrollingOffset >= itemHeight && canMove(1)) {
				scrollingOffset -= itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (scrollingOffset <= -itemHeight && canMove(-1)) {
				scrollingOffset += itemHeight;
				setCurrentItem(currentItem - 1);
			}
			// At an end of a non-cyclic wheel the drag goes no further.
			if ((scrollingOffset > 0 && !canMove(1)) || (scrollingOffset < 0 && !canMove(-1))) {
				scrollingOffset = 0;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag past half an item settles on the next one.
			if (scrollingOffset > itemHeight / 2 && canMove(1)) {
				setCurrentItem(currentItem + 1);
			} else if (scrollingOffset < -itemHeight / 2 && canMove(-1)) {
				setCurrentItem(currentItem - 1);
			}
			scrollingOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}

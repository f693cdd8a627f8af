/*
 * A vertical strip that draws each character of its text in its own row and reports which
 * character a finger is over. The constructor reads the AlphabetIndexer styled attributes, falling
 * back to black text and a default alphabet, and each text style setter refreshes the TextPaint
 * shared by measuring, drawing and touch handling. onMeasure makes the strip as wide as its widest
 * character and one font height tall per character. onTouchEvent turns the touch y into a row
 * index, and AlphabetChange forwards that character to the listener only when it differs from the
 * last one reported.
 */
package custom.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import custom.android.R;

public class AlphabetIndexerView extends View
{
	private static final int SERIF = 2;

	private static final int SANS = 1;

	private static final int MONOSPACE = 3;

	private Layout mLayout;

	/**
	 * Row height in pixels, ceil(descent - ascent) of the current paint, e.g. ascent -14 and
	 * descent 4 give 18; onTouchEvent divides touch y by it to find the row.
	 */
	private int mFontHeight;

	/**
	 * Last color resolved from mTextColor for the drawable state, kept so updateTextColors can
	 * skip an invalidate when the state change leaves the color the same.
	 */
	private int mCurTextColor;

	private ColorStateList mTextColor;// 字体颜色

	private int mHighlightColor;// 选中的背景颜色
	private SectionIndexer mSectionIndexer;

	private TextPaint mTextPaint;

	private CharSequence mText;

	private Paint.FontMetrics mFontMetrics;
	public static boolean showBkg = false;

	public interface OnAlphabetChangeListener
	{
		void OnAlphabetChange(View v, Character alphabet, boolean hasFocus);
	}

	private OnAlphabetChangeListener mOnAlphabetChangeListener;

	/**
	 * Keeps the first BoringLayout that nullLayouts discards; later discards do not replace it.
	 */
	private BoringLayout mSavedLayout;

	public AlphabetIndexerView(Context context)
	{
		this(context, null);
	}

	public AlphabetIndexerView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AlphabetIndexerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mHighlightColor = 0xcc475925;
		mText = "";
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.density = getResources().getDisplayMetrics().density;

		// Defaults below apply when an attribute is absent: a 15 px text size, and -1 for typeface
		// and style, which setTypefaceByIndex and setTypeface treat as none.
		final TypedArray appearance = context.obtainStyledAttributes(attrs, R.styleable.AlphabetIndexer, defStyle, 0);
		CharSequence text = "";
		ColorStateList textColor = null;
		int textHighlightColor = 0;
		int textSize = 15;
		int typefaceIndex = -1;
		int styleIndex = -1;
		for (int i = 0, count = appearance.getIndexCount(); i < count; i++)
		{
			final int attr = appearance.getIndex(i);
			if (attr == R.styleable.AlphabetIndexer_text)
			{
				text = appearance.getText(attr);
			} else if (attr == R.styleable.AlphabetIndexer_textColor)
			{
				textColor = appearance.getColorStateList(attr);
			} else if (attr == R.styleable.AlphabetIndexer_textColorHighlight)
			{
				textHighlightColor = appearance.getColor(attr, textHighlightColor);
			} else if (attr == R.styleable.AlphabetIndexer_textSize)
			{
				textSize = appearance.getDimensionPixelSize(attr, textSize);
			} else if (attr == R.styleable.AlphabetIndexer_typeface)
			{
				typefaceIndex = appearance.getInt(attr, -1);
			} else if (attr == R.styleable.AlphabetIndexer_textStyle)
			{
				styleIndex = appearance.getInt(attr, styleIndex);
			}
		}
		appearance.recycle();
		if (textColor == null)
		{
			textColor = ColorStateList.valueOf(0xff000000);
		}
		setTextColor(textColor);
		// Zero means no highlight attribute was read, so the constructor's 0xcc475925 stays.
		if (textHighlightColor != 0)
		{
			setHighlightColor(textHighlightColor);
		}
		setRawTextSize(textSize);
		setTypefaceByIndex(typefaceIndex, styleIndex);
		// Empty or missing text falls back to A to Z plus '#', which gives 27 rows.
		if (TextUtils.isEmpty(text))
		{
			text = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
		}
		setText(text);
		mTextPaint.setAntiAlias(true);
		// Center alignment makes the x passed to drawText the middle of each glyph, matching
		// centerX in onDraw.
		mTextPaint.setTextAlign(Paint.Align.CENTER);// 居中现实


	}

	public void setTextColor(int color)
	{
		mTextColor = ColorStateList.valueOf(color);
		updateTextColors();
	}

	public void setTextColor(ColorStateList colors)
	{
		if (colors == null)
		{
			throw new NullPointerException();
		}
		mTextColor = colors;
		updateTextColors();
	}

	/**
	 * Resolves the color for the current drawable state, with 0 if no state matches, and always
	 * applies it to the paint, but invalidates only when it differs from mCurTextColor.
	 */
	private void updateTextColors()
	{
		boolean inval = false;
		final int color = mTextColor.getColorForState(getDrawableState(), 0);
		mTextPaint.setColor(color);
		if (color != mCurTextColor)
		{
			mCurTextColor = color;
			inval = true;
		}
		if (inval)
		{
			invalidate();
		}
	}

	public void setHighlightColor(int color)
	{
		if (mHighlightColor != color)
		{
			mHighlightColor = color;
			invalidate();
		}
	}

	private void setRawTextSize(float size)
	{
		// The null check forces the first call to compute metrics even when the size equals the
		// paint's default.
		if (size != mTextPaint.getTextSize() || mFontMetrics == null)
		{
			mTextPaint.setTextSize(size);
			mFontMetrics = mTextPaint.getFontMetrics();
			mFontHeight = (int) FloatMath.ceil(mFontMetrics.descent - mFontMetrics.ascent);
			if (mLayout != null)
			{
				nullLayouts();
				requestLayout();
				invalidate();
			}
		}
	}

	private void setTypefaceByIndex(int typefaceIndex, int styleIndex)
	{
		Typeface tf = null;
		switch (typefaceIndex)
		{
			case SANS:// sans
				tf = Typeface.SANS_SERIF;
				break;
			case SERIF:
				tf = Typeface.SERIF;
				break;
			case MONOSPACE:
				tf = Typeface.MONOSPACE;
				break;
		}
		setTypeface(tf, styleIndex);
	}

	/**
	 * A positive style is applied through the typeface; style bits the resulting typeface lacks
	 * are faked on the paint. For example, requesting BOLD_ITALIC (3) from a typeface whose style
	 * is BOLD (1) gives need 2, so only the -0.25 italic skew is added.
	 */
	public void setTypeface(Typeface tf, int style)
	{
		if (style > 0)
		{
			Typeface typeface;
			if (tf == null)
			{
				typeface = Typeface.defaultFromStyle(style);
			} else {
				typeface = Typeface.create(tf, style);
			}
			setTypeface(typeface);
			// now compute what (if any) algorithmic styling is needed
			int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
			int need = style & ~typefaceStyle;
			mTextPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			mTextPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0f);
		} else {
			mTextPaint.setFakeBoldText(false);
			mTextPaint.setTextSkewX(0);
			setTypeface(tf);
		}
	}

	public void setTypeface(Typeface tf)
	{
		// The comparison is by reference, so only a different Typeface instance triggers a new
		// layout pass.
		if (mTextPaint.getTypeface() != tf)
		{
			mTextPaint.setTypeface(tf);
			if (mLayout != null)
			{
				nullLayouts();
				requestLayout();
				invalidate();
			}
		}
	}

	private void nullLayouts()
	{
		if (mLayout instanceof BoringLayout && mSavedLayout == null)
		{
			mSavedLayout = (BoringLayout) mLayout;
		}
		mLayout = null;
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		if (mTextColor != null && mTextColor.isStateful())// 如果是有状态的，则更新
		{
			updateTextColors();
		}

	}

	/**
	 * Text must not be null, because measuring, drawing and touch handling all call
	 * mText.length().
	 */
	public void setText(CharSequence text)
	{
		mText = text;
		requestLayout();
		invalidate();
	}

	public CharSequence getText()
	{
		return mText;
	}

	/**
	 * On touch down or move, the character under the finger is passed as a section index (its char
	 * code) to getPositionForSection.
	 */
	public void setListView(SectionIndexer sectionIndexer)
	{
		mSectionIndexer = sectionIndexer;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width;
		int height;
		if (widthMode == MeasureSpec.EXACTLY)
		{
			width = widthSize;
		} else {
			// The width not fixed by the parent is the widest single character plus 2 px plus
			// horizontal padding, capped by the parent under AT_MOST.
			width = getDesiredWidth();
			width += 2;
			width = width + getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST)
			{
				width = Math.min(width, widthSize);
			}
		}
		if (heightMode == MeasureSpec.EXACTLY)
		{
			height = heightSize;
		} else {
			// For example, an 18 px font height and 27 characters give 486 px plus vertical
			// padding.
			mFontHeight = (int) FloatMath.ceil(mFontMetrics.descent - mFontMetrics.ascent);
			height = mFontHeight * mText.length();
			height = height + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST)
			{
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Takes the ceiling of each character's measured width and keeps the largest; empty text
	 * returns -1, which onMeasure turns into 1 px plus padding.
	 */
	private int getDesiredWidth()
	{
		int temp;
		int desired = -1;
		int len = mText.length();
		for (int i = 0; i < len; i++)
		{
			temp = (int) FloatMath.ceil(Layout.getDesiredWidth(mText, i, i + 1, mTextPaint));
			desired = Math.max(desired, temp);
		}
		return desired;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int measuredWidth = getWidth();
		int rowHeight = (int) FloatMath.ceil(mFontMetrics.descent - mFontMetrics.ascent);
		int lenth = mText.length();
		float centerX = (measuredWidth - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		for (int i = 0; i < lenth; i++)
		{
			// Row i's baseline sits at the bottom of that row, so row 0 is drawn at paddingTop +
			// rowHeight.
			float baseline = getPaddingTop() + (i + 1) * rowHeight;
			canvas.drawText(mText, i, i + 1, centerX, baseline, mTextPaint);
		}


	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		float y = event.getY() - getPaddingTop();
		// For example, y = 40 with an 18 px font height gives row 2, the third character. The int
		// cast truncates toward zero, so y between -18 and 0 also maps to row 0.
		int idx = ((int) (y / mFontHeight));
		// With empty text the index becomes -1, but the length check below keeps charAt from being
		// called.
		if (idx >= mText.length())// 超出文本区域
		{
			idx = mText.length() - 1;
		} else if (idx < 0) {
			idx = 0;
		}
		final int action = event.getAction();
		// Down and move report the character under the finger, if there is text; up and cancel
		// report null once.
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && mText.length() > 0)
		{
			if (mSectionIndexer != null)
			{
				mSectionIndexer.getPositionForSection(mText.charAt(idx));
			}
			AlphabetChange(mText.charAt(idx), true);
		}
		if (action == MotionEvent.ACTION_DOWN)
		{
			setPressed(true);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			setPressed(false);
			AlphabetChange(null, false);// 不设置焦点
		}
		// Returning true for every action keeps move and up events coming to this view after the
		// down.
		return true;
	}

	/**
	 * Last character passed to AlphabetChange; null at first and after up or cancel.
	 */
	private Character preC = null;

	/**
	 * Down on 'A', move within 'A', then move to 'B' notifies twice ('A', 'B'), and the up then
	 * notifies once with null.
	 */
	private void AlphabetChange(Character m, boolean hasFocus)
	{
		boolean samePre = preC == null ? m == null : preC.equals(m);
		if (!samePre)// 相同则保留上一个
		{
			preC = m;
		}
		if (!samePre && mOnAlphabetChangeListener != null)
		{
			mOnAlphabetChangeListener.OnAlphabetChange(this, m, hasFocus);
		}
	}

	public void setOnAlphabetChangeListener(OnAlphabetChangeListener onAlphabetChangeListener)
	{
		mOnAlphabetChangeListener = onAlphabetChangeListener;
	}

}

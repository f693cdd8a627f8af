/*
 * Draws a pinned section view over the top rows of a ListView. For the first visible row it asks a
 * SectionAdapter whether that view is hidden, shown at the top, or being pushed up by the next
 * section. setSectionView makes the list its own scroll listener, so each scroll calls
 * configureSection, which has the adapter fill the view and places it at the right offset.
 * onMeasure and onLayout size and place the view, and dispatchDraw paints it over the rows. The
 * adapter must be set before the section view.
 */
package custom.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SectionListView extends ListView implements AbsListView.OnScrollListener {
    
    /**
     * getSectionState returns one of these three states for an adapter position. Any other value
     * leaves the section view's visibility as it was.
     */
    public interface SectionAdapter {
        int SECTION_GONE = 0;
        int SECTION_VISIBLE = 1;
        int SECTION_PUSHED_UP = 2;
        
        /**
         * position is an adapter position with the list headers already subtracted, and alpha here
         * is always MAX_ALPHA.
         */
        void configureSectionView(View sectionView, int position, int alpha);
        int getSectionState(int position);
    }
    
    private SectionAdapter mSectionAdapter;
    private View mSectionView;
    private boolean mSectionViewVisible;
    private int mSectionViewWidth;
    private int mSectionViewHeight;
    
    private static final int MAX_ALPHA = 0xff;

    public SectionListView(Context context) {
        super(context);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // configureSection uses the adapter as a SectionAdapter, so any other adapter is refused
        // here; null clears the list.
        if (adapter != null && ! (adapter instanceof SectionAdapter)) {
            throw new IllegalArgumentException(
                    "The " + adapter.getClass() + " needds to be of implements SectionAdapter interface");
        }
        
        mSectionAdapter = (SectionAdapter) adapter;
        super.setAdapter(adapter);
    }

    /**
     * Replaces any scroll listener set earlier, and throws if no adapter is set yet. A null view
     * stops configureSection and the drawing.
     */
    public void setSectionView(View v) {
        mSectionView = v;
        mSectionViewVisible = false;
        
        if (getAdapter() == null) {
            throw new IllegalArgumentException("Must called behind setAdapter()");
        }
        
        setOnScrollListener(this);
        if (mSectionView != null) {
            setVerticalFadingEdgeEnabled(false);
            setFadingEdgeLength(0);
            // onMeasure measures it as a child, which needs layout params.
            if (mSectionView.getLayoutParams() == null) {
                mSectionView.setLayoutParams(generateDefaultLayoutParams());
            }
        }
        
        requestLayout();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSectionView != null) {
            // Measured with the list's own specs, and the size is kept for placing the view at the
            // top.
            measureChild(mSectionView, widthMeasureSpec, heightMeasureSpec);
            mSectionViewWidth = mSectionView.getMeasuredWidth();
            mSectionViewHeight = mSectionView.getMeasuredHeight();
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mSectionView != null) {
           mSectionView.layout(0, 0, mSectionViewWidth, mSectionViewHeight);
           // Applied again after every layout, because laying out rows moves them under the
           // section view.
           configureSection(this.getFirstVisiblePosition()); 
        }
    }
    
    public void configureSection(int section) {
        if (mSectionView != null) {
            // getAdapter() wraps the adapter once headers or footers are added; their rows have no
            // section, and the adapter's positions start after the headers.
            final SectionAdapter adapter = mSectionAdapter;
            // With one header, 20 items and one footer, getCount is 22: positions 0 and 21 give
            // SECTION_GONE, and position 5 asks the adapter about position 4.
            final int state = section < getHeaderViewsCount() || section >= getCount() - getFooterViewsCount()
                    ? SectionAdapter.SECTION_GONE : adapter.getSectionState(section - getHeaderViewsCount());
            section -= getHeaderViewsCount();
            
            switch (state) {
            case SectionAdapter.SECTION_GONE:
                mSectionViewVisible = false;
                break;
                
            case SectionAdapter.SECTION_VISIBLE:
                adapter.configureSectionView(mSectionView, section, MAX_ALPHA);
                // The view is laid out again only if a push-up has moved it.
                if (mSectionView.getTop() != 0) {
                    mSectionView.layout(0, 0, mSectionViewWidth, mSectionViewHeight);
                }
                mSectionViewVisible= true;
                break;
                
            case SectionAdapter.SECTION_PUSHED_UP: {
                // When the first visible row's bottom is above the section view's height, the view
                // is moved up by the difference: height 40 and bottom 25 give y = -15, so it is
                // drawn from -15 to 25.
                final View firstChild = this.getChildAt(0);
                int bottom = firstChild.getBottom();
                final int sectionHeight = mSectionView.getHeight();
                int y;
                int alpha;
                if (bottom < sectionHeight) {
                    y = (bottom - sectionHeight);
                    alpha = MAX_ALPHA;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                
                adapter.configureSectionView(mSectionView, section, alpha);
                if (mSectionView.getTop() != y) {
                    mSectionView.layout(0, y, mSectionViewWidth, y + mSectionViewHeight);
                }
                mSectionViewVisible = true;
                break;
                }
                
            default:
                    break;
            }
       }
    }

    /**
     * Empty; the listener interface requires it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Gets the list position, which still counts header rows; configureSection subtracts them.
        configureSection(firstVisibleItem);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the section view covers them.
        super.dispatchDraw(canvas);
        if (mSectionViewVisible) {
            drawChild(canvas, mSectionView, getDrawingTime());
        }
    }
    
}

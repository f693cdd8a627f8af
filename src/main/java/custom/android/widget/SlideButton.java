/*
 * A switch built on ImageView whose drawable is a knob moved sideways through the image matrix.
 * Moves drag the knob between 0 and maxDx. Releasing on the right half checks the switch and
 * releasing on the left half unchecks it. setChecked snaps the knob to one end and calls the
 * listener only when the value changes.
 */
package custom.android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SlideButton extends ImageView {
    
    /**
     * mMatrix is the base, and mDrawMatrix is rebuilt from it with a translation on each update.
     */
    private Matrix mDrawMatrix = new Matrix();
    private Matrix mMatrix = new Matrix();
    
    private float startX;
    private float dx;
    private float maxDx;
    
    private boolean isChecked;
    
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SlideButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSlidButton();
    }

    public SlideButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SlideButton(Context context) {
        super(context);
        initSlidButton();
    }
    
    private void initSlidButton() {
        // MATRIX scale type is what makes setImageMatrix position the drawable.
        setScaleType(ScaleType.MATRIX);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The travel of the knob image: view width minus drawable width. The knob is put back at
        // the end of its state for the new travel.
        maxDx = getMeasuredWidth() - getDrawable().getIntrinsicWidth();
        setChecked(isChecked);
    }
    
    /**
     * Starting each time from the base matrix keeps translations from adding up between calls.
     */
    protected void updateMatrix(float dx, float dy) {
        mDrawMatrix.set(mMatrix);
        mDrawMatrix.postTranslate(dx, dy);
        setImageMatrix(mDrawMatrix);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startX = event.getX();
            break;
            
        case MotionEvent.ACTION_MOVE:
            // The drag counts from the knob's end for the current state. With maxDx 80 and checked,
            // a drag of -30 gives 50; anything beyond -80 gives 0.
            dx = event.getX() - startX + (isChecked ? maxDx : 0);
            
            if (dx > maxDx) {
                dx = maxDx;
            }
            
            if (dx < 0) {
                dx = 0;
            }
            
            updateMatrix(dx, 0);
            break ;
            
        case MotionEvent.ACTION_UP:
            startX = 0;
            
            // The new state depends on where the finger is released, not on dx: release at x 70 in
            // a 100 px view checks it.
            if (event.getX() > (getWidth() / 2)) {
                setChecked(true);
            } else {
                setChecked(false);
            }
            
            break;
            
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture snaps the knob back to the current state without calling the
            // listener.
            startX = 0;
            setChecked(isChecked);
            break;
        }
        
        // Every event is consumed, so this view keeps the whole gesture.
        return true;
    }
    
    public boolean isChecked() {
        return isChecked;
    }
    
    public void setChecked(boolean checked) {
        // The knob is placed even when the state does not change, which onMeasure and
        // ACTION_CANCEL rely on.
        dx = checked ? maxDx : 0;
        updateMatrix(dx, 0);
        
        if (isChecked != checked) {
            isChecked = checked;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, isChecked);
            }
        }
    }
    
    public void setOnCheckChangeListern(OnCheckedChangeListener l) {
        mOnCheckedChangeListener = l;
    }
    
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SlideButton view, boolean isChecked);
    }

}

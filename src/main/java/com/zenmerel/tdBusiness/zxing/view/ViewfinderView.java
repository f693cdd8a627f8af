/*
 * Draws a scanning overlay above a camera preview: a grey translucent mask around a centred
 * square, red L-shaped marks at the square's four corners, and a line image that slides down
 * inside it. onDraw works out the square once, from the display size of the activity given to
 * setActivity. Each live draw schedules the next one after ANIMATION_DELAY ms, so the line keeps
 * moving without outside calls. drawResultBitmap replaces the overlay with a still image and ends
 * that loop, and drawViewfinder clears the image and starts the loop again.
 */
package com.zenmerel.tdBusiness.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.zenmerel.barcode.Cache;
import com.zenmerel.tdBusiness.CaptureActivity;
import com.zenmerel.tdBusiness.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the scanning
 * line animation.
 */
public final class ViewfinderView extends View {
	/**
	 * Thickness in pixels of each red corner arm; the arm length is ScreenRate.
	 */
	private static final int CORNER_WIDTH = 15;
	/**
	 * Milliseconds between animation frames, passed to postInvalidateDelayed.
	 */
	private static final long ANIMATION_DELAY = 10L;
	
	private static final int CROSS_WIDTH = 10;
	/**
	 * Height of the scanning line. It is set only on draws after the one that builds frame, so
	 * during that first draw it keeps its earlier static value, which is 0 for the first instance.
	 */
	private static int widthS;
	
	/**
	 * Corner arm length of 18 dp in pixels; at density 3.0 this is 54 px.
	 */
	private int ScreenRate;
	
	/**
	 * Pixels the scanning line moves down per frame.
	 */
	private static final int SPEEN_DISTANCE = 8;
	
	/**
	 * Line image from R.drawable.line, stretched into lineRect on every live draw.
	 */
	private Bitmap mBitmap ;
	/**
	 * Display width and height, read again from the activity at the start of each draw.
	 */
	int width = 0;
	int height = 0;
	
	private final Paint mPaint;
	/**
	 * When non-null, onDraw shows this image at the frame's top-left corner instead of the mask
	 * and animation.
	 */
	private Bitmap mResultBitmap;

	private final int mMaskColor;
	private final int mFrameColor1;
	
	/**
	 * Screen density of the most recently constructed view, used to scale ScreenRate.
	 */
	private static float density;
	private Collection<ResultPoint> possibleResultPoints = new HashSet<ResultPoint>(5);

	public CaptureActivity ca;
	private Context context;
	/**
	 * Top edge in pixels of the scanning line; isFirst makes sure it is set to the frame's
	 * vertical centre only once.
	 */
	private int slideTop;  
	boolean isFirst;
	
	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		// 将dp转换成像素
		ScreenRate = (int)(18 * density);
		
		// Initialize these once for performance rather than calling them every time in onDraw().
		mPaint = new Paint();
		// gray
		mMaskColor = 0xFF888888;
		// red
		mFrameColor1 = 0xFFFF0000;
		mBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.line);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// ca must already be set through setActivity when the first draw happens.
		height = ca.getWindowManager().getDefaultDisplay().getHeight();
		width = ca.getWindowManager().getDefaultDisplay().getWidth();
		
		// The square is built once: its side is 3/5 of the display width, it is centred
		// horizontally and raised 100 px above the vertical centre. A 1080x1920 display gives side
		// 648, left 216, right 864, top (1920-648)/2-100 = 536 and bottom 1184.
		if (frame==null) {  
           int mWidth = width*3/5;
           int mHeight = width*3/5;
            
            int left = (width - mWidth) / 2;  
            int right = left + mWidth;  
            int top = (height - mHeight) / 2 - 100;  
            int bottom = top + mHeight;  
            frame = new Rect(left, top, right, bottom);
        }else{
            widthS = Cache.dip2px(context, 3);
        }
		
		// A result image replaces both the mask and the animation, and this branch schedules no
		// further redraw. Otherwise the mask is four rectangles at alpha 145 of 255 that cover
		// everything outside frame without overlapping: full-width bands above and below, then
		// side strips between frame.top and frame.bottom.
		if (mResultBitmap != null) {
			mPaint.setAlpha(255);
			canvas.drawBitmap(mResultBitmap, frame.left, frame.top,mPaint);
		} else {
			//四边阴影区域
			mPaint.setColor(mMaskColor);
			//设置阴影部分的透明度
			mPaint.setAlpha(145);
			
			// 上边
			canvas.drawRect(0, 0, width, frame.top, mPaint);
			// 下边
			canvas.drawRect(0, frame.bottom, width, height, mPaint);
			// 左边
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
			// 右边
			canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
			
			if (!isFirst) {  
                isFirst = true;  
                // In the 1080x1920 example the line starts at 536 + 648/2 = 860.
                slideTop = frame.top+(frame.bottom-frame.top)/2;  
                
            }     

            // Each corner is two overlapping rectangles: a horizontal arm ScreenRate long and
            // CORNER_WIDTH thick, and a vertical arm CORNER_WIDTH wide and ScreenRate tall.
            mPaint.setColor(mFrameColor1);  
            // 左上角
            canvas.drawRect(frame.left+Cache.dip2px(context, 0)+0, frame.top+Cache.dip2px(context, 0), frame.left + ScreenRate + Cache.dip2px(context, 0), frame.top+ CORNER_WIDTH + Cache.dip2px(context, 0), mPaint);  
            canvas.drawRect(frame.left+Cache.dip2px(context, 0), frame.top+Cache.dip2px(context, 0), frame.left +Cache.dip2px(context, 0) + CORNER_WIDTH, frame.top +Cache.dip2px(context, 0)+ ScreenRate, mPaint);  
            // 右上角
            canvas.drawRect(frame.right -Cache.dip2px(context, 0) - ScreenRate, frame.top+Cache.dip2px(context, 0), frame.right -Cache.dip2px(context, 0), frame.top +Cache.dip2px(context, 0)+ CORNER_WIDTH, mPaint);  
            canvas.drawRect(frame.right -Cache.dip2px(context, 0)- CORNER_WIDTH, frame.top +Cache.dip2px(context, 0), frame.right-Cache.dip2px(context, 0), frame.top +Cache.dip2px(context, 0)+ ScreenRate, mPaint);  
            // 左下角
            canvas.drawRect(frame.left+Cache.dip2px(context, 0), frame.bottom -Cache.dip2px(context, 0)- CORNER_WIDTH, frame.left +Cache.dip2px(context, 0)+ ScreenRate, frame.bottom-Cache.dip2px(context, 0), mPaint);  
            canvas.drawRect(frame.left+Cache.dip2px(context, 0), frame.bottom -Cache.dip2px(context, 0)- ScreenRate, frame.left +Cache.dip2px(context, 0)+ CORNER_WIDTH, frame.bottom-Cache.dip2px(context, 0), mPaint); 
            // 右下角
            canvas.drawRect(frame.right -Cache.dip2px(context, 0)- ScreenRate, frame.bottom -Cache.dip2px(context, 0)- CORNER_WIDTH, frame.right-Cache.dip2px(context, 0), frame.bottom -Cache.dip2px(context, 0), mPaint);  
            canvas.drawRect(frame.right -Cache.dip2px(context, 0)- CORNER_WIDTH, frame.bottom-Cache.dip2px(context, 0) - ScreenRate, frame.right -Cache.dip2px(context, 0), frame.bottom-Cache.dip2px(context, 0), mPaint);  
            
            mPaint.setAlpha(200);  
            // The line moves down 8 px per frame. When it reaches the bottom edge minus its own
            // height, it jumps back to widthS above the top edge, so it sweeps the square from top
            // to bottom over and over.
            slideTop += SPEEN_DISTANCE;  
            if (slideTop >= frame.bottom-Cache.dip2px(context, 0) - widthS) {  
                slideTop = frame.top -Cache.dip2px(context, 0)- widthS;  
            }  
            mPaint.setAlpha(200);  
            // lineRect spans the frame's width and is widthS tall; drawBitmap with a null source
            // rectangle scales the whole line image into it.
            Rect lineRect = new Rect();  
            lineRect.left = frame.left+Cache.dip2px(context, 0);  
            lineRect.right = frame.right-Cache.dip2px(context, 0);  
            lineRect.top = slideTop;  
            lineRect.bottom = slideTop + widthS;  
            canvas.drawBitmap(mBitmap, null, lineRect, mPaint);  
            
            // Request another update at the animation interval, but only repaint the area
            // around the frame, not the entire view.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left - Cache.dip2px(context, 10),
                    frame.top - Cache.dip2px(context, 10), frame.right + Cache.dip2px(context, 10), frame.bottom + Cache.dip2px(context, 10));
 
		}

	}
	
	/**
	 * Must be called before the first onDraw, which reads the display size through this activity.
	 */
	public void setActivity(CaptureActivity ca) {
		this.ca = ca;
	}

	/**
	 * Clear the result bitmap and return to the live scanning display.
	 */
	public void drawViewfinder() {
		mResultBitmap = null;
		invalidate();
	}
	
	/**
	 * Draw a bitmap instead of the live scanning display.
	 *
	 * @param barcode An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		mResultBitmap = barcode;
		invalidate();
	}

	/**
	 * Points go into a HashSet, so a point equal to one already stored is kept only once.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
	
	private int CrossRate;
	/**
	 * Null until the first onDraw builds it and fixed after that, so later changes in display size
	 * do not move the square.
	 */
	Rect frame =null;
	
}

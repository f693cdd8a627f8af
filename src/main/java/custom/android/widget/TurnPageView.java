/*
 * A GL surface that draws a page turn: Background draws the back page and JellySwitcher draws the
 * front page over it. Calls from the UI thread queue their work onto the GL thread with queueEvent
 * and then call requestRender. All GL state stays on that thread, and a frame is drawn only when
 * asked for.
 */
package custom.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The pager of LooseLeafView: draws the back page with a Background and the front page over it
 * with a JellySwitcher. Bitmaps and progress are handed to the GL thread, which renders on demand.
 */
public class TurnPageView extends GLSurfaceView implements AbsPagerView.PagerIntr
{

	private Background mBackground;

	private JellySwitcher mSwitcher;

	public TurnPageView(Context context)
	{
		super(context);
		mBackground = new Background();
		mSwitcher = new JellySwitcher(context.getResources());
		// The client version must be set before setRenderer, which GLSurfaceView requires.
		setEGLContextClientVersion(2);
		setRenderer(new TurnRenderer());
		// The render mode can only be set after setRenderer. Drawing happens only after a
		// requestRender call.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * The front page goes to the switcher, the back page to the background. Textures are made on
	 * the GL thread, so the bitmaps are handed over there.
	 */
	@Override
	public void setPages(final Bitmap front, final Bitmap back, boolean is2Right)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				mSwitcher.setBitmap(front);
				mBackground.setBitmap(back);
			}
		});
		// Queued events run on the GL thread before the next frame, so the frame this requests
		// already has the new bitmaps.
		requestRender();
	}

	@Override
	public void setProgress(final float progress)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// Progress is stored on the GL thread, so the switcher's state is only ever
				// touched there.
				mSwitcher.setProgress(progress);
			}
		});
		requestRender();
	}

	private class TurnRenderer implements GLSurfaceView.Renderer
	{

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			GLES20.glClearColor(1, 1, 1, 1);
			// glInit runs on every surface creation, because a new surface may come with a fresh
			// context where earlier GL objects are gone.
			mBackground.glInit(getResources());
			mSwitcher.glInit();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl)
		{
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			// The background is drawn first, so the switcher's page covers it.
			mBackground.draw();
			mSwitcher.draw();
		}
	}

}

/*
 * Draws a full-viewport textured quad with a GLES 2.0 program whose shaders are read from assets.
 * glInit must run on the thread owning the GL context: it fills the vertex buffer, builds the
 * program, looks up the position attribute and image uniform, and uploads any pending bitmap.
 * setBitmap before glInit only stores the bitmap; afterwards it uploads at once.
 */
package custom.android.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import custom.android.opengl.GL20Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Background
{

	private FloatBuffer mVertexBuffer;

	private int mProgram;

	private int maPositionHandle;

	private int mFrontTextureHandle;

	private Bitmap mBackgroundBitmap;

	private int mBackgroundTextureId;

	private boolean mIsInitiated = false;

	public void glInit(Resources res)
	{
		initVertex();
		initShader(res);
		loadPicture();
		mIsInitiated = true;
	}

	private void initVertex()
	{

		// Clip-space corners in triangle-strip order (top left, bottom left, top right, bottom
		// right), which yields two triangles covering the viewport.
		float[] vertex =
		new float[]{
				-1, 1, 0,// top left
				-1, -1, 0,// bottom left
				1, 1, 0,// top right
				1, -1, 0// bottom right
				};

		// Four bytes per float in a direct buffer with native byte order, as GLES20 pointer calls
		// need.
		ByteBuffer bbf = ByteBuffer.allocateDirect(vertex.length * 4);
		bbf.order(ByteOrder.nativeOrder());
		mVertexBuffer = bbf.asFloatBuffer();
		mVertexBuffer.put(vertex);
		mVertexBuffer.position(0);
	}

	private void initShader(Resources res)
	{
		String vertex = GL20Util.loadFromAssetsFile("opengl/switcher/vertex.glsl", res);
		String fragment = GL20Util.loadFromAssetsFile("opengl/switcher/frag.glsl", res);
		mProgram = GL20Util.createProgram(vertex, fragment);
		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		mFrontTextureHandle = GLES20.glGetUniformLocation(mProgram, "image");

	}

	/**
	 * Replaces the current texture with the pending bitmap, then drops the bitmap so repeat calls
	 * do nothing until setBitmap. Before the first upload the id is 0, which glDeleteTextures
	 * ignores.
	 */
	private void loadPicture()
	{
		if (mBackgroundBitmap != null)
		{
			GLES20.glDeleteTextures(1, new int[]{mBackgroundTextureId}, 0);
			mBackgroundTextureId = GL20Util.initTexture(mBackgroundBitmap);
			mBackgroundBitmap = null;
		}
	}

	public void setBitmap(Bitmap image)
	{
		mBackgroundBitmap = image;
		if (mIsInitiated)
		{
			loadPicture();
		}
	}

	public void draw()
	{
		GLES20.glUseProgram(mProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBackgroundTextureId);
		GLES20.glUniform1i(mFrontTextureHandle, 0);
		// A stride of 12 is 3 floats times 4 bytes per vertex.
		GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false,  12, mVertexBuffer);
		GLES20.glEnableVertexAttribArray(maPositionHandle);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

}

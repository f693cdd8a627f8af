/*
 * Draws a 101×101 grid of vertices spanning -1 to 1 in x and y as one indexed triangle strip,
 * using subclass-supplied shaders fed a texture, a matrix and a clamped progress value. glInit
 * must run on the GL thread before draw. It builds the vertex and index buffers, compiles the
 * program, sets the matrix and uploads any bitmap set earlier. A bitmap set after glInit is
 * uploaded at once, replacing the previous texture.
 */
package custom.android.widget;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import custom.android.opengl.GL20Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class AbsSwitcher {
    
    private static final float MIN_PROGRESS = -2.0f;
    private static final int WIDTH = 100, HEIGHT = 100;
    
    private String mVertexShader, mFragmentShader;
    private int maPositionHandle, muMVPMatrixHandle, mProgressHandle;
    private int mFrontTextureId, mFrontTextureHandle;
    
    private FloatBuffer mVertexBuffer;
    private ShortBuffer mOrderBuffer;
    private int mIndexCount;
    private float[] mMMatrix = new float[16];
    
    private int mProgram;
    
    private Bitmap mFrontBitmap;
    
    private boolean mIsInitiated = false;
    
    private float mProgress = 1;
    
    public abstract String getVertexShader();
    
    public abstract String getFragmentShader();
    
    public void glInit() {
        mVertexBuffer = makeVertex();
        mOrderBuffer = makeOrder();
        initShader();
        // A rotation by 0 degrees makes mMMatrix the identity.
        Matrix.setRotateM(mMMatrix, 0, 0, 0, 1, 0);
        loadPicture();
        mIsInitiated = true;
    }
    
    private FloatBuffer makeVertex() {
        float[] vertices = new float[(WIDTH + 1) * (HEIGHT + 1) * 3];
        for (int i = 0; i <= HEIGHT; i++) {
            int line = i * (WIDTH + 1) * 3;
            // Row i maps to y = 2i/100 - 1 and column j to x = 2j/100 - 1, so i = 0 gives y = -1,
            // i = 50 gives 0 and i = 100 gives 1; z stays 0.
            float y = 2.0f * i / HEIGHT - 1;
            for (int j = 0; j <= WIDTH; j++) {
                int p = line + j * 3;
                vertices[p] = 2.0f * j / WIDTH - 1;
                vertices[p + 1] = y;
                vertices[p + 2] = 0;
            }
        }
        // GL reads the buffer directly, so it is allocated outside the heap in native byte order,
        // 4 bytes per float.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        return vertexBuffer;
    }
    
    private ShortBuffer makeOrder() {
        // Each row takes 1 leading index, 2×101 pair indices and 1 trailing index, giving 204. The
        // repeated indices form degenerate triangles that join rows into one strip. 100 rows give
        // 20400 indices. The 101×101 = 10201 vertices fit unsigned shorts, the index type ES 2.0
        // always draws.
        short[] orders = new short[HEIGHT * (WIDTH * 2 + 4)];
        mIndexCount = orders.length;
        for (int i = 0; i < HEIGHT; i++) {
            int linePoint = i * (WIDTH + 1);
            int nextLinePoint = (i + 1) * (WIDTH + 1);
            int first = i * (WIDTH * 2 + 4);
            orders[first] = (short) linePoint;
            int lineOrder = first + 1;
            for (int j = 0; j <= WIDTH; j++) {
                int p = lineOrder +  j * 2;
                orders[p] = (short) (linePoint + j);
                orders[p + 1] = (short) (nextLinePoint + j);
            }
            int nextLine = (i + 1) * (WIDTH * 2 + 4);
            // For row 0 the indices run 0, 0, 101, 1, 102, …, 100, 201, 201, the first and last
            // being the repeated ones.
            orders[nextLine - 1] = orders[nextLine - 2];
        }
        ByteBuffer obb = ByteBuffer.allocateDirect(orders.length * 2);
        obb.order(ByteOrder.nativeOrder());
        ShortBuffer orderBuffer = obb.asShortBuffer();
        orderBuffer.put(orders);
        orderBuffer.position(0);
        return orderBuffer;
    }
    
    private void initShader() {
        mVertexShader = getVertexShader();
        mFragmentShader = getFragmentShader();
        mProgram = GL20Util.createProgram(mVertexShader, mFragmentShader);
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "matrix");
        mProgressHandle = GLES20.glGetUniformLocation(mProgram, "progress");
        // The shaders must name their inputs aPosition, matrix, progress and image; a missing
        // uniform yields location -1, which the glUniform calls ignore.
        mFrontTextureHandle = GLES20.glGetUniformLocation(mProgram, "image");
    }
    
    public void draw() {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrontTextureId);
        GLES20.glUniform1i(mFrontTextureHandle, 0);
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMMatrix, 0);
        GLES20.glUniform1f(mProgressHandle, mProgress);
        // Stride 12 is three floats of 4 bytes per vertex.
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 12, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, mIndexCount, GLES20.GL_UNSIGNED_SHORT, mOrderBuffer);
    }
    
    private void loadPicture() {
        if (null != mFrontBitmap) {
            // The old texture is deleted before the new upload; on the first upload the id is
            // still 0, which glDeleteTextures ignores. Clearing the bitmap marks the upload done.
            GLES20.glDeleteTextures(1, new int[] {mFrontTextureId}, 0);
            mFrontTextureId = GL20Util.initTexture(mFrontBitmap);
            mFrontBitmap = null;
        }
    }
    
    public void setBitmap(Bitmap front) {
        mFrontBitmap = front;
        // Before glInit the bitmap only waits; after it the upload happens here, so the call must
        // then be made on the GL thread.
        if (mIsInitiated) {
            loadPicture();
        }
    }
    
    public void setProgress(float progress) {
        // Clamped to -2..1, so 1.3 becomes 1, -5 becomes -2 and 0.4 stays.
        mProgress = Math.max(MIN_PROGRESS, Math.min(1, progress));
    }
}

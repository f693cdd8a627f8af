/*
 * Wraps the OpenGL ES 2.0 steps for shader programs and textures. createProgram compiles both
 * sources through loadShader, then links them, and returns 0 after logging on any failure.
 * loadFromAssetsFile reads an asset as text through FileUtil.readStream. initTexture uploads a
 * bitmap into a new texture and leaves it bound.
 */
package custom.android.opengl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import custom.android.util.FileUtil;

import java.io.IOException;

/**
 * Shader, program and texture helpers for OpenGL ES 2.0. Everything but loadFromAssetsFile must
 * run on the GL thread with a current context.
 */
public class GL20Util {
	private static final String TAG = "GL20Util";

	/**
	 * Compiles and links both shaders. A shader or link failure is logged and gives 0.
	 */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		// A 0 shader means compiling failed and the compiler log has already been written.
		if (vertexShader == 0) {
			return 0;
		}
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (fragmentShader == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		// glCreateProgram gives 0 on error, and that 0 is returned without linking.
		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			GLES20.glAttachShader(program, fragmentShader);
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			// Linking is checked through GL_LINK_STATUS. On failure, the program log is read
			// before the program is deleted, so the id is not kept and 0 is returned.
			if (linkStatus[0] != GLES20.GL_TRUE) {
				Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		return program;
	}

	private static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		// glCreateShader gives 0 on error, which falls through as the failure value.
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			// The info log is read before glDeleteShader, because the log belongs to the shader
			// object.
			if (compiled[0] == 0) {
				Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}

	/**
	 * Reads an asset as UTF-8 text, or null when it cannot be read.
	 */
	public static String loadFromAssetsFile(String fname, Resources r) {
		try {
			// readStream reads the asset stream to its end and closes it; the bytes are then
			// decoded as UTF-8.
			return new String(FileUtil.readStream(r.getAssets().open(fname)), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uploads the bitmap into a new 2D texture, linear and clamped, and returns its id.
	 */
	public static int initTexture(Bitmap bitmap) {
		int[] textures = new int[1];
		// One texture name is generated. Binding it makes the parameter calls and texImage2D below
		// apply to this texture.
		GLES20.glGenTextures(1, textures, 0);
		int textureId = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// Both filters are linear with no mipmaps. The default minifying filter uses mipmaps,
		// which would leave this single-level texture incomplete.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamping on both axes also allows bitmaps whose sides are not powers of two, which ES
		// 2.0 accepts only with CLAMP_TO_EDGE.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// The bitmap is uploaded as mip level 0 with border 0, in the bitmap's own format; the
		// caller still owns the bitmap.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return textureId;
	}
}

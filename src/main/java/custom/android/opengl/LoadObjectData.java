/*
 * Holds one model's vertex, normal and texture-coordinate float arrays behind a constructor and
 * plain getters and setters, keeping the caller's arrays by reference so later changes to them
 * show through the getters.
 */
package custom.android.opengl;

public class LoadObjectData {
	private float[] vertexArray;
	private float[] normalArray;
	private float[] textureCoorArray;
	public LoadObjectData(float[] vertexArray,float[] normalArray,float[] textureCoorArray){
		this.vertexArray=vertexArray;
		this.normalArray=normalArray;
		this.textureCoorArray=textureCoorArray;
	}
	public float[] getVertexArray() {
		return vertexArray;
	}
	public void setVertexArray(float[] vertexArray) {
		this.vertexArray = vertexArray;
	}
	public float[] getNormalArray() {
		return normalArray;
	}
	public void setNormalArray(float[] normalArray) {
		this.normalArray = normalArray;
	}
	public float[] getTextureCoorArray() {
		return textureCoorArray;
	}
	public void setTextureCoorArray(float[] textureCoorArray) {
		this.textureCoorArray = textureCoorArray;
	}
	
}

// Background: the quad covers the viewport as it is; the texture's top row is the page's top.
attribute vec3 aPosition;
varying vec2 vTextureCoord;

void main()
{
	gl_Position = vec4(aPosition, 1.0);
	vTextureCoord = vec2((aPosition.x + 1.0) * 0.5, (1.0 - aPosition.y) * 0.5);
}

// The front page: at progress 1 it covers the viewport; as progress falls to 0 it slides out to
// the left, its middle running ahead of its top and bottom like jelly. Below 0 it stays out.
uniform mat4 matrix;
uniform float progress;
attribute vec3 aPosition;
varying vec2 vTextureCoord;
varying float vShade;

void main()
{
	float shift = clamp(1.0 - progress, 0.0, 1.0);
	float bend = 0.5 * sin(3.1415926 * shift) * cos(aPosition.y * 1.5707963) * (aPosition.x + 1.0) * 0.5;
	vec3 position = vec3(aPosition.x - 2.0 * shift - bend, aPosition.y, aPosition.z);
	gl_Position = matrix * vec4(position, 1.0);
	vTextureCoord = vec2((aPosition.x + 1.0) * 0.5, (1.0 - aPosition.y) * 0.5);
	vShade = 1.0 - 0.3 * bend;
}

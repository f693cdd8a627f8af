precision mediump float;
uniform sampler2D image;
varying vec2 vTextureCoord;
varying float vShade;

void main()
{
	vec4 color = texture2D(image, vTextureCoord);
	gl_FragColor = vec4(color.rgb * vShade, color.a);
}

/*
 * Supplies AbsSwitcher with the jelly vertex and fragment shader sources, read from assets on each
 * call through the Resources given to the constructor.
 */
package custom.android.widget;

import android.content.res.Resources;

import custom.android.opengl.GL20Util;

public class JellySwitcher extends AbsSwitcher
{
	public Resources mResources;

	public JellySwitcher(Resources res)
	{
		this.mResources = res;
	}

	@Override
	public String getVertexShader()
	{
		return GL20Util.loadFromAssetsFile("opengl/switcher/jelly/vertex.glsl", this.mResources);
	}

	@Override
	public String getFragmentShader()
	{
		return GL20Util.loadFromAssetsFile("opengl/switcher/jelly/frag.glsl", this.mResources);
	}
}

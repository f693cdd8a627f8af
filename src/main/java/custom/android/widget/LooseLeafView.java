/*
 * An AbsPagerView whose constructors only forward to the superclass, and whose getPager factory
 * returns a new TurnPageView built with the given context.
 */
package custom.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LooseLeafView extends AbsPagerView
{

	public LooseLeafView(Context context)
	{
		super(context);
	}

	public LooseLeafView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LooseLeafView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected PagerIntr getPager(Context context)
	{
		return new TurnPageView(context);
	}

}

package com.threed.jpct;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for jPCT-AE's Texture (the renderer is not rebuilt here). Nothing is uploaded to a
 * GPU; it keeps the drawable it was made from.
 */
public class Texture
{
	public final Drawable drawable;
	
	public Texture(Drawable drawable)
	{
		this.drawable = drawable;
	}
	
	/**
	 * Nothing is sampled here, so clamping changes nothing.
	 */
	public void setClamping(boolean clamping)
	{
	}
}

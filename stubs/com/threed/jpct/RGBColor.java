package com.threed.jpct;

/**
 * Stand-in for jPCT-AE's RGBColor (the renderer is not rebuilt here).
 */
public class RGBColor
{
	public RGBColor(int r, int g, int b)
	{
	}
}

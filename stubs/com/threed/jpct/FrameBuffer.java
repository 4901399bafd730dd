package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for jPCT-AE's FrameBuffer (the renderer is not rebuilt here). Nothing is rasterised:
 * it keeps the blits made since the last clear, so that what a frame showed can be read.
 */
public class FrameBuffer
{
	/**
	 * One blit: the texture and the area of the buffer it went to.
	 */
	public static class Blit
	{
		public final Texture texture;
		public final int x, y, width, height;
		
		Blit(Texture texture, int x, int y, int width, int height)
		{
			this.texture = texture;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}
	
	public final List<Blit> blits = new ArrayList<Blit>();
	private final int width;
	private final int height;
	
	/**
	 * OpenGL ES 2.0 buffer.
	 */
	public FrameBuffer(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	/**
	 * OpenGL ES 1.x buffer bound to the given context.
	 */
	public FrameBuffer(GL10 gl, int width, int height)
	{
		this(width, height);
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public void clear()
	{
		blits.clear();
	}
	
	public void clear(RGBColor color)
	{
		blits.clear();
	}
	
	public void blit(Texture texture, int srcX, int srcY, int destX, int destY, int srcWidth, int srcHeight, int destWidth, int destHeight, int transValue, boolean additive)
	{
		blits.add(new Blit(texture, destX, destY, destWidth, destHeight));
	}
	
	public void display()
	{
	}
}

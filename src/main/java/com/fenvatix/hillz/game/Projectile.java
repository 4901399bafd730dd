package com.fenvatix.hillz.game;

/**
 * A projectile in the game's 300 by 200 world, with y counted up from the bottom. texID picks
 * which sprite set MainActivity draws it with.
 */
public class Projectile
{
	private int x;
	private final int y;
	private final short texID;
	
	public Projectile(int x, int y, short texID)
	{
		this.x = x;
		this.y = y;
		this.texID = texID;
	}
	
	public int getX()
	{
		return x;
	}
	
	public void setX(int x)
	{
		this.x = x;
	}
	
	public int getY()
	{
		return y;
	}
	
	public short getTexID()
	{
		return texID;
	}
}

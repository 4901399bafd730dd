package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for jPCT-AE's TextureManager (the renderer is not rebuilt here): one shared instance
 * for the process that keeps textures by name.
 */
public class TextureManager
{
	private static final TextureManager instance = new TextureManager();
	private final Map<String, Texture> textures = new HashMap<String, Texture>();
	
	public static TextureManager getInstance()
	{
		return instance;
	}
	
	public synchronized boolean containsTexture(String name)
	{
		return textures.containsKey(name);
	}
	
	/**
	 * A name is declared once; replaceTexture changes it afterwards.
	 */
	public synchronized void addTexture(String name, Texture texture)
	{
		if(textures.containsKey(name))
			throw new RuntimeException("A texture named " + name + " has already been added");
		textures.put(name, texture);
	}
	
	public synchronized void replaceTexture(String name, Texture texture)
	{
		textures.put(name, texture);
	}
	
	public synchronized Texture getTexture(String name)
	{
		return textures.get(name);
	}
}

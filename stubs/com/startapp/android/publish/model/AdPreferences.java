package com.startapp.android.publish.model;

import com.startapp.android.publish.SDKAdPreferences;

/**
 * Stand-in for StartApp's per-ad preferences (no ad network is reached from here).
 */
public class AdPreferences
{
	public AdPreferences setAge(int age)
	{
		return this;
	}
	
	public AdPreferences setGender(SDKAdPreferences.Gender gender)
	{
		return this;
	}
}

package com.startapp.android.publish;

/**
 * Stand-in for StartApp's audience preferences (no ad network is reached from here).
 */
public class SDKAdPreferences
{
	public enum Gender
	{
		MALE
	}
	
	public SDKAdPreferences setAge(int age)
	{
		return this;
	}
	
	public SDKAdPreferences setGender(Gender gender)
	{
		return this;
	}
}

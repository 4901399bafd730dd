package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services sign-in scope (the sign-in service is not rebuilt here).
 */
public class Scope
{
	public Scope(String name)
	{
	}
}

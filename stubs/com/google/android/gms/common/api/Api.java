package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API handle (the sign-in service is not rebuilt here).
 */
public class Api
{
	public Api(String name)
	{
	}
}

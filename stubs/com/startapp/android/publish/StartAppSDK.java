package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for StartApp's ad SDK (no ad network is reached from here). init only notes the app
 * id it was given.
 */
public class StartAppSDK
{
	public static String appId;
	
	public static void init(Context context, String developerId, String appId, SDKAdPreferences preferences, boolean returnAds)
	{
		StartAppSDK.appId = appId;
	}
}

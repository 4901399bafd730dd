package com.startapp.android.publish;

import android.content.Context;

import com.startapp.android.publish.model.AdPreferences;

/**
 * Stand-in for StartApp's interstitial ad. There is no ad network here, so nothing is fetched or
 * shown: it counts the ads loaded and the loaded ones that showAd used up.
 */
public class StartAppAd
{
	public static int loaded;
	public static int shown;
	private boolean ready;
	
	public StartAppAd(Context context)
	{
	}
	
	public void loadAd(AdPreferences preferences)
	{
		ready = true;
		loaded++;
	}
	
	public void showAd()
	{
		if(ready)
		{
			ready = false;
			shown++;
		}
	}
	
	public void onPause()
	{
	}
}

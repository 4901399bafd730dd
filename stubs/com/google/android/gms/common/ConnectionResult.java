package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult (the sign-in service is not rebuilt here):
 * an error code and, where the user can resolve it, the intent that does so.
 */
public class ConnectionResult
{
	private final int errorCode;
	private final PendingIntent resolution;
	
	public ConnectionResult(int errorCode, PendingIntent resolution)
	{
		this.errorCode = errorCode;
		this.resolution = resolution;
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}
	
	public boolean hasResolution()
	{
		return resolution != null;
	}
	
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		if(hasResolution())
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}

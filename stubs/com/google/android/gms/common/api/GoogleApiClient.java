package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play services' client (no account or games server is reached from here).
 * A new client is not connected; connect() signs the player in at once. The player's best score
 * per leaderboard and unlocked achievements are kept here, in memory.
 */
public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
		
		void onConnectionSuspended(int cause);
	}
	
	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}
	
	public static class Builder
	{
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		
		public Builder(Context context)
		{
		}
		
		public Builder addApi(Api api)
		{
			return this;
		}
		
		public Builder addScope(Scope scope)
		{
			return this;
		}
		
		public Builder setViewForPopups(View view)
		{
			return this;
		}
		
		public Builder addConnectionCallbacks(ConnectionCallbacks listener)
		{
			callbacks.add(listener);
			return this;
		}
		
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			return this;
		}
		
		public GoogleApiClient build()
		{
			return new GoogleApiClient(callbacks);
		}
	}
	
	public final Map<String, Long> bestScores = new HashMap<String, Long>();
	public final Set<String> unlockedAchievements = new HashSet<String>();
	private final List<ConnectionCallbacks> callbacks;
	private boolean connected;
	
	private GoogleApiClient(List<ConnectionCallbacks> callbacks)
	{
		this.callbacks = callbacks;
	}
	
	public boolean isConnected()
	{
		return connected;
	}
	
	public void connect()
	{
		if(connected)
			return;
		connected = true;
		for(ConnectionCallbacks listener : callbacks)
			listener.onConnected(null);
	}
}

/*
 * Menu screen that owns the Google Play games client. The client is built in onCreate, connected
 * in onStart and stored in a static field that MainActivity reads to submit scores. Buttons start
 * a round, or open the achievement and leaderboard screens when connected and otherwise show a
 * notice and retry connecting. Connection failures that carry a resolution start it under request
 * code 1234, the same code as the achievements screen.
 */
package com.fenvatix.hillz;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

public class MainMenuActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {

	/**
	 * Static so MainActivity can reach it; it is replaced each time onCreate runs.
	 */
	public static GoogleApiClient gAC;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		
		// Games popups are anchored to the menu's scroll view.
		gAC = new GoogleApiClient.Builder(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES).setViewForPopups(findViewById(R.id.scrollView1))
				.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		
	}
	
	public void onPlay(View v) {
		Intent myIntent = new Intent(this, MainActivity.class);
		startActivity(myIntent);
	}
	
	public void onSettings(View v) {
		Toast.makeText(this, "Coming soon!", Toast.LENGTH_SHORT).show();
	}
	
	public void onAchievements(View v) {
		System.out.println("Achievements");
		if(gAC.isConnected())
			startActivityForResult(Games.Achievements.getAchievementsIntent(gAC), 1234);
		
		else 
		{
			Toast.makeText(this, "Not signed into Google Play Services!", Toast.LENGTH_SHORT).show();
			gAC.connect();
		}
	}
	
	public void onLeaderboard(View v) {
		System.out.println("Leaderboard");
		if(gAC.isConnected())
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gAC, "YOUR_LEADERBOARD_ID"), 12345);
		
		else 
		{
			Toast.makeText(this, "Not signed into Google Play Services!", Toast.LENGTH_SHORT).show();
			gAC.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		System.out.println("Connection error: " + connectionResult.getErrorCode());
		if (connectionResult.hasResolution()) 
		{
    	    try 
    	    {
    	        // The resolution screen reports back through onActivityResult with request code
    	        // 1234.
    	        connectionResult.startResolutionForResult(this, 1234);
    	    } 
    	    catch (IntentSender.SendIntentException e) {
    	        // There was an error with the resolution intent.
    	        e.printStackTrace();
    	    }
    	}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("Trying to connect");
		// Connecting on every start retries sign-in each time the menu becomes visible; the
		// outcome arrives in onConnected or onConnectionFailed.
		gAC.connect();
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode == 1234) {
			// This branch runs on every result but RESULT_OK. Nothing here reconnects.
			if (responseCode != RESULT_OK) {
				System.out.println("Uhh? Connected?");
			}
		}
		
	}
}

/*
 * Checks the main menu's four buttons and its Play Games sign-in under Robolectric. Activities are
 * built with setup when the client should be connected, since connecting happens on start, and
 * with create alone for the signed-out case. Each build replaces the static MainMenuActivity.gAC.
 * Buttons are found by their position inside the scroll view, and what they start is read from the
 * activity's shadow.
 */
package com.fenvatix.hillz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest
{
	/**
	 * Positions of the buttons inside the scroll view's first child, in layout order.
	 */
	private static final int PLAY = 0, SETTINGS = 1, ACHIEVEMENTS = 2, LEADERBOARD = 3;
	
	private static View button(MainMenuActivity menu, int index)
	{
		return ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.scrollView1)).getChildAt(0)).getChildAt(index);
	}
	
	private static MainMenuActivity started()
	{
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}
	
	/**
	 * Created but not yet started, so the client has not connected.
	 */
	private static MainMenuActivity notSignedIn()
	{
		// create stops before onStart, which is where the menu connects its client.
		return Robolectric.buildActivity(MainMenuActivity.class).create().get();
	}
	
	@Test
	public void showsFourButtonsAndConnectsOnStart()
	{
		MainMenuActivity menu = notSignedIn();
		assertEquals(4, ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.scrollView1)).getChildAt(0)).getChildCount());
		assertTrue(button(menu, LEADERBOARD) instanceof Button);
		// After create the client exists but is not connected; setup goes on through onStart and
		// connects it.
		assertFalse(MainMenuActivity.gAC.isConnected());
		menu = started();
		assertTrue(MainMenuActivity.gAC.isConnected());
	}
	
	@Test
	public void playOpensGame()
	{
		MainMenuActivity menu = started();
		button(menu, PLAY).performClick();
		// Play opens the game with a plain start, not for result.
		assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void settingsIsComingSoon()
	{
		button(started(), SETTINGS).performClick();
		// Settings only shows a toast.
		assertEquals("Coming soon!", ShadowToast.getTextOfLatestToast());
	}
	
	/**
	 * Taps the button before sign-in, where it only tells and connects, then again signed in;
	 * gives what the second tap started.
	 */
	private static IntentForResult tapSignedOutThenIn(int index)
	{
		MainMenuActivity menu = notSignedIn();
		button(menu, index).performClick();
		// The first tap, signed out, shows this toast, starts nothing and connects the client, so
		// the second tap takes the signed-in path.
		assertEquals("Not signed into Google Play Services!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		assertTrue(MainMenuActivity.gAC.isConnected());
		button(menu, index).performClick();
		return shadowOf(menu).getNextStartedActivityForResult();
	}
	
	@Test
	public void achievementsOpenWhenSignedInElseConnect()
	{
		IntentForResult started = tapSignedOutThenIn(ACHIEVEMENTS);
		assertEquals(Games.Achievements.SHOW_ACHIEVEMENTS, started.intent.getAction());
		// Achievements open with request code 1234 and the leaderboard with 12345.
		assertEquals(1234, started.requestCode);
	}
	
	@Test
	public void leaderboardOpensWhenSignedInElseConnect()
	{
		IntentForResult started = tapSignedOutThenIn(LEADERBOARD);
		assertEquals(Games.Leaderboards.SHOW_LEADERBOARD, started.intent.getAction());
		assertEquals("YOUR_LEADERBOARD_ID", started.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
		assertEquals(12345, started.requestCode);
	}
	
	@Test
	public void connectionFailurePrintsCodeAndStartsResolution()
	{
		MainMenuActivity menu = started();
		// Current Android requires a PendingIntent to state whether it is mutable.
		PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The error code is only printed, so standard output is captured to check it; the finally
		// block restores it for later tests.
		System.setOut(new PrintStream(printed, true));
		try
		{
			menu.onConnectionFailed(new ConnectionResult(4, null));
			// A result with no resolution is printed but starts nothing.
			assertNull(shadowOf(menu).getLastIntentSenderRequest());
			menu.onConnectionFailed(new ConnectionResult(4, resolution));
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Connection error: 4"));
		assertEquals(resolution.getIntentSender(), shadowOf(menu).getLastIntentSenderRequest().intentSender);
		// With a resolution, its intent sender is started with request code 1234, the same code
		// used to open achievements.
		assertEquals(1234, shadowOf(menu).getLastIntentSenderRequest().requestCode);
	}
}

/*
 * Runs the whole app once from its launcher activity under Robolectric and prints what each screen
 * shows. The splash is drawn frame by frame until it starts the menu for a result. The menu's
 * first button is then tapped, and the game is drawn until it finishes itself. drawUntil gives an
 * activity's renderer a 1080 x 720 surface and loops its frames, and drawn tallies the last
 * frame's blits by drawable name. At the end the run prints the Play Games client's scores and the
 * ad counters, then closes the menu and hands its result back to the splash.
 */
package com.fenvatix.hillz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.startapp.android.publish.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * The app's start: runs it from its launcher activity under Robolectric, doing the phone's part
 * (an ES 2.0 device with a 1080 x 720 surface, and the GL thread's frames), and prints what each
 * screen shows. Run with: mvn -q test -Dtest=HillzStart
 */
@RunWith(RobolectricTestRunner.class)
public class HillzStart
{
	@Test
	public void run() throws Exception
	{
		Host.phone();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fenvatix.hillz");
		// The launcher class is looked up by name from the launch intent, so the run starts at
		// whichever activity the package's launch intent names.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("== " + splash.getLocalClassName());
		// The supplier gives null until the splash has started an activity for result, so splash
		// frames keep being drawn until it does.
		IntentForResult menuIntent = drawUntil(splash, () -> shadowOf(splash).getNextStartedActivityForResult());
		System.out.println("splash started " + menuIntent.intent.getComponent().getShortClassName() + " for result " + menuIntent.requestCode);
		
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, menuIntent.intent).setup().get();
		System.out.println("== MainMenuActivity; signed in to Play Games: " + MainMenuActivity.gAC.isConnected());
		// The scroll view holds one container whose children are the menu buttons; child 0 is the
		// one tapped as Play below.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.scrollView1)).getChildAt(0);
		for(int c = 0; c < buttons.getChildCount(); c++)
			System.out.println("button: " + ((TextView) buttons.getChildAt(c)).getText());
		System.out.println("tap Play");
		buttons.getChildAt(0).performClick();
		
		// The click only records the started intent; the game activity is built from it here.
		ActivityController<MainActivity> gameController = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		MainActivity game = gameController.get();
		System.out.println("== MainActivity");
		// Returning the activity itself gives drawUntil a non-null result to stop on once the game
		// is finishing.
		drawUntil(game, () -> game.isFinishing() ? game : null);
		System.out.println("the player was hit and the game closed itself");
		// The rest of the lifecycle runs before the Play Games and ad counters are read.
		gameController.pause().stop().destroy();
		GoogleApiClient client = MainMenuActivity.gAC;
		System.out.println("Play Games best scores: " + client.bestScores + "; achievements: " + client.unlockedAchievements);
		System.out.println("ads loaded: " + StartAppAd.loaded + "; shown: " + StartAppAd.shown);
		
		menu.finish();
		// The menu is finished first, and only then is its cancelled result handed to the splash;
		// the print shows whether the splash closes in response.
		shadowOf(splash).receiveResult(menuIntent.intent, Activity.RESULT_CANCELED, null);
		System.out.println("menu closed; splash closed: " + splash.isFinishing());
	}
	
	/**
	 * Gives the activity's renderer a surface and draws frames until done gives a result, printing
	 * the game's score text now and then and what the last frame drew.
	 */
	private static <T> T drawUntil(Activity activity, Supplier<T> done)
	{
		GLSurfaceView.Renderer renderer = Host.renderer(activity);
		// The GL arguments are null; the surface size is the only input the renderer gets.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 720);
		T result = null;
		int frames = 0;
		// There is no frame cap, so the loop ends only when done returns non-null.
		while(result == null)
		{
			renderer.onDrawFrame(null);
			result = done.get();
			// Progress is printed every 500th frame, and only for MainActivity, because the text
			// is read from that activity's scoreText field.
			if(++frames % 500 == 0 && activity instanceof MainActivity)
				System.out.println("frame " + frames + ", text \"" + ((TextView) ReflectionHelpers.getField(activity, "scoreText")).getText() + "\", drew " + drawn(activity));
		}
		System.out.println(frames + " frames drawn; the last one drew " + drawn(activity));
		return result;
	}
	
	/**
	 * The last frame's blits, counted by drawable.
	 */
	private static Map<String, Integer> drawn(Activity activity)
	{
		// The TreeMap keeps the printout sorted by name, and merge adds one per blit, so 300 grass
		// blits become grass=300.
		Map<String, Integer> drawn = new TreeMap<String, Integer>();
		for(String name : Host.drawn(activity))
			drawn.merge(name, 1, Integer::sum);
		return drawn;
	}
}

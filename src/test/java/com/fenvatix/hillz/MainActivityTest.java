/*
 * Checks the game activity one frame at a time under Robolectric. It covers the textures, music,
 * ad and score text on opening, the touch buttons that raise and lower the hill, and projectile
 * spawning, motion, sprites and removal. It also covers hits, score and achievement submission,
 * and what leaving does. Each test calls open() to build a fresh game with a 1080 x 720 surface,
 * then calls draw() to run one frame. The game's private fields are read by reflection, and their
 * arrays are written to set up a scene.
 */
package com.fenvatix.hillz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenvatix.hillz.game.Projectile;
import com.google.android.gms.common.api.GoogleApiClient;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * The touch bands used below are fractions of HEIGHT: 0.75f is y 540, 0.85f is y 612 and 0.95f
	 * is y 684.
	 */
	private static final int WIDTH = 1080, HEIGHT = 720;
	private static final String[] TEXTURES = {"projectile1", "projectile2", "projectile3", "projectile4", "projectile5", "projectile6",
			"projectile7", "projectile8", "projectile9", "grass", "user1", "user2", "user3", "up", "down", "background"};
	
	private MainActivity game;
	private GLSurfaceView.Renderer renderer;
	
	/**
	 * A menu built with setup() runs before each test, so MainMenuActivity.gAC, read by the score
	 * tests, comes from a menu that ran its whole start-up.
	 */
	@Before
	public void signIn()
	{
		Host.phone();
		Robolectric.buildActivity(MainMenuActivity.class).setup();
	}
	
	/**
	 * Each call replaces game and renderer; only the surface size is passed to the renderer, not
	 * onSurfaceCreated.
	 */
	private ActivityController<MainActivity> open()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = controller.get();
		renderer = Host.renderer(game);
		renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
		return controller;
	}
	
	private List<FrameBuffer.Blit> draw()
	{
		renderer.onDrawFrame(null);
		return Host.frameBuffer(game).blits;
	}
	
	private List<String> drawn()
	{
		return Host.drawn(game);
	}
	
	/**
	 * Both the down time and the event time are 0; the wait afterwards lets the next draw() see
	 * the touch.
	 */
	private void touch(int action, float x, float y) throws InterruptedException
	{
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		Host.waitForGlThread(game);
	}
	
	private short[] hills()
	{
		// This is the game's own array, so writing to it changes the game.
		return ReflectionHelpers.getField(game, "hillHeights");
	}
	
	private Projectile[] projectiles(Projectile... live)
	{
		// Live projectiles fill the slots from 0 and the later slots keep what they held; with no
		// arguments the array is returned unchanged.
		Projectile[] slots = ReflectionHelpers.getField(game, "projectiles");
		for(int c = 0; c < live.length; c++)
			slots[c] = live[c];
		return slots;
	}
	
	@Test
	public void opensWithTexturesMusicAdsAndScore()
	{
		// The id is cleared first, so the assert below shows that open() sets it.
		StartAppSDK.appId = null;
		int loaded = StartAppAd.loaded;
		open();
		TextureManager textures = TextureManager.getInstance();
		for(String name : TEXTURES)
			assertEquals(name.replace("background", "bg"), Host.drawableOf(textures.getTexture(name)));
		MediaPlayer music = ReflectionHelpers.getField(game, "backgroundMusic");
		assertTrue(music.isLooping() && music.isPlaying());
		assertEquals("YOUR_STARTAPP_APP_ID", StartAppSDK.appId);
		assertEquals(loaded + 1, StartAppAd.loaded);
		TextView text = ReflectionHelpers.getField(game, "scoreText");
		assertEquals("Loading...", text.getText().toString());
		
		projectiles(new Projectile(200, 150, (short) 0));
		// The frame holds bg, 300 grass columns, the projectile, the player, then the down and up
		// buttons: 305 blits, with indexes 301 to 304 after the grass.
		assertEquals(1 + 300 + 4, draw().size());
		List<String> drawn = drawn();
		assertEquals("bg", drawn.get(0));
		assertEquals(300, drawn.lastIndexOf("grass"));
		assertEquals(Arrays.asList("projectile3", "user3", "down", "up"), drawn.subList(301, 305));
		// The text reads "Loading..." before any frame and counts the frames from then on.
		assertEquals("Score: 1", text.getText().toString());
		draw();
		assertEquals("Score: 2", text.getText().toString());
		
		Texture grass = textures.getTexture("grass");
		open();
		// Opening again builds a new grass texture instead of reusing the old one.
		assertNotSame(grass, textures.getTexture("grass"));
	}
	
	@Test
	public void upButtonRaisesHillThatScrollsUnderPlayer() throws InterruptedException
	{
		open();
		draw();
		// x 10 with y 612 is inside the up button, and the press stays held across draws. Each
		// draw moves index 0 to 1, then raises index 0: 30 becomes 31, and on the next frame 31
		// moves to index 1 while index 0 becomes 32.
		touch(MotionEvent.ACTION_DOWN, 10, HEIGHT * 0.85f);
		draw();
		assertEquals(31, hills()[0]);
		assertEquals(30, hills()[1]);
		draw();
		assertEquals(32, hills()[0]);
		assertEquals(31, hills()[1]);
		
		hills()[36] = 100;
		List<FrameBuffer.Blit> blits = draw();
		// The third-to-last blit is the player, drawn before the two buttons. Standing on height
		// 100, its y is 720 - 360 - 72 = 288.
		assertEquals(HEIGHT - 100 * HEIGHT / 200 - HEIGHT / 10, blits.get(blits.size() - 3).y);
	}
	
	@Test
	public void touchBandsAndHillClamp() throws InterruptedException
	{
		open();
		hills()[0] = 100;
		// A MOVE in the down band also counts as a press: 100 drops to 99.
		touch(MotionEvent.ACTION_MOVE, 10, HEIGHT * 0.95f);
		draw();
		assertEquals(99, hills()[0]);
		// UP releases the button, so the hill stays at 99.
		touch(MotionEvent.ACTION_UP, 10, HEIGHT * 0.85f);
		draw();
		assertEquals(99, hills()[0]);
		// x 73 is past WIDTH / 15 = 72, so this touch misses the button column.
		touch(MotionEvent.ACTION_DOWN, WIDTH / 15 + 1, HEIGHT * 0.85f);
		draw();
		assertEquals(99, hills()[0]);
		// y 540 is above both bands.
		touch(MotionEvent.ACTION_DOWN, 10, HEIGHT * 0.75f);
		draw();
		assertEquals(99, hills()[0]);
		
		// 180 does not rise under up and 30 does not drop under down: these are the hill's bounds.
		hills()[0] = 180;
		touch(MotionEvent.ACTION_DOWN, 10, HEIGHT * 0.85f);
		draw();
		assertEquals(180, hills()[0]);
		hills()[0] = 30;
		touch(MotionEvent.ACTION_DOWN, 10, HEIGHT * 0.95f);
		draw();
		assertEquals(30, hills()[0]);
	}
	
	@Test
	public void projectilesSpawnMoveAndTakeSpriteByTexIdAndPhase()
	{
		open();
		Projectile[] slots = projectiles();
		// Spawn timing is not fixed, so frames run until slot 0 fills, capped at 10000.
		for(int c = 0; c < 10000 && slots[0] == null; c++)
			draw();
		Projectile spawned = slots[0];
		assertEquals(300, spawned.getX());
		assertTrue(spawned.getY() >= 60 && spawned.getY() <= 199);
		assertTrue(spawned.getTexID() >= 0 && spawned.getTexID() <= 2);
		draw();
		assertEquals(299, spawned.getX());
		
		// Rows are phases and columns are texIDs; the sprite number is 3 * phase + 3 - texID, so
		// phase 1 with texID 0 gives projectile6.
		String[][] sprites = {{"projectile3", "projectile6", "projectile9"}, {"projectile2", "projectile5", "projectile8"}, {"projectile1", "projectile4", "projectile7"}};
		for(int phase = 0; phase < 3; phase++)
		{
			// The field is set from text; counters 0, 30 and 60 each select a different phase.
			ReflectionHelpers.setField(game, "frameCounter", "" + phase * 30);
			projectiles(new Projectile(200, 150, (short) 0), new Projectile(200, 150, (short) 1), new Projectile(200, 150, (short) 2));
			draw();
			assertEquals(Arrays.asList(sprites[phase]), drawn().subList(301, 304));
		}
	}
	
	@Test
	public void projectilesPastLeftEdgeAreDroppedAndSlotsStayPacked()
	{
		open();
		Projectile a = new Projectile(-30, 199, (short) 0), b = new Projectile(250, 199, (short) 1), c = new Projectile(260, 199, (short) 2);
		Projectile[] slots = projectiles(a, b, c);
		draw();
		// At -31 the projectile is still kept, and it is dropped on the next draw.
		assertEquals(-31, a.getX());
		draw();
		// Later slots shift down so that no gap is left. b reads 249 after two frames, so it moved
		// only once, not in the frame that removed a.
		assertArrayEquals(new Projectile[] {b, c, null}, slots);
		assertEquals(249, b.getX());
		// A new one goes into the free slot; spawned now, it can't reach the player within these
		// frames.
		for(int frame = 0; frame < 250; frame++)
		{
			draw();
			// Slots 0 and 1 never change, so neither b nor c is dropped during these frames.
			assertSame(b, slots[0]);
			assertSame(c, slots[1]);
		}
	}
	
	@Test
	public void hitboxesMeetOnlyWhenOverlapping()
	{
		open();
		// The player stands on 30: its hitbox spans x 33..42 and y 33..47.
		int[][] misses = {{30, 74}, {39, 70}, {-4, 70}};
		for(int[] miss : misses)
		{
			projectiles(new Projectile(miss[0], miss[1], (short) 0));
			draw();
			assertFalse((Boolean) ReflectionHelpers.getField(game, "gameOver"));
		}
		projectiles(new Projectile(-3, 73, (short) 0));
		draw();
		assertTrue((Boolean) ReflectionHelpers.getField(game, "gameOver"));
	}
	
	@Test
	public void hitEndsGameAndSubmitsFramesSurvived()
	{
		open();
		for(int frame = 0; frame < 5; frame++)
			draw();
		// Slots 1 and 2 are cleared, so only this projectile can make the hit.
		projectiles(new Projectile(30, 70, (short) 0), null, null);
		draw();
		// The hit frame itself does not finish the game. On the next draw only bg is drawn, the
		// score is submitted and the activity finishes.
		assertFalse(game.isFinishing());
		List<FrameBuffer.Blit> blits = draw();
		assertEquals(Arrays.asList("bg"), drawn());
		// 6 counts the frames drawn up to and including the hit; it is below 1000, so no
		// achievement unlocks.
		assertEquals(Long.valueOf(6), MainMenuActivity.gAC.bestScores.get("YOUR_LEADERBOARD_ID"));
		assertTrue(MainMenuActivity.gAC.unlockedAchievements.isEmpty());
		assertTrue(game.isFinishing());
		draw();
		// Once finishing, further draws leave the blit list as it was.
		assertSame(blits, Host.frameBuffer(game).blits);
		assertEquals(1, blits.size());
	}
	
	@Test
	public void achievementThresholdsAndNoSubmissionWhenSignedOut()
	{
		open();
		GoogleApiClient client = MainMenuActivity.gAC;
		// The scores sit at and just below each threshold. 1000, 1337, 3333, 5000 and 10000 unlock
		// achievements 1 to 5 in turn, so 999 unlocks none and 4999 still unlocks three.
		int[] scores = {999, 1000, 1336, 1337, 3333, 4999, 5000, 9999, 10000};
		int[] unlocked = {0, 1, 1, 2, 3, 3, 4, 4, 5};
		for(int c = 0; c < scores.length; c++)
		{
			ReflectionHelpers.setField(game, "frameCounter", "" + scores[c]);
			game.updateScore();
			assertEquals(Long.valueOf(scores[c]), client.bestScores.get("YOUR_LEADERBOARD_ID"));
			HashSet<String> expected = new HashSet<String>();
			for(int id = 1; id <= unlocked[c]; id++)
				expected.add("YOUR_ACHIEVEMENT_ID_" + id);
			assertEquals(expected, client.unlockedAchievements);
		}
		
		// Only create() runs here, not setup(). Afterwards MainMenuActivity.gAC holds no
		// leaderboard score, so updateScore submitted nothing to it.
		Robolectric.buildActivity(MainMenuActivity.class).create();
		game.updateScore();
		assertNull(MainMenuActivity.gAC.bestScores.get("YOUR_LEADERBOARD_ID"));
	}
	
	@Test
	public void leavingStopsMusicShowsAdAndCloses()
	{
		ActivityController<MainActivity> controller = open();
		MediaPlayer music = ReflectionHelpers.getField(game, "backgroundMusic");
		int loaded = StartAppAd.loaded, shown = StartAppAd.shown;
		// Pausing stops the music, shows one ad, loads the next one and finishes the activity.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(music).getState());
		assertEquals(shown + 1, StartAppAd.shown);
		assertEquals(loaded + 1, StartAppAd.loaded);
		assertTrue(game.isFinishing());
	}
}

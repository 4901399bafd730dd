/*
 * Checks the splash screen, whose renderer draws a background and three sprites that scroll left
 * and then open the main menu. launch builds the activity, clears the ad app id so the test can
 * see opening set it, and sizes the surface to 1080 by 720. Each draw calls the renderer on the
 * test thread and returns that frame's blits.
 */
package com.fenvatix.hillz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.startapp.android.publish.StartAppSDK;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
	private SplashActivity splash;
	private GLSurfaceView.Renderer renderer;
	
	@Before
	public void launch()
	{
		Host.phone();
		StartAppSDK.appId = null;
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		renderer = Host.renderer(splash);
		renderer.onSurfaceChanged(null, 1080, 720);
	}
	
	private List<FrameBuffer.Blit> draw()
	{
		renderer.onDrawFrame(null);
		return Host.frameBuffer(splash).blits;
	}
	
	@Test
	public void registersTexturesAndDrawsScrollingSprites()
	{
		TextureManager textures = TextureManager.getInstance();
		Texture first = textures.getTexture("projectile1");
		// Texture names and drawables differ: projectile1 to projectile3 are made from projectile7
		// to projectile9.
		assertEquals("projectile7", Host.drawableOf(first));
		assertEquals("projectile8", Host.drawableOf(textures.getTexture("projectile2")));
		assertEquals("projectile9", Host.drawableOf(textures.getTexture("projectile3")));
		assertEquals("bg", Host.drawableOf(textures.getTexture("background")));
		assertEquals("YOUR_APP_ID", StartAppSDK.appId);
		
		List<FrameBuffer.Blit> blits = draw();
		// A full-width background, then the three sprites.
		assertEquals(4, blits.size());
		assertEquals(textures.getTexture("background"), blits.get(0).texture);
		assertEquals(1080, blits.get(0).width);
		// The sprites start just off the right edge at 1080, with gaps of 432 and 270 pixels
		// between them.
		assertEquals(1080, blits.get(1).x);
		assertEquals(1080 + 432, blits.get(2).x);
		assertEquals(1080 + 432 + 270, blits.get(3).x);
		assertEquals(textures.getTexture("projectile3"), blits.get(1).texture);
		// Each frame moves them 2 pixels left.
		assertEquals(1078, draw().get(1).x);
		// Counting frames, 1 to 40 show projectile3, 41 to 80 projectile1, and 81 onward
		// projectile2, so the texture changes every 40 frames.
		for(int c = 3; c < 40; c++)
			draw();
		assertEquals(textures.getTexture("projectile3"), draw().get(1).texture);
		assertEquals(textures.getTexture("projectile1"), draw().get(1).texture);
		for(int c = 42; c < 81; c++)
			draw();
		assertEquals(textures.getTexture("projectile2"), draw().get(1).texture);
		
		Robolectric.buildActivity(SplashActivity.class).setup();
		// A second splash registers its textures again, replacing the first ones.
		assertNotSame(first, textures.getTexture("projectile1"));
	}
	
	@Test
	public void touchMovesSpritesThreePixelsLeft() throws InterruptedException
	{
		splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0));
		splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 300, 0));
		// After the down and up, the first frame draws the first sprite 6 pixels left of its
		// start, where a frame alone moves it 2.
		Host.waitForGlThread(splash);
		assertEquals(1080 - 6, draw().get(1).x);
	}
	
	@Test
	public void opensMenuOnceSpritesPassLeftEdgeAndClosesWhenItReturns()
	{
		IntentForResult started = null;
		int frames = 0;
		while(started == null)
		{
			draw();
			frames++;
			started = shadowOf(splash).getNextStartedActivityForResult();
		}
		// 1080 - 2 per frame passes -(360 + 432 + 270) after 1072 frames.
		assertEquals(1072, frames);
		assertEquals(MainMenuActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1234, started.requestCode);
		// The frame after puts the first sprite back off the right edge, at 1152, and starts no
		// second menu.
		assertEquals(1080 + 72, draw().get(1).x);
		assertNull(shadowOf(splash).getNextStartedActivityForResult());
		
		// A result with another request code is ignored; only the cancelled return of the menu's
		// request closes the splash.
		splash.onActivityResult(1, Activity.RESULT_OK, null);
		assertFalse(splash.isFinishing());
		shadowOf(splash).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());
	}
}

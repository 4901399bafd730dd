package com.fenvatix.hillz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the phone's part under Robolectric: an ES 2.0 device whose sounds load, and the GL
 * thread that calls an activity's renderer.
 */
final class Host
{
	static void phone()
	{
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}
	
	static GLSurfaceView.Renderer renderer(Activity activity)
	{
		return ReflectionHelpers.getField(activity, "viewR");
	}
	
	/**
	 * The buffer that the activity's renderer drew its last frame into.
	 */
	static FrameBuffer frameBuffer(Activity activity)
	{
		if(activity instanceof SplashActivity)
			return ReflectionHelpers.getField(renderer(activity), "frameBuffer");
		return ReflectionHelpers.getField(activity, "fB");
	}
	
	/**
	 * The name of the drawable that the texture was made from.
	 */
	static String drawableOf(Texture texture)
	{
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(texture.drawable).getCreatedFromResId());
	}
	
	/**
	 * The drawables that the activity's last frame drew, in drawing order.
	 */
	static List<String> drawn(Activity activity)
	{
		List<String> names = new ArrayList<String>();
		for(FrameBuffer.Blit blit : frameBuffer(activity).blits)
			names.add(drawableOf(blit.texture));
		return names;
	}
	
	/**
	 * Waits until the events queued on the activity's GL thread so far have run.
	 */
	static void waitForGlThread(Activity activity) throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		((GLSurfaceView) ReflectionHelpers.getField(activity, "view")).queueEvent(done::countDown);
		done.await(5, TimeUnit.SECONDS);
	}
}

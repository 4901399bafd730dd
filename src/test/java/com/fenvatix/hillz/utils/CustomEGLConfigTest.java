/*
 * Checks how CustomEGLConfig picks an EGL config from what a display offers, with no GPU involved.
 * Egl answers the two calls these tests rely on. eglChooseConfig returns either the spec list or,
 * when the request begins with EGL_DEPTH_SIZE, the depth-16 config, and eglGetConfigAttrib reads
 * sizes from the Config objects. Every other EGL10 method returns null, false or 0. The tests
 * cover a normal pick, the depth-16 fallback, failure with a RuntimeException, and colour sizes of
 * 0 taken from the display.
 */
package com.fenvatix.hillz.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

@RunWith(RobolectricTestRunner.class)
public class CustomEGLConfigTest
{
	/**
	 * A config with its red, green, blue, alpha, depth and stencil sizes.
	 */
	static class Config extends EGLConfig
	{
		/**
		 * Indexed in the order of SIZES, so sizes[c] is the value of attribute SIZES[c].
		 */
		final int[] sizes;
		
		Config(int... sizes)
		{
			this.sizes = sizes;
		}
	}
	
	/**
	 * eglGetConfigAttrib maps an attribute to its index by its position in this array.
	 */
	private static final int[] SIZES = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE};
	
	/**
	 * A display's EGL, as a device answers: the minimum spec matches specConfigs, and a request
	 * for depth 16 gets depth16 (if not null). A class, not a Proxy: a Proxy would run EGL10's
	 * static set-up, which needs the platform's native EGL.
	 */
	static class Egl implements EGL10
	{
		private final Config depth16;
		private final Config[] specConfigs;
		
		Egl(Config depth16, Config... specConfigs)
		{
			this.depth16 = depth16;
			this.specConfigs = specConfigs;
		}
		
		public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count)
		{
			// A request whose first attribute is EGL_DEPTH_SIZE is treated as the depth-16
			// fallback and matches nothing when depth16 is null. Any other request gets all of
			// specConfigs unfiltered, so the tests pass only if the chooser checks sizes itself.
			Config[] matches = attributes[0] == EGL_DEPTH_SIZE ? (depth16 == null ? new Config[0] : new Config[] {depth16}) : specConfigs;
			// A null array asks for the count only; otherwise at most size configs are copied,
			// while count still reports every match.
			if(configs != null)
				System.arraycopy(matches, 0, configs, 0, Math.min(matches.length, size));
			count[0] = matches.length;
			return true;
		}
		
		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value)
		{
			int c = 0;
			// A linear search; an attribute missing from SIZES runs past the end and throws
			// ArrayIndexOutOfBoundsException.
			while(SIZES[c] != attribute)
				c++;
			value[0] = ((Config) config).sizes[c];
			return true;
		}
		
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int r) { return null; }
		public EGLDisplay eglGetDisplay(Object d) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int n) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int e, Object b) { return false; }
	}
	
	@Test
	public void choosesSmallestConfigMeetingAllMinimums()
	{
		Config small = new Config(8, 8, 8, 8, 16, 0);
		// Both 8/8/8/8 configs meet the sizes 8, 8, 8, 8, 16, 0, but the one with depth 24 and
		// stencil 8 has more bits than asked, and the 5/6/5 one falls short; the smaller match is
		// expected.
		Egl egl = new Egl(null, new Config(8, 8, 8, 8, 24, 8), small, new Config(5, 6, 5, 0, 16, 0));
		assertSame(small, new CustomEGLConfig(8, 8, 8, 8, 16, 0, true, null).chooseConfig(egl, null));
	}
	
	@Test
	public void takesAnyDepth16ConfigWhenNoneMatchesTheSpec()
	{
		Config depth16 = new Config(4, 4, 4, 0, 16, 0);
		// With no spec configs, the depth-16 config is taken even though its 4-bit colour is below
		// the requested sizes.
		assertSame(depth16, new CustomEGLConfig(8, 8, 8, 8, 16, 0, true, null).chooseConfig(new Egl(depth16), null));
	}
	
	@Test
	public void failsWhenNoConfigMeetsTheMinimums()
	{
		// One config lacks colour bits and the other lacks depth, and there is no depth-16
		// fallback, so choosing fails.
		Egl egl = new Egl(null, new Config(5, 6, 5, 0, 16, 0), new Config(8, 8, 8, 8, 0, 0));
		assertThrows(RuntimeException.class, () -> new CustomEGLConfig(8, 8, 8, 8, 16, 0, true, null).chooseConfig(egl, null));
	}
	
	@Test
	public void zeroColourSizesComeFromTheDisplayPixelFormat()
	{
		// The display here is RGBA_8888, so 8 bits a channel are needed and 5/6/5 is refused.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Config rgba = new Config(8, 8, 8, 8, 16, 0);
		Egl egl = new Egl(null, new Config(5, 6, 5, 0, 16, 0), rgba);
		// With all four colour sizes 0 and the activity given, the display's format sets them, and
		// only rgba qualifies.
		assertSame(rgba, new CustomEGLConfig(0, 0, 0, 0, 16, 0, false, activity).chooseConfig(egl, null));
		Egl only565 = new Egl(null, new Config(5, 6, 5, 0, 16, 0));
		assertThrows(RuntimeException.class, () -> new CustomEGLConfig(0, 0, 0, 0, 16, 0, false, activity).chooseConfig(only565, null));
	}
}

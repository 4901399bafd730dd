/*
 * Chooses the EGL framebuffer configuration for a GLSurfaceView from minimum colour, depth and
 * stencil sizes. The constructor fixes those minimums, deriving the colour ones from the display's
 * pixel format when all four are passed as zero. chooseConfig counts configs that render with ES 1
 * or ES 2 to a window, fetches them, and keeps the smallest one that meets every minimum. If there
 * are none, it falls back to the first config with at least 16 depth bits.
 */
package com.fenvatix.hillz.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class CustomEGLConfig  implements GLSurfaceView.EGLConfigChooser {
    /**
     * Selects the ES 2 or ES 1 attribute list in chooseConfig.
     */
    protected boolean openGL2;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_OPENGL_ES1_BIT = 1;
    /**
     * Key-value attribute list: ES 2 renderable, window surface, EGL_TRANSPARENT_TYPE paired with
     * EGL_NONE, then the closing EGL_NONE.
     */
    private static int[] mMinimumSpec2 = {
        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
        EGL10.EGL_TRANSPARENT_TYPE,
        EGL10.EGL_NONE,
        EGL10.EGL_NONE
    };
    /**
     * The same list for ES 1 renderable configs.
     */
    private static int[] mMinimumSpec1 = {
        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES1_BIT,
        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
        EGL10.EGL_TRANSPARENT_TYPE,
        EGL10.EGL_NONE,
        EGL10.EGL_NONE
    };
    /**
     * One-element out buffer reused by every findConfigAttrib call.
     */
    private int[] mValue;
    /**
     * Minimum sizes that chooseConfig requires of each candidate config.
     */
    protected int mRedSize;
    protected int mGreenSize;
    protected int mBlueSize;
    protected int mAlphaSize;
    protected int mDepthSize;
    protected int mStencilSize;

    public CustomEGLConfig(int r, int g, int b, int a,
                              int depth, int stencil,boolean openGL2,Activity act) {
        mValue = new int[1];
        
        // Only when all four are zero are colours derived from the screen; otherwise the passed
        // values are kept as they are, even if some are zero.
        if(r==0&&g==0&&b==0&&a==0){
        	int pf = act.getWindowManager().getDefaultDisplay().getPixelFormat();
        	// Kept as 8888 when the format is not positive, as with PixelFormat.UNKNOWN or the
        	// negative symbolic formats such as TRANSLUCENT.
        	int red = 8;
        	int green = 8;
        	int blue = 8;
        	int alpha = 8;
        	// Determine how many a/r/g/b bits the color mode has. We'll use this
            // to match an ideal color configuration.  
            if (pf > 0) {  
                PixelFormat info = new PixelFormat();  
                PixelFormat.getPixelFormatInfo(pf, info);  
                if (PixelFormat.formatHasAlpha(pf)) {  
                    // Translucent or transparent mode. Ideally the surface will  
                    // have as many alpha bits as possible.  
                    if (info.bitsPerPixel >= 24) {  
                        alpha = 8;  
                    } else {  
                        alpha = 6;  
                    }  
                } else {  
                    // No alpha.  
                    alpha = 0;  
                }  
                // For example, RGB_565 gives 16 bits per pixel with no alpha, so 5/6/5 with alpha
                // 0; RGBA_8888 gives 32 bits with alpha, so 8/8/8/8.
                if (info.bitsPerPixel >= 24) {  
                    red = 8;  
                    green = 8;  
                    blue = 8;  
                } else if (info.bitsPerPixel >= 16) {  
                    red = 5;  
                    green = 6;  
                    blue = 5;  
                } else {  
                    red = 4;  
                    green = 4;  
                    blue = 4;  
                }  
            }  
        	
        	mRedSize = red;
        	mGreenSize = green;
        	mBlueSize = blue;
        	mAlphaSize = alpha;
        }
        else{
        	mRedSize = r;
        	mGreenSize = g;
        	mBlueSize = b;
        	mAlphaSize = a;
        }
        // Depth and stencil are taken as passed in every case.
        mDepthSize = depth;
        mStencilSize = stencil;
        this.openGL2 = openGL2;
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        if (!openGL2) {
        	// With a null array and size 0, eglChooseConfig only writes the number of matches into
        	// num_config.
        	egl.eglChooseConfig(display, mMinimumSpec1,null, 0, num_config);
        }
        else{
        	egl.eglChooseConfig(display, mMinimumSpec2,null, 0, num_config);
        }
        int   numConfigs = num_config[0];
        EGLConfig   theConfig=null;        

        // Nothing fits the minimum spec, so any config with at least 16 depth bits is taken; if
        // none exists, cfgs[0] stays null and null is returned.
        if (numConfigs <= 0) {
            int[] mTestAttribs =
            {
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_NONE
            };
            EGLConfig[] cfgs = new EGLConfig[1];          
            egl.eglChooseConfig(display, mTestAttribs, cfgs, 1, new int[1]); //just get any one
            theConfig = cfgs[0];
        }
        else {                  
            // The second call fills the sized array with the same matches.
            EGLConfig[] allConfigs = new EGLConfig[numConfigs];
            if (!openGL2) {
            	egl.eglChooseConfig(display, mMinimumSpec1, allConfigs, numConfigs, num_config);
            }
            else{
            	egl.eglChooseConfig(display, mMinimumSpec2, allConfigs, numConfigs, num_config);
            }
            // Thrown when none of the matches reaches every requested size.
            theConfig = chooseConfig(egl, display, allConfigs);
            if (theConfig==null) {
                throw new RuntimeException("Could not find a matching configuration out of " +
                    allConfigs.length + " available.");
            }           
        }       
        return theConfig;
    }

    /**
     * Keeps a config only if it meets every minimum and is no larger than the current best in all
     * six sizes at once. Ties replace the best, and a config that is smaller in one size but
     * larger in another never does. With minimums 5/6/5/0/16/0, 8/8/8/8/24/8 is taken first,
     * 5/6/5/0/16/0 replaces it, and a later 8/8/8/0/16/0 is skipped because 8 > 5.
     */
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        EGLConfig theConfig = null;        
        int minR  = Integer.MAX_VALUE;
        int minG  = Integer.MAX_VALUE;
        int minB  = Integer.MAX_VALUE;
        int minA  = Integer.MAX_VALUE;
        int minD  = Integer.MAX_VALUE;
        int minS  = Integer.MAX_VALUE;
        for (EGLConfig config : configs) {
            int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0); 

            if ((r<=minR)&&(g<=minG)&&(b<=minB)&&(a<=minA)&&(d<=minD)&&(s<=minS)
                &&(r >= mRedSize)&&(g >= mGreenSize)&&(b >= mBlueSize)
                &&( a >= mAlphaSize)&&(d >= mDepthSize)&&(s >= mStencilSize)) {
                minR = r;
                minG = g;
                minB = b;
                minA = a;
                minD = d;
                minS = s;
                theConfig = config;
            }            
        }                
        return theConfig;
    }

    /**
     * Returns the queried value, or defaultValue if eglGetConfigAttrib fails; with the default of
     * 0 a failed query passes only a minimum of 0.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display,
        EGLConfig config, int attribute, int defaultValue) {

        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
            return mValue[0];
        }
        return defaultValue;
    } 
}

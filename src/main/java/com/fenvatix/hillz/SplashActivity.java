/*
 * Shows a full-screen animated splash. Four drawables are loaded into the shared jPCT
 * TextureManager, and a GLSurfaceView is set up for OpenGL ES 2.0 or 1.x depending on what the
 * device reports. The inner ViewRenderer draws the background and three sprites that slide from
 * right to left. The renderer owns the position pos and picks the projectile texture; touches on
 * the UI thread are queued onto the GL thread to push pos further left. When the sprites leave the
 * left edge, goPlay opens the main menu for a result, and that result finishes the splash.
 */
package com.fenvatix.hillz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvatix.hillz.utils.CustomEGLConfig;
import com.startapp.android.publish.SDKAdPreferences;
import com.startapp.android.publish.StartAppSDK;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class SplashActivity extends Activity {
	
	/**
	 * Set on the GL thread in onSurfaceChanged; until then touches are ignored, so pos is never
	 * decremented before it has been set to the surface width.
	 */
	private boolean hasRendererLoaded;
	private GLSurfaceView view;
	private ViewRenderer viewR;
    
	/**
	 * Cycles 0..120 on the render thread and drives frame, which selects the projectile texture
	 * (0, 1 or 2).
	 */
	private int frameCounter;
	private int frame;
	
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextureManager textureManager = TextureManager.getInstance();
        
        Texture projectile1 = new Texture(this.getResources().getDrawable(R.drawable.projectile7));
        projectile1.setClamping(true);
        
        Texture projectile2 = new Texture(this.getResources().getDrawable(R.drawable.projectile8));
        projectile2.setClamping(true);
        
        Texture projectile3 = new Texture(this.getResources().getDrawable(R.drawable.projectile9));
        projectile3.setClamping(true);
        
        // The TextureManager singleton can still hold these names from an earlier launch, so
        // existing entries are replaced instead of being added a second time.
        addOrReplaceTexture(textureManager, "projectile1", projectile1);
        addOrReplaceTexture(textureManager, "projectile2", projectile2);
        addOrReplaceTexture(textureManager, "projectile3", projectile3);
        addOrReplaceTexture(textureManager, "background", new Texture(this.getResources().getDrawable(R.drawable.bg)));

        hasRendererLoaded = false;
        
        frame = 0;
        
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);

        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means ES 2.0 or
        // higher.
        boolean support2 = (info.reqGlEsVersion >= 0x20000);

        view = new GLSurfaceView(this);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            view.setPreserveEGLContextOnPause(false);
        }
        
        // ES 1.x path: before API 17 a CustomEGLConfig is used; from API 17 on, the default
        // chooser is asked for a config with a depth buffer.
        if(!support2){
        	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.setEGLConfigChooser(new CustomEGLConfig(0,0,0,0,16,0,false,this));
            }
            else {
            	view.setEGLConfigChooser(true);
            }
        }
        else{
        	view.setEGLConfigChooser(new CustomEGLConfig(8,8,8,8,16,0,true,this));
        	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO){
        		// Must run before setRenderer, which is called later in onCreate; the FrameBuffer
        		// type chosen in onSurfaceChanged depends on the same support2 flag.
        		view.setEGLContextClientVersion(2); // For 2.0 compatibility
        	}
        }

        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",
                new SDKAdPreferences().setAge(12).setGender(SDKAdPreferences.Gender.MALE),false);
        
        setContentView(view);

        viewR = new ViewRenderer(support2,textureManager);
        
        // setRenderer starts the GL thread, so the config chooser and client version above must
        // already be set.
        view.setRenderer(viewR);
        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
       
    }
    
    /**
     * Lets code on the render thread show a Toast by posting it to the UI thread.
     */
    public void toaster(final String msg, final int length){
		runOnUiThread(new Runnable() {
		    public void run() {
		    	Toast.makeText(getSelf(), msg, length).show();
		    }
		});
	}
    
    public void addOrReplaceTexture(TextureManager textureManager, String name, Texture texture) {
        if (textureManager.containsTexture(name))
            textureManager.replaceTexture(name, texture);
        else
            textureManager.addTexture(name, texture);
    }
    

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if(hasRendererLoaded){
			// queueEvent runs the change on the GL thread, so pos is only ever modified there.
			// Each MotionEvent (down, every move, up) shifts the sprites 3 pixels left.
			view.queueEvent(new Runnable() {
				  public void run() {
					  viewR.pos--;
					  viewR.pos--;
					  viewR.pos--;
				  }});
		}
		return super.onTouchEvent(me);
	}
	
	/**
	 * Called from onDrawFrame on the GL thread; starting the activity is posted to the UI thread.
	 * Request code 1234 is matched in onActivityResult.
	 */
	public void goPlay(){
    	runOnUiThread(new Runnable() {
    	    public void run() {
    	    	Intent intent = new Intent(getSelf(), MainMenuActivity.class);
        	    startActivityForResult(intent, 1234); 
    	    }
    	});
	}
	
	public SplashActivity getSelf(){
		return this;
	}
    
	@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result code for this request closes the splash, including a cancelled menu.
        if (requestCode == 1234){
            finish();
        }
    }

	@Override
	protected void onPause() {
		// GLSurfaceView has to be paused and resumed along with the activity so its render thread
		// stops and restarts.
		view.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}
	
    class ViewRenderer implements GLSurfaceView.Renderer{
    	private int pos;
    	private final RGBColor blue;
    	private FrameBuffer frameBuffer;
    	private final TextureManager textureManager;
    	private final boolean supportsEs2;
    	
    	public ViewRenderer(boolean supportsEs2, TextureManager textureManager){
    		this.supportsEs2 = supportsEs2;
    		blue = new RGBColor(60,192,255);
    		this.textureManager = textureManager;
    	}
    	
    	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        public void onSurfaceChanged(GL10 gl, int w, int h) {
        	// The ES 2.0 FrameBuffer is built without gl, the ES 1.x one wraps it. A size change
        	// rebuilds the buffer and restarts pos at the right edge w, so the first sprite begins
        	// just off screen.
        	if(supportsEs2) frameBuffer = new FrameBuffer(w, h);
        	else frameBuffer = new FrameBuffer(gl, w, h);
        	pos = w;
            hasRendererLoaded = true;
        }

        public void onDrawFrame(GL10 gl) {
        	frameBuffer.clear(blue);
        	
        	Texture background = textureManager.getTexture("background");
            // Stretches the 512x512 source region over the whole buffer, whatever its size.
            frameBuffer.blit(background, 0, 0, 0, 0, 512, 512, frameBuffer.getWidth(), frameBuffer.getHeight(), 255, false);
            
            Texture projectile1 = textureManager.getTexture("projectile1");
            Texture projectile2 = textureManager.getTexture("projectile2");
            Texture projectile3 = textureManager.getTexture("projectile3");
            
            // frame 0 falls into default and shows projectile3; frames 1 and 2 show projectile1
            // and projectile2.
            switch(frame){
            default:
            	// y swings around mid-height: with h=720 and sin=0, y = (0+1)/2*720 - 240 = 120.
            	// The sprite is w/3 wide and 2h/3 tall, with the two smaller ones at offsets 2w/5
            	// and 2w/5+w/4.
            	frameBuffer.blit(projectile3, 0, 0, pos, (int)((0.15*Math.sin(Math.toRadians(pos))+1)/2*frameBuffer.getHeight()-frameBuffer.getHeight()/3), 128, 128, frameBuffer.getWidth()/3, frameBuffer.getHeight()/3*2, 255, false);
            	frameBuffer.blit(projectile3, 0, 0, pos+frameBuffer.getWidth()/5*2, (int)((0.12*Math.cos(Math.toRadians(pos))+1)/2*frameBuffer.getHeight()-frameBuffer.getHeight()/6), 128, 128, frameBuffer.getWidth()/6, frameBuffer.getHeight()/3, 255, false);
            	frameBuffer.blit(projectile3, 0, 0, pos+frameBuffer.getWidth()/5*2+frameBuffer.getWidth()/4, (int)((0.18*Math.sin(Math.toRadians(pos))+1)/2*frameBuffer.getHeight()-frameBuffer.getHeight()/6), 128, 128, frameBuffer.getWidth()/6, frameBuffer.getHeight()/3, 255, false);
            	break;
            case 1:
            	frameBuffer.blit(projectile1, 0, 0, pos, (int)((0.15*Math.sin(Math.toRadians(pos))+1)/2*frameBuffer.getHeight()-frameBuffer.getHeight()/3), 128, 128, frameBuffer.getWidth()/3, frameBuffer.getHeight()/3*2, 255, false);
            	frameBuffer.blit(projectile1, 0, 0, pos+frameBuffer.getWidth()/5*2, (int)((0.12*Math.cos(Math.toRadians(pos))+1)/2*frameBuffer.getHeight()-frameBuffer.getHeight()/6), 128, 128, frameBuffer.getWidth()/6, frameBuffer.getHeight()/3, 255, false);
            	frameBuffer.blit(projectile1, 0, 0, pos+frameBuffer.getWidth()/5*2+frameBuffer.getWidth()/4, (int)((0.18*Math.sin(Math.toRadians(pos))+1)/2*frameBuffer.getHeight()-frameBuffer.getHeight()/6), 128, 128, frameBuffer.getWidth()/6, frameBuffer.getHeight()/3, 255, false);
            	break;
            case 2:
            	frameBuffer.blit(projectile2, 0, 0, pos, (int)((0.15*Math.sin(Math.toRadians(pos))+1)/2*frameBuffer.getHeight()-frameBuffer.getHeight()/3), 128, 128, frameBuffer.getWidth()/3, frameBuffer.getHeight()/3*2, 255, false);
            	frameBuffer.blit(projectile2, 0, 0, pos+frameBuffer.getWidth()/5*2, (int)((0.12*Math.cos(Math.toRadians(pos))+1)/2*frameBuffer.getHeight()-frameBuffer.getHeight()/6), 128, 128, frameBuffer.getWidth()/6, frameBuffer.getHeight()/3, 255, false);
            	frameBuffer.blit(projectile2, 0, 0, pos+frameBuffer.getWidth()/5*2+frameBuffer.getWidth()/4, (int)((0.18*Math.sin(Math.toRadians(pos))+1)/2*frameBuffer.getHeight()-frameBuffer.getHeight()/6), 128, 128, frameBuffer.getWidth()/6, frameBuffer.getHeight()/3, 255, false);
            	break;
            }
            
            
            frameBuffer.display();
            // The step is integer width/420; for w=1260, pos falls 3 pixels per frame.
            pos-=frameBuffer.getWidth()/420;
            // The limit is the sum of the offsets and the first sprite's width, so all three are
            // off the left edge. For w=1260, pos < -(420+504+315) = -1239 triggers the reset to
            // 1260+84 = 1344 and a goPlay call.
            if(pos<-frameBuffer.getWidth()/3-frameBuffer.getWidth()/5*2-frameBuffer.getWidth()/4){
            	pos=frameBuffer.getWidth()+frameBuffer.getWidth()/15;
            	goPlay();
            }
            
            // Counter 1..39 gives frame 0, 40..79 frame 1, 80..120 frame 2; at 121 it wraps to 0
            // and frame stays 2 for that one draw.
            frameCounter++;
            if(frameCounter==121) frameCounter=0;
            else if(frameCounter>=80) frame=2;
            else if(frameCounter>=40) frame=1;
            else if(frameCounter>=0) frame=0;
            
        }
    }

        
	
}

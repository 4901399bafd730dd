/*
 * Runs one side-scrolling round on an OpenGL surface. onCreate registers textures with the shared
 * jPCT TextureManager, picks an EGL config by GL ES version, starts looping music and installs a
 * renderer whose onDrawFrame holds all game logic. Each frame the hill profile in hillHeights
 * scrolls one column to the right, while column 0 is raised or lowered according to changer.
 * onTouchEvent sets changer through view.queueEvent, so the write happens on the renderer thread.
 * Up to three projectiles move left, and overlap with the player box ends the round: the frame
 * count is submitted as the score and the activity finishes.
 */
package com.fenvatix.hillz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvatix.hillz.game.Projectile;
import com.fenvatix.hillz.utils.CustomEGLConfig;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.startapp.android.publish.SDKAdPreferences;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends Activity
{
	private Renderer viewR;
	private FrameBuffer fB;
	private GLSurfaceView view;
	/**
	 * Steering state read by onDrawFrame: 1 raises hill column 0, 2 lowers it, and 0 leaves it
	 * unchanged. It is written only from runnables queued to the renderer thread.
	 */
	private int changer;
	/**
	 * Set true in onSurfaceChanged once fB exists and cleared at game over; it gates both drawing
	 * and touch handling, since fB is null before the surface is sized.
	 */
	private boolean hasRendererLoaded;
	/**
	 * Hill height per screen column in a 300 by 200 logical grid. Values stay within 30..180
	 * because only column 0 is changed directly and it is clamped, while every other column copies
	 * a neighbour.
	 */
	private short hillHeights[];
	/**
	 * Frame count kept as a decimal string; it is parsed, incremented, shown and finally submitted
	 * as the score.
	 */
	private String frameCounter;
	/**
	 * Three fixed slots with filled entries packed at the front, so the number of non-null entries
	 * is also the index of the next free slot.
	 */
	private Projectile[] projectiles;
	private MediaPlayer backgroundMusic;
	private boolean gameOver;
	private TextView scoreText;
	private final StartAppAd ads = new StartAppAd(this);
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hasRendererLoaded = false;
		hillHeights = new short[300];
		gameOver = false;
		projectiles = new Projectile[3];
		changer = 0;
		frameCounter = "0";
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// getInstance returns one shared manager, so names from an earlier round may already be
		// registered; addOrReplaceTexture handles both cases.
		final TextureManager tM = TextureManager.getInstance();

		Texture texture = new Texture(getResources().getDrawable(R.drawable.projectile1));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "projectile1", texture);

		texture = new Texture(getResources().getDrawable(R.drawable.projectile2));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "projectile2", texture);

		texture = new Texture(getResources().getDrawable(R.drawable.projectile3));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "projectile3", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.projectile4));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "projectile4", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.projectile5));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "projectile5", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.projectile6));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "projectile6", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.projectile7));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "projectile7", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.projectile8));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "projectile8", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.projectile9));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "projectile9", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.grass));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "grass", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.user1));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "user1", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.user2));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "user2", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.user3));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "user3", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.up));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "up", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.down));
		texture.setClamping(true);
		addOrReplaceTexture(tM, "down", texture);
		
		texture = new Texture(getResources().getDrawable(R.drawable.bg));
		addOrReplaceTexture(tM, "background", texture);

				
		// reqGlEsVersion holds the major version in the high 16 bits, so 0x00020000 means ES 2.0.
		// The result chooses both the EGL config and which FrameBuffer constructor the renderer
		// uses.
		final boolean useEs2 = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion >= 0x00020000;

		view = new GLSurfaceView(this);

		backgroundMusic = MediaPlayer.create(this, R.raw.background_music);
		backgroundMusic.setLooping(true);
		backgroundMusic.start();
        
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		// false lets GLSurfaceView release the EGL context when the view pauses.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) view.setPreserveEGLContextOnPause(false);
		
		if(!useEs2) //ES1
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) //before API 17
			{
				view.setEGLConfigChooser(new CustomEGLConfig(0,0,0,0,16,0,false, this));
			}
			else //API 17 and newer with ES1
			{
				 view.setEGLConfigChooser(true);
			}
		}
		else //ES2
		{
			 view.setEGLConfigChooser(new CustomEGLConfig(8,8,8,8,16,0,true, this));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
				view.setEGLContextClientVersion(2);
		}
		
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", new SDKAdPreferences()
        .setAge(12).setGender(SDKAdPreferences.Gender.MALE), false);
		
		setContentView(view);
		
		viewR = new Renderer() {
			
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				
			}
			
			// Runs on the renderer thread whenever the surface size is set. It rebuilds the
			// FrameBuffer at the new size and flattens the hills to height 30 before enabling
			// drawing.
			@Override
			public void onSurfaceChanged(GL10 gl, int w, int h) {

				if (useEs2) {
					fB = new FrameBuffer(w, h);
				} else {
					fB = new FrameBuffer(gl, w, h);
				}

				for(int c = 0; c < hillHeights.length; c++)
				{
					hillHeights[c] = 30;
				}
				hasRendererLoaded = true;
				
			}
			
			@Override
			public void onDrawFrame(GL10 gl) {

				if(hasRendererLoaded)
				{
					int height = fB.getHeight();
					int width = fB.getWidth();
					fB.clear();
					
					Texture texture = tM.getTexture("background");
					// Stretches the 512x512 source region of the background over the whole buffer.
					fB.blit(texture, 0, 0, 0, 0, 512, 512, width, height, 255, false); //the background
					
					if(!gameOver)
					{
						texture = tM.getTexture("grass");
						// After drawing column c, the loop copies column 298-c into 299-c, so by
						// the end every column has moved one to the right. Column 0 is handled
						// last: at c=298 it is copied into column 1, and at c=299 it is stepped by
						// changer.
						for(short c = 0; c < hillHeights.length; c++)
						{
							// Maps logical units to pixels. For example, with width 1200, height
							// 800 and hill height 30, the strip is drawn from y 800-120=680,
							// 1200/300+1=5 px wide; the +1 covers rounding gaps between columns.
							fB.blit(texture, 0, 0, c * width / 300, height - hillHeights[c] * height / 200, 8, 8, (width / 300 + 1), (hillHeights[c] * height / 200 + 27), 255, false);
							if(c == 299) //last element
							{
								// The clamps keep column 0 within 30..180 of the 200-unit height.
								if(changer == 1) //go up
								{
									hillHeights[0]++;
									if(hillHeights[0] > 180)
										hillHeights[0] = 180;
								}
								else if(changer == 2) //go down
								{
									hillHeights[0]--;
									if(hillHeights[0] < 30)
										hillHeights[0] = 30;
								}
							}
							else hillHeights[299 - c] = hillHeights[298 - c];
						}
					}
					
					else //game over
					{
						// Shows the last frame and submits the score. Clearing hasRendererLoaded
						// stops further frames and touches from using game state while finish
						// takes effect.
						fB.display();
						updateScore();
						hasRendererLoaded = false;
						finish();
						return;
					}

					int projectilesLength = getProjectilesLength();

					// realFrame % 90 cycles through three 30-frame phases: 60..89 uses user1 and
					// projectile1/4/7, 30..59 uses user2 and projectile2/5/8, and 0..29 uses user3
					// and projectile3/6/9. This gives each texID its own three-step animation.
					int realFrame = Integer.parseInt(frameCounter);
					if(realFrame % 90 >= 60)
					{
						texture = tM.getTexture("user1");
						
						for(int c = 0; c < projectilesLength; c++)
						{
							Texture texture2 = null;
							switch(projectiles[c].getTexID())
							{
							case 0:
								texture2 = tM.getTexture("projectile1");
								break;
							case 1:
								texture2 = tM.getTexture("projectile4");
								break;	
							case 2:
								texture2 = tM.getTexture("projectile7");
								break;
							default:
								texture2 = tM.getTexture("projectile1");
								break;
							}
							
							// Each projectile is drawn 40 by 30 logical units, with its top-left
							// corner at its x and y in the same mapping as the hills.
							fB.blit(texture2, 0, 0, projectiles[c].getX() * width / 300, height - projectiles[c].getY() * height / 200, 128, 128, width * 40 / 300, height * 30 / 200, 255, false);
						}
					}
					
					else if(realFrame % 90 >= 30)
					{
						texture = tM.getTexture("user2");
						
						for(int c = 0; c < projectilesLength; c++)
						{
							Texture texture2 = null;
							switch(projectiles[c].getTexID())
							{
							case 0:
								texture2 = tM.getTexture("projectile2");
								break;
							case 1:
								texture2 = tM.getTexture("projectile5");
								break;	
							case 2:
								texture2 = tM.getTexture("projectile8");
								break;
							default:
								texture2 = tM.getTexture("projectile2");
								break;
							}
							
							fB.blit(texture2, 0, 0, projectiles[c].getX() * width / 300, height - projectiles[c].getY() * height / 200, 128, 128, width * 40 / 300, height * 30 / 200, 255, false);
						}
					}
					
					else
					{
						texture = tM.getTexture("user3");
						
						for(int c = 0; c < projectilesLength; c++)
						{
							Texture texture2 = null;
							switch(projectiles[c].getTexID())
							{
							case 0:
								texture2 = tM.getTexture("projectile3");
								break;
							case 1:
								texture2 = tM.getTexture("projectile6");
								break;	
							case 2:
								texture2 = tM.getTexture("projectile9");
								break;
							default:
								texture2 = tM.getTexture("projectile3");
								break;
							}
							
							fB.blit(texture2, 0, 0, projectiles[c].getX() * width / 300, height - projectiles[c].getY() * height / 200, 128, 128, width * 40 / 300, height * 30 / 200, 255, false);
						}
					}
					
					// The player is drawn with its left edge at logical x 30 (width/10), standing
					// on hill column 37. It is width/20 by height/10 pixels, which is 15 by 20
					// logical units.
					fB.blit(texture, 0, 0, width / 10, height - hillHeights[37] * height / 200 - height / 10, 64,64, width / 20, height / 10, 255, false);
					
					//create a "hitbox" for the user
					Rect userRect = new Rect(33, hillHeights[37] + 3, 42, hillHeights[37] + 17);
					
					for(int c = 0; c < projectilesLength; c++)
					{
						// Y grows upward here, so "top" is the smaller value. The enemy box spans
						// x+3..x+37 and y-27..y-3, inside its 40x30 sprite, just as the player box
						// sits inside the sprite's x 30..45. Rect.intersects needs strict overlap,
						// so boxes that only touch edges do not collide.
						Rect enemyRect = new Rect(projectiles[c].getX() + 3, projectiles[c].getY() - 27, projectiles[c].getX() + 37, projectiles[c].getY() - 3);

						if(Rect.intersects(enemyRect, userRect))
						{
							System.out.println("collision at: " + userRect.left + " " + userRect.bottom + " " + userRect.right + " " + userRect.top);
							System.out.println("collision at: " + enemyRect.left + " " + enemyRect.bottom + " " + enemyRect.right + " " + enemyRect.top);
							// There is no break, so the rest of the projectiles are still tested;
							// the round ends on the next frame through the gameOver branch.
							gameOver = true;
						}
					}
					
					
				
					// A new projectile enters at the right edge (x 300) at a random y of 60..199,
					// in the first free slot.
					if(projectilesLength < 3)
					{
						if(Math.random() < 0.009) //0.9% chance per frame to have a new projectile
						{
							Random rnd = new Random();
							short texID = (short) rnd.nextInt(3);
							int yValue = rnd.nextInt(140) + 60;
							projectiles[projectilesLength] = new Projectile(300, yValue, texID);
						}
					}
					
					// Moves each projectile one unit left per frame. Once one is below x -30, the
					// later slots shift down one place and movement stops for this frame.
					for(int c = 0; c < projectilesLength; c++)
					{
						int currentX = projectiles[c].getX();
						if(currentX < -30)
						{
							projectiles[c] = projectiles[c + 1];
							projectiles[c + 1] = projectiles[c + 2];
							projectiles[c + 2] = null;
							break;
						}
						
						projectiles[c].setX(currentX - 1);
					}
					
					texture = tM.getTexture("down");
					// Down and up buttons sit in the bottom-left, in the lowest tenth and the
					// tenth above it, each width/15 wide; these match the regions tested in
					// onTouchEvent.
					fB.blit(texture, 0, 0, 0, height * 9 / 10, 64,64, width / 15, height / 10, 255, false);
					texture = tM.getTexture("up");
					fB.blit(texture, 0, 0, 0, height * 8 / 10, 64,64, width / 15, height / 10, 255, false);
				
					// The score equals the number of frames survived.
					frameCounter = "" + (realFrame + 1);	
					updateTextView("Score: " + frameCounter);
					fB.display();
				}
			}
		};
		
		// GLSurfaceView only accepts setRenderMode after setRenderer.
		view.setRenderer(viewR);
		view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		
		scoreText = new TextView(this);
		scoreText.setText("Loading...");
		scoreText.setTextColor(Color.WHITE);
		// Enlarges the default text size by half, in pixels.
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoreText.getTextSize() * 1.5f);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Overlays the score label on top of the GL view installed by setContentView.
		addContentView(scoreText, params);
		
		ads.loadAd(new AdPreferences()
        .setAge(15).setGender(SDKAdPreferences.Gender.MALE));
	}
	
	public void addOrReplaceTexture(TextureManager textureManager, String textureName, Texture texture)
	{
		if(textureManager.containsTexture(textureName))
			textureManager.replaceTexture(textureName, texture);
		else textureManager.addTexture(textureName, texture);
	}
	
	/**
	 * Counts the non-null slots. Because slots are kept packed, this is also the index of the next
	 * free slot.
	 */
	public int getProjectilesLength()
	{
		int sum = 0;
		if(projectiles[0] != null) sum++;
		if(projectiles[1] != null) sum++;
		if(projectiles[2] != null) sum++;
		
		return sum;
	}
	
	/**
	 * Reads the buffer size on the UI thread but defers the write to changer through queueEvent,
	 * so onDrawFrame sees the change between frames. Pressing in the left strip of width/15
	 * steers: the lowest tenth sets 2 and the next tenth sets 1. Any other position, ACTION_UP or
	 * any other action sets 0. For example, on 1200x800 a touch at (70,750) sets 2.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		if(!hasRendererLoaded) //basically, if the renderer has not loaded yet, then it is impossible to render any frames;
		{					   //therefore, accessing fB would throw a NullPointerException.
			return super.onTouchEvent(event);
		}
		
		final float x = event.getX();
		final float y = event.getY();
		final int action = event.getAction();
		final int width = fB.getWidth();
		final int height = fB.getHeight();
		
		view.queueEvent(new Runnable() {
							public void run() {
								if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
								{		
									if(x <= width / 15)
									{
										if(y >= height * 9 / 10)
										{
											changer = 2;
										}
										
										else if(y >= height * 8 / 10)
										{
											changer = 1;
										}
										
										else changer = 0;
										
									}
									
									else changer = 0;
								}
								else changer = 0;
							}
						}
				);
	
		return super.onTouchEvent(event);
	}
	
	/**
	 * scoreText may only be changed on the UI thread, and onDrawFrame calls this from the renderer
	 * thread.
	 */
	public void updateTextView(final String text)
	{
	    runOnUiThread(new Runnable()
	    {
	        @Override
	        public void run()
	        {
	            scoreText.setText(text);
	        }
	    });

	}
	
	/**
	 * Pausing ends the round: music stops, the GL thread pauses, an ad is shown and another
	 * loaded, and finish closes the activity.
	 */
	@Override
	protected void onPause()
	{
		backgroundMusic.stop();
		
		view.onPause();
		ads.showAd();
		ads.loadAd(new AdPreferences()
        .setAge(15).setGender(SDKAdPreferences.Gender.MALE));
		ads.onPause();
		
		finish();
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// Frees the player; onPause has already stopped playback.
		backgroundMusic.release();
		super.onDestroy();
	}
	
	/**
	 * Called from onDrawFrame at game over, on the renderer thread. It uses the client held
	 * statically by MainMenuActivity, submits only while connected, and unlocks each achievement
	 * whose threshold the score exceeds. For example, 3500 frames unlocks the first three.
	 */
	public void updateScore()
	{
		GoogleApiClient gAC = MainMenuActivity.gAC;
    	
    	if(gAC.isConnected()) //only submit when signed in to Google Play Services
    	{
    		int score = Integer.parseInt(frameCounter);
    		Games.Leaderboards.submitScore(gAC, "YOUR_LEADERBOARD_ID", score);
    		
    		if(score > 999)
    			Games.Achievements.unlock(gAC, "YOUR_ACHIEVEMENT_ID_1");
    		
    		if(score > 1336)
    			Games.Achievements.unlock(gAC, "YOUR_ACHIEVEMENT_ID_2");
    		
    		if(score > 3332)
    			Games.Achievements.unlock(gAC, "YOUR_ACHIEVEMENT_ID_3");
    		
    		if(score > 4999)
    			Games.Achievements.unlock(gAC, "YOUR_ACHIEVEMENT_ID_4");
    		
    		if(score > 9999)
    			Games.Achievements.unlock(gAC, "YOUR_ACHIEVEMENT_ID_5");
    	}
	}
}

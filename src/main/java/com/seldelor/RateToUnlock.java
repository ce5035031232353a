/*
 * Shows a lock screen with a back button, an unlock button and a fixed centered message over a
 * background mesh. Draw moves the shared camera between two positions, so the mesh and the buttons
 * with text each get their own projection.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class RateToUnlock {

	private final String MESSAGE2 = "This level ist not yet\n" +
			                        "realeased for the LITE VERSION.\n" +
			                        "You can unlock it if you\n " +
			                        "rate the game. Thanks";
	private final String MESSAGE = "THIS LEVEL IS NOT YET\n" +
			   					   "RELEASED FOR THE LITE VERSION.\n" +
			   					   "YOU CAN UNLOCK IT IF YOU\n" +
			   					   "TAKE A MOMENT AND RATE THE GAME.\n" +
			   					   "THANKS FOR YOUR SUPPORT!";
	
    public BackgroundMenu mBackgroundMenu;
    
    public MenuButton mUnlock;
    public MenuButton mBack;
    
    private OrthographicCamera mCamera;
    private BitmapFont mFont;
	
	public RateToUnlock(TextureAtlas textureAtlas, BitmapFont font, OrthographicCamera cam ){
		mCamera = cam;
		mBack = new MenuButton(cam.viewportWidth * 0.65f, 1.5f, "back" ,"back", textureAtlas, 3, 1.6f);
		mUnlock = new MenuButton(cam.viewportWidth * 0.35f, 1.5f, "unlockb" ,"unlockb", textureAtlas, 3, 1.6f);
		
		  mBackgroundMenu = new BackgroundMenu(cam.viewportWidth, cam.viewportHeight);
		  
		  mFont = font;
	}
	
    /**
     * Frees only the background mesh; the atlas, font and camera belong to the caller.
     */
    public void Dispose(){
    	
        mBackgroundMenu.mMesh.dispose();
        
    }

    /**
     * Expects the batch to be between begin and end. It leaves the batch begun, with the camera
     * centered on the viewport, for the caller to end.
     */
    public void Draw(SpriteBatch spriteBatch){
		spriteBatch.end();
		
	    // The camera is centered on the origin for the background mesh. It then moves so that
	    // (0,0) is the lower left corner for the buttons and text.
	    mCamera.position.set(0,0,0);
	    mCamera.update();    
		
	    spriteBatch.setProjectionMatrix(mCamera.combined);
	    
	    spriteBatch.begin();
	    
	      {  
		    spriteBatch.end();    
		    
	        mBackgroundMenu.RenderMesh(spriteBatch.getProjectionMatrix());
	        
		    mCamera.position.set(mCamera.viewportWidth/2, mCamera.viewportHeight/2, 0);
		    mCamera.update();    
			
		    spriteBatch.setProjectionMatrix(mCamera.combined);
		    
		    // Do the actual render
		    spriteBatch.begin();
		    
	        
	  	      mBack.draw(spriteBatch);
	  	      mUnlock.draw(spriteBatch);
		  		      
	  	      mFont.setUseIntegerPositions(false);
	  	      // Changes the scale of the font passed in, so every other user of that font sees it
	  	      // too.
	  	      mFont.getData().setScale(0.012f);
	  	      
	  	      mFont.draw(spriteBatch, 
	  	    		  MESSAGE, 
	  	    		  mCamera.viewportWidth/2, 8.2f, 
	  	    		  0f, Align.center, false);
	       }
     }	
	
}

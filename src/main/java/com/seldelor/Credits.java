/*
 * Draws the credits screen: a background mesh, then a back button and a centred text block. Draw
 * expects the batch already begun, ends it to render the mesh with a camera centred on the origin,
 * then re-centres the camera so world (0,0) is bottom-left. It returns with the batch begun again
 * for the caller.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Credits {

	private final String MESSAGE = "DEVELOPED BY ALEX MORROW\nGRAPHICS BY SAM CARTER\nSOUND FROM WWW.FREESOUND.ORG\nSPECIAL THANKS TO THE LIBGDX COMMUNITY";
	
	/**
	 * Camera associated with the Menu
	 */
	private OrthographicCamera mCamera;
	
	public MenuButton mBack;
	
	public BackgroundMenu mBackgroundMenu;
	
	private BitmapFont mFont;
	
	public Credits(TextureAtlas atlas, BitmapFont font, OrthographicCamera cam) {
		mCamera = cam;
		mBack = new MenuButton( cam.viewportWidth * 0.5f, 1.5f,    "back", "back", atlas,  3.0f, 1.6f);
		mBackgroundMenu = new BackgroundMenu ( cam.viewportWidth, cam.viewportHeight  );
		mFont = font;
	}
	
	public void Dispose() {
		mBackgroundMenu.mMesh.dispose();
	}
	
	public void Draw(SpriteBatch spriteBatch) {
		
		spriteBatch.end();
			
		mCamera.position.set(0, 0, 0);
		mCamera.update();
		spriteBatch.setProjectionMatrix(mCamera.combined);
		spriteBatch.begin();
		spriteBatch.end();
		
		mBackgroundMenu.RenderMesh(spriteBatch.getProjectionMatrix());
		
		// From here, button and text coordinates count from the screen's bottom-left corner.
		mCamera.position.set(mCamera.viewportWidth / 2f, mCamera.viewportHeight / 2f, 0);
		mCamera.update();
		spriteBatch.setProjectionMatrix(mCamera.combined);
		spriteBatch.begin();
		
		mBack.draw(spriteBatch);
		
		mFont.setUseIntegerPositions(false);
		// A scale of 0.01 shrinks the font's pixel sizes to the camera's small world units.
		mFont.getData().setScale(0.01f);
		
		// With width 0 and Align.center, the lines centre on the x given here, which is
		// mid-screen.
		mFont.draw(spriteBatch, MESSAGE, mCamera.viewportWidth / 2f, 7.2f, 0, Align.center, false);
		
	}
	
	
}

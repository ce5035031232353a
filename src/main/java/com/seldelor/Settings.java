/*
 * The settings screen holds a back button, a control-selection button, an inverted-axis button and
 * a full-screen background mesh. Draw first centres the camera on the origin to render the
 * background, then moves it to half the viewport so the buttons can use coordinates measured from
 * the bottom-left corner. Draw expects a batch that has begun and leaves it begun.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Settings {
	public MenuButton mBack;
	public SelectControlButton mSelectControlButton;
	public InvertedAxisButton mInvertedAxisButton;
	public BackgroundMenu mBackgroundMenu;
	
	private OrthographicCamera mCamera;
	private BitmapFont mFont;
	
	public Settings(TextureAtlas atlas, BitmapFont font, OrthographicCamera cam)
	{
		mCamera = cam;
		mBack = new MenuButton(cam.viewportWidth*0.5f, 1.5f, "back", "back", atlas, 3f, 1.6f);
		mSelectControlButton = new SelectControlButton(mCamera.viewportWidth*0.35f, mCamera.viewportHeight*0.75f, font);
		mInvertedAxisButton = new InvertedAxisButton(mCamera.viewportWidth*0.243f, mCamera.viewportHeight*0.75f-1, font);
		
		mBackgroundMenu = new BackgroundMenu(cam.viewportWidth, cam.viewportHeight);
		mFont = font;
	}
	
	public void Dispose()
	{
		// Only the background mesh is released here; the atlas and font passed to the constructor
		// are not disposed by this class.
		mBackgroundMenu.mMesh.dispose();
	}

	public void Draw(SpriteBatch spriteBatch)
	{
		// Put orthographic camera
		spriteBatch.end();
		// With the camera at the origin, the view spans -w/2..w/2 and -h/2..h/2, and the
		// background mesh is rendered with that projection.
		mCamera.position.set(0, 0, 0);
		mCamera.update();
		spriteBatch.setProjectionMatrix(mCamera.combined);
		spriteBatch.begin();
		spriteBatch.end();
		
		mBackgroundMenu.RenderMesh(spriteBatch.getProjectionMatrix());
		
		// The camera is moved back so that (0,0) is the bottom-left corner, which matches button
		// positions such as viewportWidth*0.5f.
		mCamera.position.set(mCamera.viewportWidth/2f, mCamera.viewportHeight/2f, 0);
		mCamera.update();
		spriteBatch.setProjectionMatrix(mCamera.combined);

		// The batch stays begun when Draw returns, so the caller is responsible for ending it.
		spriteBatch.begin();
		// Render menu sprites
		
		mBack.draw(spriteBatch);
		
		mSelectControlButton.Draw(spriteBatch);
		// The inverted-axis option is only shown while the JOYSTIC control selection is active.
		if(mSelectControlButton.mSelection == SelectControlButton.JOYSTIC)
		{
			mInvertedAxisButton.Draw(spriteBatch);
		}
	}
}

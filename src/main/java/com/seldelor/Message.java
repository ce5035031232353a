/*
 * Full-screen notice with a background mesh, a text message and a back button. Draw switches the
 * camera between two positions inside the caller's batch and leaves the batch begun for the caller
 * to end.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Message 
{
	public MenuButton 							mBack;
	public BackgroundMenu						mBackgroundMenu;
	private OrthographicCamera					mCamera;
	private BitmapFont 							mFont;
	private final String						MESSAGE = "THIS LEVEL \nIS NOT YET RELEASED \nFOR THE LITE VERSION";
	
	public Message(TextureAtlas textureAtlas, BitmapFont font, OrthographicCamera cam)
	{
		mCamera = cam;
		// The button is centered horizontally, in coordinates where the bottom-left of the view is
		// (0, 0).
		mBack = new MenuButton(cam.viewportWidth * 0.5f, 1.5f, "back", "back", textureAtlas, 3, 1.6f); 
		mBackgroundMenu = new BackgroundMenu(cam.viewportWidth, cam.viewportHeight);
		mFont = font;
	}
	
	public void Dispose()
	{
		mBackgroundMenu.mMesh.dispose();
	}
	
	public void Draw(SpriteBatch spriteBatch)
	{
		// The caller's batch must already be begun, because it is ended here before the camera is
		// moved to the origin and the mesh is drawn with that projection.
		spriteBatch.end();
		mCamera.position.set(0, 0, 0);
		mCamera.update();
		spriteBatch.setProjectionMatrix(mCamera.combined);
		spriteBatch.begin();
		spriteBatch.end();
		mBackgroundMenu.RenderMesh(spriteBatch.getProjectionMatrix());
		// Moving the camera to half the viewport makes (0, 0) the bottom-left corner for the
		// button and text that follow.
		mCamera.position.set(mCamera.viewportWidth / 2, mCamera.viewportHeight / 2, 0);
		mCamera.update();
		spriteBatch.setProjectionMatrix(mCamera.combined);
		spriteBatch.begin();
		mBack.draw(spriteBatch);
		mFont.setUseIntegerPositions(false);
		mFont.getData().setScale(0.016f);
		mFont.draw(spriteBatch, MESSAGE, mCamera.viewportWidth / 2, 8.2f, 0, Align.center, false);
	}
}

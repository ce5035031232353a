/*
 * Level-failed screen with a title and retry and menu buttons. OntouchDown sets one pressed flag
 * per button for the caller to read.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MenuLevelFailed 
{
	public MenuButton 							mRetry;
	public MenuButton 							mMenu;
	public boolean								mRetryPressed;
	public boolean								mMenuPressed;
	private BitmapFont							mFont;
	private final String						LEVEL_FAILED = "LEVEL FAILED";
	
	public void OntouchDown(float x, float y)
	{
		mRetryPressed = mRetry.IsPressed(x, y);
		mMenuPressed = mMenu.IsPressed(x, y);
	}

	public MenuLevelFailed(TextureAtlas textureAtlas, BitmapFont font, float width) 
	{
		mFont = font;
		
		// Buttons are centered at x = -2 and 2, so their 3-unit widths leave a 1-unit gap.
		mRetry = new MenuButton(-2, -2.5f, "retry", "retry", textureAtlas, 3, 1.6f);
		mMenu = new MenuButton(2, -2.5f, "menu", "menu", textureAtlas, 3, 1.6f);
	}
	
	public void Draw(SpriteBatch spriteBatch)
	{
		mRetry.draw(spriteBatch);
		mMenu.draw(spriteBatch);
		
		mFont.setUseIntegerPositions(false);
		// The shared font's scale may have been changed by other screens, so it is set on every
		// draw.
		mFont.getData().setScale(0.02f);
		mFont.draw(spriteBatch, LEVEL_FAILED, 0, 3.2f, 0, Align.center, false);
	}
}

/*
 * A rectangular button that draws one of two sprites, picked by mSelected, and tests touches
 * against the same rectangle. Its x coordinate is the horizontal center and y is the bottom edge.
 * The constructor and SetPosition keep both sprites and the hit rectangle on that box, so drawing
 * and IsPressed agree.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;

public class MenuButton
{
	private float 			mWidth;
	private float 			mHeight;
	public Sprite 			mSpriteSelected, mSpriteNotSelected;
	public boolean			mSelected;
	private Rectangle		mButtonRect;
	
	public MenuButton()
	{
		// lo uso solo para hacer Load posteriormente
	}

	public MenuButton(float x, float y, String strTextureSelected, String strTextureNotSelected, TextureAtlas textureAtlas, float width, float height) 
	{
		mWidth = width;
		mHeight = height;
		mSpriteSelected = textureAtlas.createSprite(strTextureSelected);
		// Subtracting half the width makes x the horizontal center. Example: x=0, width=3 puts the
		// left edge at -1.5. The origin at the sprite's center only affects rotation and scaling.
		mSpriteSelected.setPosition(x - width / 2, y);
		mSpriteSelected.setSize(width, height);
		mSpriteSelected.setOrigin(width / 2, height / 2);
		
		mSpriteNotSelected = textureAtlas.createSprite(strTextureNotSelected);
		mSpriteNotSelected.setPosition(x - width / 2, y);
		mSpriteNotSelected.setSize(width, height);
		mSpriteNotSelected.setOrigin(width / 2, height / 2);
		
		// The hit rectangle uses the same box as the sprites, so touch points must be in the same
		// world units used for drawing.
		mButtonRect = new Rectangle(x - width / 2, y, width, height);
	}
	
	// x is the horizontal center of the button, y its bottom
	public void SetPosition(float x, float y)
	{
		mSpriteSelected.setPosition(x - mWidth / 2, y);
		mSpriteNotSelected.setPosition(x - mWidth / 2, y);
		mButtonRect.set(x - mWidth / 2, y, mWidth, mHeight);
	}

	public void draw(SpriteBatch spriteBatch) 
	{
		// Only the sprite that matches the current selection is drawn.
		if(mSelected == true) mSpriteSelected.draw(spriteBatch); 
		else mSpriteNotSelected.draw(spriteBatch);
	}
	
	public void draw(SpriteBatch spriteBatch, float alpha) 
	{
		// Alpha is passed to the sprite for fading the whole button.
		if(mSelected == true) mSpriteSelected.draw(spriteBatch, alpha);
		else mSpriteNotSelected.draw(spriteBatch, alpha);
	}

	public boolean IsPressed(float x, float y) 
	{
		return mButtonRect.contains(x, y);
	}

}

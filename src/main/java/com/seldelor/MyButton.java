/*
 * A button of fixed size, 3 by 1.5, that draws its selected or unselected sprite and tests touches
 * against the same rectangle. Here x is the horizontal center and y the bottom edge.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;

public class MyButton
{
	private final float WIDTH = 3.0f;
	private final float HEIGHT = 1.5f;
	private Sprite mSpriteSelected, mSpriteNotSelected;
	public boolean mSelected;
	private Rectangle mButtonRect;

	public MyButton()
	{
		// lo uso solo para hacer Load posteriormente
	}

	public MyButton(float x, float y, String strTextureSelected, String strTextureNotSelected, TextureAtlas textureAtlas) 
	{
		mSpriteSelected = textureAtlas.createSprite(strTextureSelected);
		// Half the fixed width is subtracted so that x is the center. Example: x=2 puts the left
		// edge at 0.5.
		mSpriteSelected.setPosition(x - WIDTH / 2, y);
		mSpriteSelected.setSize(WIDTH, HEIGHT);
		mSpriteSelected.setOrigin(WIDTH / 2, HEIGHT / 2);
		
		mSpriteNotSelected = textureAtlas.createSprite(strTextureNotSelected);
		mSpriteNotSelected.setPosition(x - WIDTH / 2, y);
		mSpriteNotSelected.setSize(WIDTH, HEIGHT);
		mSpriteNotSelected.setOrigin(WIDTH / 2, HEIGHT / 2);
		
		// The hit box matches the sprites, so touch points must be in the same units used for
		// drawing.
		mButtonRect = new Rectangle(x - WIDTH / 2, y, WIDTH, HEIGHT);
	}

	public void draw(SpriteBatch spriteBatch) 
	{
		if(mSelected == true) mSpriteSelected.draw(spriteBatch); 
		else mSpriteNotSelected.draw(spriteBatch);
	}
	
	public boolean IsPressed(float x, float y)
	{
		return mButtonRect.contains(x, y);
	}
}

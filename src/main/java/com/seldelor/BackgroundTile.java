/*
 * One background tile's position, drawn with a single sprite that every tile shares.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class BackgroundTile 
{
	public static final float SPRITE_HEIGHT=5;
	public static final float SPRITE_WIDTH=40;
	public Vector2 mPosition;
	private static Sprite mSprite;
	
	public BackgroundTile()
	{
		mPosition=new Vector2();
	}
	
	/**
	 * Must run before any Draw; origin 0,0 makes the position the sprite's lower-left corner.
	 */
	public static void IniSprite(TextureAtlas atlas,float viewWidth)
	{
		Sprite sprite=atlas.createSprite("background");
			
		sprite.setSize(SPRITE_WIDTH,SPRITE_HEIGHT);
		
		sprite.setOrigin(0,0);
		
		mSprite=sprite;
	}
	public void Set(float x,float y)
	{
		mPosition.set(x, y);
	}
	public void Set(Vector2 position)
	{
		Set(position.x, position.y);
	}
	public void Draw(SpriteBatch spriteBatch,float speed)
	{
		Vector2 pos=mPosition;
		Sprite sprite=mSprite;
		// The shared sprite is moved for each tile, so each call draws it at this tile's place
		// plus the offset.
		sprite.setPosition(pos.x+speed,pos.y);
		sprite.draw(spriteBatch);
	}
}

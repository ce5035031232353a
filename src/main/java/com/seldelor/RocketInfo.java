/*
 * Draws a HUD counter: a fixed rocket icon at a stored position with the number in mRockets
 * written centred over the icon's horizontal middle.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class RocketInfo {
	
	static final float SPRITE_ROCKET_WIDTH = 1.7f;
	static final float SPRITE_ROCKET_HEIGHT = 0.6f;
	static final float SPRITE_ROCKET_HEIGHT_DIV_2 = 0.3f;
	static final float SPRITE_ROCKET_WIDTH_DIV_2 = 0.85f; 
	static final float SPRITE_TEXT_POS_Y = 0.70000005f;
	static final float SPRITE_TEXT_POS_X = 0.35000002f;
	
	private Vector2 mPosition;
	public int mRockets;
	private Sprite mSprite;
	private BitmapFont mFont;
	
	private NumbersRender mNumbersRender;

	public RocketInfo() {
	}
	
	public RocketInfo(Vector2 position, TextureAtlas atlas, BitmapFont font) {
		
		Sprite sprite = atlas.createSprite("rocketUI");
		sprite.setSize(SPRITE_ROCKET_WIDTH, SPRITE_ROCKET_HEIGHT);
		sprite.setOrigin(0, 0);
		
		mSprite = sprite;
		
		mPosition = new Vector2(position);
		
		mNumbersRender = new NumbersRender();
		
		mFont = font;

		// This class never changes the count after setting it here; callers write the public
		// field.
		mRockets = 30;
	}

	public void Draw(SpriteBatch spriteBatch) {
		Vector2 pos = mPosition;
		
		Sprite sprite = mSprite;
		
		sprite.setPosition(pos.x, pos.y);
		sprite.draw(spriteBatch);
		
		mNumbersRender.Update(mRockets);
		
		// The font comes from the caller, so its scale is set on every draw; a zero target width
		// with Align.center centres the text on pos.x + 0.85, half the icon width.
		mFont.getData().setScale(0.014f);
		mFont.draw(spriteBatch, mNumbersRender, pos.x + SPRITE_ROCKET_WIDTH_DIV_2, pos.y, 0.0f, Align.center, false);
	}

}

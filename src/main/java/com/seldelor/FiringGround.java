/*
 * Draws a small firing marker at a set point using one static sprite shared by all instances;
 * IniSprite must run before Draw.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class FiringGround {
	private static final float SPRITE_WIDTH = 0.4f;
	private static final float SPRITE_WIDTH_DIV_2 = SPRITE_WIDTH/2.0f;
	private static final float SPRITE_HEIGHT = 0.4f;
	
	private static Sprite mSprite;
	private Vector2 mPosition = new Vector2();
	
	public static void IniSprite(TextureAtlas atlas) {
		Sprite sprite = atlas.createSprite("firingground");
		sprite.setSize(SPRITE_WIDTH, SPRITE_HEIGHT);
		sprite.setOrigin(SPRITE_WIDTH_DIV_2, 0f);
		mSprite = sprite;
		return;
	}
	
	public void Set(Vector2 position) {
		mPosition.set(position);
		return;
	}
	
	public void Draw(SpriteBatch spriteBatch) {
		Vector2 pos = mPosition;
		Sprite sprite = mSprite;
		// With the origin at the bottom center, position (3, 1) gives a sprite spanning x 2.8 to
		// 3.2 and y 1 to 1.4.
		sprite.setPosition(pos.x - SPRITE_WIDTH_DIV_2, pos.y);
		sprite.draw(spriteBatch);
		return;
	}
}

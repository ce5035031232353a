/*
 * Adds a fuel label sprite below and to the right of the base Indicator, and draws it after the
 * indicator, faded by the same alpha.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class FuelIndicator extends Indicator {
	private final float SPRITE_TEXT_WIDTH = 0.6f;
	private final float SPRITE_TEXT_HEIGHT = 0.25f;

	
	private Sprite  mSpriteText;
	private Vector2 mPositionText;
	
	public FuelIndicator() {
		// Nothing more
	}
	
	public FuelIndicator(Vector2 position, TextureAtlas atlas) {
		super(position);
		
		Sprite sprite = atlas.createSprite("fuel");
		// Atlas sprites share their page texture, so this filter applies to every region on that
		// page.
		sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		sprite.setSize(SPRITE_TEXT_WIDTH, SPRITE_TEXT_HEIGHT);
		sprite.setOrigin(0f, 0f);
		mSpriteText = sprite;
		mPositionText = new Vector2(position);
		// The net offset is (0.4, -0.224): position (1, 2) puts the label at (1.4, 1.776).
		mPositionText.add(0.7f, -0.22399999f);
		mPositionText.sub(0.3f, 0f);
	}
	
	
	@Override
	public void Draw(SpriteBatch spriteBatch) {
		super.Draw(spriteBatch);
		
		Vector2 pos = mPositionText;
		Sprite sprite = mSpriteText;
		float alpha = mAlpha;
		sprite.setPosition(pos.x, pos.y);
		sprite.draw(spriteBatch, alpha);
	}
}

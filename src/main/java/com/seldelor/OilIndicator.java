/*
 * Extends the base indicator with a small "oil" text sprite, drawn after the indicator with the
 * same inherited alpha.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class OilIndicator extends Indicator
{
	private final float SPRITE_TEXT_WIDTH = 0.6f;
	private final float SPRITE_TEXT_HEIGHT = 0.25f;
	private Sprite mSpriteText;
	private Vector2 mPositionText;

	public OilIndicator()
	{
		super();
	}

	public OilIndicator(Vector2 position, TextureAtlas atlas) 
	{
		super(position);
		final Sprite sprite;
		sprite = atlas.createSprite("oil");
		sprite.setSize(SPRITE_TEXT_WIDTH, SPRITE_TEXT_HEIGHT);
		sprite.setOrigin(0, 0);
		mSpriteText = sprite;
		// place the text label below the indicator
		mPositionText = new Vector2(position);
		// The two calls make a net offset of (0.4, -0.224), so a position of (1, 2) places the
		// label at (1.4, 1.776).
		mPositionText.add(0.7f, -0.22399999f);
		mPositionText.sub(0.3f, 0);
	}

	@Override
	public void Draw(SpriteBatch spriteBatch)
	{
		super.Draw(spriteBatch);
		final Sprite spriteText;
		spriteText = mSpriteText;
		spriteText.setPosition(mPositionText.x, mPositionText.y);
		// The inherited mAlpha is used, so the label fades together with the indicator.
		spriteText.draw(spriteBatch, mAlpha);
	}
}

/*
 * Draws a HUD icon at a fixed position with the number in mBoms centred horizontally over it. The
 * font scale is set before each draw.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class BombInfo {
	static final float SPRITE_BOMB_WIDTH =1.3f; 
	static final float SPRITE_BOMB_HEIGHT = 0.5f;
	/**
	 * The constant names hold half the sprite size; only the half width is used, to centre the
	 * text.
	 */
	static final float SPRITE_BOM_HEIGHT_DIV_2 = SPRITE_BOMB_HEIGHT / 2;
	static final float SPRITE_BOMB_WIDTH_DIV_2 = SPRITE_BOMB_WIDTH / 2;
	static final float SPRITE_TEXT_POS_X = 0.14999998f;
	static final float SPRITE_TEXT_POS_Y = 0.49999997f;
	public int mBoms;
	private Sprite mSpriteBomb;
	private Vector2 mPosition;
	private NumbersRender mNumbersRender;
	private BitmapFont mFont;

	public BombInfo( ) {

	}
	public BombInfo( Vector2 position , TextureAtlas atlas , BitmapFont font ) {
		Sprite sprite = atlas.createSprite( "bombui" );
		sprite.setSize( SPRITE_BOMB_WIDTH, SPRITE_BOMB_HEIGHT );
		sprite.setOrigin( 0 , 0 );
		mSpriteBomb = sprite;
		mPosition = new Vector2( position );
		mNumbersRender = new NumbersRender( );
		mFont = font;
		// The shown count is 30 until mBoms is assigned.
		mBoms = 30;
	}

	public void Draw( SpriteBatch spriteBatch ) {
		Vector2 pos = mPosition;
		Sprite sprite = mSpriteBomb;
		sprite.setPosition( pos.x - 0 , pos.y );
		sprite.draw( spriteBatch );
		mNumbersRender.Update( mBoms );
		mFont.getData().setScale( 0.014f );
		// A zero target width with Align.center places the text's centre on x, which is half the
		// icon width from its left edge.
		mFont.draw( spriteBatch, mNumbersRender, pos.x + SPRITE_BOMB_WIDTH_DIV_2, pos.y , 0.0f , Align.center, false );
	}

}

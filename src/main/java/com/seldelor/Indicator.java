/*
 * Draws a gauge made of a dial sprite and a needle sprite that is rotated according to mRate. When
 * mRate drops below 0.3, the whole gauge blinks: finished alpha tweens are replaced by tweens that
 * run the other way. Both sprites are static and shared by every instance, so IniSprite must run
 * before any Draw. Update advances this instance's tweens.
 */
package com.seldelor;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class Indicator implements Tweenable{
private TweenManager mTweenManager;
	private final int TWEEN_ALPHA = 0;
	
	/**
	 * Set only by IniSprite and shared by every Indicator, so per-draw changes to these sprites
	 * must be undone.
	 */
	private static Sprite mIndicator2;
	private static Sprite mIndicator;
	
	static final float SPRITE_INDICATOR2_WIDTH_DIV_2 = 0.7f;
	static final float SPRITE_INDICATOR2_HEIGHT_DIV_2 = 0.7f;
	static final float SPRITE_INDICATOR2_WIDTH = SPRITE_INDICATOR2_WIDTH_DIV_2 * 2.f;
	static final float SPRITE_INDICATOR2_HEIGHT = SPRITE_INDICATOR2_HEIGHT_DIV_2 * 2.f;
	
	static final float SPRITE_INDICATOR_WIDTH = 0.4f;
	static final float SPRITE_INDICATOR_HEIGHT = 0.15f;
	static final float SPRITE_INDICATOR_WIDTH_DIV_2 = SPRITE_INDICATOR_WIDTH / 2.f;
	static final float SPRITE_INDICATOR_HEIGHT_DIV_2 = SPRITE_INDICATOR_HEIGHT / 2.f;
	/**
	 * Maps the rate linearly to a needle angle in degrees: rate 1 gives -295+240 = -55, rate 0.3
	 * gives 151.5, and rate 0 gives 240.
	 */
	final float mAngleRange = -295.f;
	final float mAngleOffset = 240.f;
	
	public float mAlpha;
	/**
	 * Starts at 1; below 0.3 it triggers blinking and it also sets the needle angle.
	 */
	public float mRate;
	protected Vector2 mPosition;
	protected Vector2 mPosition2;
	private Tween mTween;
	
	public static void IniSprite( TextureAtlas textureAtlas ) {
		Sprite sprite;
		sprite =  textureAtlas.createSprite("indicator2");
		sprite.setSize( SPRITE_INDICATOR2_WIDTH, SPRITE_INDICATOR2_HEIGHT );
		sprite.setOrigin( 0, 0 );
		mIndicator2 = sprite;
		
		sprite =  textureAtlas.createSprite("indicator");
		sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		sprite.setSize( SPRITE_INDICATOR_WIDTH, SPRITE_INDICATOR_HEIGHT );
		// The pivot is 0.072 along the needle and at its vertical middle, so the needle turns
		// around that point.
		sprite.setOrigin( 0.072000004f, SPRITE_INDICATOR_HEIGHT_DIV_2 );
		mIndicator = sprite;
	}
	
	/**
	 * Leaves the tween manager and positions null, so Draw and Update need the other constructor.
	 */
	public Indicator() {
	}
	
	public Indicator( Vector2 avPosition ) {
		Tween.setPoolEnabled( true );
		mAlpha = 1.f;
		mPosition2 = new Vector2( avPosition );
		// The needle is placed so its pivot falls on the dial's centre: for avPosition (0,0) the
		// dial centre is (0.7, 0.7), and the needle position is (0.7-0.072, 0.7-0.075) = (0.628,
		// 0.625).
		mPosition = new Vector2( avPosition );
		mPosition.add( Indicator.SPRITE_INDICATOR2_WIDTH_DIV_2, Indicator.SPRITE_INDICATOR2_HEIGHT_DIV_2 );
		mPosition.sub( 0.072000004f, Indicator.SPRITE_INDICATOR_HEIGHT_DIV_2 );
		
		mRate = 1;
		
		mTweenManager = new TweenManager();
	}
	
	public void Draw( SpriteBatch spriteBatch ) {
		// Blink the indicator while the rate is low
		if( mRate < 0.3f ) {
			if( mTween != null ) {
				// A new fade starts only when the previous one has finished, so each half of the
				// blink runs its full length; any alpha that is not exactly 0 fades toward 1.
				if( mTween.isFinished() ) {
					if( mAlpha == 1.f ) {
						TweenTo( mAlpha, 0.f );
					} else
						if( mAlpha == 0.f ) {
							TweenTo( mAlpha, 1.f );
						} else {
							TweenTo( mAlpha, 1.f );
						}					
				}
			} else {
				TweenTo( mAlpha, 0.f );
			}
		} else {
			// At a rate of 0.3 or above the gauge is drawn steady and fully opaque.
			mAlpha = 1.f;
		}
			
		float alpha = mAlpha;
		Vector2 position = mPosition2;
		mIndicator2.setPosition( position.x, position.y );
		mIndicator2.draw( spriteBatch, alpha );
		
		position = mPosition;
		mIndicator.setPosition( position.x, position.y );
		// Sprite rotation adds up, so the needle is turned only for this draw and then turned
		// back. This leaves the shared sprite at rest for the next Indicator.
		mIndicator.rotate( mRate * mAngleRange + mAngleOffset );
		mIndicator.draw( spriteBatch, alpha );
		mIndicator.rotate( -(mRate * mAngleRange + mAngleOffset) );
	}
	
	public void Update( float deltaTime ) {
		mTweenManager.update();
	}
	
	private void TweenTo( float start, float end ) {
		if( mTween != null ) {
			mTweenManager.kill( this );
		}
		
		mTween = Tween.to(this, TWEEN_ALPHA, 1000, Linear.INOUT).target(end);
		mTweenManager.add( mTween.start() );
	}
	
	
	@Override
	public int getTweenValues(int tweenType, float[] returnValues) {
		int ret;
		switch (tweenType) {
			case TWEEN_ALPHA:
				returnValues[0] = mAlpha;
				ret = 1;
			break;
			default:
				assert false;
				ret = 0;
			break;
		}

		return ret;
	}

	@Override
	public void onTweenUpdated(int tweenType, float[] newValues) {
		switch (tweenType) {
		case TWEEN_ALPHA:
			mAlpha = newValues[0];
		break;
		default:
			assert false;
		break;
		}
	}
}

/*
 * Shows one line of text, centred, for a set time while its opacity pulses between transparent and
 * opaque. Show stores the text, sets the timer and starts a fade-in. Update counts the timer down
 * by each delta and advances the private tween manager. Draw paints the text only while time
 * remains. Each finished fade, seen in onTweenUpdated, starts the opposite fade, which keeps the
 * pulse going.
 */
package com.seldelor;

import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.utils.Align;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class GameMessage implements Tweenable {
	private final int TWEEN_ALPHA = 0;
	private TweenManager mTweenManager;
	private Tween mTween;
	
	/**
	 * Remaining display time; once Update takes it to zero or below, Draw stops showing the
	 * message.
	 */
	private float mTimer;
	private float mAlpha;
	private BitmapFont mFont;
	private String mMessage;
	
	public GameMessage( BitmapFont font ) {
		mFont = font;
		mFont.setUseIntegerPositions(false);
		mTimer = 0;
		mTweenManager = new TweenManager();
	}
	
	public void Update( float delta ) {
		mTimer -= delta;
		mTweenManager.update();
	}
	
	public void Show( String msg, float roundTime ) {
		mMessage = msg;
		mTimer = roundTime;
		mAlpha = 0.f;
		
		TweenTo( mAlpha, 1 );
	}
	
	public void Draw( SpriteBatch spriteBatch ) {
		if( mTimer > 0 ) {
			mFont.setUseIntegerPositions(false);
			// The font's scale and colour are state on the font object, so both are set right
			// before drawing rather than once.
			mFont.getData().setScale( 0.012f );
			mFont.setColor( 1.f, 1.f, 1.f, mAlpha );
			mFont.draw( spriteBatch, mMessage, 0, 4.5f, 0, Align.center, false );
			// Resets the colour to opaque white so this message's alpha is not carried into later
			// text drawn with this font.
			mFont.setColor( 1.f, 1.f, 1.f, 1.f );
		}
	}
	
	private void TweenTo( float start, float end ) {
		if( mTween != null ) {
			// Removes any tween still running on this object, so only one tween ever drives
			// mAlpha.
			mTweenManager.kill( this );
		}
		
		// The tween runs from the current mAlpha to end over 1000 units of the tween manager's
		// time.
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
			
			// Keep pulsing the message between fully transparent and fully opaque
			if( mAlpha == 0.f ) {
				TweenTo( mAlpha, 1 );
			} else if( mAlpha == 1 ) {
				TweenTo( mAlpha, 0 );
			}
		break;
		default:
			assert false;
		break;
		}
	}

}

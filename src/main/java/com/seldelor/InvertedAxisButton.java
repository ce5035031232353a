/*
 * Text toggle for the inverted-axis setting. The choice is read from the "Wof" preferences under
 * INVERTED_AXIS, with YES as the default. IsPressed flips it when the point falls inside the
 * button, and the current value is saved.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

public class InvertedAxisButton {
	private Rectangle mButtonRect;
	public BitmapFont mFont;
	
	public final static int YES = 0;		
	public final static int NO = 1;
	public final static String STRING_AXIS_YES = "Inverted Axis: Yes";
	public final static String STRING_AXIS_NO = "Inverted Axis: No";
	public float mX;
	public float mY;
	public int mSelection;
	
	public InvertedAxisButton( float x, float y, BitmapFont font ) {
		mX = x;
		mY = y;
		mFont = font;
		Preferences prefs = Gdx.app.getPreferences( "Wof" );
		mSelection = prefs.getInteger( "INVERTED_AXIS", YES);
		// The hit box spans 5.5 wide from y-0.65 up to y+0.01, which covers the text that Draw
		// places with its top at mY.
		mButtonRect = new Rectangle( x, y - 0.65f, 5.5f, 0.66f );
	}

	public void Draw( SpriteBatch spriteBatch ) {
		// Any selection other than YES or NO draws nothing.
		switch( mSelection )
		{
		case YES:
			mFont.setUseIntegerPositions(false);
			mFont.getData().setScale( 0.016f );
			mFont.draw( spriteBatch, STRING_AXIS_YES, mX, mY, 0, Align.left, false );
		break;
		case NO:
			mFont.setUseIntegerPositions(false);
			mFont.getData().setScale( 0.016f );
			mFont.draw( spriteBatch, STRING_AXIS_NO, mX, mY, 0, Align.left, false );
		break;
		}
		
	}
	
	public boolean IsPressed( float x, float y ) {
		final boolean ret = mButtonRect.contains( x, y );
		
		if( ret ) {
			switch( mSelection ) {
			case YES:
				mSelection = NO;
			break;
			case NO:
				mSelection = YES;
			break;
			}
		}
		
		// Written and flushed on every call, hit or not, so the stored value matches mSelection
		// after each check.
		Preferences prefs = Gdx.app.getPreferences( "Wof" );
		prefs.putInteger( "INVERTED_AXIS", mSelection );
		prefs.flush();
		
		return ret;
	}
}

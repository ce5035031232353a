/*
 * Shows and toggles the plane control mode, joystick or buttons, keeping the choice in the
 * PLANE_CONTROL preference so it survives restarts; a press inside the button flips the mode.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

public class SelectControlButton {
	
	public static final int JOYSTIC = 0;
	public static final int BUTTONS = 1;
	
	public static final String STRING_JOYSTICK = "Control: Joystick";
	public static final String STRING_BUTTONS = "Control: Buttons";
	
	private Rectangle mButtonRect;
	public int mSelection;
	public float mX;
	public float mY;
	public BitmapFont mFont;
	
	public SelectControlButton(float x, float y, BitmapFont font) {
		mX = x;
		mY = y;
		mFont = font;
		
		Preferences pref = Gdx.app.getPreferences("Wof");
		mSelection = pref.getInteger("PLANE_CONTROL", JOYSTIC);
		
		// The hit area is 5.5 wide and spans from 0.65 below mY to 0.01 above it.
		mButtonRect = new Rectangle(x, y-0.65f, 5.5f, 0.66f);
	}
	
	public void Draw(SpriteBatch spriteBatch) {
		
		// A selection other than JOYSTIC or BUTTONS draws nothing.
		switch (mSelection) {
		case JOYSTIC:
			mFont.setUseIntegerPositions(false);
			// Scale and fractional positions are set on each draw because the font is passed in
			// from outside.
			mFont.getData().setScale(0.016f);
			mFont.draw(spriteBatch, STRING_JOYSTICK, mX + 0.0f, mY, 0, Align.left, false);
			break;

		case BUTTONS:
			mFont.setUseIntegerPositions(false);
			mFont.getData().setScale(0.016f);
			mFont.draw(spriteBatch, STRING_BUTTONS, mX + 0.0f, mY, 0, Align.left, false);
			break;
		}
	}
	
	/**
	 * Toggles the control selection when the point hits the button and stores the selection.
	 * @param x
	 * @param y
	 * @return whether the point is inside the button
	 */
	public boolean IsPressed(float x, float y) {
		boolean p = mButtonRect.contains(x, y);

		// The preference is written and flushed on every call, hit or miss; a stored value other
		// than 0 or 1 is never toggled.
		if (p) {
			switch (mSelection) {
			case JOYSTIC:
				mSelection = BUTTONS;
				break;
				
			case BUTTONS:
				mSelection = JOYSTIC;
				break;
			}
		}
		
		Preferences pref = Gdx.app.getPreferences("Wof");
		pref.putInteger("PLANE_CONTROL", mSelection);
		pref.flush();
		
		return p;
	}
	

}

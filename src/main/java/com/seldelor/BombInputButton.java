/*
 * An on-screen fire button that stays at a fixed offset from the camera and scales its sprite with
 * the camera zoom. IsPressed hit-tests a point against a circle around the button and latches
 * mPressed when the point is inside. Only release clears the latch, and draw uses it to choose the
 * alpha.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class BombInputButton extends UIControl {
	private final float WIDTH = 2.3f;
	private final float HALF_WIDTH = WIDTH / 2;
	private final float HEIGHT = 2.3f;
	private final float HALF_HEIGTH = HEIGHT / 2;
	private final float BUTTON_REAL_RADIUS = 1.3f;
	private OrthographicCamera mCamera = null;

	public boolean mPressed;
	private float mOffsetX;
	private float mOffsetY;
	private Sprite mSprite;

	public BombInputButton( ) {

	}

	public BombInputButton( OrthographicCamera camera , TextureAtlas atlas ) {
		this.mPressed = false;
		this.mCamera = camera;
		// The horizontal offset is 30 percent of the viewport width to the right of the camera
		// position.
		mOffsetX = ( camera.viewportWidth * 0.3f );
		mOffsetY = -1.0f;
		Sprite sprite = atlas.createSprite( "ButtonBig" );
		sprite.setSize( WIDTH, HEIGHT );
		sprite.setOrigin( HALF_WIDTH , HALF_HEIGTH  );
		mSprite = sprite;
	}

	@Override
	public void release() {
		this.mPressed = false;
	}

	@Override
	public void draw( SpriteBatch spriteBatch ) {

		float x = mCamera.position.x;
		float y = mCamera.position.y;
		float zoom = mCamera.zoom;
		mSprite.setSize( WIDTH * zoom, HEIGHT * zoom );
		mSprite.setOrigin( HALF_WIDTH * zoom , HALF_HEIGTH * zoom );
		mSprite.setPosition( x + mOffsetX * zoom  , y + mOffsetY * zoom );

		if( mPressed ) {
			// ALPHA_PRESSED while pressed, ALPHA_NOT_PRESSES otherwise.
			mSprite.draw( spriteBatch ,ALPHA_PRESSED );
		} else {
			mSprite.draw( spriteBatch ,ALPHA_NOT_PRESSES );
		}

	}

	@Override
	public boolean IsPressed( float x , float y ) {
		// The hit circle's centre uses the unzoomed offsets and half sizes. With the camera at
		// (0,0) and a viewport width of 10, the centre is (4.15, 0.15), so a point at (4.15, 1.4)
		// is 1.25 away and counts as pressed.
		float xx = mCamera.position.x + mOffsetX + HALF_WIDTH;
		float yy = mCamera.position.y + mOffsetY + HALF_HEIGTH;
		float difx = xx - x;
		float dify = yy - y;
		float dis = (float)Math.sqrt( difx * difx + dify * dify );
		boolean p = false;
		if( dis <= BUTTON_REAL_RADIUS ) {
			p = true;
			mPressed = true;
		} else {
			p = false;
		}
		return p;
	}

}

/*
 * Draws a round on-screen button at a fixed offset from the camera and reports touches on it.
 * IsPressed marks it pressed when a point lies within BUTTON_REAL_RADIUS of the button's centre.
 * mPressed then stays set until release(), and draw() picks the sprite's alpha from it.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MachineGunButton extends UIControl {

	public boolean             mPressed;
	private OrthographicCamera mCamera;
	private Sprite             mSprite;
	private float              mOffsetX;
	private float              mOffsetY;
	private final float        WIDTH = 1.8f;
	private final float        HALF_WIDTH = WIDTH / 2;
	private final float        HEIGHT = 1.8f;
	private final float        HALF_HEIGTH = HEIGHT / 2;
	private final float        BUTTON_REAL_RADIUS = 1.0f;

	public MachineGunButton(OrthographicCamera camera, TextureAtlas atlas) {
		mPressed = false;
		mCamera = camera;
		// Ties the horizontal offset to the view width: a viewport 16 wide puts the button 5.28
		// right of the camera position.
		mOffsetX = camera.viewportWidth * 0.33f;
		mOffsetY = 1.4f;
		mSprite = atlas.createSprite("ButtonSmall");
		mSprite.setSize(WIDTH, HEIGHT);
		mSprite.setOrigin(HALF_WIDTH, HALF_HEIGTH);
	}
	
	/**
	 * Leaves camera and sprite null, so IsPressed and draw rely on the other constructor.
	 */
	public MachineGunButton()
	{}
	
	@Override
	public boolean IsPressed(float xp, float yp) {		
		// The centre is the sprite's corner plus half its size, taken without zoom.
		float xpos = mCamera.position.x + mOffsetX + HALF_WIDTH;
		float ypos = mCamera.position.y + mOffsetY + HALF_HEIGTH;
		float difx = xpos - xp;
		float dify = ypos - yp;
		float dis = (float) Math.sqrt(difx * difx + dify * dify);
		if (dis <= BUTTON_REAL_RADIUS)
		{
			mPressed = true;
			return true;
		}
		else
			return false;
	}

	@Override
	public void release() {
		mPressed = false;
	}

	@Override
	public void draw(SpriteBatch spriteBatch)
	{
		float x=mCamera.position.x;
		float y=mCamera.position.y;
		final float    z=mCamera.zoom;

		// Scales size and offset by zoom so the button keeps its place on screen: at zoom 2 it is
		// 3.6 wide.
		mSprite.setSize(WIDTH*z,HEIGHT*z);
		mSprite.setOrigin(HALF_WIDTH*z,HALF_HEIGTH*z);
		
		mSprite.setPosition(x+(mOffsetX*z), y+(mOffsetY*z));
		if (mPressed) {
			mSprite.draw(spriteBatch, ALPHA_PRESSED);
		}
		else {
			// Drawn at ALPHA_NOT_PRESSES when not pressed, and at ALPHA_PRESSED while held.
			mSprite.draw(spriteBatch, ALPHA_NOT_PRESSES);
		}
	}
}

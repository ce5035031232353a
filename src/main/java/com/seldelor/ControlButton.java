/*
 * A round on-screen button drawn from one static sprite that every instance shares, so IniSprite
 * must run before any button is drawn. The draw method turns that shared sprite by the button's
 * own angle and then turns it back. IsPressed hit-tests a circle around the sprite centre and sets
 * mPressed, which stays set until release clears it.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

/**
 * A round control button of the ui.
 */
public class ControlButton extends UIControl {

	private static final float WIDTH = 1.45f;
	private static final float HEIGHT = 1.45f;
	private static final float HALF_WIDTH  = WIDTH / 2.0f;
	private static final float HALF_HEIGTH  = HEIGHT / 2.0f;
	private static final float BUTTON_REAL_RADIUS = 0.82f;
	private static Sprite mSprite;
	
	
	private Vector2 mPosition;
	private float mRotation;
	
	
	protected final float ALPHA_PRESSED_CB = 0.99f;
	protected final float ALPHA_NOT_PRESSES_CB = 0.6f;
	
	public boolean mPressed;
	

	
	public ControlButton() {
		
	}

	/**
	 * Create the sprite shared by all buttons
	 * @param atlas
	 */
	public static void IniSprite(TextureAtlas atlas)
	{
		Sprite sprite = atlas.createSprite("right");

		sprite.setSize(WIDTH, HEIGHT);
		sprite.setOrigin(HALF_WIDTH, HALF_HEIGTH);
		
		mSprite = sprite;		
	}
	
	public ControlButton(Vector2 pos, float rotate) {
		
		mPressed = false;
		
		mRotation = rotate;
		
		mPosition = new Vector2(pos);
	}

	/**
	 * Release the button
	 */
	@Override
	public void release(){
		mPressed = false;
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch) {
		
		Vector2 pos = mPosition;
		float rotation = mRotation;
		mSprite.setPosition(pos.x, pos.y);
		// Sprite.rotate adds to the current angle, so the matching rotate(-rotation) below must
		// run or the next button would inherit this angle.
		mSprite.rotate(rotation);
		
		if ( mPressed ) {
			
			mSprite.draw(spriteBatch, ALPHA_PRESSED_CB);
		}
		else {
			mSprite.draw(spriteBatch, ALPHA_NOT_PRESSES_CB);
		}
		
		mSprite.rotate(-rotation);
	}

	@Override
	public boolean IsPressed(float x, float y) {
		
		// A miss leaves mPressed as it was.
		boolean r = false;
		
		float xx = mPosition.x + HALF_WIDTH;
		float yy = mPosition.y + HALF_HEIGTH;
		
		float difx = xx - x; 
		float dify = yy - y;
		
		float dis = (float) Math.sqrt(difx*difx + dify*dify);
		
		// The radius 0.82 is a little larger than the half width 0.725, so a touch 0.8 right of
		// the centre still counts though it lies past the sprite edge.
		if (dis <= BUTTON_REAL_RADIUS){
			mPressed = true;
			r = true;
		}
		
		return r;
	}

	
}

/*
 * Draws a vertical power slider and turns a touch height into a force between 0 and 1. A press
 * inside the input area, or a drag, sets mR at once from the touch height. It also starts a linear
 * tween that carries mForce to the same value, so mR drives the picture while mForce follows over
 * time. The tween advances only inside draw, which must therefore run every frame. The Tweenable
 * methods let the tween engine read and write mForce.
 */
package com.seldelor;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class PowerBar extends UIControl implements Tweenable{

	public static final int TWEEN_POWER = 0;
	
	public static final float WIDTH_BAR = 0.8978329f;
	public static final float HEIGHT_BAR = 2.9f;
    public static final float WIDTH_BALL = 0.8585724f;
    public static final float HEIGHT_SMALL = WIDTH_BALL;
    public static final float WIDTH_LEVER = 0.10235319f;
    public static final float HEIGHT_LEVER = 1.0064727f;
	
    public static final float MAX_Y = 2.1460001f;
    
    /**
     * Tween duration per unit of force change: going from 0 to 0.5 gives (int)(0.5 * 4600) = 2300.
     */
    public static final float CHANGE_RATE = 4600.0f;
	
	/**
	 * Target force set directly from the touch; draw reads it for the lever lengths.
	 */
	public float mR;
	
    public Vector2 mIniPosition;
    public Vector2 mIniPositionBall;
    private Vector2 mIniPositionLever;
    private boolean mPressed;
    public Vector2 mPosition;
	private Tween mTween;
	private TweenManager mTweenManager;
	
	private Rectangle mInputArea;
	
	private Sprite mSpriteBar;
	private Sprite mSpriteBall;
	private Sprite mSpriteLever;
	private Sprite mSpriteLever2;
	
	/**
	 * Tweened output that lags behind mR.
	 */
	public float mForce;
	
	private Vector2 mUtilVector = new Vector2();
	
	public PowerBar() {
		
	}
	
	public PowerBar(float screenWidth, float screenHeight, TextureAtlas atlas) {
		
	    // Setting static tween pool manager (optional).
	    Tween.setPoolEnabled(true);
		
	    // The bar sits 43% of the screen width left of x = 0, shifted by half its width. With a
	    // screen width of 10, its x is -4.3 - 0.449 = -4.749.
	    mIniPosition = new Vector2(-screenWidth * 0.43f - WIDTH_BAR * 0.5f, 1.6f);
	    mIniPositionBall = new Vector2(-screenWidth * 0.43f - 0.18f, 1.2f);
	    mIniPositionLever = new Vector2(-screenWidth * 0.43f - 0.12f, 2.0f);
	    
	    // Create a manager for the power tween
	    mTweenManager = new TweenManager();	    
	    
		mPressed = false;
		
		mSpriteBar = atlas.createSprite("slider");
		mSpriteBar.setSize(WIDTH_BAR, HEIGHT_BAR);
		mSpriteBar.setOrigin(WIDTH_BAR * 0.5f, HEIGHT_BAR * 0.5f);
		mSpriteBar.setPosition(mIniPosition.x, mIniPosition.y);
		
		mSpriteBall = atlas.createSprite("knob");
		mSpriteBall.setSize(WIDTH_BALL, HEIGHT_SMALL);
		mSpriteBall.setOrigin(WIDTH_BALL * 0.5f, HEIGHT_SMALL * 0.5f);
		mSpriteBall.setPosition(mIniPositionBall.x, mIniPositionBall.y);
		
		mSpriteLever = atlas.createSprite("lever");
		mSpriteLever.setSize(WIDTH_LEVER, HEIGHT_LEVER);
		mSpriteLever.setOrigin(0, 0);
		mSpriteLever.setPosition(mIniPositionBall.x, mIniPositionBall.y);		
		
		mSpriteLever2 = atlas.createSprite("lever");
		mSpriteLever2.setSize(WIDTH_LEVER, HEIGHT_LEVER);
		mSpriteLever2.setOrigin(0, 0);
		mSpriteLever2.setPosition(mIniPositionBall.x, mIniPositionBall.y);		
		mSpriteLever2.flip(false, true);
		
		mPosition = new Vector2(0.0f, 0.0f);
		
		// Starts 0.5 left of the bar and is about WIDTH_BAR plus 0.8 wide. It begins 0.4 below the
		// bar and is 2.61 high, so touches slightly off the bar still count.
		mInputArea = new Rectangle(mIniPosition.x - 0.5f, mIniPosition.y - 0.4f, 1.6978328f, HEIGHT_BAR - 0.29f);
		
		
	}

	@Override
	public boolean IsPressed(float x, float y){
		boolean b = false;
		

		// Offsets under 20% of MAX_Y snap to 0 and larger ones clamp at MAX_Y. For example, an
		// offset of 1.073 gives r = 0.5, while 0.3 gives 0.
		if (mInputArea.contains(x, y)){
			
			mPosition.y = (y - mIniPosition.y); 
			if (mPosition.y < MAX_Y * 0.2f) mPosition.y = 0;
			if (mPosition.y > MAX_Y) mPosition.y = MAX_Y;
			if (mPosition.y < 0) mPosition.y = 0;	
			float r = mPosition.y / MAX_Y;
			if (r < 0.15) r = 0.0f;
			mR = r;
			TweenTo(mForce, r);
			mPressed = true;
	
			b = true;
		}
		
		return b;
		
	}
	
	/**
	 * Has no input-area check, so a drag that leaves the bar keeps moving the knob, clamped as in
	 * IsPressed.
	 */
	public void Dragged(float x, float y){
		
		mPosition.y = (y - mIniPosition.y); 
		if (mPosition.y < MAX_Y * 0.2f) mPosition.y = 0;
		if (mPosition.y > MAX_Y) mPosition.y = MAX_Y;
		if (mPosition.y < 0) mPosition.y = 0;	
		float r = mPosition.y / MAX_Y;
		if (r < 0.15) r = 0.0f;
		mR = r;
		TweenTo(mForce, r);
		TweenTo(mForce, r);
		mPressed = true;	
		
	}

	@Override
	public void release(){
		mPressed = false;
	}
	
	@Override
	public void draw( SpriteBatch spriteBatch) {

        // Advances mForce; if this is not called each frame, the tween stands still.
        mTweenManager.update();

        if (mPosition.y == 0.0f){
        	mSpriteBall.setColor(0.8f, 0.0f, 0.0f, 1.0f);
        }else{
        	mSpriteBall.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        
        mUtilVector.set(mIniPositionBall);
        mUtilVector.add(mPosition);
        mSpriteBall.setPosition(mUtilVector.x, mUtilVector.y);
        
        mUtilVector.set(mIniPositionLever);
        mUtilVector.add(mPosition);
        mSpriteLever.setPosition(mUtilVector.x, mUtilVector.y);
        
        float r = mR;
        // h and hi always sum to HEIGHT_LEVER + 0.02, so the upper lever shrinks as the lower
        // grows. At r = 0.5 both are about 0.513.
        float h = HEIGHT_LEVER + 0.01f - HEIGHT_LEVER * r;
        float hi = 0.01f + HEIGHT_LEVER * r;
        mSpriteLever.setSize(WIDTH_LEVER, h);  
        
        if (mPressed){
            mSpriteBar.draw(spriteBatch, 1f);
    		mSpriteLever.draw(spriteBatch, 1f);
            // The flipped lever hangs below the upper lever's position by its own height plus a
            // 0.1 gap.
            mSpriteLever2.setPosition(mUtilVector.x, mUtilVector.y - hi - 0.1f);
            mSpriteLever2.setSize(WIDTH_LEVER, hi);           
    		mSpriteLever2.draw(spriteBatch, 1f);
        	mSpriteBall.draw(spriteBatch, 1f);
        	
        }else{
            mSpriteBar.draw(spriteBatch, 1f);
    		mSpriteLever.draw(spriteBatch, 1f);
            mSpriteLever2.setPosition(mUtilVector.x, mUtilVector.y - hi - 0.1f);
            mSpriteLever2.setSize(WIDTH_LEVER, hi);               		
    		mSpriteLever2.draw(spriteBatch, 1f);
        	mSpriteBall.draw(spriteBatch, 1f);
        	
        }        
    }	
	
    /**
     * Kills any running tween on this object first, so only one tween writes mForce; equal values
     * give a zero duration.
     */
    private void TweenTo(float actual, float dest) {
	      // Kill the tween from a previous press
	      if (mTween != null)
	          mTweenManager.kill(this);

	      if (actual - dest < 0){
	      mTween = Tween
	    		  .to(this, 
	    				  TWEEN_POWER, 
	    				  (int) (Math.abs(actual-dest) * CHANGE_RATE) , 
	    				  Linear.INOUT)
	              .target(dest);
	      } else {
		      mTween = Tween
		    		  .to(this, 
		    				  TWEEN_POWER, 
		    				  (int) (Math.abs(actual-dest) * CHANGE_RATE) , 
		    				  Linear.INOUT)
		              .target(dest);    	  
	      }

	      mTweenManager.add(mTween.start());
	}

	/**
	 * Hands the current mForce to the tween engine as the single start value.
	 */
	@Override
	public int getTweenValues(int tweenType, float[] returnValues) {
		int r = 0;
        switch (tweenType) {
        case TWEEN_POWER:
        	returnValues[0] = mForce;
        	r = 1;
            break;
        default:
            assert false;
            break;
    }
		return r;
	}

	@Override
	public void onTweenUpdated(int tweenType, float[] newValues) {
        switch (tweenType) {
        case TWEEN_POWER:
        mForce = newValues[0];
            break;
        default:
            assert false;
            break;
    }		
	}    
    
    
	
}

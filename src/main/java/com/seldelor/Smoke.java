/*
 * One smoke puff, meant to be pooled and reused. All puffs share one static list of six frames
 * that grow in size, and IniSprite must fill that list before any Draw. Active places the puff and
 * restarts it, Update moves it up and to the right and steps to the next frame every INTERVAL, and
 * once the last frame has passed the puff is marked finished.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Smoke {
	private static final float INTERVAL = 0.5f;
	/**
	 * The drift is 0.3 units per second to the right and 1.9 units per second upward, and every
	 * puff shares this velocity.
	 */
	private static final Vector2 mVelocity = new Vector2(0.3f, 1.9f);
	public static Array<Sprite> mSprites;
	static final float SPRITE_SMOKE_WIDTH = 1.5f;
	static final float SPRITE_SMOKE_HEIGHT = 1.5f;
	public boolean mFinished;
	
	public static void IniSprite(TextureAtlas atlas)
	{
		mSprites = new Array<Sprite>();
		
		Sprite sprite = atlas.createSprite("smoke1");
		// The frame sizes grow from about 0.54 up to 1.8 units, so the puff swells as it rises.
		sprite.setSize(0.53571427f, 0.53571427f);
		sprite.setOrigin(0, 0);
		mSprites.add(sprite);
		
		sprite = atlas.createSprite("smoke2");
		sprite.setSize(0.7692307f, 0.7692307f);
		sprite.setOrigin(0, 0);
		mSprites.add(sprite);
		
		sprite = atlas.createSprite("smoke3");
		sprite.setSize(1.0714285f, 1.0714285f);
		sprite.setOrigin(0, 0);
		mSprites.add(sprite);
		
		sprite = atlas.createSprite("smoke4");
		sprite.setSize(1.3043479f, 1.3043479f);
		sprite.setOrigin(0, 0);
		mSprites.add(sprite);
		
		sprite = atlas.createSprite("smoke5");
		sprite.setSize(1.5f, 1.5f);
		sprite.setOrigin(0, 0);
		mSprites.add(sprite);
		
		sprite = atlas.createSprite("smoke6");
		sprite.setSize(1.8000001f, 1.8000001f);
		sprite.setOrigin(0, 0);
		mSprites.add(sprite);
	}
	
	// Private variables
	private Vector2 mPosition;
	private float mNextTime;
	private int mCurrentSprite;
	
	// Constructor
	public Smoke()
	{
		mPosition = new Vector2();
		// A new smoke starts out finished, so it draws nothing until Active is called.
		mFinished = true;
	}
	
	public void Active(Vector2 position)
	{
		mPosition.set(position);
		mCurrentSprite = 0;
		mFinished = false;
		mNextTime = 0;
	}
	
	public void Update(float dt)
	{
		mPosition.add(mVelocity.x*dt, mVelocity.y*dt);
		
		mNextTime += dt;
		// The counter is reset to 0 instead of having 0.5 subtracted, so any leftover time is
		// dropped. Six frames of just over 0.5 s each give a life of about 3 s, and a rise of
		// roughly 5.7 units.
		if(mNextTime>INTERVAL)
		{
			mNextTime = 0;
			mCurrentSprite++;
			// After the sixth frame the index wraps back to 0 and the puff is flagged finished, so
			// its owner can recycle it.
			if(mCurrentSprite>=mSprites.size)
			{
				mCurrentSprite = 0;
				mFinished = true;
			}
		}
	}
	
	public void Draw(SpriteBatch spriteBatch)
	{
		if(!mFinished)
		{
			Vector2 pos = mPosition;
			Sprite sprite = mSprites.get(mCurrentSprite);
			float w = sprite.getWidth();
			float h = sprite.getHeight();
			// Because the sprite is shared by every puff, its position is set on each draw, and
			// subtracting half the size centres the frame on the puff.
			sprite.setPosition(pos.x-w*0.5f, pos.y-h*0.5f);
			sprite.draw(spriteBatch);
		}
	}
}

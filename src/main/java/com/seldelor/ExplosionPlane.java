/*
 * Plays a six-frame sprite explosion at a fixed point. IniSprite must run once before any Update
 * or Draw, since the frames live in a static array shared by all instances. Active restarts the
 * animation, Update advances one frame per elapsed interval, and Draw shows the current frame
 * until the sequence ends.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class ExplosionPlane {
	static final float SPRITE_EXPLOSION_WIDTH = 4.0f;
	static final float SPRITE_EXPLOSION_HEIGHT = 4.0f;
	private static final float INTERVAL = 0.1f;
	/**
	 * Shared frames; Draw sets the position right before drawing, so instances can share one
	 * Sprite per frame.
	 */
	public static Array<Sprite> mSprites;
	

	private Vector2 mPosition = new Vector2();
	private int mCurrentSprite;
	private float mNextTime;
	/**
	 * Starts true, so a new instance draws nothing until Active.
	 */
	public boolean mFinished = true;
	
	public static void IniSprite(TextureAtlas atlas) {
		mSprites = new Array<Sprite>();
		Sprite sprite = atlas.createSprite("explosion1");
		sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
		sprite.setOrigin(0f, 0f);
		mSprites.add(sprite);
		sprite = atlas.createSprite("explosion2");
		sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
		sprite.setOrigin(0f, 0f);
		mSprites.add(sprite);
		sprite = atlas.createSprite("explosion3");
		sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
		sprite.setOrigin(0f, 0f);
		mSprites.add(sprite);
		sprite = atlas.createSprite("explosion4");
		sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
		sprite.setOrigin(0f, 0f);
		mSprites.add(sprite);
		sprite = atlas.createSprite("explosion5");
		sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
		sprite.setOrigin(0f, 0f);
		mSprites.add(sprite);
		sprite = atlas.createSprite("explosion6");
		sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
		sprite.setOrigin(0f, 0f);
		mSprites.add(sprite);
		return;
	}
	
	public void Active(Vector2 position) {
		mPosition.set(position);
		mCurrentSprite = 0;
		mFinished = false;
		mNextTime = 0.0f;
		return;
	}
	
	public void Update(float dt) {
		mNextTime += dt;
		// Leftover time past the interval is dropped, not carried over: with dt 0.04 the sums are
		// 0.04, 0.08 and 0.12, so the frame advances every third update.
		if(mNextTime > INTERVAL) {
			mNextTime = 0.0f;
			mCurrentSprite++;
			// After the sixth frame it wraps to 0 and stops drawing.
			if (mCurrentSprite >= mSprites.size) {
				mCurrentSprite = 0;
				mFinished = true;
			}
		}
		return;
	}
	
	public void Draw(SpriteBatch spriteBatch) {
		if(mFinished == false) {
			Vector2 pos = mPosition;
			Sprite sprite = mSprites.get(mCurrentSprite);
			// Centers horizontally and puts only a sixth of the height below the point: position
			// (10, 5) gives a lower-left corner of (8, about 4.33).
			sprite.setPosition(pos.x - SPRITE_EXPLOSION_WIDTH/2.0f, pos.y - SPRITE_EXPLOSION_HEIGHT/2.0f/3.0f);
			sprite.draw(spriteBatch);
		}
		return;
	}
}

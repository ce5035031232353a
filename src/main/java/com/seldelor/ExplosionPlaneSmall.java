/*
 * Plays the same six named frames as a smaller, faster explosion, 1.5 units square at 0.06 seconds
 * per frame. Its frames sit in their own static array, so IniSprite on this class must run
 * separately. Active, Update and Draw follow the same restart, advance and finish cycle.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class ExplosionPlaneSmall {
	static final float SPRITE_EXPLOSION_WIDTH = 1.5f;
	static final float SPRITE_EXPLOSION_HEIGHT = 1.5f;
	private static final float INTERVAL = 0.06f;
	/**
	 * Shared frames, repositioned on each Draw just before drawing.
	 */
	public static Array<Sprite> mSprites;
	

	private Vector2 mPosition = new Vector2();
	private int mCurrentSprite;
	private float mNextTime;
	/**
	 * Starts true, so nothing draws until Active.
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
		// Excess time is dropped: with dt 1/30 the sums are about 0.033 and then 0.067, so each
		// frame lasts two updates.
		if(mNextTime > INTERVAL) {
			mNextTime = 0.0f;
			mCurrentSprite++;
			// After the last frame it wraps to 0 and marks itself finished.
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
			// Centers the frame on the point: position (3, 3) gives a lower-left corner of (2.25,
			// 2.25).
			sprite.setPosition(pos.x - SPRITE_EXPLOSION_WIDTH/2.0f, pos.y - SPRITE_EXPLOSION_HEIGHT/2.0f);
			sprite.draw(spriteBatch);
		}
		return;
	}
}

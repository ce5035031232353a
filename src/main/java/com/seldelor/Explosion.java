/*
 * Plays a short frame-by-frame explosion at a point. IniSprite loads nine frames into a static
 * list shared by every instance and must run before Draw. Active places an instance and restarts
 * it, Update advances one frame each time more than INTERVAL has built up, and Draw shows the
 * current frame until the last one has passed. Save and Load write and read the position, frame,
 * finished flag and timer as JSON.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class Explosion
{
    /**
     * Display time per frame, in the same units as the dt given to Update.
     */
    private static final float INTERVAL = 0.1f; //100ms
    static final float SPRITE_EXPLOSION_WIDTH = 1.6f;
    static final float SPRITE_EXPLOSION_HEIGHT = 1.6f;

    /**
     * Shared by all explosions; each Draw repositions the same Sprite object just before drawing
     * it.
     */
    public static Array<Sprite> mSprites;
    /**
     * Index into mSprites; Update keeps it below mSprites.size.
     */
    private int mCurrentSprite;

    private float mNextTime;

    private Vector2 mPosition = new Vector2();
    /**
     * Starts true, so an explosion draws nothing until Active is called.
     */
    public boolean mFinished = true;

    public static void IniSprite(TextureAtlas atlas)
    {
        mSprites = new Array<Sprite>();

        Sprite sprite = atlas.createSprite("explosion1");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        // Rotation and scale origin at the lower-left corner.
        sprite.setOrigin(0, 0);
        mSprites.add(sprite);

        sprite = atlas.createSprite("explosion2");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0, 0);
        mSprites.add(sprite);

        sprite = atlas.createSprite("explosion3");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0, 0);
        mSprites.add(sprite);

        sprite = atlas.createSprite("explosion4");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0, 0);
        mSprites.add(sprite);

        sprite = atlas.createSprite("explosion5");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0, 0);
        mSprites.add(sprite);

        sprite = atlas.createSprite("explosion6");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0, 0);
        mSprites.add(sprite);

        sprite = atlas.createSprite("explosion7");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0, 0);
        mSprites.add(sprite);

        sprite = atlas.createSprite("explosion8");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0, 0);
        mSprites.add(sprite);

        sprite = atlas.createSprite("explosion9");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0, 0);
        mSprites.add(sprite);
    }

    public String Save()
    {
        OrderedMap<String,Object> tmp = new OrderedMap<String,Object>();

        tmp.put("mPositionX", mPosition.x);
        tmp.put("mPositionY", mPosition.y);
        tmp.put("mCurrentSprite", mCurrentSprite);
        tmp.put("mFinished", mFinished);

        tmp.put("mNextTime", mNextTime);

        StringWriter jsonText = new StringWriter();
        Json json = new Json();
        json.toJson(tmp, jsonText);

        return jsonText.toString();
    }

    @SuppressWarnings("unchecked")
    public void Load(String jsonString)
    {
        Json json = new Json();
        OrderedMap<String,Object> tmp = (OrderedMap<String,Object>) json.fromJson(OrderedMap.class, jsonString);

        float x = Float.valueOf(tmp.get("mPositionX").toString());
        float y = Float.valueOf(tmp.get("mPositionY").toString());

        mPosition.set(x,y);

        // Read through Float because the number may be stored as text such as 3.0, then truncated
        // to int.
        mCurrentSprite = (int)Float.valueOf(tmp.get("mCurrentSprite").toString()).floatValue();

        mFinished = Boolean.valueOf(tmp.get("mFinished").toString());

        mNextTime = Float.valueOf(tmp.get("mNextTime").toString());
    }

    /**
     * Reuses this instance: the position is copied into the existing vector and the frame and
     * timer restart.
     */
    public void Active(Vector2 position)
    {
        mPosition.set(position);
        mCurrentSprite = 0;
        mFinished = false;

        mNextTime = 0.0f;
    }

    public void Update(float dt)
    {
        mNextTime+=dt;

        // Strictly more than INTERVAL, and the timer restarts from zero, dropping the excess; e.g.
        // with dt = 0.016 it first passes 0.1 at 0.112 on the seventh call, so each frame lasts
        // seven calls.
        if(mNextTime>INTERVAL)
        {
            mNextTime = 0.0f;
            mCurrentSprite++;
            // After the ninth frame the index wraps to 0 and the explosion is marked finished,
            // which stops Draw.
            if (mCurrentSprite >= mSprites.size)
            {
                mCurrentSprite = 0;
                mFinished = true;
            }
        }
    }

    public void Draw(SpriteBatch spriteBatch)
    {
        if (mFinished == false)
        {
            Vector2 pos = mPosition;
            Sprite sprite = mSprites.get(mCurrentSprite);

            // Centers the frame horizontally on the position, with its bottom edge at the
            // position's y.
            sprite.setPosition(pos.x - (SPRITE_EXPLOSION_WIDTH / 2.0f), pos.y);
            sprite.draw(spriteBatch);
        }
    }
}

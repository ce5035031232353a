/*
 * Plays a six-frame splash animation at a world position, resizing each frame by its FACTOR entry.
 * It also serialises its state to JSON so the state can be restored later. The frame sprites are
 * static and shared by every instance, so IniSprite must run before Update or Draw, and Draw sets
 * the shared sprite's position and size just before drawing it. Active starts a run, and Update
 * advances one frame each time more than INTERVAL seconds accumulate. mFinished turns true after
 * the last frame.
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

public class WaterExplosion {
    private static final float INTERVAL = 0.1f;
    /**
     * Size multiplier for each frame, indexed by mCurrentSprite, so it needs an entry for every
     * sprite in mSprites.
     */
    private static final float[] FACTOR = {0.5263158f,
            0.7692308f,
            0.9345794f,
            1.0f,
            1.0f,
            1.0f};

    private Vector2 mPosition = new Vector2();
    /**
     * Starts true, so a new or pooled instance draws nothing until Active is called.
     */
    public boolean mFinished = true;
    private int mCurrentSprite;
    private float mNextTime;
    public float mWidth;
    public float mHeight;

    static public  Array<Sprite> mSprites;
    static final float SPRITE_EXPLOSION_WIDTH = 1.4f;
    static final float SPRITE_EXPLOSION_HEIGHT = 1.4f;
    public static void IniSprite(TextureAtlas waterExplosion){
        mSprites = new Array<Sprite>();

        Sprite sprite = waterExplosion.createSprite("wexplosion1");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0,0);
        mSprites.add(sprite);

        sprite = waterExplosion.createSprite("wexplosion2");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0,0);
        mSprites.add(sprite);

        sprite = waterExplosion.createSprite("wexplosion3");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0,0);
        mSprites.add(sprite);

        sprite = waterExplosion.createSprite("wexplosion4");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0,0);
        mSprites.add(sprite);

        sprite = waterExplosion.createSprite("wexplosion5");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0,0);
        mSprites.add(sprite);

        sprite = waterExplosion.createSprite("wexplosion6");
        sprite.setSize(SPRITE_EXPLOSION_WIDTH, SPRITE_EXPLOSION_HEIGHT);
        sprite.setOrigin(0,0);
        mSprites.add(sprite);
    }

    public WaterExplosion(float width, float height){
        mWidth = width;
        mHeight = height;
    }

    /**
     * Builds a JSON object holding every field that Load reads back, keyed by the field names.
     */
    public String Save(){
        OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();

        tmp.put("mPositionX", mPosition.x);
        tmp.put("mPositionY", mPosition.y);
        tmp.put("mCurrentSprite", mCurrentSprite);
        tmp.put("mFinished", mFinished);
        tmp.put("mNextTime", mNextTime);
        tmp.put("mWidth", mWidth);
        tmp.put("mHeight", mHeight);

        StringWriter jsonText = new StringWriter();
        Json json  = new Json();
        json.toJson(tmp, jsonText);

        return jsonText.toString();
    }

    public void Load(String jsonString){
        Json json  = new Json();
        OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, jsonString);

        // Values are parsed from their string form, so any number type the JSON reader produced is
        // accepted. mCurrentSprite goes through a float and is truncated to int.
        float x = Float.valueOf(tmp.get("mPositionX").toString());
        float y = Float.valueOf(tmp.get("mPositionY").toString());
        mPosition.set(x, y);

        mCurrentSprite = (int)Float.valueOf(tmp.get("mCurrentSprite").toString()).floatValue();

        mFinished = Boolean.valueOf(tmp.get("mFinished").toString());

        mNextTime = Float.valueOf(tmp.get("mNextTime").toString());
        mWidth = Float.valueOf(tmp.get("mWidth").toString());
        mHeight = Float.valueOf(tmp.get("mHeight").toString());
    }

    public void Active(Vector2 position){
        mPosition.set(position);
        mCurrentSprite = 0;
        mFinished = false;
        mNextTime = 0;
    }

    public void Update(float dt){
        mNextTime += dt;
        // Leftover time is discarded, not carried over. With dt = 0.016 the frame changes on the
        // seventh call, when the total reaches 0.112.
        if (mNextTime > INTERVAL){
            mNextTime = 0;
            mCurrentSprite++;
            // Past the last frame, the index wraps to 0 and the run ends.
            if (mCurrentSprite >= mSprites.size){
                mCurrentSprite = 0;
                mFinished = true;
            }
        }
    }

    public void Draw(SpriteBatch spriteBatch){
        if (!mFinished){
            Vector2 pos = mPosition;
            float factor = FACTOR[mCurrentSprite];
            float width = mWidth * factor;
            float height = mHeight * factor;
            Sprite sprite = mSprites.get(mCurrentSprite);
            // Centres the frame horizontally on the position, with its bottom edge at the
            // position's y.
            sprite.setPosition(pos.x - width / 2, pos.y);
            sprite.setSize(width, height);
            sprite.draw(spriteBatch);
        }
    }
}

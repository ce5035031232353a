/*
 * Keeps the list of running water explosions and recycles them through a WaterExplosionPool. It
 * stores or restores the whole list as one JSON string in the "Wof" preferences. NewWaterExplosion
 * takes an instance from the pool and starts it, Update advances each one and returns finished
 * ones to the pool, and Draw renders the rest.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class WaterExplosionManager {
    private WaterExplosionPool mWaterExplosionPool;
    private Array<WaterExplosion> mWaterExplosions;

    public WaterExplosionManager(){
        mWaterExplosionPool = new WaterExplosionPool();
        mWaterExplosions = new Array<WaterExplosion>();

        // Pre-fill the pool with explosions
        Array<WaterExplosion> tmp = new Array<WaterExplosion>();
        int i;
        // Obtaining 30 instances and then freeing them leaves 30 idle ones in the pool, so early
        // explosions don't allocate.
        for (i = 0; i < 30; i++){
            tmp.add(mWaterExplosionPool.obtain());
        }
        for (i = 0; i < 30; i++){
            WaterExplosion wt = tmp.get(0);
            tmp.removeIndex(0);
            mWaterExplosionPool.free(wt);
        }
    }

    public void Save(){
        OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();

        // Each explosion is stored as its own JSON string under explosion_<index>, and size tells
        // Load how many of those keys to read.
        tmp.put("size", mWaterExplosions.size);

        int size = mWaterExplosions.size;
        for (int i = 0; i < size; i++){
            WaterExplosion e = mWaterExplosions.get(i);
            String js = e.Save();
            tmp.put("explosion_"+i, js);
        }

        StringWriter jsonText = new StringWriter();
        Json json  = new Json();
        json.toJson(tmp, jsonText);

        Preferences pref = Gdx.app.getPreferences("Wof");
        pref.putString("WaterExplosionManager", jsonText.toString());
        pref.flush();
    }

    public void Load(){
        String read = Gdx.app.getPreferences("Wof").getString("WaterExplosionManager");

        Json json  = new Json();
        OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, read);

        int size = (int)Float.valueOf(tmp.get("size").toString()).floatValue();
        // Loaded explosions are appended to the current list, which is not cleared first.
        for (int i = 0; i < size; i++){
            WaterExplosion e = mWaterExplosionPool.obtain();
            mWaterExplosions.add(e);
            String js = tmp.get("explosion_"+i).toString();
            e.Load(js);
        }
    }

    public void NewWaterExplosion(Vector2 position, float width, float height){
        WaterExplosion ex = mWaterExplosionPool.obtain();
        // Size is set before Active, which resets only position, frame and timer.
        ex.mWidth = width;
        ex.mHeight = height;
        ex.Active(position);
        mWaterExplosions.add(ex);
    }

    public void Update(float dt){
        int size = mWaterExplosions.size;
        for (int i=0;i<size;i++){
            WaterExplosion m = mWaterExplosions.get(i);
            m.Update(dt);
            if (m.mFinished){
                // Removing by identity shifts later entries down, so i and size are decremented to
                // revisit the same slot.
                mWaterExplosions.removeValue(m, true);
                mWaterExplosionPool.free(m);
                size--;
                i--;
            }
        }
    }

    public void Draw(SpriteBatch spriteBatch){
        int size = mWaterExplosions.size;
        for (int i=0;i<size;i++){
            WaterExplosion m = mWaterExplosions.get(i);
            m.Draw(spriteBatch);
        }
    }

}

/*
 * Owns the active explosions, taking them from an ExplosionPool and returning them to it.
 * NewExplosion activates one and adds it to the list, Update advances each one and returns
 * finished ones to the pool, and Draw renders the list. Save and Load round-trip the list through
 * JSON stored in application preferences.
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

public class ExplosionsManager {
	private ExplosionPool mExplosionPool = new ExplosionPool();
	private Array<Explosion> mExplosions = new Array<Explosion>();
	
	public ExplosionsManager() {
		// Obtaining 30 and then freeing them leaves 30 ready explosions in the pool, so early
		// explosions need no allocation.
		Array<Explosion> tmp = new Array<Explosion>();
		Explosion wt;
		int i;
		
		for(i = 0; i < 30; i++) {
			tmp.add(mExplosionPool.obtain());
		}
		
		for(i = 0; i < 30; i++) {
			wt = tmp.get(0);
			tmp.removeIndex(0);
			mExplosionPool.free(wt);
		}
		
		return;
	}
	
	public void Save() {
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		tmp.put("size", mExplosions.size);
		for(int i = 0, size = mExplosions.size; i < size; i++) {
			Explosion e = mExplosions.get(i);
			String js = e.Save();
			tmp.put("explosion_" + i, js);
		}
		
		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(tmp, jsonText);
		
		Preferences pref = Gdx.app.getPreferences("Wof");
		pref.putString("ExplosionManager", jsonText.toString());
		pref.flush();
		return;
	}
	
	/**
	 * Appends the saved explosions to the current list without clearing it first.
	 */
	public void Load() {
		Preferences pref = Gdx.app.getPreferences("Wof");
		String read = pref.getString("ExplosionManager");
		Json json = new Json();
		OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, read);
		// The count comes back through JSON as a number that may be a float, so it is parsed as a
		// float and then truncated.
		int size = (int)Float.valueOf(tmp.get("size").toString()).floatValue();
		for(int i = 0; i < size; i++) {
			Explosion e = mExplosionPool.obtain();
			mExplosions.add(e);
			String js = tmp.get("explosion_" + i).toString();
			e.Load(js);
		}
		return;
	}
	
	public void NewExplosion(Vector2 position) {
		Explosion ex = mExplosionPool.obtain();
		ex.Active(position);
		mExplosions.add(ex);
		return;
	}

	public void Update(float dt) {
		for(int i = 0, size = mExplosions.size; i < size; i++) {
			Explosion m = mExplosions.get(i);
			m.Update(dt);
			if(m.mFinished) {
				// Removing shifts later entries down, so size and i both drop by one and the same
				// index is visited again: in [A, B, C] with B finished, C is updated next at index
				// 1.
				mExplosions.removeValue(m, true);
				mExplosionPool.free(m);
				size--;
				i--;
			}
		}
		return;
	}

	public void Draw(SpriteBatch spriteBatch) {
		for(int i = 0, size = mExplosions.size; i < size; i++) {
			Explosion m = mExplosions.get(i);
			m.Draw(spriteBatch);
		}
		return;
	}
}

/*
 * Owns one level's live rockets: Rocket fires from a plane within a cooldown and ammunition limit,
 * Update steps each live rocket and returns retired ones to the pool, and Explode and Water only
 * flag a rocket for retirement. Save and Load keep everything under one preferences entry.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class RocketManager {
	
	public static SoundSystem mSoundSystem;
	
	public int mRocketStart;
	public int mRocketsLeft;
	private Array<Rocket> mRockets;
	private RocketPool mRocketPool;
	
	private final int ROCKET_START_EASY = 50;
	private final int ROCKET_START_NORMAL = 10;
	private final int ROCKET_START_HARD = 5;
	private final int SOUND_MAX = 5;
	private final float SOUND_DEC_TIME = 0.5f;
	private final float ROCKET_TIMER = 0.4f;
	
	private int mSoundCounter;
	private float mSoundTimeCounter;
	
	private int mDifficulty;
	private float mTimer;
	
	public int mRocketCounter = 0;
	
	public RocketManager() {
		
	}
	
	public RocketManager(World world, int difficulty) {
		mDifficulty = difficulty;
		
		// A difficulty outside the three cases leaves mRocketStart at 0, so no rocket can be
		// fired.
		switch (difficulty) {
		case Level.DIFFICULTY_EASY:
			mRocketStart = ROCKET_START_EASY;
			break;

		case Level.DIFFICULTY_NORMAL:
			mRocketStart = ROCKET_START_NORMAL;
			break;

		case Level.DIFFICULTY_HARD:
			mRocketStart = ROCKET_START_HARD;
			break;
		}
		
		mRocketsLeft = mRocketStart;
		
		mRocketPool = new RocketPool(world);
		
		mRockets = new Array<Rocket>();
		
		mRocketCounter = 0;
		
	}
	
	public void Save() {
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		
		tmp.put("mRocketsLeft", mRocketsLeft);
		tmp.put("mTimer", mTimer);
		tmp.put("mSoundCounter", mSoundCounter);
		tmp.put("mRocketCounter", mRocketCounter);
		tmp.put("mSoundTimeCounter", mSoundTimeCounter);
		
		// Load uses this count to know how many rocket_i entries to read; each entry holds a
		// rocket's own JSON string.
		tmp.put("size", mRockets.size);
		
		for (int i=0;i<mRockets.size;++i) {
			Rocket r = mRockets.get(i);
			String js = r.Save();
			tmp.put("rocket_"+i, js);
		}
		
		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(tmp, jsonText);
		
		Preferences pref = Gdx.app.getPreferences("Wof");
		pref.putString("RocketManager", jsonText.toString());
		pref.flush();
	}
	
	public void Load() {
		Preferences pref = Gdx.app.getPreferences("Wof");
		String read = pref.getString("RocketManager");

		Json json = new Json();
		OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, read);
		
		// Parsing through Float and casting accepts the number whether it reads back as 5 or 5.0.
		// Restored rockets come from the pool and are appended.
		mRocketsLeft = (int)Float.valueOf(tmp.get("mRocketsLeft").toString()).floatValue();
		mTimer = Float.valueOf(tmp.get("mTimer").toString());
		mSoundCounter = (int)Float.valueOf(tmp.get("mSoundCounter").toString()).floatValue();
		mRocketCounter = (int)Float.valueOf(tmp.get("mRocketCounter").toString()).floatValue();
		mSoundTimeCounter = Float.valueOf(tmp.get("mSoundTimeCounter").toString());
		
		int size = (int)Float.valueOf(tmp.get("size").toString()).floatValue();
		
		for (int i=0;i<size;++i) {
			Rocket r = mRocketPool.obtain();
			mRockets.add(r);
			
			String js = tmp.get("rocket_"+i).toString();
			
			r.Load(js);
		}
	}
	
	public void Rocket(Vector2 pos, AircraftState plane, boolean right2Left) {
		// Firing needs an expired cooldown and ammunition left; with the 0.4 s reset, at 60 steps
		// per second the next shot comes about 25 steps later.
		if (mTimer<0.0f && mRocketsLeft>0) {
			++mRocketCounter;
			--mRocketsLeft;
			
			final Body bodyPlane = plane.mBody;
			Rocket r = mRocketPool.obtain();
			mRockets.add(r);
			
			r.mBody.setActive(true);
			
			float angle = bodyPlane.getAngle();
			
			if (right2Left) {
				// Adding about pi radians turns the launch direction to face the other way.
				angle += 3.14f;
			}
			
			r.mExplode = false;
			r.mWater = false;
			
			r.Activate(pos.x, pos.y, angle);
			
			// The rocket leaves with the plane's current linear velocity.
			r.mBody.setLinearVelocity(bodyPlane.getLinearVelocity());
			
			mTimer = ROCKET_TIMER;
		}
	}
	
	public void Reload() {
		mRocketsLeft = mRocketStart;
	}

	public void Update(float dt) {
		
		mTimer -= dt;
		
		Rocket r = null;
		int size = mRockets.size;
		
		for (int i=0;i<size;++i) {
			r = mRockets.get(i);
			r.Update(dt);
			
			// Removal shifts later elements down, so size and i drop by one to revisit the same
			// index and not skip the next rocket.
			if (r.mExplode || r.mWater || r.mFinished) {
				r.mBody.setActive(false);
				mRockets.removeValue(r, true);
				mRocketPool.free(r);
				--size;
				--i;
			}
		}
		
		mSoundTimeCounter += dt;
		// The explosion-sound budget recovers by one every 0.5 s, floored at 0; time past 0.5 s is
		// dropped by resetting to zero.
		if (mSoundTimeCounter>SOUND_DEC_TIME) {
			--mSoundCounter;
			if (mSoundCounter<0) {
				mSoundCounter = 0;
			}
			mSoundTimeCounter = 0.0f;
		}
	}
	
	public void Draw(SpriteBatch spriteBatch) {
		
		int size = mRockets.size;
		for (int i=0;i<size;++i) {
			Rocket rocket = mRockets.get(i);
			
			rocket.Draw(spriteBatch);
		}
	}

	public void Explode(Rocket rocket) {
		// Five explosion sounds can play in a burst; a sixth stays silent until Update lowers the
		// counter. The flagged rocket leaves on the next Update.
		if (mSoundCounter<SOUND_MAX) {
			mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 1.0f);
			++mSoundCounter;
		}
		rocket.mExplode = true;
	}
	
	public void Water(Rocket rocket) {
		rocket.mWater = true;
	}
}

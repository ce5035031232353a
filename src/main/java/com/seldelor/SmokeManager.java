/*
 * Tracks the active smoke puffs and recycles them through a pool. The constructor obtains 30 puffs
 * and then frees them all, so the pool starts with 30 ready objects. NewSmoke takes a puff from
 * the pool and activates it, Update advances each puff and returns finished ones to the pool, and
 * Draw renders the rest in list order.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class SmokeManager {
	private SmokePool mSmokePool;
	private Array<Smoke> mSmokes;
	
	// Constructor
	SmokeManager()
	{
		mSmokePool = new SmokePool();
		mSmokes = new Array<Smoke>();
		// Preassign 30 smokes
		Array<Smoke> tmp = new Array<Smoke>(); 
		int i = 0;
		for(i=0; i<30; ++i)
		{
			tmp.add(mSmokePool.obtain());
		}
		
		for(i=0; i<30; ++i)
		{
			// Every puff is obtained before any is freed; otherwise the pool would hand the same
			// object back each time and only one would be created.
			Smoke smoke = tmp.get(0);
			tmp.removeIndex(0);
			mSmokePool.free(smoke);
		}
	}
	
	public void NewSmoke(Vector2 position)
	{
		Smoke sm = mSmokePool.obtain();
		sm.Active(position);
		mSmokes.add(sm);
	}
	
	public void Update(float dt)
	{
		int size = mSmokes.size;
		for(int i=0; i<size; ++i)
		{
			Smoke smoke = mSmokes.get(i);
			smoke.Update(dt);
			
			if(smoke.mFinished)
			{
				// Removing an element shifts the later ones down, so size and i are both
				// decremented so the same index is checked again.
				mSmokes.removeValue(smoke, true);
				mSmokePool.free(smoke);
				size--; 
				i--;
			}
		}
	}
	
	public void Draw(SpriteBatch spriteBatch)
	{
		int size = mSmokes.size;
		for(int i=0; i<size; ++i)
		{
			Smoke smoke = mSmokes.get(i);
			smoke.Draw(spriteBatch);
		}
	}
}

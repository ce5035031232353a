/*
 * Each manager spawns men through Active, which takes a Man from the pool and passes it the stored
 * difficulty. Bomb and Rocket events reach only men whose physics body is active. Update drops a
 * man from the list once he reports STATE_NOT_ACTIVE. Save and Load turn the list into JSON under
 * "size" and "man_i" keys and back, with Load refilling it from the pool.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

/**
 * Keeps the active men in mMen and recycles them through mManPool. A man whose mState becomes
 * Man.STATE_NOT_ACTIVE is returned to the pool.
 */
public class MenManager 
{
	private ManPool			mManPool;
	private Array<Man>		mMen;
	private int				mDifficulty;

	public MenManager()
	{
		// Para hacer Load luego
	}

	public MenManager(World world, int difficulty) 
	{
		mDifficulty = difficulty;
		mManPool = new ManPool(world);
		
		mMen = new Array<Man>();
		
		// Pre-fill the pool with 10 men
		Array<Man> tmp = new Array<Man>();
		int i;
		for(i=0; i < 10; i++) 
		{
			tmp.add(mManPool.obtain());
		}

		// Obtaining ten men and freeing them all leaves ten idle men in the pool, so the first
		// Active calls reuse them instead of building new ones.
		for(i=0; i < 10; i++) 
		{
			Man man = tmp.get(0);
			tmp.removeIndex(0);
			mManPool.free(man);
		}
	}
	
	public String Save() 
	{
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		tmp.put("size", mMen.size);
		for(int i=0, size = mMen.size; i < size; i++)
		{
			Man m = mMen.get(i);
			String js = m.Save();
			tmp.put("man_" + i, js);
		}
		
		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(tmp, jsonText);
		return jsonText.toString();
	}

	public void Load(String read) 
	{
		Json json = new Json();
		OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, read);
		int size = (int)Float.valueOf(tmp.get("size").toString()).floatValue();
		for(int i=0; i < size; i++)
		{
			// Each restored man is a pooled instance appended to mMen, so a Load on top of
			// existing men adds to them.
			Man m = mManPool.obtain();
			mMen.add(m);
			String js = tmp.get("man_" + i).toString();
			m.Load(js);
		}
	}

	/**
	 * True only when every man has mState Man.STATE_DEAD, and also when there are no men at all.
	 */
	public boolean isGameOver() 
	{
		for(int i=0, size = mMen.size; i < size; i++)
		{
			if(mMen.get(i).mState != Man.STATE_DEAD)
			{
				return false;
			}
		}
		return true;
	}

	public void Active(Vector2 position, int direction, float min, float max) 
	{
		Man m = mManPool.obtain();
		mMen.add(m);
		
		m.Active(position, direction, min, max, mDifficulty);
	}

	public void Deactivate(Man man) 
	{
		man.Deactivate();
	}

	public void Bomb(Bomb bomb) 
	{
		for(int i=0, size = mMen.size; i < size; i++)
		{
			Man m = mMen.get(i);
			// Men whose body is inactive are skipped, so they take no part in the explosion.
			if(m.mBody.isActive() == true)
			{
				m.Bomb(bomb);
			}
		}
	}

	public void Rocket(Rocket rocket) 
	{
		for(int i=0, size = mMen.size; i < size; i++)
		{
			Man m = mMen.get(i);
			if(m.mBody.isActive() == true)
			{
				m.rocket(rocket);
			}
		}
	}

	public void Update(float dt) 
	{
		for(int i=0, size = mMen.size; i < size; i++)
		{
			Man m = mMen.get(i);	
			m.Update(dt);
			
			if(m.mState == Man.STATE_NOT_ACTIVE)
			{
				// After a removal the later men shift down one slot, so size and i step back to
				// reach the man now at slot i. Example: with men A, B, C and B inactive at i=1, C
				// moves to slot 1, i becomes 0, then the loop's i++ brings it back to 1 and C is
				// updated.
				mMen.removeValue(m, true);
				mManPool.free(m);
				size--;
				i--;
			}
		}
	}

	public void Draw(SpriteBatch spriteBatch) 
	{
		for(int i=0, size = mMen.size; i < size; i++)
		{
			Man m = mMen.get(i);
			m.Draw(spriteBatch);
		}
	}
}

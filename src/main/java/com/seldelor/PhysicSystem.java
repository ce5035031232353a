/*
 * Each frame delta is smoothed through a 128-sample moving average, then turned into whole fixed
 * STEP_TIME steps, capped at MAX_STEPS. The time left over becomes a ratio that each active
 * non-static body's PhysicsComponent uses to interpolate its rendered state. Every such body must
 * carry a GameBodyType user data whose mOwner is a PhysicsComponent. Save stores the last step in
 * the "Wof" preferences, and the next constructor seeds the averaging buffer from it.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

// Fixed timestep physics with interpolation of the rendered states
public class PhysicSystem
{
	private static final double STEP_TIME_D = 0.027027027681469917;
	public static final float STEP_TIME = 1/30f;
	private static final int MAX_STEPS = 10;
	private float mLastStep;
	private final int mSampleCount = 128;
	private final float mHalf = 0.5f;
	/**
	 * A circular buffer written at mPointer.
	 */
	private float[] mTimeSamples = new float[mSampleCount];
	private int mPointer = 0;
	public World mWorld;
	private final Array<Body> mBodies = new Array<Body>();
	private double mFixedTimerAcumulator;
	private double mFixedTimestepAccumulatorRatio;
	private int mDtCounter;

	public PhysicSystem()
	{
		mWorld = new World(new Vector2(0, -10), true);
		// Forces stay in place across all sub-steps of one Update and are cleared once afterwards,
		// so a force applied before Update acts on every sub-step.
		mWorld.setAutoClearForces(false);
		mWorld.setContinuousPhysics(false);
		mFixedTimerAcumulator = mFixedTimestepAccumulatorRatio = 0;
		mDtCounter = 0;
		final Preferences pref = Gdx.app.getPreferences("Wof");
		final float DT = pref.getFloat("DT", STEP_TIME);
		//initializing with saved DT.
		for(int i=0; i<mSampleCount; ++i)
		{
			// Seeding the buffer makes the average start near the previous session's step instead
			// of being pulled toward zero.
			mTimeSamples[i]= DT;
		}
	}

	/**
	 * Returns the simulated time. Trace: accumulator 0.01 plus dt 0.06 gives 0.07, which is 2
	 * steps of 1/30. The remainder is about 0.0033, giving a ratio of about 0.1, and the return
	 * value is about 0.0667.
	 */
	public float Update(float dt)
	{
		++mDtCounter;
		final float t;
		t= TimeStepFilter(dt);
		// once the sample buffer is filled, the averaged step is used
		if(mDtCounter>=(mSampleCount+1))
		{
			dt = t;
			mDtCounter = mSampleCount+1;
		}
		mLastStep = dt;
		// define how many times we should step the world
		//we take acumulate the time until it is enough to make a step; ticks the physics correctly when fps varies
		mFixedTimerAcumulator += dt;
		final int steps = (int)Math.floor(mFixedTimerAcumulator / STEP_TIME);
		if(steps > 0)
		{
			mFixedTimerAcumulator -= steps * STEP_TIME;
		}
		mFixedTimestepAccumulatorRatio = mFixedTimerAcumulator / STEP_TIME;
		// Steps beyond the cap have already been taken out of the accumulator, so their time is
		// dropped, not carried forward.
		final int stepsclamped = Math.min(steps, MAX_STEPS);
		
		for (int i=0; i<stepsclamped; ++i) 
		{
			// Each fixed step is preceded by a reset, so components record their pre-step state
			// before the world advances.
			resetSmoothStatesInterpolation();
			mWorld.step(STEP_TIME, 10, 10);
		}
		mWorld.clearForces();
		SmoothStatesInterpolation();
		return (stepsclamped*STEP_TIME);
	}

	private float TimeStepFilter(float dt)
	{
		double Sum = 0;
		float Avg = 0f;
		// The newest sample overwrites the oldest one. The sum is kept in a double before dividing
		// by 128.
		mTimeSamples[mPointer] = dt;
		mPointer += 1;
		mPointer = mPointer % mSampleCount;
		for(int i=0; i<mSampleCount; ++i)
		{
			Sum+= mTimeSamples[i];
		}
		Avg = (float)(Sum/mSampleCount);
		mLastStep = Avg;
		return Avg;
	}
	private void SmoothStatesInterpolation()
	{
		final double ratio;
		final double oneMinusRatio;
		float ratiofloat;
		float oneMinusRatiofloat;
		ratio = mFixedTimestepAccumulatorRatio;
		oneMinusRatio = 1.0f - ratio;
		// Refills one reused array instead of allocating a new one each frame.
		mWorld.getBodies(mBodies);
		final Iterator<Body> iter = mBodies.iterator();
		if(iter.hasNext())
		{
			Body body;
			GameBodyType gbt;
			PhysicsComponent phy;
			do
			{
				body = iter.next();
				// Static bodies, such as the net's, are skipped, so they need no PhysicsComponent
				// owner.
				if(body.getType() != BodyDef.BodyType.StaticBody)
				{
					if(body.isActive())
					{
						gbt =   (GameBodyType)body.getUserData();
						phy = (PhysicsComponent)gbt.mOwner;
						ratiofloat = (float)ratio;
						oneMinusRatiofloat = (float)oneMinusRatio;
						phy.SmoothStatesInterpolation(ratiofloat, oneMinusRatiofloat);
					}
				}
			}while(iter.hasNext());
		}
	}
	private void resetSmoothStatesInterpolation()
	{
		mWorld.getBodies(mBodies);
		final Iterator<Body> iter = mBodies.iterator();
		if(iter.hasNext())
		{
			Body body;
			GameBodyType gbt;
			PhysicsComponent phy;
			do
			{
				body = iter.next();
				if(body.getType() != BodyDef.BodyType.StaticBody)
				{
					if(body.isActive())
					{
						gbt =   (GameBodyType)body.getUserData();
						phy = (PhysicsComponent)gbt.mOwner;
						phy.resetSmoothStatesInterpolation();
					}
				}
			}while(iter.hasNext());
		}
	}
	public void Save()
	{
		final Preferences pref = Gdx.app.getPreferences("Wof");
			pref.putFloat("DT", mLastStep);
		pref.flush();
	}
}

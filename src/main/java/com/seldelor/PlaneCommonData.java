/*
 * Holds the state shared by a plane: fuel, oil, damage, firing, turning and wheel flags, plus a
 * list of AircraftStateLanding objects. The wheel and joint methods apply a change to every
 * aircraft in that list. The list and world come only from the World constructor, so the
 * list-based methods need that constructor and a list filled by the caller. Save and Load move the
 * flags to and from the "Wof" preferences as JSON under "PLANE_COMMON_DATA"; the world and the
 * aircraft list are not saved.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class PlaneCommonData
{
	public float mOil;
	private World mWorld;
	public float mWheelsY;
	public boolean mWheelsOn;
	public boolean mCanTurn;
	public boolean mCheckWheels;
	public boolean mWheelTouchingBase;
	public boolean mWheelSmallTouchingBase;
	public boolean mLanded;
	public boolean mDamaged;
	public boolean mFiring;
	public float mFuel;
	public float mDamageRate;
	public boolean mCheckWheelsNextStep;
	public Array<AircraftStateLanding> mAircraftList;
	public PlaneCommonData()
	{
		
	}
	public PlaneCommonData(World world)
	{
		mWorld = world;
		mAircraftList = new Array<AircraftStateLanding>();
		this.Init();
	}
	/**
	 * Resets only fuel, oil, damage, firing and turning; the wheel and landing flags keep their
	 * values.
	 */
	public void Init()
	{
		mCanTurn = true;
		mFiring = false;
		mFuel = 1;
		mOil = 1;
		mDamageRate = 0f;
		mDamaged = false;
	}
	/**
	 * Joints are neither created nor destroyed here. A Box2D distance joint with frequency 0 and
	 * damping 1 is rigid, which locks each existing axle distance.
	 */
	public void CreateJoins()
	{
		AircraftStateLanding aircraft;
		final int size = mAircraftList.size;
		for(int i=0; i < size;++i)
		{
			aircraft = mAircraftList.get(i);
			if(aircraft.mDistanceJoinAxle != null)
			{
				aircraft.mDistanceJoinAxle.setDampingRatio(1);
				aircraft.mDistanceJoinAxle.setFrequency(0);
			}
			if(aircraft.mDistanceJoinAxleSmall != null)
			{
				aircraft.mDistanceJoinAxleSmall.setDampingRatio(1);
				aircraft.mDistanceJoinAxleSmall.setFrequency(0);
			}
		}
	}

	/**
	 * The joints stay in the world. A damping of 0 and a frequency of 0.0001 make them an
	 * extremely soft spring, so the axles are held almost not at all.
	 */
	public void DestroyJoins()
	{
		AircraftStateLanding aircraft;
		final int size = mAircraftList.size;
		for(int i=0; i < size;++i)
		{
			aircraft = mAircraftList.get(i);
			if(aircraft.mDistanceJoinAxle != null)
			{
				aircraft.mDistanceJoinAxle.setDampingRatio(0);
				aircraft.mDistanceJoinAxle.setFrequency(0.0001f);
			}
			if(aircraft.mDistanceJoinAxleSmall != null)
			{
				aircraft.mDistanceJoinAxleSmall.setDampingRatio(0);
				aircraft.mDistanceJoinAxleSmall.setFrequency(0.0001f);
			}
		}
	}

	public void OpenJoins()
	{
		
	}

	public void CloseJoins()
	{
		
	}

	/**
	 * Turning is blocked while each aircraft repositions its wheels. It is allowed again only when
	 * mWheelsY is exactly 1, which deactivates the wheels, or exactly 0, which locks the axles.
	 * Any value in between leaves mCanTurn false.
	 */
	public void SetWheelsPosition()
	{
		AircraftStateLanding aircraft;
		final int size = mAircraftList.size;
		mCanTurn = false;
		for(int i=0; i < size;++i)
		{
			aircraft = mAircraftList.get(i);
			aircraft.Wheels();
		}
		if(mWheelsY == 1)
		{
			DeactiveWheels();
			mCanTurn = true;
		}
		else
		{
			if(mWheelsY == 0)
			{
				CreateJoins();
				CloseJoins();
				mCanTurn = true;
			}
		}
	}

	/**
	 * The small-wheel joints are destroyed first, so each aircraft's CreateJoins starts without
	 * them.
	 */
	public void ResetJoins()
	{
		DestroyJoinsTrees();
		AircraftStateLanding aircraft;
		final int size = mAircraftList.size;
		for(int i=0; i < size;++i)
		{
			aircraft = mAircraftList.get(i);
			aircraft.CreateJoins();
		}
	}

	public void AdjustWheelsPosition()
	{
		AircraftStateLanding aircraft;
		final int size = mAircraftList.size;
		for(int i=0; i < size;++i)
		{
			aircraft = mAircraftList.get(i);
			aircraft.Wheels();
		}
	}

	public void ActiveWheels()
	{
		AircraftStateLanding aircraft;
		final int size = mAircraftList.size;
		for(int i=0; i < size;++i)
		{
			aircraft = mAircraftList.get(i);
			aircraft.ActiveWheels();
		}
	}

	public void DeactiveWheels()
	{
		AircraftStateLanding aircraft;
		final int size = mAircraftList.size;
		for(int i=0; i < size;++i)
		{
			aircraft = mAircraftList.get(i);
			aircraft.DeactiveWheels();
		}
	}

	public void DestroyJoinsTrees()
	{
		AircraftStateLanding aircraft;
		final int size = mAircraftList.size;
		for(int i=0; i < size;++i)
		{
			aircraft = mAircraftList.get(i);
			// Each joint is destroyed and its field set to null, so later calls skip it instead of
			// destroying it twice.
			if (aircraft.mLineJoinAxleSmall != null)
			{
				mWorld.destroyJoint(aircraft.mLineJoinAxleSmall);
				aircraft.mLineJoinAxleSmall = null;
			}
			if (aircraft.mDistanceJoinAxleSmall != null)
			{
				mWorld.destroyJoint(aircraft.mDistanceJoinAxleSmall);
				aircraft.mDistanceJoinAxleSmall = null;
			}
			if (aircraft.mRevoluteJoinWheelSmall != null)
			{
				mWorld.destroyJoint(aircraft.mRevoluteJoinWheelSmall);
				aircraft.mRevoluteJoinWheelSmall = null;
			}
		}
	}

	/**
	 * One def is reused by every call; initialize overwrites the bodies and anchors each time.
	 */
	DistanceJointDef djd = new DistanceJointDef();
	public DistanceJoint createDistanceJoin(final Body body1, final Body body2)
	{
		// With the anchors at the two world centers, the joint length is the distance between the
		// centers at creation time.
		djd.initialize(body1, body2, body1.getWorldCenter(), body2.getWorldCenter());
		// A frequency of 0 makes the joint rigid, matching the locked state that CreateJoins sets.
		djd.frequencyHz = 0;
		djd.dampingRatio = 1;
		// The connected bodies don't collide with each other.
		djd.collideConnected = false;
		return (DistanceJoint) mWorld.createJoint(djd);
	}

	//LoadSave
	public void Save()
	{
		final OrderedMap<String, Comparable> tmp;
		tmp = new OrderedMap();
		tmp.put("mWheelsY", mWheelsY);
		tmp.put("mWheelsOn", mWheelsOn);
		tmp.put("mCanTurn", mCanTurn);
		tmp.put("mWheelTouchingBase", mWheelTouchingBase);
		tmp.put("mWheelSmallTouchingBase", mWheelSmallTouchingBase);
		tmp.put("mLanded", mLanded);
		tmp.put("mDamaged", mDamaged);
		tmp.put("mFiring", mFiring);
		tmp.put("mFuel", mFuel);
		tmp.put("mDamageRate", mDamageRate);
		tmp.put("mOil", mOil);
		tmp.put("mCheckWheels", mCheckWheels);
		tmp.put("mCheckWheelsNextStep", mCheckWheelsNextStep);
		final StringWriter jsonText = new StringWriter();
		final Json json = new Json();
		json.toJson(tmp, jsonText);
		final Preferences pref = Gdx.app.getPreferences("Wof");
			pref.putString("PLANE_COMMON_DATA", jsonText.toString());
		pref.flush();
	}

	/**
	 * Needs a prior Save, because every key is read through get(...).toString(), and a missing
	 * entry fails. Parsing through the string form lets both numbers and booleans convert back.
	 */
	public void Load()
	{
		final Preferences pref = Gdx.app.getPreferences("Wof");
		final String read = pref.getString("PLANE_COMMON_DATA");
		final Json json;
		final OrderedMap<String, Comparable> tmp;
		json = new Json();
		tmp = json.fromJson(OrderedMap.class, read);
		mWheelsY = Float.valueOf(tmp.get("mWheelsY").toString());
		mWheelsOn = Boolean.valueOf(tmp.get("mWheelsOn").toString());
		mCanTurn = Boolean.valueOf(tmp.get("mCanTurn").toString());
		mWheelTouchingBase = Boolean.valueOf(tmp.get("mWheelTouchingBase").toString());
		mWheelSmallTouchingBase = Boolean.valueOf(tmp.get("mWheelSmallTouchingBase").toString());
		mLanded = Boolean.valueOf(tmp.get("mLanded").toString());
		mDamaged = Boolean.valueOf(tmp.get("mDamaged").toString());
		mFiring = Boolean.valueOf(tmp.get("mFiring").toString());
		mFuel = Float.valueOf(tmp.get("mFuel").toString());
		mDamageRate = Float.valueOf(tmp.get("mDamageRate").toString());
		mOil = Float.valueOf(tmp.get("mOil").toString());
		mCheckWheels = Boolean.valueOf(tmp.get("mCheckWheels").toString());
		mCheckWheelsNextStep = Boolean.valueOf(tmp.get("mCheckWheelsNextStep").toString());
	}
}

/*
 * Holds the flags and gauges shared by every AircraftStateLandingEnemy in mAircraftList, and
 * applies wheel and joint changes to each entry in turn. The joint methods tune or remove the
 * Box2D joints each entry owns, using the World given at construction. SetWheelsPosition moves the
 * wheels. Once mWheelsY reaches an end value, it then either locks the wheels away or stiffens
 * their joints. Save and Load turn the flags and gauges into a JSON object and back, so both must
 * keep the same key set.
 */
package com.seldelor;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class PlaneEnemyCommonData {
	
	
	
	/**
	 * Stays null after the no-argument constructor, so joint creation and destruction need the
	 * World constructor.
	 */
	private World mWorld;
	
	public Array<AircraftStateLandingEnemy> mAircraftList;

	/**
	 * Compared with exactly 1.0 and 0.0 in SetWheelsPosition; any value in between is treated as
	 * wheels still moving.
	 */
	public float mWheelsY;
	public boolean mWheelsOn;
	public boolean mCanTurn;
	public boolean mWheelTouchingBase;
	public boolean mWheelSmallTouchingBase;
	
	public boolean mLanded;
	public boolean mDamaged;
	public boolean mFiring;
	
	public boolean mCheckWheelsNextStep;
	public boolean mCheckWheels;
	
	public float mFuel;
	public float mOil;
	public float mDamageRate;
	
	public long mEngineSoundId;
	public boolean mEngineSoungPlaying;
	
	public boolean mWaterSoundPlayed;
	
	public boolean mSkidPlayed;
	public boolean mCanSkid;
	public boolean mFirstSkid;
	
	public boolean mEngineOffPlayed;

	/**
	 * One definition reused by every createDistanceJoin call, which overwrites its fields before
	 * creating each joint.
	 */
	DistanceJointDef djd = new DistanceJointDef();
	
	public PlaneEnemyCommonData(){
		
	}
	
	public PlaneEnemyCommonData(World world) {
		mWorld = world;
		mAircraftList = new Array<AircraftStateLandingEnemy>();
		Init();
	}
	
	/**
	 * Resets only turning, firing, fuel, oil and damage; the wheel, landing and sound flags keep
	 * their values.
	 */
	public void Init(){

		mCanTurn = true;
		
		mFiring = false;
		
		mFuel = 1.0f;
		mOil = 1.0f;
		
		mDamageRate = 0.0f;
		mDamaged = false;
		
	}

	/**
	 * Makes each existing axle distance joint rigid: in Box2D a frequency of 0 disables the
	 * spring, and a damping ratio of 1 is critical damping. Nothing is created, and aircraft with
	 * null joints are skipped.
	 */
	public void CreateJoins(){
		int size = mAircraftList.size;
		for (int i = 0; i < size; i++) {
			
			AircraftStateLandingEnemy a = mAircraftList.get(i);
			
			if (a.mDistanceJoinAxle != null){
				a.mDistanceJoinAxle.setDampingRatio(1.0f);
				a.mDistanceJoinAxle.setFrequency(0.0f);
			}
			if (a.mDistanceJoinAxleSmall != null){
				a.mDistanceJoinAxleSmall.setDampingRatio(1.0f);
				a.mDistanceJoinAxleSmall.setFrequency(0.0f);
			}
		}
	}
	
	/**
	 * Loosens the axle distance joints rather than removing them. Damping 0 with a 0.0001 Hz
	 * spring pulls back with almost no force, so the wheel hangs free while the joint still
	 * exists. CreateJoins undoes this.
	 */
	public void DestroyJoins(){
		int size = mAircraftList.size;
		for (int i = 0; i < size; i++) {
			
			AircraftStateLandingEnemy a = mAircraftList.get(i);
			
			
			if (a.mDistanceJoinAxle != null){
				a.mDistanceJoinAxle.setDampingRatio(0.0f);
				a.mDistanceJoinAxle.setFrequency(0.0001f);
			}
			if (a.mDistanceJoinAxleSmall != null){
				a.mDistanceJoinAxleSmall.setDampingRatio(0.0f);
				a.mDistanceJoinAxleSmall.setFrequency(0.0001f);
			}
		}
	}
	
	/**
	 * mCanTurn stays false while the wheels are between end values. For example, mWheelsY of 0.5
	 * leaves it false. A value of 1.0 deactivates the wheels and 0.0 stiffens the axle joints;
	 * both allow turning again.
	 */
	public void SetWheelsPosition(){
		
		int size = mAircraftList.size;
		mCanTurn = false;
		for (int i = 0; i < size; i++) {
			
			AircraftStateLandingEnemy a = mAircraftList.get(i);
			a.Wheels();
		}
		
		if (mWheelsY == 1.0f){
			DeactiveWheels();
			mCanTurn = true;
		}else if (mWheelsY == 0.0f){
			CreateJoins();
			CloseJoins();	
			mCanTurn = true;
		}
	}	
	
	/**
	 * Destroys every joint first, so that each aircraft's CreateJoins starts from null fields and
	 * old joints do not remain in the world beside the new ones.
	 */
	public void ResetJoins(){
		DestroyJoinsTrees();
		
		int size = mAircraftList.size;
		for (int i = 0; i < size; i++) {
			AircraftStateLandingEnemy a = mAircraftList.get(i);
			a.CreateJoins();
		}	
	}
	
	public void AdjustWheelsPosition(){
		int size = mAircraftList.size;
		
		for (int i = 0; i < size; i++) {
			AircraftStateLandingEnemy a = mAircraftList.get(i);		
			a.Wheels();
		}
	}
	
	public void ActiveWheels(){
		int size = mAircraftList.size;
		for (int i = 0; i < size; i++) {
			
			AircraftStateLandingEnemy a = mAircraftList.get(i);
			a.ActiveWheels();
		}
	}
	
	public void DeactiveWheels(){
		int size = mAircraftList.size;
		for (int i = 0; i < size; i++) {
			
			AircraftStateLandingEnemy a = mAircraftList.get(i);
			a.DeactiveWheels();
		}
		
	}
	
	public void OpenJoins(){
		
	}
	
	public void CloseJoins(){
		
	}
	
	/**
	 * Each field is nulled right after World.destroyJoint, so a repeated call, and the null checks
	 * in CreateJoins and DestroyJoins, skip the joint instead of touching a destroyed one.
	 */
	public void DestroyJoinsTrees(){
		
		int size = mAircraftList.size;
		for (int i = 0; i < size; i++) {
			AircraftStateLandingEnemy a = mAircraftList.get(i);
			if (a.mLineJoinAxle != null){
				mWorld.destroyJoint(a.mLineJoinAxle);
				a.mLineJoinAxle = null;
			}
			if (a.mDistanceJoinAxle != null){
				mWorld.destroyJoint(a.mDistanceJoinAxle);
				a.mDistanceJoinAxle = null;
			}
			if (a.mRevoluteJoinWheel != null){
				mWorld.destroyJoint(a.mRevoluteJoinWheel);
				a.mRevoluteJoinWheel = null;
			}		
			
			if (a.mLineJoinAxleSmall != null){
				mWorld.destroyJoint(a.mLineJoinAxleSmall);
				a.mLineJoinAxleSmall = null;
			}
			if (a.mDistanceJoinAxleSmall != null){
				mWorld.destroyJoint(a.mDistanceJoinAxleSmall);
				a.mDistanceJoinAxleSmall = null;
			}
			if (a.mRevoluteJoinWheelSmall != null){
				mWorld.destroyJoint(a.mRevoluteJoinWheelSmall);
				a.mRevoluteJoinWheelSmall = null;
			}	
		}
	}
	
    /**
     * Anchors sit on both bodies' world centers, so the rest length is their current distance.
     * Frequency 0 with damping 1 keeps the joint rigid, and the two bodies do not collide with
     * each other.
     */
    public DistanceJoint createDistanceJoin( Body b1, Body b2 ) {
        djd.initialize( b1, b2, b1.getWorldCenter( ), b2.getWorldCenter( ) );
        djd.frequencyHz = 0.0f;
        djd.dampingRatio = 1;
        djd.collideConnected = false;
        return ( DistanceJoint ) mWorld.createJoint( djd );
    }
	
	/**
	 * Writes gauges and flags under their field names; the World, the aircraft list and the engine
	 * sound fields are not saved.
	 */
	public String Save(){
		
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		
		tmp.put("mWheelsY", this.mWheelsY);
		tmp.put("mWheelsOn", this.mWheelsOn);
		tmp.put("mCanTurn", this.mCanTurn);
		tmp.put("mWheelTouchingBase", this.mWheelTouchingBase);
		tmp.put("mWheelSmallTouchingBase", this.mWheelSmallTouchingBase);
		tmp.put("mLanded", this.mLanded);
		tmp.put("mDamaged", this.mDamaged);
		tmp.put("mFiring", this.mFiring);
		
		tmp.put("mFuel", this.mFuel);
		tmp.put("mDamageRate", this.mDamageRate);
		tmp.put("mOil", this.mOil);
		
		tmp.put("mCheckWheels", this.mCheckWheels);
		tmp.put("mCheckWheelsNextStep", this.mCheckWheelsNextStep);
		
		tmp.put("mSkidPlayed", this.mSkidPlayed);
		tmp.put("mCanSkid", this.mCanSkid);
		
		tmp.put("mWaterSoundPlayed", this.mWaterSoundPlayed);
    	
    	tmp.put("mFirstSkid", this.mFirstSkid);
    	
    	tmp.put("mEngineOffPlayed", this.mEngineOffPlayed);
		
		
		StringWriter jsonText  = new StringWriter();
	
		Json json = new Json();	
		json.toJson(tmp, jsonText);

		return jsonText.toString();
	}
	
	/**
	 * Every key Save writes must be present, since a missing one makes get return null and
	 * toString throw. Values go through toString, so both number and string forms parse.
	 * Boolean.valueOf yields false for any text but true, and a malformed float throws
	 * NumberFormatException.
	 */
	public void Load(String read){
		
		Json json = new Json();	
		
		OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, read);
		
		this.mWheelsY = Float.valueOf(tmp.get("mWheelsY").toString());
		this.mWheelsOn = Boolean.valueOf(tmp.get("mWheelsOn").toString());
		this.mCanTurn = Boolean.valueOf(tmp.get("mCanTurn").toString());
		this.mWheelTouchingBase = Boolean.valueOf(tmp.get("mWheelTouchingBase").toString());
		this.mWheelSmallTouchingBase = Boolean.valueOf(tmp.get("mWheelSmallTouchingBase").toString());
		this.mLanded = Boolean.valueOf(tmp.get("mLanded").toString());
		this.mDamaged = Boolean.valueOf(tmp.get("mDamaged").toString());
		this.mFiring = Boolean.valueOf(tmp.get("mFiring").toString());
		
		this.mFuel = Float.valueOf(tmp.get("mFuel").toString());
		this.mDamageRate = Float.valueOf(tmp.get("mDamageRate").toString());
		this.mOil = Float.valueOf(tmp.get("mOil").toString());
		
		this.mCheckWheels = Boolean.valueOf(tmp.get("mCheckWheels").toString());
		this.mCheckWheelsNextStep = Boolean.valueOf(tmp.get("mCheckWheelsNextStep").toString());
		
		this.mSkidPlayed = Boolean.valueOf(tmp.get("mSkidPlayed").toString());
		this.mCanSkid = Boolean.valueOf(tmp.get("mCanSkid").toString());
		
		this.mWaterSoundPlayed = Boolean.valueOf(tmp.get("mWaterSoundPlayed").toString());
		
    	this.mFirstSkid = Boolean.valueOf(tmp.get("mFirstSkid").toString());
    	
    	this.mEngineOffPlayed = Boolean.valueOf(tmp.get("mEngineOffPlayed").toString());
		
		
	}	
	
}

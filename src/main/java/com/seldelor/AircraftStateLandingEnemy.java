/*
 * Simulates an enemy aircraft that has two sets of landing gear, fires in bursts, and retracts or
 * extends its gear. The plane body links to each axle with a prismatic joint and a distance joint,
 * and each wheel turns on its axle through a revolute joint. Update advances the gear tween, runs
 * the firing timer, sets wheel braking from speed, and breaks a gear's joints when their load gets
 * too high. Gear retraction is the shared mWheelsY value in PlaneEnemyCommonData, tweened between
 * 0 and 1; SetWheelsPosition places the axles and wheels from it. Other aircraft states registered
 * in the same common data share that value, along with the firing and touching flags.
 */
package com.seldelor;

import aurelienribon.box2deditor.FixtureAtlas;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Json;

import java.io.StringWriter;

public class AircraftStateLandingEnemy extends AircraftState implements Tweenable{

	
	/**
	 * Gear travel directions in degrees. The main gear uses one of these and the small gear uses
	 * the other, depending on flight direction.
	 */
	private static final float AXLE_ANGLE_1 = 65;
	private static final float AXLE_ANGLE_2 = 115;
	private static final float SET_WHEELS_ON = 190;
	private static final float SET_WHEELS_OFF = 220;
	private final int TWEEN_WHEEL_ENEMY = 0;
	
	public static SoundSystem mSoundSystem;
	/**
	 * Angles, in degrees, by which the bullet ray is tilted away from the fuselage direction.
	 */
	private static final float FIRING_ANGLE_R2L = 3.0f;
	private static final float FIRING_ANGLE_L2R = 3.0f;


    /**
     * Id returned by SoundSystem.Loop, kept so that StopById can stop this plane's loop.
     */
    private long mMachinGunSoundId;

	
	/**
	 * Muzzle-flash sprite size in world units.
	 */
	private static final float SPRITE_FIRING_WIDTH = 0.5f;
	private static final float SPRITE_FIRING_HEIGHT = 0.3f;

	/**
	 * Link to a paired state, set only through SetPair.
	 */
	public AircraftStateLandingEnemy mPair;
	
	/**
	 * Muzzle-flash offsets for drawing, relative to the smoothed centre. The two below are the ray
	 * start offsets, relative to the body's world centre.
	 */
	private static final Vector2 FIRING_POS_L2R_DRAW = new Vector2(0.65f,-0.25f);
	private static final Vector2 FIRING_POS_R2L_DRAW = new Vector2(1.1f,0.3f);
	
	private static final Vector2 FIRING_POS_L2R = new Vector2(0.65f,-0.0f);
	private static final Vector2 FIRING_POS_R2L = new Vector2(1.1f,0.0f);

	/**
	 * Gear positions in the body's local frame. Each R2L x is mirrored as 3.2 minus the L2R x,
	 * e.g. 3.2 − 2.31 = 0.89 for the main axle; y is kept.
	 */
	private static final Vector2 AXLE_POS_L2R = new Vector2(2.31f, 0.73f);
	private static final Vector2 AXLE_POS_R2L = new Vector2(3.2f-AXLE_POS_L2R.x, AXLE_POS_L2R.y);
	private static final Vector2 AXLE_SMALL_POS_L2R = new Vector2(0.86f, 0.8f);
	private static final Vector2 AXLE_SMALL_POS_R2L = new Vector2(3.2f-AXLE_SMALL_POS_L2R.x, AXLE_SMALL_POS_L2R.y);
	private static final Vector2 WHEEL_POS_L2R = new Vector2(2.38f, 0.57f);
	private static final Vector2 WHEEL_POS_R2L = new Vector2(3.2f-WHEEL_POS_L2R.x, WHEEL_POS_L2R.y);
	private static final Vector2 WHEEL_POS_L2R_SMALL = new Vector2(0.83f, 0.7f);
	private static final Vector2 WHEEL_POS_R2L_SMALL = new Vector2(3.2f-WHEEL_POS_L2R_SMALL.x, WHEEL_POS_L2R_SMALL.y);
	/**
	 * Base parking pose: the *_X_BASE value is subtracted from y, and the angle is in radians
	 * because it goes straight to setTransform.
	 */
	private final float PLANE_R2L_OFFSET_X_BASE = 0.15066159f;
	private final float PLANE_R2L_OFFSET_ANGLE_BASE = -0.14366776f;
	private static final float PLANE_L2R_OFFSET_X_BASE = 0.7473415f;
	private static final float PLANE_L2R_OFFSET_ANGLE_BASE = 0.14151445f;
	/**
	 * Gear positions at the base. They are added to the plane position without rotation.
	 */
	private final Vector2 WHEEL_POS_R2L_STABLE = new Vector2(1.3157043f, 0.32114542f);
	private final Vector2 AXLE_POS_R2L_STABLE = new Vector2(1.4064789f, 0.45956683f);
	private final Vector2 WHEEL_SMALL_POS_R2L_STABLE =  new Vector2(2.8415985f, 0.24587452f);
	private final Vector2 AXLE_SMALL_POS_R2L_STABLE = new Vector2(2.7636871f, 0.40836465f);
	private static final Vector2 WHEEL_POS_L2R_STABLE = new Vector2(2.5210266f, 0.9193461f);
	private static final Vector2 AXLE_POS_L2R_STABLE = new Vector2(2.4572754f, 1.0112039f);
	private static final Vector2 WHEEL_SMALL_POS_L2R_STABLE =  new Vector2(1.094101f, 0.8442892f);
	private static final Vector2 AXLE_SMALL_POS_L2R_STABLE = new Vector2(1.1463776f, 0.97299683f);
	
	public DistanceJoint mDistanceJoinAxle;
	public DistanceJoint mDistanceJoinAxleSmall;
	public PrismaticJoint mLineJoinAxle;
	public PrismaticJoint mLineJoinAxleSmall;
	public RevoluteJoint mRevoluteJoinWheel;
	public RevoluteJoint mRevoluteJoinWheelSmall;
	private boolean mPlayingMachinGun;
	
	private static Sprite mFiringSprite;
	
	public Wheel mWheel;
	
	public boolean mPlaneRightToLeft;
	
	public Axle mAxle;
	public AxleSmall mAxleSmall;
	public WheelSmall mWheelSmall;
	/**
	 * Unit directions along which the main and small gear slide when retracted. They are built in
	 * CreateJoins.
	 */
	private Vector2 mWheelsOffVector;
	private Vector2 mWheelsSmallOffVector;
	
	/**
	 * Travel length for a fully retracted gear (mWheelsY = 1) on the main and the small gear.
	 */
	private final float WHEEL_OFF_MAX = 0.4f;	
	private final float WHEEL_SMALL_OFF_MAX = 0.3f;

	/**
	 * Reaction force limits, tested in Update. A larger force on a gear's prismatic joint tears
	 * that gear off.
	 */
	private final float MAX_REACTION_FORCE_SMALL = 200;
	/**
	 * Upper bounds of the random length of each firing on/off phase, in the same time units as
	 * deltaTime.
	 */
	private static final float FIRING_TIME_ON = 0.1f;
	private static final float FIRING_TIME_OFF = 0.1f;
	private final float MAX_REACTION_FORCE = 390;
	private static final float FIRING_TIME_OFFSET = 0.0f;
	
	private Tween mTween;
	
	/**
	 * Scratch positions reused by SetWheelsPosition to avoid allocation.
	 */
	private Vector2 mPosition = new Vector2();
	private Vector2 mPositionSmoorthed = new Vector2();
	
	/**
	 * Seconds left in the current firing phase. mFiringOnOff says whether the gun is in its "on"
	 * phase, when it casts rays and draws the flash.
	 */
	private float mFiringCouner;
	private boolean mFiringOnOff;
	public PlaneEnemyCommonData mCommonData;
	
	/**
	 * Per-instance tween manager that drives only the wheel retraction tween. It is advanced in
	 * Update.
	 */
	private TweenManager mTweenManager;


	

	public AircraftStateLandingEnemy(){}


	
	/**
	 * Registers this state in the shared common data and clears the shared touching flags. It then
	 * builds the four gear bodies and joins them to the plane. The gear bodies start inactive, so
	 * SetActive or ActiveWheels must be called to simulate them. The plane's mass is set to 17
	 * while its centre of mass and inertia are kept.
	 */
	public AircraftStateLandingEnemy(TextureAtlas atlas, FixtureAtlas fixatlas, String spritName, boolean flip, float width, float height, String bodyName,	World world, boolean rightToLeft, PlaneEnemyCommonData commonData, Object owner){
		super(atlas, fixatlas, spritName, flip, width, height, bodyName, world, GameBodyType.BODY_TYPE_PLANE_ENEMY, owner);
		mFiringOnOff = false;
		mCommonData = commonData;
		mCommonData.mAircraftList.add(this);
		mCommonData.mWheelTouchingBase = false;
		mCommonData.mWheelSmallTouchingBase = false;
		mPlaneRightToLeft = rightToLeft;


		// Static switch for the tween library's object pooling. It affects every tween, not just
		// this plane's.
		Tween.setPoolEnabled(true); 
		mTweenManager = new TweenManager();
		
			
		mAxle = new Axle(atlas, world, rightToLeft, GameBodyType.BODY_TYPE_AXLE_ENEMY);
		mWheel = new Wheel(atlas, world, GameBodyType.BODY_TYPE_WHEEL_ENEMY, this);
		
		mAxleSmall = new AxleSmall(atlas, world, rightToLeft, GameBodyType.BODY_TYPE_AXLE_ENEMY);
		mWheelSmall = new WheelSmall(atlas, world, rightToLeft, GameBodyType.BODY_TYPE_WHEEL_SMALL_ENEMY, this);
		
		CreateJoins();


		mWheel.mBody.setActive(false);
		mWheelSmall.mBody.setActive(false);
		mAxle.mBody.setActive(false);
		mAxleSmall.mBody.setActive(false);
		
		// Copies the centre and inertia first because setMassData replaces all three values at
		// once.
		MassData md = new MassData();
		md.center.set(mBody.getMassData().center);
		md.I = mBody.getMassData().I;
		md.mass = 17;
		mBody.setMassData(md);


		
	}
	
	
	/**
	 * Must run before any instance draws, because the flash sprite is static and shared. Origin
	 * (0,0) makes the sprite rotate about the corner that sits at the muzzle point.
	 */
	public static void IniSprite(TextureAtlas atlas){
		Sprite s = atlas.createSprite("aafire");
		s.setSize(SPRITE_FIRING_WIDTH, SPRITE_FIRING_HEIGHT);
		s.setOrigin(0,0);
		mFiringSprite = s;
	}

	/**
	 * Expects mBody and the four gear bodies to exist. Positions each axle and wheel, then creates
	 * the joints between them. Flight direction picks the gear angles: for L2R the main gear uses
	 * 115° and the small gear 65°, and for R2L the reverse. The distance joints are skipped if
	 * they already exist; the prismatic and revolute joints are always created anew.
	 */
	public void CreateJoins(){
		World world = mWorld;
		float angle;
		boolean rightToLeft = mPlaneRightToLeft;
		if (rightToLeft){
			mAxle.SetTransform(AXLE_POS_R2L, 0);
		} else {
			mAxle.SetTransform(AXLE_POS_L2R, 0);
		}
		
		if (rightToLeft){
			angle = AXLE_ANGLE_1; 
		}  else {
			angle = AXLE_ANGLE_2; 
		}
		// Unit vector for the gear travel. MathUtils.degreesToRadians is pi/180, so 65 degrees gives
		// about (0.4226, 0.9063). SetWheelsPosition scales this vector by the retraction amount.
		mWheelsOffVector = new Vector2(new Vector2((float)Math.cos ( angle*MathUtils.degreesToRadians), (float)Math.sin ( angle*MathUtils.degreesToRadians)));
		// Prismatic joint along the gear axis with limits off. The motor has default speed zero
		// and a very large force, so it holds the axle fixed along the axis instead of letting it
		// slide.
		PrismaticJointDef ljd = new PrismaticJointDef();
		Vector2 anchor = mAxle.mBody.getWorldCenter();
		Vector2 axis = new Vector2((float)Math.cos ( angle*MathUtils.degreesToRadians), (float)Math.sin ( angle*MathUtils.degreesToRadians));
		ljd.initialize(mBody, mAxle.mBody, anchor, axis);
		ljd.lowerTranslation = -0.01f;
		ljd.upperTranslation = 0.01f;
		ljd.enableLimit = false;
		ljd.maxMotorForce = 400980.0f;
		ljd.enableMotor = true;
		ljd.collideConnected = false;
		mLineJoinAxle = (PrismaticJoint)(world.createJoint( ljd ));
		

		
		if (!mPlaneRightToLeft){
			mWheel.SetTransform(WHEEL_POS_L2R, 0);
		} else {
			mWheel.SetTransform(WHEEL_POS_R2L, 0);
		}
		// Gear starts fully extended (mWheelsY = 0) and is marked as on in the shared data.
		mCommonData.mWheelsOn = true;
		mCommonData.mWheelsY = 0;
		
		// Axle for the main wheel at the wheel's centre. The motor's maximum torque is set each
		// frame in Update to brake or free the wheel.
		RevoluteJointDef rjd = new RevoluteJointDef();
		rjd.initialize(mWheel.mBody, mAxle.mBody,  mWheel.mBody.getWorldCenter());
		rjd.enableMotor = true;
		rjd.enableLimit = false;
		rjd.collideConnected = false;
		mRevoluteJoinWheel = (RevoluteJoint) (world.createJoint(rjd));
		


		{
			// Second anchor on the plane body, 0.4 units from the axle centre along the gear angle
			// (Vector2.rotate takes degrees). This gives a rest length of 0.4.
			Vector2 v = new Vector2(0.4f, 0);
			v.rotate(angle);
			v.add(mAxle.mBody.getWorldCenter());
			DistanceJointDef djd = new DistanceJointDef(); 
	        if (mDistanceJoinAxle == null){
	        	djd.initialize(mAxle.mBody, mBody, mAxle.mBody.getWorldCenter(), v);
	 
	    		// A frequency of zero makes the distance joint rigid rather than springy.
	    		djd.frequencyHz = 0.0f;
	    		djd.dampingRatio = 1.0f;

	    		djd.collideConnected = false;
	    		djd.collideConnected = false;
	    		mDistanceJoinAxle = (DistanceJoint) (world.createJoint(djd));        	
	        }
		}
		
		if (rightToLeft){
			angle = AXLE_ANGLE_2; 
			mAxleSmall.SetTransform(AXLE_SMALL_POS_R2L, 0);
		} else {
			angle = AXLE_ANGLE_1; 
			mAxleSmall.SetTransform(AXLE_SMALL_POS_L2R, 0);
		}
		
		mWheelsSmallOffVector = new Vector2((float)Math.cos ( angle*MathUtils.degreesToRadians), (float)Math.sin ( angle*MathUtils.degreesToRadians));
		PrismaticJointDef ljd1 = new PrismaticJointDef();
		anchor = mAxleSmall.mBody.getWorldCenter();
		axis = new Vector2((float)Math.cos ( angle*MathUtils.degreesToRadians), (float)Math.sin ( angle*MathUtils.degreesToRadians));
		ljd1.initialize(mBody, mAxleSmall.mBody, anchor, axis);
		ljd1.lowerTranslation = -0.01f;
		ljd1.upperTranslation = 0.01f;
		ljd1.enableLimit = false;
		ljd1.maxMotorForce = 200980.0f;
		ljd1.enableMotor = true;
		ljd1.collideConnected = false;
		mLineJoinAxleSmall = (PrismaticJoint)(world.createJoint( ljd1 ));
		// Placed here and then again by direction just below; the later SetTransform decides the
		// final position.
		mWheelSmall.SetTransform(WHEEL_POS_L2R_SMALL, 0);

		
		if (!mPlaneRightToLeft){
			mWheelSmall.SetTransform(WHEEL_POS_L2R_SMALL, 0);
		} else {
			mWheelSmall.SetTransform(WHEEL_POS_R2L_SMALL, 0);
		}
		
		// Body order is swapped compared with the main wheel joint (axle first, then wheel); the
		// anchor is still the wheel centre.
		RevoluteJointDef rjd1 = new RevoluteJointDef();
		rjd1.initialize(mAxleSmall.mBody, mWheelSmall.mBody, mWheelSmall.mBody.getWorldCenter());
		rjd1.enableMotor = true;
		rjd1.enableLimit = false;
		rjd1.collideConnected = false;
		mRevoluteJoinWheelSmall = (RevoluteJoint) (world.createJoint(rjd1));
		

		
		if (mDistanceJoinAxleSmall== null){
			Vector2 v = new Vector2(0.4f, 0);
			v.rotate(angle);
			v.add(mAxleSmall.mBody.getWorldCenter());
			DistanceJointDef djd = new DistanceJointDef(); 
	        	djd.initialize(mAxleSmall.mBody, mBody, mAxleSmall.mBody.getWorldCenter(), v);
	    		djd.frequencyHz = 0.0f;
	    		djd.dampingRatio = 1.0f;
	    		djd.collideConnected = false;
	    		
	    		mDistanceJoinAxleSmall = (DistanceJoint) (world.createJoint(djd));        	
		}

	}
	
	@Override
	public void Load(String s) {
		super.Load(s);
		Json json = new Json();
		
		Class<Float> clas = Float.class;
		Preferences prefs = Gdx.app.getPreferences("Wof");
		String st = prefs.getString("PLANE_STATE_mFiringCouner" + s);
		mFiringCouner = json.fromJson(clas, st);
		
		Class<Boolean> clas1 = Boolean.class;
		st = prefs.getString("PLANE_STATE_mFiringOnOff" + s);
		mFiringOnOff = json.fromJson(clas1, st);


	}


	@Override
	public void Save(String s) {
		super.Save(s);
		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(mFiringCouner, jsonText);
		Preferences prefs = Gdx.app.getPreferences("Wof");
		prefs.putString("PLANE_STATE_mFiringCouner" + s,  jsonText.toString());
		
		jsonText = new StringWriter();
		json.toJson(mFiringOnOff, jsonText);
		prefs.putString("PLANE_STATE_mFiringOnOff" + s,  jsonText.toString());

		prefs.flush();

	}


	public void SetCommonData(PlaneEnemyCommonData commmonData){
		mCommonData = commmonData;
	}



	@Override
	public void Firing(RayCastCallback callBack, boolean rigth) {
		float angle;
		Body b = mBody;
		// MathUtils.radiansToDegrees is 180/pi, turning the body angle into degrees for Vector2.rotate.
		angle = b.getAngle()*MathUtils.radiansToDegrees;
		if (!rigth){
			if (mFiringOnOff){
				mUtilVector.set(FIRING_POS_L2R);
				mUtilVector.rotate(angle);
				mUtilVector.add(mBody.getWorldCenter());
				mUtilVector2.set(30,0);
				mUtilVector2.rotate(angle-FIRING_ANGLE_L2R);	
				mUtilVector2.add(mUtilVector);
				mWorld.rayCast(callBack, mUtilVector, mUtilVector2);
			}
		} else {
			
			
			if (mFiringOnOff){
				mUtilVector.set(FIRING_POS_R2L);
				mUtilVector.rotate(angle-180);
				mUtilVector.add(mBody.getWorldCenter());
				mUtilVector2.set(30,0);
				mUtilVector2.rotate(angle-180+FIRING_ANGLE_R2L);	
				mUtilVector2.add(mUtilVector);
				mWorld.rayCast(callBack, mUtilVector, mUtilVector2);
			}
		}

	}


	public void SetPair(AircraftStateLandingEnemy pair){
		mPair = pair;
	}
	

	/**
	 * Burst timer. While the shared mFiring flag is set, it starts the looped gun sound once and
	 * counts the phase down. When the count goes below zero it draws a new random length and flips
	 * the phase. Example: counter 0.02, deltaTime 0.033 → −0.013 → new counter in [0, 0.1), and
	 * the phase toggles. When firing stops, it stops the sound once. mSoundSystem must be set
	 * beforehand.
	 */
	public void Firing(float deltaTime){

		
		if (mCommonData.mFiring == true){
 		
			if (mPlayingMachinGun == false){
				mPlayingMachinGun = true;
				mMachinGunSoundId = mSoundSystem.Loop(SoundSystem.SOUND_MACHINEGUN, 1.0f);
			}
				
			mFiringCouner -= deltaTime;
			if (mFiringCouner < 0){
				// The new length is chosen before the toggle, so FIRING_TIME_ON here sets the
				// length of the phase that follows an "on" phase.
				if (mFiringOnOff){
					mFiringCouner = FIRING_TIME_OFFSET + FIRING_TIME_ON*MathUtils.random();
				} else {
					mFiringCouner = FIRING_TIME_OFFSET + FIRING_TIME_OFF*MathUtils.random();
				}
				mFiringOnOff = !mFiringOnOff;
			} 
				
		} else {
			if (mPlayingMachinGun == true){
				mPlayingMachinGun = false;
				mSoundSystem.StopById(SoundSystem.SOUND_MACHINEGUN, mMachinGunSoundId);
			}

		}
	}

	@Override
	public void Update(float deltaTime, float speed){
		
		
		// Advancing the tween first can call onTweenUpdated, which moves the gear, before this
		// frame's joint forces are checked.
		mTweenManager.update(); 
		Firing(deltaTime);

	
		
		// with no thrust the wheel motors hold the wheels, so the plane is hard to move
		if (speed == 0){
			if (mRevoluteJoinWheel != null){
				mRevoluteJoinWheel.setMaxMotorTorque(100);
			}
			if (mRevoluteJoinWheelSmall != null){
				mRevoluteJoinWheelSmall.setMaxMotorTorque(100);

			}

		} else {

			if (mRevoluteJoinWheel != null){
				mRevoluteJoinWheel.setMaxMotorTorque(0);
			}
			if (mRevoluteJoinWheelSmall != null){
				mRevoluteJoinWheelSmall.setMaxMotorTorque(0);

			}
		}
		
		if (mLineJoinAxle != null){
			// getReactionForce takes an inverse time step, here 30, so the impulse is scaled to a
			// force before it is compared with MAX_REACTION_FORCE.
			Vector2 v = mLineJoinAxle.getReactionForce(30.0f);
			float l = v.len();
			if (l > MAX_REACTION_FORCE){
				if (mLineJoinAxle != null){
					// Tears off the main gear by destroying all three of its joints. Each is
					// nulled, so it is destroyed only once, and later frames skip this check.
					mWorld.destroyJoint(mLineJoinAxle);
					mLineJoinAxle = null;
				}
				if (mDistanceJoinAxle != null){
					mWorld.destroyJoint(mDistanceJoinAxle);
					mDistanceJoinAxle = null;
				}
				if (mRevoluteJoinWheel != null){
					mWorld.destroyJoint(mRevoluteJoinWheel);
					mRevoluteJoinWheel = null;
				}
			}
		}



		if (mLineJoinAxleSmall != null){
			Vector2 v = mLineJoinAxleSmall.getReactionForce(30.0f);
			float l = v.len();

			if (l > MAX_REACTION_FORCE_SMALL){
				if (mLineJoinAxleSmall != null){
					mWorld.destroyJoint(mLineJoinAxleSmall);
					mLineJoinAxleSmall = null;
				}
				if (mDistanceJoinAxleSmall != null){
					mWorld.destroyJoint(mDistanceJoinAxleSmall);
					mDistanceJoinAxleSmall = null;
				}
				if (mRevoluteJoinWheelSmall != null){
					mWorld.destroyJoint(mRevoluteJoinWheelSmall);
					mRevoluteJoinWheelSmall = null;
				}
			}
		} else {
			// Once the small gear is torn off, this requests a wheel check every frame, but the
			// next line cancels the request unless mCheckWheels is set.
			mCommonData.mCheckWheelsNextStep = true;
		}
		if (!mCommonData.mCheckWheels) mCommonData.mCheckWheelsNextStep = false;
	}

	public void WheelsOff() {
		
		mCommonData.mWheelsOn = false;
		mCommonData.mWheelsY = 0.0f+1e-16f;
		mCommonData.DestroyJoins();
		TweenTo(1);
	}

	public void WheelsOn() {
		// Before extending, this matches the gear bodies' velocities to the plane and activates
		// them. It then starts the tween from 0.98 back to 0, the fully extended pose.
		setVelocity();
		mCommonData.mWheelsOn = true;
		mCommonData.ActiveWheels();
		mCommonData.DestroyJoins();
		mCommonData.mWheelsY = 0.98f;
		TweenTo(0);
		

	}

	@Override
	public boolean MassWheels() {
		return mCommonData.mWheelsOn;
	}
	/**
	 * Copies the plane's linear and angular velocity to all four gear bodies so that teleported
	 * parts do not lag behind the plane.
	 */
	private void setVelocity(){
		Vector2 v = mBody.getLinearVelocity();
		mWheel.mBody.setLinearVelocity(v);
		mWheelSmall.mBody.setLinearVelocity(v);
		mAxle.mBody.setLinearVelocity(v);
		mAxleSmall.mBody.setLinearVelocity(v);
		float t  = mBody.getAngularVelocity();
		mWheel.mBody.setAngularVelocity(t);
		mWheelSmall.mBody.setAngularVelocity(t);

		mAxle.mBody.setAngularVelocity(t);
		mAxleSmall.mBody.setAngularVelocity(t);

	}	
	@Override
	public void SetTransform(float x, float y, float angle){
		float a = angle*MathUtils.degreesToRadians;
		mBody.setTransform(x, y, a);
		mSmoothedPosition.set(x, y);
		mSmoothedAngle = a;
		SetWheelsPosition();

	}
	
	@Override
	public void SetTransform(Vector2 vec, float angle){
		float a = angle*MathUtils.degreesToRadians;
		mBody.setTransform(vec.x, vec.y, a);
		mSmoothedPosition.set(vec.x, vec.y);
		mSmoothedAngle = a;
		mPosition.set(mBody.getPosition());
		SetWheelsPosition();
	}
	@Override
	public void SetSmoothedTransform(Vector2 vec, Vector2 vec2, float angle){
		mSmoothedPosition.set(vec.x, vec.y);

		mPreviousPosition.set(vec);
		angle = angle*MathUtils.degreesToRadians;
		mSmoothedAngle = angle;
		mPreviousAngle = mSmoothedAngle;
		
		mSmoothedCenterPosition.set(vec2);
		mPreviousCenterPosition.set(vec2);
		SetWheelsPosition();
	}
	public void Wheels(){
		SetWheelsPosition();
	}


	/**
	 * Parks the plane at a base point (x, y) in a fixed pose that depends on direction, and puts
	 * the gear parts at fixed unrotated offsets. The smoothed and previous values are then reset
	 * from the body so that rendering does not interpolate from the old location.
	 */
	public void SetPositionAtBase(float x, float y){
		if (!mPlaneRightToLeft){
			mBody.setTransform(x, y-PLANE_L2R_OFFSET_X_BASE, PLANE_L2R_OFFSET_ANGLE_BASE);
			mSmoothedPosition.set(x, y-PLANE_L2R_OFFSET_X_BASE);
			mSmoothedAngle = PLANE_L2R_OFFSET_ANGLE_BASE;
			mPosition.set(x, y-PLANE_L2R_OFFSET_X_BASE);

			
			mUtilVector.set(WHEEL_POS_L2R_STABLE);
			mWheel.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, 0.0f);
			mUtilVector.set(AXLE_POS_L2R_STABLE);
			mAxle.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, 0.0f);
			mUtilVector.set(WHEEL_SMALL_POS_L2R_STABLE);

			mWheelSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, 0.0f);
			mUtilVector.set(AXLE_SMALL_POS_L2R_STABLE);
			mAxleSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, 0.0f);
		} else {
			mBody.setTransform(x, y-PLANE_R2L_OFFSET_X_BASE, PLANE_R2L_OFFSET_ANGLE_BASE);
			mSmoothedPosition.set(x, y-PLANE_R2L_OFFSET_X_BASE);
			mSmoothedAngle = PLANE_R2L_OFFSET_ANGLE_BASE;
			mPosition.set(x, y-PLANE_R2L_OFFSET_X_BASE);

			mUtilVector.set(WHEEL_POS_R2L_STABLE);
			mWheel.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, 0.0f);
			mUtilVector.set(AXLE_POS_R2L_STABLE);
			mAxle.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, 0.0f);
			mUtilVector.set(WHEEL_SMALL_POS_R2L_STABLE);
			mWheelSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, 0.0f);
			mUtilVector.set(AXLE_SMALL_POS_R2L_STABLE);
			mAxleSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, 0.0f);
		}

		mSmoothedPosition.set(mBody.getPosition());
		mSmoothedAngle = mBody.getAngle();

		mPreviousPosition.set(mSmoothedPosition);
		mPreviousAngle = mSmoothedAngle;
		mSmoothedCenterPosition.set(mBody.getWorldCenter());
		mPreviousCenterPosition.set(mSmoothedCenterPosition);
	}

	
	/**
	 * Hides the four gear parts and deactivates them; ActiveWheels below reverses both.
	 */
	public void DeactiveWheels() {
		mWheel.mDraw = false;
		mWheel.Deactive();
		mWheelSmall.mDraw = false;
		mWheelSmall.Deactive();
		mAxle.mDraw = false;
		mAxle.Deactive();
		mAxleSmall.mDraw = false;
		mAxleSmall.Deactive();
	}


	public void ActiveWheels() {
		mWheel.mDraw = true;
		mWheel.Active();
		mWheelSmall.mDraw = true;
		mWheelSmall.Active();
		mAxle.mDraw = true;
		mAxle.Active();
		mAxleSmall.mDraw = true;
		mAxleSmall.Active();

	}




	/**
	 * Places each gear from the plane pose and the shared mWheelsY. The retraction offset is
	 * offVector × max × mWheelsY, rotated by the body angle. It is added to the rotated local axle
	 * and wheel positions. Example (L2R main gear, angle 0, mWheelsY 1): the axis at 115° is about
	 * (−0.4226, 0.9063); × 0.4 gives (−0.169, 0.3625), so the axle goes to the body position +
	 * (2.141, 1.0925). Physical and smoothed transforms are both set.
	 */
	public void SetWheelsPosition(){
		float angle = mBody.getAngle()*MathUtils.radiansToDegrees;
		float sa = mBody.getAngle();
		mPosition.set(mBody.getPosition());
		mPositionSmoorthed.set(mSmoothedPosition);

		// how far the wheels are retracted, 0 = fully out, 1 = fully in
		float wheelsY = mCommonData.mWheelsY;
		if (!mPlaneRightToLeft){
			mUtilVector2.set(mWheelsOffVector.x * WHEEL_OFF_MAX*wheelsY, mWheelsOffVector.y * WHEEL_OFF_MAX*wheelsY);
			mUtilVector2.rotate(angle);

			
			mUtilVector.set(AXLE_POS_L2R);
			mUtilVector.rotate(angle);
			
			mUtilVector.add(mUtilVector2);
			mAxle.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, sa);
			mAxle.SetSmoothedTransform(mPositionSmoorthed.x+mUtilVector.x, mPositionSmoorthed.y+mUtilVector.y, sa);
			
			mUtilVector.set(WHEEL_POS_L2R.x, WHEEL_POS_L2R.y);
			mUtilVector.rotate(angle);
			
			mUtilVector.add(mUtilVector2);
			
			mWheel.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, sa);
			mWheel.SetSmoothedTransform(mPositionSmoorthed.x+mUtilVector.x, mPositionSmoorthed.y+mUtilVector.y, sa);
			
			mUtilVector2.set(mWheelsSmallOffVector.x * WHEEL_SMALL_OFF_MAX *wheelsY, mWheelsSmallOffVector.y * WHEEL_SMALL_OFF_MAX*wheelsY);
			
			mUtilVector2.rotate(angle);
			
			mUtilVector.set(AXLE_SMALL_POS_L2R);
			mUtilVector.rotate(angle);
			
			mUtilVector.add(mUtilVector2);
			mAxleSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, sa);
			mAxleSmall.SetSmoothedTransform(mPositionSmoorthed.x+mUtilVector.x, mPositionSmoorthed.y+mUtilVector.y, sa);
			
			mUtilVector.set(WHEEL_POS_L2R_SMALL.x, WHEEL_POS_L2R_SMALL.y);
			mUtilVector.rotate(angle);
			
			mUtilVector.add(mUtilVector2);
			mWheelSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, sa);
			mWheelSmall.SetSmoothedTransform(mPositionSmoorthed.x+mUtilVector.x, mPositionSmoorthed.y+mUtilVector.y, sa);
		} else {
			mUtilVector2.set(mWheelsOffVector.x * WHEEL_OFF_MAX*wheelsY, mWheelsOffVector.y * WHEEL_OFF_MAX*wheelsY);
			mUtilVector2.rotate(angle);
			
			mUtilVector.set(AXLE_POS_R2L);
			mUtilVector.rotate(angle);
			
			mUtilVector.add(mUtilVector2);
			
			mAxle.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, sa);
			mAxle.SetSmoothedTransform(mPositionSmoorthed.x+mUtilVector.x, mPositionSmoorthed.y+mUtilVector.y, sa);
			
			mUtilVector.set(WHEEL_POS_R2L.x, WHEEL_POS_R2L.y);
			mUtilVector.rotate(angle);
			
			mUtilVector.add(mUtilVector2);
			
			mWheel.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, sa);
			mWheel.SetSmoothedTransform(mPositionSmoorthed.x+mUtilVector.x, mPositionSmoorthed.y+mUtilVector.y, sa);
			
			mUtilVector2.set(mWheelsSmallOffVector.x * WHEEL_SMALL_OFF_MAX *wheelsY, mWheelsSmallOffVector.y * WHEEL_SMALL_OFF_MAX*wheelsY);
			
			mUtilVector2.rotate(angle);
			
			mUtilVector.set(AXLE_SMALL_POS_R2L);
			mUtilVector.rotate(angle);
			
			mUtilVector.add(mUtilVector2);
			mAxleSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, sa);
			mAxleSmall.SetSmoothedTransform(mPositionSmoorthed.x+mUtilVector.x, mPositionSmoorthed.y+mUtilVector.y, sa);
			
			mUtilVector.set(WHEEL_POS_R2L_SMALL);
			mUtilVector.rotate(angle);
			
			mUtilVector.add(mUtilVector2);
			mWheelSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, sa);
			mWheelSmall.SetSmoothedTransform(mPositionSmoorthed.x+mUtilVector.x, mPositionSmoorthed.y+mUtilVector.y, sa);
		}
		
		// The teleported parts take the plane's velocity so that the joints do not fight a speed
		// difference.
		setVelocity();
	}


	@Override
	public boolean CanTurn() {
		return mCommonData.mCanTurn;
	}

	@Override
	public boolean Landed() {
		return mCommonData.mWheelSmallTouchingBase;
	}
	
	/**
	 * The angle is in degrees. It places the gear at the fully extended local offsets, ignoring
	 * mWheelsY. It does not reset previous values or velocities.
	 */
	public void SetTransformFlip(Vector2 pos, float angle){
		
		float a = angle*MathUtils.degreesToRadians;
		
		mBody.setTransform(pos.x, pos.y, a);
		
		mSmoothedPosition.set(pos.x, pos.y);
		mSmoothedAngle = angle*MathUtils.degreesToRadians;
		mPosition.set(mBody.getPosition());		
		if (!mPlaneRightToLeft){
			mUtilVector.set(AXLE_POS_L2R);
			mUtilVector.rotate(angle);
			mAxle.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, a);
			
			
			mUtilVector.set(AXLE_SMALL_POS_L2R);
			mUtilVector.rotate(angle);
			mAxleSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, a);


			mUtilVector.set(WHEEL_POS_L2R.x, WHEEL_POS_L2R.y);
			mUtilVector.rotate(angle);
			mWheel.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, a);
			

			mUtilVector.set(WHEEL_POS_L2R_SMALL.x, WHEEL_POS_L2R_SMALL.y);
			mUtilVector.rotate(angle);
			mWheelSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, a);

		} else {
			mUtilVector.set(AXLE_POS_R2L);

			mUtilVector.rotate(angle);
			mAxle.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, a);

			mUtilVector.set(AXLE_SMALL_POS_R2L);

			mUtilVector.rotate(angle);
			mAxleSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, a);

			mUtilVector.set(WHEEL_POS_R2L.x, WHEEL_POS_R2L.y);

			mUtilVector.rotate(angle);
			mWheel.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, a);

			mUtilVector.set(WHEEL_POS_R2L_SMALL.x, WHEEL_POS_R2L_SMALL.y);

			mUtilVector.rotate(angle);
			mWheelSmall.SetTransform(mPosition.x+mUtilVector.x, mPosition.y+mUtilVector.y, a);
		}
	}
	
	@Override
	public void SetLinearVelocity(Vector2 vec){
		mBody.setLinearVelocity(vec);
		mWheel.mBody.setLinearVelocity(vec);
		mWheelSmall.mBody.setLinearVelocity(vec);
		mAxle.mBody.setLinearVelocity(vec);
		mAxleSmall.mBody.setLinearVelocity(vec);
	}

	@Override
	public void SetAngularVelocity(float vel){
		mBody.setAngularVelocity(vel);
		mWheel.mBody.setAngularVelocity(vel);
		mWheelSmall.mBody.setAngularVelocity(vel);
		mAxle.mBody.setAngularVelocity(vel);
		mAxleSmall.mBody.setAngularVelocity(vel);
	}

	@Override
	public void SetActive(boolean active){
		mBody.setActive(active);
		mWheel.mBody.setActive(active);
		mWheelSmall.mBody.setActive(active);
		mAxle.mBody.setActive(active);
		mAxleSmall.mBody.setActive(active);
	}

	/**
	 * Kills any running tween on this object before starting a new one so that two tweens never
	 * write mWheelsY at the same time. The tween runs linearly from the current mWheelsY to v over
	 * 1000 time units of the tween manager.
	 */
	private void TweenTo(float v){
		if (mTween != null){
			mTweenManager.kill(this);
		}
		mTween = 
				Tween.to(this, TWEEN_WHEEL_ENEMY, 1000, Linear.INOUT)
				.target(v);
		mTweenManager.add(mTween.start());
		
	}

	
	@Override
	public void Draw(SpriteBatch spriteBatch, boolean rigthToLeft, float ang) {
		
		mAxleSmall.Draw(spriteBatch, rigthToLeft, ang);
		mAxle.Draw(spriteBatch, rigthToLeft, ang);
		mWheel.Draw(spriteBatch, rigthToLeft, ang);
		mWheelSmall.Draw(spriteBatch, rigthToLeft, ang);
		if (!mBody.isActive()) return;
		super.Draw(spriteBatch, rigthToLeft, ang);
		float angle;		
		
		if (mCommonData.mFiring && mFiringOnOff){
			angle = mBody.getAngle()*MathUtils.radiansToDegrees;
			if (!rigthToLeft){
				mUtilVector.set(FIRING_POS_L2R_DRAW);
				mUtilVector.rotate(angle);
				mUtilVector.add(mSmoothedCenterPosition);
				mFiringSprite.setPosition(mUtilVector.x, mUtilVector.y);
				mFiringSprite.setRotation(ang-8);
				mFiringSprite.draw(spriteBatch);
			} else {
				mUtilVector.set(FIRING_POS_R2L_DRAW);
				mUtilVector.rotate(ang);
				mUtilVector.add(mSmoothedCenterPosition);
				mFiringSprite.flip(true, false);
				mFiringSprite.setPosition(mUtilVector.x, mUtilVector.y);
				mFiringSprite.setRotation(ang-180+8);
				mFiringSprite.draw(spriteBatch);
				mFiringSprite.flip(true, false);
			}
		}
	}

	@Override
	public int getTweenValues(int tweenType, float[] returnValues) {
		int value = 0;
		switch (tweenType){
	          case  TWEEN_WHEEL_ENEMY:
	        	  returnValues[value++] = mCommonData.mWheelsY;
	        	  break;

	          default:
	              assert false;
	        	
		}
		return value;
	}

	@Override
	public void onTweenUpdated(int tweenType, float[] newValues) {
		switch (tweenType){
        case  TWEEN_WHEEL_ENEMY:
      	  mCommonData.mWheelsY = newValues[0];
      	  mCommonData.SetWheelsPosition();
        	  break;
        default:
            assert false;
          
		}
	}


	

}

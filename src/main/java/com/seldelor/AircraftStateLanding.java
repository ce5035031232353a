/*
 * Models a plane hull with two landing gears, a main and a small one, each made of an axle and a
 * wheel held to the hull by Box2D joints. The constructor builds the four gear bodies, calls
 * CreateJoins to link them, and then sets them inactive. Each Update advances the gear tween and
 * cycles the machine-gun fire and sound. It also sets wheel braking, breaks overloaded gear
 * joints, and raises or lowers the gear by distance from Plane.mStartPosition. The gear offset
 * mWheelsY lives in the shared PlaneCommonData: WheelsOff tweens it toward 1, WheelsOn toward 0,
 * and SetWheelsPosition reads it to place the parts.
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

/**
 * Implements Tweenable so the TweenManager can animate mWheelsY through getTweenValues and
 * onTweenUpdated, using tween type TWEEN_WHEEL.
 */
public class AircraftStateLanding extends AircraftState implements Tweenable{
	/**
	 * Muzzle-flash sprite size in world units, applied once in IniSprite.
	 */
	private static final float SPRITE_FIRING_WIDTH	= 0.5f, SPRITE_FIRING_HEIGHT  = 0.3f;
	/**
	 * Each muzzle phase lasts its ON or OFF constant times a random factor in [0,1), plus
	 * FIRING_TIME_OFFSET, so with these values a phase is always shorter than 0.1.
	 */
	private static final float FIRING_TIME_OFFSET = 0.0f,FIRING_TIME_ON = 0.1f, FIRING_TIME_OFF = 0.1f;
	/**
	 * Body-local offsets of the drawn flash; Draw rotates them and adds them to the smoothed
	 * center.
	 */
	private static final Vector2 FIRING_POS_L2R_DRAW = new Vector2(0.65f,-0.25f), FIRING_POS_R2L_DRAW = new Vector2(1.1f,0.3f);
	
	/**
	 * Body-local ray origins for Firing; they share x with the draw offsets but have y of zero.
	 */
	private static final Vector2 FIRING_POS_L2R = new Vector2(0.65f,-0.0f), FIRING_POS_R2L = new Vector2(1.1f,0.0f);
	/**
	 * Degrees the ray is tilted from the heading: subtracted when flying left to right, added to
	 * the reversed heading when flying right to left.
	 */
	private static final float FIRING_ANGLE_L2R = 3, FIRING_ANGLE_R2L = 3;
	/**
	 * Right-to-left mount points mirror the left-to-right ones by taking 3.2 minus x, e.g. an axle
	 * x of 2.31 becomes 0.89 with y unchanged; the three declarations below use the same rule.
	 */
	private static final Vector2 AXLE_POS_L2R = new Vector2(2.31f,0.73f), AXLE_POS_R2L = new Vector2(3.2f - AXLE_POS_L2R.x, AXLE_POS_L2R.y);
	private static final Vector2 AXLE_SMALL_POS_L2R = new Vector2(0.86f,0.8f), AXLE_SMALL_POS_R2L = new Vector2(3.2f - AXLE_SMALL_POS_L2R.x, AXLE_SMALL_POS_L2R.y);
	private static final Vector2 WHEEL_POS_L2R = new Vector2(2.38f,0.57f), WHEEL_POS_R2L = new Vector2(3.2f - WHEEL_POS_L2R.x, WHEEL_POS_L2R.y);
	private static final Vector2 WHEEL_POS_L2R_SMALL = new Vector2(0.83f,0.7f), WHEEL_POS_R2L_SMALL = new Vector2(3.2f - WHEEL_POS_L2R_SMALL.x, WHEEL_POS_L2R_SMALL.y); 
	
	/**
	 * Left-to-right offsets for each gear part when parked by SetPositionAtBase, added to the hull
	 * position without rotation.
	 */
	private static final Vector2 WHEEL_POS_L2R_STABLE = new Vector2(2.5210266f, 0.9193461f),
			AXLE_POS_L2R_STABLE = new Vector2(2.4572754f, 1.0112039f),
			WHEEL_SMALL_POS_L2R_STABLE = new Vector2(1.0941010f, 0.84428920f),
			AXLE_SMALL_POS_L2R_STABLE = new Vector2(1.1463776f, 0.97299683f);
	
	/**
	 * Axis directions in degrees: the main gear uses 115 for left to right and 65 for right to
	 * left, and the small gear uses the other value.
	 */
	private static final float AXLE_ANGLE_1 = 65, AXLE_ANGLE_2 = 115;	
	/**
	 * Only tween type the Tweenable callbacks handle; any other type reaches the assert.
	 */
	private final int TWEEN_WHEEL = 0;
	/**
	 * Distances from Plane.mStartPosition that switch the gear; the 20-unit gap stops it toggling
	 * near one threshold, e.g. at 120 the gear keeps whichever state it had.
	 */
	private static final float SET_WHEELS_ON = 110, SET_WHEELS_OFF = 130;
	/**
	 * Shared by all instances and set by IniSprite, which must run before Draw shows a flash.
	 */
	private static Sprite mFiringSprite;
	/**
	 * Whether the looping gun sound is playing, and its id below, so Update starts it once and
	 * stops that exact instance.
	 */
	private boolean mPlayingMachinGun;
	private long mMachinGunSoundId;
	/**
	 * Static sound service used by Update; it must be assigned before the first Update with firing
	 * on.
	 */
	public static SoundSystem mSoundSystem;
	/**
	 * Drop subtracted from y and angle in radians for the parked hull; SetPositionAtBase applies
	 * the angle directly, without degree conversion.
	 */
	private static final float PLANE_L2R_OFFSET_X_BASE = 0.7473415f;
	private static final float PLANE_L2R_OFFSET_ANGLE_BASE = 0.14151445f;
	private final float PLANE_R2L_OFFSET_X_BASE = 0.15066159f;
	private final float PLANE_R2L_OFFSET_ANGLE_BASE = -0.14366776f;
	private final Vector2 WHEEL_POS_R2L_STABLE = new Vector2(1.3157043f, 0.32114542f),
			AXLE_POS_R2L_STABLE = new Vector2(1.4064789f, 0.45956683f),
			WHEEL_SMALL_POS_R2L_STABLE = new Vector2(2.8415985f, 0.24587452f),
			AXLE_SMALL_POS_R2L_STABLE = new Vector2(2.7636871f, 0.40836465f);
	/**
	 * Full travel of each gear along its axis when mWheelsY reaches 1.
	 */
	private final float WHEEL_OFF_MAX = 0.4f;
	private final float WHEEL_SMALL_OFF_MAX = 0.3f;
	/**
	 * Reaction-force limits above which Update destroys the main or small gear joints.
	 */
	private final float MAX_REACTION_FORCE = 390;
	private final float MAX_REACTION_FORCE_SMALL = 200;
	
	/**
	 * Nulled by Update when torn off, so every use of these joints checks for null first.
	 */
	public PrismaticJoint mLineJoinAxle, mLineJoinAxleSmall;
	public RevoluteJoint mRevoluteJoinWheel, mRevoluteJoinWheelSmall;
	public DistanceJoint mDistanceJoinAxle, mDistanceJoinAxleSmall;
	public Axle mAxle;
	public Wheel mWheel;
	public AxleSmall mAxleSmall;
	public WheelSmall mWheelSmall;
	
	/**
	 * Selects the mirrored set of mount points, axle axes and firing offsets.
	 */
	public boolean mPlaneRightToLeft;
	public AircraftStateLanding mPair;
	
	/**
	 * Unit vectors along the main and small axle axes, built in CreateJoins and scaled by travel
	 * and mWheelsY in SetWheelsPosition.
	 */
	private Vector2 mWheelsOffVector, mWheelsSmallOffVector;
	/**
	 * Scratch copies of the raw and smoothed hull positions, used to place the gear.
	 */
	private Vector2 mPosition = new Vector2(), mPositionSmoorthed = new Vector2();
	
	/**
	 * Time left in the current muzzle phase; saved and restored together with mFiringOnOff.
	 */
	private float mFiringCouner;
	/**
	 * True during an on phase; the flash is drawn and Firing casts its ray only then.
	 */
	private boolean mFiringOnOff = false;
	/**
	 * State shared with the aircraft states listed in its mAircraftList, such as mWheelsOn,
	 * mWheelsY and mFiring.
	 */
	private PlaneCommonData mCommonData;
	/**
	 * Owned by each instance and advanced only in Update, so the gear tween moves only while
	 * Update runs.
	 */
	private TweenManager mTweenManager;
	private Tween mTween;
	
	public AircraftStateLanding(){
		
	}
	
	/**
	 * Builds the hull through the superclass, registers with the shared data, creates the gear
	 * bodies mirrored by rightToLeft, and joins them. CreateJoins reads mCommonData,
	 * mPlaneRightToLeft and the four gear bodies, so these must be assigned before it runs.
	 */
	public AircraftStateLanding(TextureAtlas atlas, FixtureAtlas fixatlas, String spritName, boolean flip, float width, float height, String bodyName,World world, boolean rightToLeft, PlaneCommonData commonData, Object owner){
		super(atlas, fixatlas, spritName, flip, width, height, bodyName, world, GameBodyType.BODY_TYPE_PLANE, owner);		

		mCommonData = commonData;
		mCommonData.mAircraftList.add(this);
		
		mCommonData.mWheelTouchingBase = false;
		mCommonData.mWheelSmallTouchingBase = false;
		
		mPlaneRightToLeft = rightToLeft; 
		
		// Enables global tween pooling, so repeated gear moves reuse Tween objects.
		Tween.setPoolEnabled(true);
		mTweenManager = new TweenManager();	
		
		mAxle = new Axle(atlas, world, rightToLeft, GameBodyType.BODY_TYPE_AXLE);
		mWheel = new Wheel(atlas, world, GameBodyType.BODY_TYPE_WHEEL, this);		
		mAxleSmall = new AxleSmall(atlas, world, rightToLeft, GameBodyType.BODY_TYPE_AXLE);
		mWheelSmall = new WheelSmall(atlas, world, rightToLeft, GameBodyType.BODY_TYPE_WHEEL_SMALL, this);	
		CreateJoins();

		// Gear bodies start inactive, so they neither collide nor simulate until SetActive(true)
		// or the parts' Active methods turn them on.
		mWheel.mBody.setActive(false);
		mWheelSmall.mBody.setActive(false);
		mAxle.mBody.setActive(false); 
		mAxleSmall.mBody.setActive(false);	
		
		// Keeps the fixture-derived center of mass and rotational inertia, and overrides only the
		// mass with 17.
		MassData md = new MassData();
		md.center.set(mBody.getMassData().center);
		md.I = mBody.getMassData().I;
		md.mass = 17f;
		mBody.setMassData(md);	
	}
	
	/**
	 * Builds the shared flash sprite with its origin at the lower left, so setRotation turns it
	 * around the point Draw places.
	 */
	public static void IniSprite(TextureAtlas atlas){		
		Sprite bullet = atlas.createSprite("aafire");
		bullet.setSize(SPRITE_FIRING_WIDTH, SPRITE_FIRING_HEIGHT);	
		bullet.setOrigin(0, 0);		
		mFiringSprite = bullet;		
	}
	
	/**
	 * Moves the axles and wheels to their mount points and links them. Each axle slides on the
	 * hull along a prismatic axis, each wheel turns on a revolute joint, and a distance joint ties
	 * each axle to a hull point 0.4 along that axis. Distance joints are created only when their
	 * field is null; prismatic and revolute joints are created every call.
	 */
	public void CreateJoins(){
		World world = mWorld;
		boolean rightToLeft = mPlaneRightToLeft;
		PrismaticJointDef ljd;
		RevoluteJointDef rjd;
		float angle;

		//Line join axle
		if(rightToLeft)
			mAxle.SetTransform(AXLE_POS_R2L, 0);
		else
			mAxle.SetTransform(AXLE_POS_L2R, 0);	
		
		
		// For left to right the main axis is 115 degrees, giving a unit vector of about (-0.423,
		// 0.906).
		angle = rightToLeft?AXLE_ANGLE_1:AXLE_ANGLE_2;
		// Cached for SetWheelsPosition; an equal vector is passed as the joint axis.
		mWheelsOffVector = new Vector2(new Vector2((float)Math.cos(MathUtils.degreesToRadians * angle), (float)Math.sin(MathUtils.degreesToRadians * angle)));
		
		ljd = new PrismaticJointDef();
		ljd.initialize(mBody, mAxle.mBody, mAxle.mBody.getWorldCenter(), new Vector2((float)Math.cos(MathUtils.degreesToRadians * angle), (float)Math.sin(MathUtils.degreesToRadians * angle)));
		// The limits stay disabled, so these bounds have no effect. The motor, at its default zero
		// speed with a large force cap, holds the axle in place along the axis.
		ljd.lowerTranslation = -0.01f;
		ljd.upperTranslation = 0.01f;
		ljd.enableLimit = false;
		ljd.maxMotorForce = 400980f;	
		ljd.enableMotor = true;
		ljd.collideConnected = false;
		mLineJoinAxle = (PrismaticJoint)world.createJoint(ljd);
			
		//Revolute join wheel		
		if(!mPlaneRightToLeft)
			mWheel.SetTransform(WHEEL_POS_L2R, 0);
		else
			mWheel.SetTransform(WHEEL_POS_R2L, 0);		
		

		
		// The shared gear state starts extended, with zero offset.
		mCommonData.mWheelsOn = true;
		mCommonData.mWheelsY = 0;
		
		rjd = new RevoluteJointDef();
	    // Anchored at the wheel center, so the wheel spins about its own center; the body order
	    // only decides which one is body A.
	    rjd.initialize(mWheel.mBody, mAxle.mBody, mWheel.mBody.getWorldCenter());
	    // The motor keeps its default zero speed; Update sets its torque cap each step, which
	    // turns it into a brake.
	    rjd.enableMotor = true;
	    rjd.enableLimit = false;
	    rjd.collideConnected = false;
	    mRevoluteJoinWheel = (RevoluteJoint)world.createJoint(rjd);
	    
		///Distance join axle

	    Vector2 anchor = new Vector2(0.4f,0);
	    DistanceJointDef djd = new DistanceJointDef();	
		
	     // The anchor (0.4, 0) is rotated by the axis angle, so for 115 degrees it sits about
	     // (-0.169, 0.363) from the axle center, giving a joint length of 0.4.
	     if(mDistanceJoinAxle == null){
	    	 anchor.rotate(angle);	    	 
	    	 anchor.add(mAxle.mBody.getWorldCenter());	    	
	    	 djd.initialize(mAxle.mBody, mBody, mAxle.mBody.getWorldCenter(), anchor);
	    	 // Zero frequency makes the joint rigid at that length.
	    	 djd.frequencyHz = 0;
	    	 djd.dampingRatio = 1;
	    	 djd.collideConnected = false;
	    	 djd.collideConnected = false;	 
	    	 mDistanceJoinAxle = (DistanceJoint)world.createJoint(djd);
	     }
	     
	    //Line join axle small
		if(rightToLeft)
			mAxleSmall.SetTransform(AXLE_SMALL_POS_R2L, 0);
		else
			mAxleSmall.SetTransform(AXLE_SMALL_POS_L2R, 0);		

		// The small gear takes the opposite axis: 65 degrees for left to right, giving about
		// (0.423, 0.906).
		angle = rightToLeft?AXLE_ANGLE_2:AXLE_ANGLE_1;
		mWheelsSmallOffVector = new Vector2((float)Math.cos(MathUtils.degreesToRadians * angle), (float)Math.sin(MathUtils.degreesToRadians * angle));
		
		ljd = new PrismaticJointDef();
		ljd.initialize(mBody, mAxleSmall.mBody, mAxleSmall.mBody.getWorldCenter(), new Vector2((float)Math.cos(MathUtils.degreesToRadians * angle), (float)Math.sin(MathUtils.degreesToRadians * angle)));
		ljd.lowerTranslation = -0.01f;
		ljd.upperTranslation = 0.01f;
		ljd.enableLimit = false;
		ljd.maxMotorForce = 200980f;	
		ljd.enableMotor = true;
		ljd.collideConnected = false;
		mLineJoinAxleSmall = (PrismaticJoint)world.createJoint(ljd);
		
		//Revolute join wheel		
		mWheelSmall.SetTransform(WHEEL_POS_L2R_SMALL, 0);
		// The left-to-right placement just before this test is replaced here when flying right to
		// left.
		if(!mPlaneRightToLeft)
			mWheelSmall.SetTransform(WHEEL_POS_L2R_SMALL, 0);
		else
			mWheelSmall.SetTransform(WHEEL_POS_R2L_SMALL, 0);
		
		
		rjd = new RevoluteJointDef();
	    rjd.initialize(mAxleSmall.mBody, mWheelSmall.mBody, mWheelSmall.mBody.getWorldCenter());
	    rjd.enableMotor = true;
	    rjd.enableLimit = false;
	    rjd.collideConnected = false;
	    mRevoluteJoinWheelSmall = (RevoluteJoint)world.createJoint(rjd);

		    
		///Distance join axle small
	    if(mDistanceJoinAxleSmall == null){
	    	 // Same construction as for the main gear; at 65 degrees the hull anchor sits about
	    	 // (0.169, 0.363) from the small axle center.
	    	 Vector2 anchorSmall = new Vector2(0.4f,0);
	    	 anchorSmall.rotate(angle);
    	 	anchorSmall.add(mAxleSmall.mBody.getWorldCenter());    	 
    	 	DistanceJointDef djdSmall = new DistanceJointDef();
    	 	djdSmall.initialize(mAxleSmall.mBody, mBody, mAxleSmall.mBody.getWorldCenter(), anchorSmall);
    	 	djdSmall.frequencyHz = 0;
    	 	djdSmall.dampingRatio = 1;
    	 	djdSmall.collideConnected = false;
    	 	mDistanceJoinAxleSmall = (DistanceJoint)world.createJoint(djdSmall);
	     }
	
	}
	
	/**
	 * Restores the muzzle countdown and flag from the "Wof" preferences, under keys made of a
	 * fixed prefix plus the file name, as Save writes them.
	 */
	@Override
	public void Load(String file){
		super.Load(file);
		
		Json json = new Json();
		Class<Float> clazzFloat = Float.class;
		Class<Boolean> clazzBoolean = Boolean.class;
		Preferences pref = Gdx.app.getPreferences("Wof");
		String jsonText = pref.getString("PLANE_STATE_mFiringCouner"+file);
		mFiringCouner = json.fromJson(clazzFloat, jsonText);		
		
		jsonText = pref.getString("PLANE_STATE_mFiringOnOff"+file);
		mFiringOnOff = json.fromJson(clazzBoolean, jsonText);
		
	}
	
	/**
	 * Writes the muzzle countdown and flag as JSON strings under per-file keys, matching what Load
	 * reads.
	 */
	@Override
	public void Save(String file){
		super.Save(file);		
		
		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		
		json.toJson(mFiringCouner, jsonText);
		Preferences pref = Gdx.app.getPreferences("Wof");
		pref.putString("PLANE_STATE_mFiringCouner"+file, jsonText.toString());		
		
		StringWriter jsonTextOnOff = new StringWriter();
		json.toJson(mFiringOnOff, jsonTextOnOff);
		pref.putString("PLANE_STATE_mFiringOnOff"+file, jsonTextOnOff.toString());	
		
		// libGDX preferences are written to storage on flush, so the values persist from here on.
		pref.flush();
	}
	
	public void SetCommonData(PlaneCommonData commmonData){
		mCommonData = commmonData;
	}
	
	/**
	 * Casts a 30-unit ray only during on phases, and the callback receives the hits. Both the
	 * origin offset and the direction turn with the hull angle.
	 */
	@Override
	public void Firing(RayCastCallback callback, boolean rigthToLeft) {
		Body body;
		float angle;
		body = mBody;
		angle = body.getAngle() * MathUtils.radiansToDegrees;
		if(!rigthToLeft){
			if(mFiringOnOff){
				mUtilVector.set(FIRING_POS_L2R);
				mUtilVector.rotate(angle);
				mUtilVector.add(mBody.getWorldCenter());							
				
				// The direction is 3 degrees less than the heading, e.g. a hull angle of 10 gives
				// a ray along 7 degrees.
				mUtilVector2.set(30,0);
				mUtilVector2.rotate(angle - FIRING_ANGLE_L2R);
				mUtilVector2.add(mUtilVector);
				mWorld.rayCast(callback, mUtilVector, mUtilVector2);
			}
		}else{
			if(mFiringOnOff){
				mUtilVector.set(FIRING_POS_R2L);
				// Right to left, the heading is reversed by subtracting 180 and the tilt is added,
				// e.g. a hull angle of 10 gives a ray along -167 degrees.
				mUtilVector.rotate(angle - 180);
				mUtilVector.add(mBody.getWorldCenter());
				mUtilVector2.set(30,0);
				mUtilVector2.rotate(angle - 180 + FIRING_ANGLE_R2L);
				mUtilVector2.add(mUtilVector);
				mWorld.rayCast(callback, mUtilVector, mUtilVector2);
			}			
		}
		
	}
	
	public void SetPair(AircraftStateLanding pair){
		mPair = pair;
	}
	
	/**
	 * The tween runs first, so gear placement from onTweenUpdated happens before joint checks and
	 * the distance test in the same step.
	 */
	@Override
	public void Update(float dt, float force){
		mTweenManager.update();
			
		// The loop starts on the first firing step and stops once when firing ends, using the
		// stored id.
		if(mCommonData.mFiring){
			if(!mPlayingMachinGun){
				mPlayingMachinGun = true;				
				mMachinGunSoundId = mSoundSystem.Loop(SoundSystem.SOUND_MACHINEGUN, 1);
			}			
			mFiringCouner -= dt;
			// When the countdown passes zero, a new random phase length is drawn and the flag
			// flips, e.g. a random factor of 0.4 gives 0.04 until the next flip.
			if(mFiringCouner < 0){				
				if(mFiringOnOff){
					mFiringCouner = FIRING_TIME_ON * MathUtils.random() + FIRING_TIME_OFFSET;
				}else{
					mFiringCouner = FIRING_TIME_OFF * MathUtils.random() + FIRING_TIME_OFFSET;
				}
				
				mFiringOnOff = !mFiringOnOff;
			}	
		}else{
			if(mPlayingMachinGun){
				mPlayingMachinGun = false;
				mSoundSystem.StopById(SoundSystem.SOUND_MACHINEGUN, mMachinGunSoundId);
			}
		}
		
		// Zero force brakes both wheels with torque 100 against a zero motor speed; any nonzero
		// force sets the torque to 0, so the wheels roll freely.
		if(force == 0){
			if(mRevoluteJoinWheel != null)
				mRevoluteJoinWheel.setMaxMotorTorque(100);
			if(mRevoluteJoinWheelSmall != null)
				mRevoluteJoinWheelSmall.setMaxMotorTorque(100);
		}else{
			if(mRevoluteJoinWheel != null)
				mRevoluteJoinWheel.setMaxMotorTorque(0);
			if(mRevoluteJoinWheelSmall != null)
				mRevoluteJoinWheelSmall.setMaxMotorTorque(0);
		}
		
		if(mLineJoinAxle != null){
			// The reaction force is evaluated with inverse time step 30. Above the limit, all
			// three main-gear joints are destroyed and nulled, leaving the axle and wheel as loose
			// bodies.
			if(mLineJoinAxle.getReactionForce(30).len() > MAX_REACTION_FORCE){
				if(mLineJoinAxle != null){
					mWorld.destroyJoint(mLineJoinAxle);	
					mLineJoinAxle = null;
				}
				if(mDistanceJoinAxle != null){
					mWorld.destroyJoint(mDistanceJoinAxle);
					mDistanceJoinAxle = null;
				}
				if(mRevoluteJoinWheel != null){
					mWorld.destroyJoint(mRevoluteJoinWheel);
					mRevoluteJoinWheel = null;
				}			
			}
		}
			
		// The small gear breaks the same way, at its lower limit.
		if(mLineJoinAxleSmall != null){
			if(mLineJoinAxleSmall.getReactionForce(30).len() > MAX_REACTION_FORCE_SMALL){
				if(mLineJoinAxleSmall != null){
					mWorld.destroyJoint(mLineJoinAxleSmall);
					mLineJoinAxleSmall = null;
				}
				if(mDistanceJoinAxleSmall != null){
					mWorld.destroyJoint(mDistanceJoinAxleSmall);
					mDistanceJoinAxleSmall = null;
				}

				if(mRevoluteJoinWheelSmall != null) {
					mWorld.destroyJoint(mRevoluteJoinWheelSmall);
					mRevoluteJoinWheelSmall = null;
				}
			}
		}else{
			// Once the small prismatic joint is gone, this asks the shared data to check the
			// wheels on the next step.
			mCommonData.mCheckWheelsNextStep = true;
		}	
		
		// The request stands only while mCheckWheels is set; otherwise it is cleared at once.
		if(!mCommonData.mCheckWheels)
			mCommonData.mCheckWheelsNextStep = false;
		
		//Check distance from start for wheels off / on
		Vector2 pos = mBody.getWorldCenter();
		// Distance runs from the hull's center of mass to Plane.mStartPosition, held in the reused
		// scratch vector mUtilVector.
		mUtilVector.set(Plane.mStartPosition);
		mUtilVector.sub(pos);
		// An extended gear retracts beyond 130 and a retracted gear extends within 110.
		if(mCommonData.mWheelsOn){
			if(mUtilVector.len() > SET_WHEELS_OFF){
				WheelsOff();
			}
		}else{
			if(mUtilVector.len() < SET_WHEELS_ON){
				WheelsOn();
			}
		}
	}

	/**
	 * Marks the gear off, sets mWheelsY just above zero, has the shared data destroy the joints,
	 * and tweens mWheelsY to 1.
	 */
	public void WheelsOff(){
		mCommonData.mWheelsOn = false;					
		mCommonData.mWheelsY = 0.000001f;
		mCommonData.DestroyJoins();
		TweenTo(1);	
	}	
	
	/**
	 * Matches gear velocities to the hull, reactivates the wheels through the shared data,
	 * destroys the joints, and tweens mWheelsY down to 0.
	 */
	public void WheelsOn(){
		
		setVelocity();
		mCommonData.mWheelsOn = true;
		mCommonData.ActiveWheels();
		mCommonData.DestroyJoins();
		// The tween reads its start value from mWheelsY, so setting 0.98 first makes the extension
		// run from 0.98 to 0.
		mCommonData.mWheelsY = 0.98f;
		TweenTo(0);
	}

	/**
	 * Reports whether the gear is extended, from the shared flag.
	 */
	@Override
	public boolean MassWheels() {		
		return mCommonData.mWheelsOn;
	}
	
	/**
	 * Copies the hull's linear and angular velocity onto all four gear bodies, so they move with
	 * it after being repositioned.
	 */
	private void setVelocity(){
		Vector2 v;
		float a;
		v = mBody.getLinearVelocity();
		mWheel.mBody.setLinearVelocity(v);
		mWheelSmall.mBody.setLinearVelocity(v);
		mAxle.mBody.setLinearVelocity(v);
		mAxleSmall.mBody.setLinearVelocity(v);
		
		a = mBody.getAngularVelocity();
		mWheel.mBody.setAngularVelocity(a);
		mWheelSmall.mBody.setAngularVelocity(a);
		mAxle.mBody.setAngularVelocity(a);
		mAxleSmall.mBody.setAngularVelocity(a);
	}

	/**
	 * Converts the angle from degrees to radians, snaps the smoothed pose to the new pose, then
	 * re-places the gear at the current mWheelsY.
	 */
	@Override
	public void SetTransform(float x, float y, float angle){
		float a = angle * MathUtils.degreesToRadians;
		mBody.setTransform(x, y, a);
		mSmoothedPosition.set(x, y);
		mSmoothedAngle = a;		
		SetWheelsPosition();
	}
	
	@Override
	public void SetTransform(Vector2 position, float angle){
		float a = angle * MathUtils.degreesToRadians;	
		mBody.setTransform(position.x, position.y, a);
		mSmoothedPosition.set(position.x, position.y);
		mSmoothedAngle = a;		
		mPosition.set(mBody.getPosition());
		
		SetWheelsPosition();
	}
	
	/**
	 * Sets the smoothed and previous poses to the same values and moves the gear to match; the
	 * physics body itself is not moved.
	 */
	@Override
	public void SetSmoothedTransform(Vector2 position, Vector2 center, float angle){	
		mSmoothedPosition.set(position.x,position.y);
		mPreviousPosition.set(position); 
		mSmoothedAngle = MathUtils.degreesToRadians * angle;
		mPreviousAngle = mSmoothedAngle;
		mSmoothedCenterPosition.set(center);
		mPreviousCenterPosition.set(center);
		SetWheelsPosition();
	}
	/**
	 * Re-places the gear at the current mWheelsY.
	 */
	public void Wheels(){
		SetWheelsPosition();
	}
	
	/**
	 * Parks the hull with a direction-specific drop and fixed angle, then puts each gear part at
	 * fixed unrotated offsets, e.g. left to right with y 5 the hull goes to y 4.2526585.
	 */
	public void SetPositionAtBase(float x, float y){
		if(!mPlaneRightToLeft){
			mBody.setTransform(x, y - PLANE_L2R_OFFSET_X_BASE, PLANE_L2R_OFFSET_ANGLE_BASE);
			mSmoothedPosition.set(x, y - PLANE_L2R_OFFSET_X_BASE);
			mSmoothedAngle = PLANE_L2R_OFFSET_ANGLE_BASE;
			mPosition.set(x, y - PLANE_L2R_OFFSET_X_BASE);
			
			mUtilVector.set(WHEEL_POS_L2R_STABLE);
			mWheel.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, 0);
						
			mUtilVector.set(AXLE_POS_L2R_STABLE);
			mAxle.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, 0);
			
			mUtilVector.set(WHEEL_SMALL_POS_L2R_STABLE);
			mWheelSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, 0);
						
			mUtilVector.set(AXLE_SMALL_POS_L2R_STABLE);
			mAxleSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y,0);
			
		}else{
			mBody.setTransform(x, y - PLANE_R2L_OFFSET_X_BASE, PLANE_R2L_OFFSET_ANGLE_BASE);
			mSmoothedPosition.set(x, y - PLANE_R2L_OFFSET_X_BASE);
			mSmoothedAngle = PLANE_R2L_OFFSET_ANGLE_BASE;
			mPosition.set(x, y - PLANE_R2L_OFFSET_X_BASE);
			
			mUtilVector.set(WHEEL_POS_R2L_STABLE);
			mWheel.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, 0);
			
			mUtilVector.set(AXLE_POS_R2L_STABLE);
			mAxle.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, 0);
			
			mUtilVector.set(WHEEL_SMALL_POS_R2L_STABLE);
			mWheelSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, 0);
						
			mUtilVector.set(AXLE_SMALL_POS_R2L_STABLE);
			mAxleSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y,0);					
		}
		
		// Resyncs the smoothed, previous and center poses from the body, so interpolation starts
		// from the parked pose.
		mSmoothedPosition.set(mBody.getPosition());
		mSmoothedAngle = mBody.getAngle();
		mPreviousPosition.set(mSmoothedPosition);
		mPreviousAngle = mSmoothedAngle;
		mSmoothedCenterPosition.set(mBody.getWorldCenter());
		mPreviousCenterPosition.set(mSmoothedCenterPosition);
	}
	/**
	 * Places each axle at its rotated mount point plus the rotated travel vector, and each wheel
	 * at its own mount point plus the same vector, for both raw and smoothed poses. Example: left
	 * to right, angle 0, mWheelsY 1: travel is about (-0.169, 0.363), so the axle sits at hull
	 * plus (2.141, 1.093).
	 */
	public void SetWheelsPosition(){
		float a, angle;		
		
		a = mBody.getAngle();
		angle = a * MathUtils.radiansToDegrees;
		mPosition.set(mBody.getPosition());
		mPositionSmoorthed.set(mSmoothedPosition);		
		
		float wheelsY = mCommonData.mWheelsY;
		
		if(!mPlaneRightToLeft){
		
			// Travel scales linearly with mWheelsY: 0 keeps the mount points, and 0.5 gives half
			// of WHEEL_OFF_MAX.
			mUtilVector2.set(mWheelsOffVector.x * WHEEL_OFF_MAX * wheelsY , mWheelsOffVector.y * WHEEL_OFF_MAX * wheelsY);
			mUtilVector2.rotate(angle);
			
			mUtilVector.set(AXLE_POS_L2R);
			mUtilVector.rotate(angle);
			mUtilVector.add(mUtilVector2);
			
			mAxle.SetTransform(mPosition.x + mUtilVector.x , mPosition.y + mUtilVector.y, a);
			mAxle.SetSmoothedTransform(mPositionSmoorthed.x + mUtilVector.x , mPositionSmoorthed.y + mUtilVector.y, a);
			
			mUtilVector.set(WHEEL_POS_L2R.x, WHEEL_POS_L2R.y);
			mUtilVector.rotate(angle);
			mUtilVector.add(mUtilVector2);
			
			mWheel.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
			mWheel.SetSmoothedTransform(mPositionSmoorthed.x + mUtilVector.x, mPositionSmoorthed.y + mUtilVector.y, a);
			
			// The small gear reuses mUtilVector2 with its own axis and 0.3 travel, after the main
			// gear no longer needs it.
			mUtilVector2.set(mWheelsSmallOffVector.x * WHEEL_SMALL_OFF_MAX * wheelsY , mWheelsSmallOffVector.y * WHEEL_SMALL_OFF_MAX * wheelsY);
			mUtilVector2.rotate(angle);
			
			mUtilVector.set(AXLE_SMALL_POS_L2R);
			mUtilVector.rotate(angle);
			mUtilVector.add(mUtilVector2);
			
			mAxleSmall.SetTransform(mPosition.x + mUtilVector.x , mPosition.y + mUtilVector.y , a);
			mAxleSmall.SetSmoothedTransform(mPositionSmoorthed.x + mUtilVector.x , mPositionSmoorthed.y + mUtilVector.y, a);
			
			mUtilVector.set(WHEEL_POS_L2R_SMALL.x, WHEEL_POS_L2R_SMALL.y);
			mUtilVector.rotate(angle);
			mUtilVector.add(mUtilVector2);
		
			mWheelSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
			mWheelSmall.SetSmoothedTransform(mPositionSmoorthed.x + mUtilVector.x, mPositionSmoorthed.y + mUtilVector.y, a);			
		}else{
			mUtilVector2.set(mWheelsOffVector.x * WHEEL_OFF_MAX * wheelsY , mWheelsOffVector.y * WHEEL_OFF_MAX * wheelsY);
			mUtilVector2.rotate(angle);
			
			mUtilVector.set(AXLE_POS_R2L);
			mUtilVector.rotate(angle);
			mUtilVector.add(mUtilVector2);
			
			mAxle.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);	
			mAxle.SetSmoothedTransform(mPositionSmoorthed.x + mUtilVector.x, mPositionSmoorthed.y + mUtilVector.y, a);
			
			mUtilVector.set(WHEEL_POS_R2L.x, WHEEL_POS_R2L.y);
			mUtilVector.rotate(angle);
			mUtilVector.add(mUtilVector2);
			
			mWheel.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);		
			mWheel.SetSmoothedTransform(mPositionSmoorthed.x + mUtilVector.x, mPositionSmoorthed.y + mUtilVector.y, a);
			
			mUtilVector2.set(mWheelsSmallOffVector.x * WHEEL_SMALL_OFF_MAX * wheelsY , mWheelsSmallOffVector.y * WHEEL_SMALL_OFF_MAX * wheelsY);
			mUtilVector2.rotate(angle);
			
			mUtilVector.set(AXLE_SMALL_POS_R2L);
			mUtilVector.rotate(angle);
			mUtilVector.add(mUtilVector2);
			
			mAxleSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
			mAxleSmall.SetSmoothedTransform(mPositionSmoorthed.x + mUtilVector.x, mPositionSmoorthed.y + mUtilVector.y, a);
			
			mUtilVector.set(WHEEL_POS_R2L_SMALL);
			mUtilVector.rotate(angle);
			mUtilVector.add(mUtilVector2);
			
			mWheelSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
			mWheelSmall.SetSmoothedTransform(mPositionSmoorthed.x + mUtilVector.x, mPositionSmoorthed.y + mUtilVector.y, a);
		}
		
		setVelocity();
	}
	
	/**
	 * Hides and deactivates all four gear parts; ActiveWheels reverses both steps.
	 */
	public void DeactiveWheels(){
		mWheel.mDraw = false;
		mWheel.Deactive();
		mWheelSmall.mDraw = false;
		mWheelSmall.Deactive();
		mAxle.mDraw = false;
		mAxle.Deactive();
		mAxleSmall.mDraw = false;
		mAxleSmall.Deactive();	
	}
	public void ActiveWheels(){
		mWheel.mDraw = true;
		mWheel.Active();
		mWheelSmall.mDraw = true;
		mWheelSmall.Active();
		mAxle.mDraw = true;
		mAxle.Active();
		mAxleSmall.mDraw = true;
		mAxleSmall.Active();	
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
	 * Puts the hull and gear at the plain mount points. It ignores mWheelsY and leaves the
	 * previous pose, smoothed center and gear velocities unchanged.
	 */
	public void SetTransformFlip(Vector2 position, float angle) {
		float a = angle * MathUtils.degreesToRadians;
		mBody.setTransform(position.x, position.y, a);
		mSmoothedPosition.set(position.x, position.y);
		mSmoothedAngle = angle * MathUtils.degreesToRadians;		
		mPosition.set(mBody.getPosition());
		
		if(!mPlaneRightToLeft){
			mUtilVector.set(AXLE_POS_L2R);
			mUtilVector.rotate(angle);
			mAxle.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
			
			mUtilVector.set(AXLE_SMALL_POS_L2R);
			mUtilVector.rotate(angle);
			mAxleSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
			
			mUtilVector.set(WHEEL_POS_L2R.x, WHEEL_POS_L2R.y);
			mUtilVector.rotate(angle);		
			mWheel.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
			
			mUtilVector.set(WHEEL_POS_L2R_SMALL.x, WHEEL_POS_L2R_SMALL.y);
			mUtilVector.rotate(angle);
			mWheelSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
		}else{
			mUtilVector.set(AXLE_POS_R2L);
			mUtilVector.rotate(angle);
			mAxle.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
			
			mUtilVector.set(AXLE_SMALL_POS_R2L);
			mUtilVector.rotate(angle);
			mAxleSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
			
			mUtilVector.set(WHEEL_POS_R2L.x, WHEEL_POS_R2L.y);
			mUtilVector.rotate(angle);
			mWheel.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);			
			
			mUtilVector.set(WHEEL_POS_R2L_SMALL.x, WHEEL_POS_R2L_SMALL.y);
			mUtilVector.rotate(angle);
			mWheelSmall.SetTransform(mPosition.x + mUtilVector.x, mPosition.y + mUtilVector.y, a);
		}		
	}

	/**
	 * Gives the hull and all gear bodies the same velocity, so the joined bodies start in step.
	 */
	@Override
	public void SetLinearVelocity(Vector2 v) {
		mBody.setLinearVelocity(v);
		mWheel.mBody.setLinearVelocity(v);
		mWheelSmall.mBody.setLinearVelocity(v);
		mAxle.mBody.setLinearVelocity(v);
		mAxleSmall.mBody.setLinearVelocity(v);
	}

	@Override
	public void SetAngularVelocity(float a) {
		mBody.setAngularVelocity(a);
		mWheel.mBody.setAngularVelocity(a);
		mWheelSmall.mBody.setAngularVelocity(a);
		mAxle.mBody.setAngularVelocity(a);
		mAxleSmall.mBody.setAngularVelocity(a);
	}

	/**
	 * Activates or deactivates the hull and all gear bodies together.
	 */
	@Override
	public void SetActive(boolean active) {
		mBody.setActive(active);
		mWheel.mBody.setActive(active);
		mWheelSmall.mBody.setActive(active);
		mAxle.mBody.setActive(active);
		mAxleSmall.mBody.setActive(active);
	}
	
	/**
	 * Starts a linear tween from the current mWheelsY to target, lasting 1000 time units of the
	 * tween engine.
	 */
	private void TweenTo(float target){
		// Removes tweens on this target, so an earlier gear move cannot keep running against the
		// new one.
		if(mTween != null)
			mTweenManager.kill(this);
			
		mTween = Tween.to(this, TWEEN_WHEEL, 1000, Linear.INOUT).target(target);
		mTweenManager.add(mTween.start());
	}
	
	/**
	 * The gear is drawn first so the hull covers it; the hull and flash appear only while the hull
	 * body is active.
	 */
	@Override
	public void Draw(SpriteBatch spriteBatch, boolean rigthToLeft, float ang) {
		
		mAxleSmall.Draw(spriteBatch, rigthToLeft, ang);
		mAxle.Draw(spriteBatch, rigthToLeft, ang);
		mWheel.Draw(spriteBatch, rigthToLeft, ang);
		mWheelSmall.Draw(spriteBatch, rigthToLeft, ang);
		if(mBody.isActive()){
			super.Draw(spriteBatch, rigthToLeft, ang);
			float angle; 

			if(mCommonData.mFiring && mFiringOnOff){
				angle = mBody.getAngle() * MathUtils.radiansToDegrees;

				if(!rigthToLeft){
					mUtilVector.set(FIRING_POS_L2R_DRAW);
					mUtilVector.rotate(angle);
					mUtilVector.add(mSmoothedCenterPosition);
					
					mFiringSprite.setPosition(mUtilVector.x , mUtilVector.y);
					// The flash follows ang with an 8-degree tilt, mirrored to ang minus 172 when
					// flying right to left.
					mFiringSprite.setRotation(ang - 8);					
					mFiringSprite.draw(spriteBatch);
				}else{
					mUtilVector.set(FIRING_POS_R2L_DRAW);
					mUtilVector.rotate(ang);
					mUtilVector.add(mSmoothedCenterPosition);
					// The shared sprite is flipped only for this draw and flipped back afterwards,
					// so the next draw from any instance starts unflipped.
					mFiringSprite.flip(true, false);
					mFiringSprite.setPosition(mUtilVector.x, mUtilVector.y);
					mFiringSprite.setRotation(ang - 180 + 8);
					mFiringSprite.draw(spriteBatch);
					mFiringSprite.flip(true, false);
				}
			}
		}
	}

	/**
	 * Supplies mWheelsY as the single tweened value and returns the count 1.
	 */
	@Override
	public int getTweenValues(int tweenType, float[] returnValues) {
		switch (tweenType) {
			case TWEEN_WHEEL: returnValues[0] = mCommonData.mWheelsY; return 1;
			default: assert false; return 0;
		}
	}

	/**
	 * Writes each tween step to the shared mWheelsY, then has the shared data re-place the gear
	 * straight away.
	 */
	@Override
	public void onTweenUpdated(int tweenType, float[] newValues) {
		switch (tweenType) {
			case TWEEN_WHEEL: { 
				mCommonData.mWheelsY = newValues[0];
				mCommonData.SetWheelsPosition();
			}break;
			default: assert false;
		}
	}

	
}

/*
 * Simulates and draws the player's aircraft on a Box2D world, and also resolves the collisions in
 * that world, because it registers itself as the world's contact listener and receives the machine
 * gun's ray-cast reports. Each flying pose is a separate AircraftState body. Only the one held in
 * mAircraft is active, and activateAircraft hands position, angle and velocity from one pose to
 * the next as the air-turn, roll and ground-turn state machines advance. Update runs once per
 * frame: it reads stick and throttle, applies pitch, thrust, lift and drag forces, burns fuel and
 * oil, and drives sounds, smoke and weapons. Only at its end does Update act on the flags that
 * contact callbacks raised. Save and Load write and read one keyed JSON record in Preferences, and
 * StartPosition resets the plane to a parked, undamaged start on the base.
 */
package com.seldelor;

import aurelienribon.box2deditor.FixtureAtlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

/**
 * ContactListener means beginContact and endContact see contacts between any bodies in the world
 * it registers with, not only the player's. RayCastCallback means reportRayFixture receives the
 * gun's ray.
 */
public class Plane implements ContactListener, RayCastCallback
{
	/**
	 * Static and never assigned in this class. Update and beginContact call it without a null
	 * check, so it must be set before the first frame or world step.
	 */
	public static SoundSystem mSoundSystem;
	
	/**
	 * World-unit sprite size passed to every pose body, so all poses share one outline size.
	 */
	public static final float SPRITE_WIDTH = 3.20f;
	public static final float SPRITE_HEIGHT = 2.15f;
	/**
	 * The large splash pair is used when a plane hits the water, the BOMB pair when a bomb or
	 * rocket does.
	 */
	public static final float SPRITE_WATER_EXPLOSION_WIDTH = 6.0f;
	public static final float SPRITE_WATER_EXPLOSION_HEIGHT = 2.0f;
	public static final float SPRITE_WATER_EXPLOSION_BOMB_WIDTH = 1.0f;
	public static final float SPRITE_WATER_EXPLOSION_BOMB_HEIGHT = 0.5f;
	
	/**
	 * Static, so every Plane shares it. StartPosition places the plane from it, and the end of a
	 * ground turn reads its y to put the plane back on the base.
	 */
	public static Vector2 mStartPosition;

	/**
	 * Codes are grouped in hundreds and tested as closed ranges (TURNING_1..TURNING_5,
	 * ROTATING_1..ROTATING_3, TURNING_BASE_1..TURNING_BASE_3), so any new code must keep its group
	 * contiguous. Enemy planes' mState is tested against the same codes.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_TURNING_1 = 101;
	public static final int STATE_TURNING_2 = 102;
	public static final int STATE_TURNING_3 = 103;
	public static final int STATE_TURNING_4 = 104;
	public static final int STATE_TURNING_5 = 105;
	
	public static final int STATE_ROTATING_1 = 206;
	public static final int STATE_ROTATING_2 = 207;
	public static final int STATE_ROTATING_3 = 208;
	
	/**
	 * Seconds each air-turn and ground-turn stage lasts. Five air stages make a 2.5 s turn and
	 * three ground stages a 1.5 s turn.
	 */
	private final float TURNING_STATE_TIME = 0.5f;

	public static final int STATE_TURNING_BASE_1 = 301;
	public static final int STATE_TURNING_BASE_2 = 302;
	public static final int STATE_TURNING_BASE_3 = 303;
	
	public static final int STATE_DESTROYED= 400;
	
	/**
	 * The active pose body that receives forces. activateAircraft, Flip2, turningBase,
	 * StartPosition and Load replace it.
	 */
	public AircraftState mAircraft;
	
	
	/**
	 * Upper bound on wing-lift magnitude in normal flight.
	 */
	private final float MAX_LIFT = 202;
	/**
	 * Per-difficulty multiplier copied into mDamageInc. Hit adds it, times the caller's factor, to
	 * the damage rate.
	 */
	private final float DAMAGE_EASY = 1;
	private final float DAMAGE_NORMAL = 2;
	private final float DAMAGE_HARD = 4;
	
	/**
	 * Coefficients in drag = factor × density × speed² / 2; the damaged value is the much weaker
	 * one used for gliding or an empty tank.
	 */
	private final float DRAG_FACTOR = -3.86f;
	private final float DRAG_FACTOR_DAMAGED = -0.3f;
	
	/**
	 * LIFT_FACTOR scales wing lift. ELEVATOR_FACTOR scales the stick's pitch force and is also the
	 * smallest non-zero pitch force allowed while airborne and undamaged.
	 */
	private final float LIFT_FACTOR = 3.5f;
	private final float ELEVATOR_FACTOR = 70f;
	/**
	 * Thrust at throttle input 1. Update multiplies it by the input and by air density.
	 */
	private final float THRUST_MAX_FORCE = 550;
	
	private final float CHANGE_DIRECTION_THRESHOLD = 30;
	
	/**
	 * Fuel burned per unit of thrust per second. Full throttle burns 550 × 0.000003 = 0.00165 per
	 * second, so a full tank of 1 lasts about 606 seconds. The refill rate of 0.1 per second while
	 * landed takes 10 seconds from empty to full.
	 */
	private final float FUEL_DECRASE_RATE = 0.000003f;
	private final float FUEL_INDECRASE_RATE = 0.1f;
	/**
	 * Cap on pitch-force magnitude. A tenth of it, 30, is the cap below speed 10.
	 */
	private final float ELEVATOR_MAX = 300;
	
	private final float TURNING_COUNTER = 1;
	
	/**
	 * Scratch vectors shared across methods. activateAircraft, Flip2 and turningBase overwrite
	 * tmp, so Update sets tmp afresh after any call that can switch bodies before using it again.
	 */
	private Vector2 tmp = new Vector2();
	private Vector2 tmp2 = new Vector2();
	/**
	 * The water branches of beginContact also overwrite v.
	 */
	private Vector2 v = new Vector2();
	/**
	 * Reset to (0,0) each frame and only rotated, so adding it to a point leaves the point
	 * unchanged, and thrust, lift and drag act at the world center.
	 */
	private Vector2 com_2 = new Vector2();

	/**
	 * Offset of 0.9 along the fuselage, rotated each frame by ang to give the point where the
	 * pitch force acts.
	 */
	private Vector2 tail = new Vector2();
	
	/**
	 * Scratch vectors for the air-turn velocity, the explosion impulses, and the splash position
	 * and water drag in beginContact.
	 */
	private Vector2 mUtilVector = new Vector2();
	private Vector2 mUtilVector2 = new Vector2();
	
	
	private ScreenManager mGame;
	public int mDifficulty;
	private UISystem mUISystem;
	/**
	 * mSkidPlayed stops SOUND_SKID from repeating while parked. mWaterSoundPlayed limits the
	 * player's splash sound to one play.
	 */
	private boolean mSkidPlayed;
	private boolean mWaterSoundPlayed;
	
	/**
	 * The crash branches of beginContact set mDestroyed together with mDestroyedCounter = 5.
	 * Update counts the counter down, and PlaneDestroyed reports true once it is below 0.
	 */
	public boolean mDestroyed;
	public float mDestroyedCounter;
	/**
	 * mMenGlobal is told of bombs and rockets that hit islands and anti-air sites.
	 * mGlobalEnemyPlane is told of those that hit the base.
	 */
	public MenGlobal mMenGlobal;
	public GlobalEnemyPlane mGlobalEnemyPlane;
	public WaterExplosionManager mWaterExplosionManager;
	/**
	 * Limits the player's big splash to one per crash. StartPosition clears it.
	 */
	public boolean mWaterExplosionCreated;
	
	
	/**
	 * Incremented by each Hit call. PlaneDestroyed overwrites it with 9999999.
	 */
	public int mHitCounter;
	/**
	 * Impact marker for the gun. reportRayFixture moves it, and Draw shows it while mHit and
	 * firing are both true.
	 */
	private FiringGround mFiringGround;
	/**
	 * Nearest ground fraction found by the current ray pass.
	 */
	private float mFraction;
	/**
	 * Damage-rate increment per unit of hit factor. It stays 0 for any difficulty value outside
	 * the three constants.
	 */
	public float mDamageInc;
	
	/**
	 * Raised in beginContact on a tree strike and consumed in Update, which calls
	 * DestroyJoinsTrees. Box2D locks the world during contact callbacks, so joints can't be
	 * destroyed from inside them.
	 */
	public boolean mDestroyJoins;
	/**
	 * Raised by crash contacts when the big explosion starts. Update clears it, sets
	 * STATE_DESTROYED and calls Explosion outside the physics step.
	 */
	private boolean mExplosion;
	/**
	 * Big and small fire effects. Each restarts only once its mFinished is true, so a second
	 * contact during the animation doesn't restart it.
	 */
	private ExplosionPlane mExplosionPlane;
	private ExplosionPlaneSmall mExplosionPlaneSmall; 
	
	/**
	 * Three wreck pieces with their own bodies, kept inactive until Explosion places and throws
	 * them.
	 */
	private ExplosionBodyTeil mExplosionBodyTeil;
	private ExplosionBodyM mExplosionBodyM;
	private ExplosionBodyF mExplosionBodyF;

	public BombManager mBombManager;
	public RocketManager mRocketManager;
	private ExplosionsManager mExplosionsManager;
	public SmokeManager mSmokeManager;
	/**
	 * Seconds between smoke puffs, and time since the last puff. 1e9 means no smoke until the
	 * damage rate exceeds 0.005.
	 */
	private float mNextSmoke;
	private float mSmokeTimer;
	
	/**
	 * Shared by both landing bodies, so fuel, oil, damage, wheel and contact flags survive a
	 * change of direction.
	 */
	public PlaneCommonData mCommonData;
	
	/**
	 * Full bodies for each flight direction, with axles and wheels. SetPair links each to the
	 * other.
	 */
	private AircraftStateLanding mAircraftLeftToRigth;
	private AircraftStateLanding mAircraftRightToLeft;

	/**
	 * The five air-turn poses for left-to-right flight. The F set below serves right-to-left
	 * flight.
	 */
	private AircraftState mAircraftTurning1;
	private AircraftState mAircraftTurning2;
	private AircraftState mAircraftTurning3;
	private AircraftState mAircraftTurning4;
	private AircraftState mAircraftTurning5;

	private AircraftState mAircraftTurning1F;
	private AircraftState mAircraftTurning2F;
	private AircraftState mAircraftTurning3F;
	private AircraftState mAircraftTurning4F;
	private AircraftState mAircraftTurning5F;
	
	/**
	 * The three roll poses. The F set serves right-to-left flight.
	 */
	private AircraftState mAircraftRotating1;
	private AircraftState mAircraftRotating2;
	private AircraftState mAircraftRotating3;

	private AircraftState mAircraftRotating1F;
	private AircraftState mAircraftRotating2F;
	private AircraftState mAircraftRotating3F;
	
	
	/**
	 * Ground-turn poses. Left-to-right runs Base3, Base2, Base1, and right-to-left runs Base1,
	 * Base2, Base3.
	 */
	private AircraftState mAircraftTurningBase1;
	private AircraftState mAircraftTurningBase2;
	private AircraftState mAircraftTurningBase3;
	
	
	private Vector2 Lift;
	
	/**
	 * Seconds the stick has been exactly centred in both axes. A roll needs more than 1.
	 */
	private float mFlipCounter;
	
	/**
	 * Slope and intercept of the air-turn speed, speed(t) = mTurningM × t + mTurningN, set when
	 * the turn starts.
	 */
	private float mTurningM;
	private float mTurningN;
	
	/**
	 * Heading in degrees of the velocity when the air turn began. The turn drives velocity along
	 * this line.
	 */
	private float mTurningA;

	private World mWorld;
	/**
	 * Time spent in the current air-turn or ground-turn stage, and the stage length it must reach.
	 */
	private float mTurningCounter;
	/**
	 * Time since the air turn began, the t of the speed line.
	 */
	private float mTurningTotalCounter;
	private float mTurningNextState;
	
	/**
	 * 2.1 times the last normal-flight lift. Update uses only its sign, to keep 270 of lift
	 * pointing the same way during air turns and rolls.
	 */
	private float mLastLift;
	
	/**
	 * Cooldown before another air turn. It is decremented every frame and must be below 0 to start
	 * a turn. A ground turn sets it to 0.3 s and an air turn to 0.
	 */
	private float mTimerTurning;
	/**
	 * Timer and stage length for the roll, 0.2 s per stage.
	 */
	private float mRotatingCounter;
	private float mRotatingNextState;
	/**
	 * True while the current firing burst has found ground. Draw shows the impact marker only
	 * then.
	 */
	private boolean mHit;
	
	/**
	 * True when heading right-to-left. It selects the F poses and the mirror landing body, and
	 * makes Update use the 180° angle offset and sign −1.
	 */
	public boolean mRightToLeft;
	/**
	 * One of the STATE_* codes. STATE_DESTROYED is set when the body falls below y −2 or when the
	 * explosion is triggered.
	 */
	public int mState;
	
	/**
	 * Parked on the ground with no throttle and almost no forward speed. Refuelling and reloading
	 * run only while it is true.
	 */
	public boolean mLanded;
	
	/**
	 * Whether the engine loop has been started, and the sound id used to change its pitch.
	 */
	public boolean mEngineSoungPlaying;
	private long mEngineSoundId;
	private boolean mEngineOffPlayed;
	
	/**
	 * mFirstSkid becomes true once both wheels have rested on the base. After that, mCanSkid is
	 * true while both wheels are off it, so the next touchdown plays the short skid.
	 */
	private boolean mCanSkid;
	private boolean mFirstSkid;
	
	/**
	 * Snapshot taken at the start of Update, so Draw uses that frame's pose, direction and angle
	 * even if a transition switched bodies mid-frame.
	 */
	private float mDrawAng;
	private AircraftState mDrawAircraft;
	private boolean mDrawRightToLeft;

	/**
	 * Unit thrust direction (1,0), rotated each frame by the normalised heading a.
	 */
	private Vector2 mThrust;
	
	private float mThrustForce;

	
	/**
	 * Leaves every field at its default. Update, Draw, Save and the contact callbacks dereference
	 * fields that only the other constructor sets.
	 */
	public Plane()
	{
	}
	
	/**
	 * Builds the pose bodies, wreck pieces and weapon managers on the given world, parks the plane
	 * at startPosition and registers itself as contact listener. Box2D holds one listener per
	 * world, so a later setContactListener call replaces this one.
	 */
	public Plane(UISystem inputSystem, TextureAtlas atlas, World world, Vector2 startPosition, int difficulty, ScreenManager game)
	{

		mGame = game;
		mDifficulty = difficulty;
		mUISystem = inputSystem;
		mSkidPlayed = true;
		mWaterSoundPlayed = false;
		
		mDestroyed = false;
		
		mMenGlobal = new MenGlobal();
		mGlobalEnemyPlane = new GlobalEnemyPlane();
		mWaterExplosionManager = new WaterExplosionManager();
		
		
		// Only the Level.DIFFICULTY_* values set the increment. Any other value leaves mDamageInc at
		// 0, so Hit adds no damage rate.
		switch(difficulty)
		{
		case Level.DIFFICULTY_EASY:
			mDamageInc = DAMAGE_EASY;
			break;
		case Level.DIFFICULTY_NORMAL:
			mDamageInc = DAMAGE_NORMAL;
			break;
		case Level.DIFFICULTY_HARD:
			mDamageInc = DAMAGE_HARD;
			break;
		}
		
		
		mHitCounter = 0;
		mFiringGround = new FiringGround();
		mFraction = 0;
		mDestroyJoins = false;
		// One fixture atlas, read from the bodies file, is shared by every body built below.
		FixtureAtlas fix_atlas = new FixtureAtlas(Gdx.files.internal("box2dmodels/bodies"));
		
		mExplosion = false;
		// The explosion sprites are set up before the explosion objects that draw them are
		// created.
		ExplosionPlane.IniSprite(atlas);
		ExplosionPlaneSmall.IniSprite(atlas);
		mExplosionPlane = new ExplosionPlane();
		mExplosionPlaneSmall = new ExplosionPlaneSmall();

		// Wreck pieces start near the base and are then deactivated, so they can't collide until
		// Explosion moves and enables them.
		mExplosionBodyTeil = new ExplosionBodyTeil(atlas, fix_atlas, world, "planeexplosion1");
		mExplosionBodyTeil.SetTransform(startPosition.x-1.0f, startPosition.y, 0);
		mExplosionBodyM = new ExplosionBodyM(atlas, fix_atlas, world, "planeexplosion2");
		mExplosionBodyM.SetTransform(startPosition.x-0.5f, startPosition.y, 0);
		mExplosionBodyF = new ExplosionBodyF(atlas, fix_atlas, world, "planeexplosion3");
		mExplosionBodyF.SetTransform(startPosition.x-0.9f, startPosition.y, 0);
		
		mExplosionBodyTeil.mBody.setActive(false);
		mExplosionBodyM.mBody.setActive(false);
		mExplosionBodyF.mBody.setActive(false);
		
		mBombManager = new BombManager(world, difficulty);
		mRocketManager = new RocketManager(world, difficulty);
		mExplosionsManager = new ExplosionsManager();
		mSmokeManager = new SmokeManager();
		// No smoke until damage sets a real interval.
		mNextSmoke = 1e9f;
		mSmokeTimer = 0;

		mCommonData = new PlaneCommonData(world);
	
		// Only the two landing bodies are given mCommonData. The turn, roll and ground-turn poses
		// are built without it.
		mAircraftLeftToRigth = new AircraftStateLanding(atlas,fix_atlas, "plane", false, SPRITE_WIDTH, SPRITE_HEIGHT, "plane.png",  world, false, mCommonData, this);
		mAircraftRightToLeft = new AircraftStateLanding(atlas,fix_atlas, "plane", true, SPRITE_WIDTH, SPRITE_HEIGHT, "plane_flip.png",  world, true, mCommonData, this);
		mAircraftTurning1 = new AircraftState(atlas,fix_atlas, "planerot1", false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot1.png",  world, 1, this);
		mAircraftTurning2 = new AircraftState(atlas,fix_atlas, "planerot2", false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot2.png",  world, 1, this);
		mAircraftTurning3 = new AircraftState(atlas,fix_atlas, "planerot3", false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot3.png",  world, 1, this);
		mAircraftTurning4 = new AircraftState(atlas,fix_atlas, "planerot4", false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot4.png",  world, 1, this);
		mAircraftTurning5 = new AircraftState(atlas,fix_atlas, "planerot5", false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot5.png",  world, 1, this);
		
		mAircraftTurning1F = new AircraftState(atlas,fix_atlas, "planerot1", true, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot1f.png",  world, 1, this);
		mAircraftTurning2F = new AircraftState(atlas,fix_atlas, "planerot2", true, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot2f.png",  world, 1, this);
		mAircraftTurning3F = new AircraftState(atlas,fix_atlas, "planerot3", true, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot3f.png",  world, 1, this);
		mAircraftTurning4F = new AircraftState(atlas,fix_atlas, "planerot4", true, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot4f.png",  world, 1, this);
		mAircraftTurning5F = new AircraftState(atlas,fix_atlas, "planerot5", true, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot5f.png",  world, 1, this);	
		
		mAircraftRotating1 = new AircraftState(atlas,fix_atlas, "planerot1", false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot1.png",  world,  1, this);
		mAircraftRotating2 = new AircraftState(atlas,fix_atlas, "planerot2",false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot2.png",  world,  1, this);
		mAircraftRotating3 = new AircraftState(atlas,fix_atlas, "planerot1",false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot1.png",  world, 1, this);
		
		mAircraftRotating1F = new AircraftState(atlas,fix_atlas, "planerot1", true, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot1f.png",  world, 1, this);
		mAircraftRotating2F = new AircraftState(atlas,fix_atlas, "planerot2", true, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot2f.png",  world, 1, this);
		mAircraftRotating3F = new AircraftState(atlas,fix_atlas, "planerot1", true, SPRITE_WIDTH, SPRITE_HEIGHT, "planerot1f.png",  world, 1, this);
		
		mAircraftTurningBase1 = new AircraftState(atlas,fix_atlas, "planerotbase1", false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerotbase1.png",  world, 1, this);
		mAircraftTurningBase2 = new AircraftState(atlas,fix_atlas, "planerotbase2", false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerotbase2.png",  world, 1, this);
		mAircraftTurningBase3 = new AircraftState(atlas,fix_atlas, "planerotbase3", false, SPRITE_WIDTH, SPRITE_HEIGHT, "planerotbase3.png",  world, 1, this);
		
		mAircraftLeftToRigth.SetPair(mAircraftRightToLeft);
		mAircraftRightToLeft.SetPair(mAircraftLeftToRigth);
		
		// Must be stored before StartPosition runs, because StartPosition places the plane from
		// it.
		mStartPosition = startPosition;
		
		StartPosition();
		
	
		world.setContactListener(this);
	
		mWorld = world;
		
		mRightToLeft = false;
		mState = STATE_NORMAL;

		// Thrust points along the body's x axis before Update rotates it.
		mThrust = new Vector2(1,0);
	}
	
	/**
	 * Static, so it can run before any Plane exists. It sets up only the landing body's sprites;
	 * the explosion sprites are set up in the constructor.
	 */
	public static void IniSprite(TextureAtlas atlas)
	{
		AircraftStateLanding.IniSprite(atlas);		
	}

	/**
	 * Returns the plane to a parked, undamaged start. It clears the crash, sound and smoke flags,
	 * disables the wreck pieces, resets wheels and power bar, and enables the left-to-right
	 * landing body with zero velocity on every part at mStartPosition.
	 */
	public void StartPosition()
	{
		mGame.mSystemInterface.HideAds();
	    mSkidPlayed = true;
	    // With mFirstSkid false, touchdown sounds stay off until both wheels have rested on the
	    // base again.
	    mFirstSkid = false;
		mCanSkid = false;
		mDestroyed = false;
		
		mDestroyJoins = false;
		mExplosion = false;
		mNextSmoke = 1e9f;
		mSmokeTimer = 0;
		mWaterSoundPlayed = false;
		mEngineSoungPlaying = false;
		mEngineOffPlayed = false;
		mWaterExplosionCreated = false;
				
		mExplosionBodyTeil.mBody.setActive(false);
		mExplosionBodyM.mBody.setActive(false);
		mExplosionBodyF.mBody.setActive(false);
				
		mCommonData.Init();
		mCommonData.mWheelsY = 0;
		mCommonData.mWheelsOn = true;
		mCommonData.ActiveWheels();
		mCommonData.SetWheelsPosition();
		
		mUISystem.mPowerBar.mForce = 0;
		mUISystem.mPowerBar.mPosition.y = 0.0f;
		mUISystem.mPowerBar.mR = 0;
		
		// Both landing bodies go to the origin before ResetJoins. Then only the left-to-right body
		// is reactivated and placed at the base.
		mAircraftLeftToRigth.mBody.setTransform(0, 0, 0);
		mAircraftRightToLeft.mBody.setTransform(0, 0, 0);
		
		mCommonData.ResetJoins();
		
		mAircraftRightToLeft.SetActive(false);
		mAircraftLeftToRigth.SetActive(true);

		// Velocities of the body, both axles and both wheels are zeroed; otherwise the parts would
		// keep their crash motion after the reset.
		mAircraftLeftToRigth.SetLinearVelocity(new Vector2(0, 0));
		mAircraftLeftToRigth.SetAngularVelocity(0);
		mAircraftLeftToRigth.mAxle.mBody.setLinearVelocity(new Vector2(0,0));
		mAircraftLeftToRigth.mAxle.mBody.setAngularVelocity(0);
		mAircraftLeftToRigth.mAxleSmall.mBody.setLinearVelocity(new Vector2(0,0));
		mAircraftLeftToRigth.mAxleSmall.mBody.setAngularVelocity(0);
		mAircraftLeftToRigth.mWheel.mBody.setLinearVelocity(new Vector2(0,0));
		mAircraftLeftToRigth.mWheel.mBody.setAngularVelocity(0);
		mAircraftLeftToRigth.mWheelSmall.mBody.setLinearVelocity(new Vector2(0,0));
		mAircraftLeftToRigth.mWheelSmall.mBody.setAngularVelocity(0);
		
		mRightToLeft = false;
		mAircraft = mAircraftLeftToRigth;
		// Placed after the velocities are cleared, so the plane starts at rest on the base.
		mAircraftLeftToRigth.SetPositionAtBase(mStartPosition.x, mStartPosition.y);	
		mState = STATE_NORMAL;
	}
	
	/**
	 * Saves each subsystem first, then the active pose body, then this plane's scalar state as a
	 * JSON map under the PLANE preference key. Load reads the keys back by name, so a key renamed
	 * here must be renamed there too.
	 */
	public void Save()
	{
		mCommonData.Save();
		// Only the active pose body is saved. Load picks the body to restore from mState and
		// mRightToLeft.
		mAircraft.Save("");
		
		mBombManager.Save();
		mRocketManager.Save();
		
		mMenGlobal.Save();
		
	
		mExplosionsManager.Save();
		mWaterExplosionManager.Save();
		
		// OrderedMap keeps the keys in insertion order in the JSON text. The values are boxed
		// Booleans, Floats and Integers.
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		
		tmp.put("mSkidPlayed", mSkidPlayed);
		tmp.put("mCanSkid", mCanSkid);
		tmp.put("mWaterSoundPlayed", mWaterSoundPlayed);
		tmp.put("mFirstSkid", mFirstSkid);
			
		tmp.put("mRightToLeft", mRightToLeft);
		tmp.put("mFlipCounter", mFlipCounter);
	
		tmp.put("mTurningM", mTurningM);
		tmp.put("mTurningN", mTurningN);
		tmp.put("mTurningA", mTurningA);
		tmp.put("mTurningCounter", mTurningCounter);
		tmp.put("mTurningTotalCounter", mTurningTotalCounter);
		tmp.put("mTurningNextState", mTurningNextState);
		
		tmp.put("mLastLift", mLastLift);
	
		tmp.put("mTimerTurning", mTimerTurning);
		tmp.put("mRotatingCounter", mRotatingCounter);
		tmp.put("mRotatingNextState", mRotatingNextState);
		tmp.put("mFraction", mFraction);
		tmp.put("mHit", mHit);
			
		tmp.put("mSmokeTimer", mSmokeTimer);
		tmp.put("mNextSmoke", mNextSmoke);
		
		// This key is named mDrawLeftToRight but carries mDrawRightToLeft, and Load reads it back
		// into mDrawRightToLeft.
		tmp.put("mDrawLeftToRight", mDrawRightToLeft);
		tmp.put("mExplosion", mExplosion);
		tmp.put("mDrawAng", mDrawAng);
		tmp.put("mState", mState);
		tmp.put("mLanded", mLanded);
		
		// POWER, POWER_POS and POWER_R hold the power bar's mForce, mPosition.y and mR, so the
		// throttle control resumes where it was.
		tmp.put("POWER", mUISystem.mPowerBar.mForce);
		tmp.put("POWER_POS", mUISystem.mPowerBar.mPosition.y);
		tmp.put("POWER_R", mUISystem.mPowerBar.mR);
		
		tmp.put("mDestroyJoins", mDestroyJoins);
		tmp.put("mHitCounter", mHitCounter);
		tmp.put("mDestroyedCounter", mDestroyedCounter);
		tmp.put("mDestroyed", mDestroyed);
		tmp.put("mEngineOffPlayed", mEngineOffPlayed);		
		tmp.put("mWaterExplosionCreated", mWaterExplosionCreated);		
			
		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(tmp, jsonText);
			
		// flush writes the preferences to storage; until it runs the values may be held in memory
		// only.
		Preferences pref = Gdx.app.getPreferences("Wof");
		pref.putString("PLANE", jsonText.toString());
		pref.flush();
	}
	
	/**
	 * Reverse of Save. It restores the subsystems, reads each key of the PLANE map, deactivates
	 * the turn, ground-turn and landing bodies, and reactivates the one body that matches the
	 * saved state and direction. A missing key makes get return null, and the toString call then
	 * throws.
	 */
	public void Load()
	{		
		mCommonData.Load();
		
		mBombManager.Load();
		mRocketManager.Load();
		
		mMenGlobal.Load();
	
		mExplosionsManager.Load();
		mWaterExplosionManager.Load();
	
		Preferences pref = Gdx.app.getPreferences("Wof");
		String read = pref.getString("PLANE");
		Json json = new Json();		
		OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, read);
	
		// Each value goes through toString, so Boolean.valueOf and Float.valueOf parse it whatever
		// boxed type the JSON reader produced.
		mSkidPlayed = Boolean.valueOf(tmp.get("mSkidPlayed").toString());
		mCanSkid = Boolean.valueOf(tmp.get("mCanSkid").toString());
		mWaterSoundPlayed = Boolean.valueOf(tmp.get("mWaterSoundPlayed").toString());
		mFirstSkid = Boolean.valueOf(tmp.get("mFirstSkid").toString());
		
		mRightToLeft = Boolean.valueOf(tmp.get("mRightToLeft").toString());
		mFlipCounter = Float.valueOf(tmp.get("mFlipCounter").toString());
	
		mTurningM = Float.valueOf(tmp.get("mTurningM").toString());
		mTurningN = Float.valueOf(tmp.get("mTurningN").toString());
		
		mTurningA = Float.valueOf(tmp.get("mTurningA").toString());
		mTurningCounter = Float.valueOf(tmp.get("mTurningCounter").toString());
		mTurningTotalCounter = Float.valueOf(tmp.get("mTurningTotalCounter").toString());
		
		mTurningNextState = Float.valueOf(tmp.get("mTurningNextState").toString());
		mLastLift = Float.valueOf(tmp.get("mLastLift").toString());
	
		mTimerTurning = Float.valueOf(tmp.get("mTimerTurning").toString());
		mRotatingCounter = Float.valueOf(tmp.get("mRotatingCounter").toString());
		mRotatingNextState = Float.valueOf(tmp.get("mRotatingNextState").toString());
		mFraction = Float.valueOf(tmp.get("mFraction").toString());
		mHit = Boolean.valueOf(tmp.get("mHit").toString());
		
		mSmokeTimer = Float.valueOf(tmp.get("mSmokeTimer").toString());
		mNextSmoke = Float.valueOf(tmp.get("mNextSmoke").toString());

		mDrawRightToLeft = Boolean.valueOf(tmp.get("mDrawLeftToRight").toString());
		mExplosion = Boolean.valueOf(tmp.get("mExplosion").toString());		
		mDrawAng =	Float.valueOf(tmp.get("mDrawAng").toString());
		// State and hit counter are parsed as floats and then truncated, since Float.valueOf
		// accepts both "102" and "102.0".
		float stf = Float.valueOf(tmp.get("mState").toString());
		
		mState = (int) stf;
		mLanded = Boolean.valueOf(tmp.get("mLanded").toString());
		
		mUISystem.mPowerBar.mForce =  Float.valueOf(tmp.get("POWER").toString());
		mUISystem.mPowerBar.mPosition.y =  Float.valueOf(tmp.get("POWER_POS").toString());
		mUISystem.mPowerBar.mR =  Float.valueOf(tmp.get("POWER_R").toString());
		
		mDestroyJoins = Boolean.valueOf(tmp.get("mDestroyJoins").toString());
		float ff = Float.valueOf(tmp.get("mHitCounter").toString());
		mHitCounter = (int) ff;
		mDestroyed = Boolean.valueOf(tmp.get("mDestroyed").toString());	
		mDestroyedCounter = Float.valueOf(tmp.get("mDestroyedCounter").toString());
		mEngineOffPlayed = Boolean.valueOf(tmp.get("mEngineOffPlayed").toString());	
		mWaterExplosionCreated = Boolean.valueOf(tmp.get("mWaterExplosionCreated").toString());	
	
		// Deactivate first, so that only the body chosen below is active afterwards.
		mAircraftRightToLeft.SetActive(false);
		mAircraftLeftToRigth.SetActive(false);
		mAircraftTurning1.SetActive(false);
		mAircraftTurning2.SetActive(false);
		mAircraftTurning3.SetActive(false);
		mAircraftTurning4.SetActive(false);
		mAircraftTurning5.SetActive(false);
		mAircraftTurning1F.SetActive(false);
		mAircraftTurning2F.SetActive(false);
		mAircraftTurning3F.SetActive(false);
		mAircraftTurning4F.SetActive(false);
		mAircraftTurning5F.SetActive(false);
		mAircraftTurningBase1.SetActive(false);
		mAircraftTurningBase2.SetActive(false);
		mAircraftTurningBase3.SetActive(false);
		// STATE_DESTROYED has no case, so mAircraft keeps its current body.
		switch(mState)
		{
		case STATE_NORMAL:
			if(mRightToLeft)
			{
				mAircraftRightToLeft.Load("");
				mAircraft = mAircraftRightToLeft;	
			}
			else
			{
				mAircraftLeftToRigth.Load("");
				mAircraft = mAircraftLeftToRigth;
			}
			break;
		
		case STATE_TURNING_1:
			if(!mRightToLeft)
			{
				mAircraftTurning1.Load("");
				mAircraft = mAircraftTurning1;
			}
			else
			{
				mAircraftTurning1F.Load("");
				mAircraft = mAircraftTurning1F;
			}
			break;
		case STATE_TURNING_2:
			if(!mRightToLeft)
			{
				mAircraftTurning2.Load("");
				mAircraft = mAircraftTurning2;
			}
			else
			{
				mAircraftTurning2F.Load("");
				mAircraft = mAircraftTurning2F;
			}
			break;
		case STATE_TURNING_3:
			if(!mRightToLeft)
			{
				mAircraftTurning3.Load("");
				mAircraft = mAircraftTurning3;
			}
			else
			{
				mAircraftTurning3F.Load("");
				mAircraft = mAircraftTurning3F;
			}
			break;
		case STATE_TURNING_4:			
			if(!mRightToLeft)
			{
				mAircraftTurning4.Load("");
				mAircraft = mAircraftTurning4;
			}
			else
			{
				mAircraftTurning4F.Load("");
				mAircraft = mAircraftTurning4F;
			}
			break;
		case STATE_TURNING_5:
			if(!mRightToLeft)
			{
				mAircraftTurning5.Load("");
				mAircraft = mAircraftTurning5;
			}
			else
			{
				mAircraftTurning5F.Load("");
				mAircraft = mAircraftTurning5F;
			}
			break;
		// A roll is restored on the body of its stage, as rotate and rotating set it.
		case STATE_ROTATING_1:
			mAircraft = mRightToLeft ? mAircraftRotating1F : mAircraftRotating1;
			mAircraft.Load("");
			break;
		case STATE_ROTATING_2:
			mAircraft = mRightToLeft ? mAircraftRotating2F : mAircraftRotating2;
			mAircraft.Load("");
			break;
		case STATE_ROTATING_3:
			mAircraft = mRightToLeft ? mAircraftRotating3F : mAircraftRotating3;
			mAircraft.Load("");
			break;
		// Matches changeDirectionBase and turningBase, which take left-to-right flight through
		// Base3 first and Base1 last, and right-to-left flight the other way.
		case STATE_TURNING_BASE_1:
			if(!mRightToLeft)
			{
				mAircraftTurningBase3.Load("");
				mAircraft = mAircraftTurningBase3;
			}
			else
			{
				mAircraftTurningBase1.Load("");
				mAircraft = mAircraftTurningBase1;
			}
			break;
		// Stage 2 uses the same body in both directions.
		case STATE_TURNING_BASE_2:
		{
			mAircraftTurningBase2.Load("");
			mAircraft = mAircraftTurningBase2;
		}
		break;
		case STATE_TURNING_BASE_3:
			if(!mRightToLeft)
			{
				mAircraftTurningBase1.Load("");
				mAircraft = mAircraftTurningBase1;
			}
			else
			{
				mAircraftTurningBase3.Load("");
				mAircraft = mAircraftTurningBase3;
			}
			break;
		}
		
		// A destroyed plane stays inactive, and drawing falls back to the left-to-right landing
		// body.
		if(mState != STATE_DESTROYED)
		{
			mAircraft.SetActive(true);
			mCommonData.SetWheelsPosition();
			mDrawAircraft = mAircraft;
		}
		else
		{
			mDrawAircraft = mAircraftLeftToRigth;
		}
		
		// Cleared so that the next Update restarts the engine loop and gets a fresh sound id.
		mEngineSoungPlaying = false;
	}
	
	/**
	 * Returns the active body's smoothed-position field itself, not a copy, so a caller that
	 * changes it changes the aircraft.
	 */
	public Vector2 GetPosition() 
	{
		return mAircraft.mSmoothedPosition;
	}
	
	/**
	 * Advances one frame in a fixed order: roll check, pitch force, air-turn or ground-turn start
	 * and progress, thrust, fuel and oil, landing, smoke, lift, braking, drag, roll and
	 * ground-turn stages, the pose's own Update, weapons, then the flags raised by contacts.
	 * Forces go to the body captured here, even if a transition switched mAircraft during the
	 * frame.
	 */
	public void Update(float dt)
	{
		mDrawAircraft = mAircraft;
		AircraftState aircraft=mAircraft;
		// The air-turn cooldown counts down every frame, in every state.
		mTimerTurning = mTimerTurning - dt;
		
		Body body = mAircraft.mBody;
		// direction at the start of the frame, used for drawing and firing
		boolean rightToLeft = mRightToLeft;
		mDrawRightToLeft = rightToLeft;
		// state is the state at frame start. Transitions below change mState, but the checks in
		// this frame keep using the old value.
		int state = mState;
		
		
		mBombManager.Update(dt);
		mRocketManager.Update(dt);
		mExplosionsManager.Update(dt);

		float x =	mUISystem.GetPosX();
		float y =	mUISystem.GetPosY();
		// x and y are the stick axes. Both exactly 0 means the stick is released.
		if(x == 0 && y == 0)
		{
			mFlipCounter += dt;	
		}
		else
		{
			mFlipCounter = 0;
		}
		
		
		// ang is the body angle in degrees, plus 180 when flying right-to-left. Lift, pitch force
		// and drawing all use this adjusted angle.
		float ang = body.getAngle() * MathUtils.radiansToDegrees;
		float ang_plus = 0;
		float sign =1;
		com_2.set(0,0);
		tail.set(0.9f, 0);
		
		float ceilingAngle;
	
		
		if(mRightToLeft)
		{
			ang_plus = 180;
			sign = -1;
		}	
	
		ang += ang_plus;
		mDrawAng = ang;
		// a is ang reduced to the range 0 to 360. For example, −30 % 360 is −30 in Java, so 360 is
		// added to give 330.
		float a = ang % 360;
		if(a < 0)
		{
			a = a + 360;
		}

		if(state == Plane.STATE_NORMAL)
		{
			// A roll starts when the stick has been released for more than a second while flying
			// inverted: left-to-right with a between 100 and 260, or right-to-left with a below 80
			// or above 280.
			if(mRightToLeft == false && (a > 100 && a < 260) && mFlipCounter > 1)
			{
				rotate(a);
			}
			else if(mRightToLeft == true && (a < 80 && a >= 0 || (a > 280 && a <= 360)) && mFlipCounter > 1)
			{
				rotate(a);
			}
		}			
		
		com_2.rotate(ang);
		tmp.set(body.getWorldCenter());
		
		// air density falls with altitude
		float density = 1.0f - 0.08f*((tmp.y * tmp.y)/1000.0f);
		// Worked values: y = 50 gives 1 − 0.08 × 2.5 = 0.8, and y = 100 gives exactly 0.2, which
		// is kept. Higher up the value drops below 0.2 and is halved, so y = 110 gives 0.032 / 2 =
		// 0.016.
		if(density < 0.2f)
		{
			density = density / 2; 
		}

		
		tmp.add(com_2);

		
		v.set(body.getLinearVelocity());
		float aoa;
		if(mRightToLeft == false)
		{
			aoa = 360 - v.angle();
		}
		else
		{
			aoa = v.angle();
		}
		
		if(aoa >= 270)
		{
			aoa = aoa - 360;
		}


			
		// Pitch control applies only in normal flight. The stick's y makes a force at the tail
		// point.
		if(state == Plane.STATE_NORMAL)
		{
			tail.rotate(ang);
			tmp.set(body.getWorldCenter());

			tmp.add(tail);
				
			// v is now in the heading's frame, so v.x is the forward speed.
			v.rotate(-ang);
			
			// Pitch force = 0.6 × y × v.x / 2 × 70 = 21 × y × v.x. Stick y = 1 at forward speed 20
			// gives 420, which the next check clips to 300.
			float lift = 0.6f * y * v.x / 2 * ELEVATOR_FACTOR;
		
			
			if(Math.abs(lift) > ELEVATOR_MAX)
			{
				lift = ELEVATOR_MAX*Math.signum(lift);
			}
			
			// Below speed 10 the cap drops to 30. For example, y = 1 at speed 5 gives 105, which
			// is cut to 30.
			if(v.len() < 10 && Math.abs(lift) > ELEVATOR_MAX/10)
			{
				lift = ELEVATOR_MAX*Math.signum(lift)/10;
			}
			
			if(state == Plane.STATE_NORMAL)
			{
	
				// In the air and undamaged, any non-zero pitch force is raised to at least 70,
				// which overrides the slow-speed cap of 30 in flight. signum(0) is 0, so a centred
				// stick still gives no force.
				if(mCommonData.mDamaged == false && aircraft.Landed() == false && Math.abs(lift) < ELEVATOR_FACTOR)
				{
					lift = Math.signum(lift)*ELEVATOR_FACTOR;
				}
				
				// The force is perpendicular to the heading, and sign flips it for right-to-left
				// flight, where the heading includes the extra 180°.
				tmp2.set(0,-sign*lift);
				tmp2.rotate(ang);

				// the climb angle is limited near the ground and decreases with altitude
				if(rightToLeft == false)
				{
					// Left-to-right with lift < 0 is clamped rather than pushed: below y 10 at
					// 65°, higher up at ceilingAngle. When it clamps, the pitch force is not
					// applied that frame.
					if(body.getPosition().y < 10 && ang > 65 && lift < 0)	
					{	
					    ang = 65;
						// The transform is set directly so the angle snaps to the limit, and spin
						// is zeroed so the body doesn't rotate past it on the next step.
						body.setTransform(body.getPosition(), 65*MathUtils.degreesToRadians);
						body.setAngularVelocity(0);
						if(mCommonData.mDamaged == false)
						{
							mCommonData.AdjustWheelsPosition();
						}
						mCommonData.mCheckWheels = false;	
					}
					else if(body.getPosition().y < 10)
					{
						body.applyForce(tmp2.x, tmp2.y, tmp.x, tmp.y, true);
					}
					else
					{
						// Equals 65 at y = 10, matching the low-altitude limit, and reaches 0 near
						// y = 23.1. Above that height the limit is negative.
						ceilingAngle = -4.9615f * body.getPosition().y + 114.6154f;
																		
						if(ang > ceilingAngle && lift <= 0)	
						{		
						    ang = ceilingAngle;
							body.setTransform(body.getPosition(), ceilingAngle * MathUtils.degreesToRadians);
							body.setAngularVelocity(0);
							if(mCommonData.mDamaged == false)
							{
								mCommonData.AdjustWheelsPosition();
							}
							mCommonData.mCheckWheels = false;			
						}
						else
						{
							body.applyForce(tmp2.x, tmp2.y, tmp.x, tmp.y, true);
						}
						
					}
				}
				else
				{
					// ang includes the 180 offset, so the right-to-left limit of ang ≥ 115 is a
					// body angle of −65°, the mirror of the left-to-right 65°.
					if(body.getPosition().y < 10 && ang < 115 && lift < 0)	
					{
						ang = 115;
						body.setTransform(body.getPosition(), -65 * MathUtils.degreesToRadians);
						body.setAngularVelocity(0);
						if(mCommonData.mDamaged == false)
						{
							mCommonData.AdjustWheelsPosition();
						}
						mCommonData.mCheckWheels = false;	
					}
					else if(body.getPosition().y < 10)
					{
						body.applyForce(tmp2.x, tmp2.y, tmp.x, tmp.y, true);
					}
					else
					{
						// Equals 115 at y = 10 and reaches about 180 near y = 23.1. It mirrors the
						// left-to-right ceiling about 180.
						ceilingAngle = 4.9462f * body.getPosition().y + 65.5385f;
						
						if(ang < ceilingAngle && lift <= 0)	
						{
							ang = ceilingAngle;
							// ang includes the 180 added for right-to-left, but the body angle
							// does not, hence ceilingAngle − 180.
							body.setTransform(body.getPosition(), (ceilingAngle - 180) * MathUtils.degreesToRadians);	
							body.setAngularVelocity(0);
							if(mCommonData.mDamaged == false)
							{
								mCommonData.AdjustWheelsPosition();
							}
							mCommonData.mCheckWheels = false;	
						}
						else
						{
							body.applyForce(tmp2.x, tmp2.y, tmp.x, tmp.y, true);
						}						
					}
				}
			
			}
			else
			{
				body.setAngularVelocity(0);
			}
			tmp2.scl(1);
		}
		
		// Throttle input from the power bar. thrust_force is 550 × input, and fuel use follows its
		// magnitude.
		float input = mUISystem.GetForce();

		float thrust_force = THRUST_MAX_FORCE * input;
		float fuel_force = Math.abs(thrust_force);
		
		// An air turn needs all of the following: the pose allows it, the stick's x points against
		// the heading beyond 0.85, throttle is on, the cooldown is over, the plane is airborne,
		// normal, undamaged, with fuel and oil, and a is below 48, above 315 or between 135 and
		// 225.
		if((aircraft.CanTurn() && 
		   Math.signum(sign) != Math.signum(x) && 
		   Math.abs(x) > 0.85f &&
		   thrust_force != 0 &&
		   state == STATE_NORMAL &&
		   mTimerTurning < 0 &&
		   (a < 48 || a > 315 || (a > 135 && a < 225)) && aircraft.Landed() == false) &&
		   mCommonData.mFuel > 0 && mCommonData.mOil > 0 && mCommonData.mDamaged == false)
		{	
			// mTurningM = −0.8 × speed and mTurningN = speed, so speed(t) = speed × (1 − 0.8t). At
			// speed 20 this gives 20 at t = 0, 0 at t = 1.25 s, and −20 at t = 2.5 s when the
			// fifth stage ends, which is the same speed in reverse.
			mTurningA = body.getLinearVelocity().angle();
			float speed = body.getLinearVelocity().len();
			mTurningM = -2*speed/2.5f;
			mTurningN = -speed-mTurningM*2.5f;
			changeDirection(ang);
			mSoundSystem.Play(SoundSystem.SOUND_TURNING, 0.5f);
			// On the frame the turn starts, thrust is cut to 30 in the throttle's direction.
			thrust_force = 30*Math.signum(thrust_force);
			mThrustForce = Math.abs(thrust_force);
		}
		else if(aircraft.Landed() && 
				Math.signum(sign) != Math.signum(x) &&
				Math.abs(x) > 0.85f &&
				state == Plane.STATE_NORMAL &&
				thrust_force == 0 &&
				v.len() < 0.1f)
		{
			// Ground turn: parked on the base, stick held against the heading beyond 0.85,
			// throttle at zero and speed below 0.1.
			changeDirectionBase();
		}
		else if(state == Plane.STATE_NORMAL)
		{
			mThrustForce = Math.abs(thrust_force);
		}
		else if(state >= STATE_TURNING_1  && state <= STATE_TURNING_5 && mCommonData.mDamaged == false)
		{
			// While an undamaged air turn runs, velocity is set directly along mTurningA from the
			// speed line, and then turning may advance the stage. A damaged plane skips this
			// branch, so neither velocity nor stage is driven.
			mTurningTotalCounter += dt;
			mUtilVector.set(1,0);
			mUtilVector.rotate(mTurningA);
			mUtilVector.scl(mTurningTotalCounter * mTurningM + mTurningN);
			body.setLinearVelocity(mUtilVector);
			turning(dt, ang);
		}
		else if(state >= STATE_ROTATING_1 && state <= STATE_ROTATING_3)
		{
			mThrustForce = thrust_force;
		}
	
		// Damage removes thrust for the rest of the frame, which also makes the later checks that
		// test thrust_force == 0 treat the plane as unpowered.
		if(mCommonData.mDamaged == true)
		{
			thrust_force = 0;
		}
		
		
		tmp.set(body.getWorldCenter());
	
		tmp.add(com_2);
		// Thrust scales with density. Full throttle at density 0.8 gives 440, applied along
		// mThrust rotated by a.
		float b = thrust_force*density;
		tmp2.set(mThrust);
		tmp2.scl(b);
		tmp2.rotate(a);
	
		// Outside normal flight the force applies even with an empty tank or no oil.
		if(((mCommonData.mFuel > 0 && mCommonData.mOil > 0) || state != Plane.STATE_NORMAL))
		{
			body.applyForce(tmp2.x, tmp2.y, tmp.x, tmp.y, true);			
		}	
		tmp2.scl(0.1f);
	
		// Fuel, oil, engine sound and landing logic run only while undamaged. The indicators below
		// are refreshed in either case.
		if(mCommonData.mDamaged == false)
		{
			float fd = -fuel_force* FUEL_DECRASE_RATE *dt;
			mCommonData.mFuel += fd; 
			if(mCommonData.mFuel < 0)
			{
				mCommonData.mFuel = 0;
			}

			// Oil drains at the damage rate per second. A rate of 0.01 empties a full 1 in 100
			// seconds.
			fd = -mCommonData.mDamageRate*dt;
			mCommonData.mOil += fd; 
			if(mCommonData.mOil < 0)
			{
				mCommonData.mOil = 0;
			}
			
			mUISystem.mOilIndicator.mRate = mCommonData.mOil;
		
			if(mCommonData.mFuel > 0 && mCommonData.mOil > 0 && mCommonData.mDamaged == false)
			{
				// The first frame with fuel and oil starts the loop at pitch 0.2 × input + 0.3.
				// Later frames set 0.7 × input + 0.6, from 0.6 at idle to 1.3 at full throttle.
				if(mEngineSoungPlaying == false)
				{
					mEngineSoungPlaying = true;
					mEngineSoundId = mSoundSystem.Loop(SoundSystem.SOUND_ENGINE, 0.3f);
								
					float p = 0.2f * input + 0.3f;				
					mSoundSystem.SetPitch(SoundSystem.SOUND_ENGINE, mEngineSoundId, p);
					mSoundSystem.SetVolume(SoundSystem.SOUND_ENGINE, mEngineSoundId, 0.3f);
				}
				else
				{
					float p = 0.7f * input + 0.6f;				
					mSoundSystem.SetPitch(SoundSystem.SOUND_ENGINE, mEngineSoundId, p);
				}

			}
			else
			{
				// Out of fuel or oil, the loop stops and the motor-off sound plays once.
				// mEngineOffPlayed stays true until StartPosition clears it.
				mEngineSoungPlaying = false;
				mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);

				if(mEngineOffPlayed == false)
				{
					mEngineOffPlayed = true;
					mSoundSystem.Play(SoundSystem.SOUND_MOTOR_OFF, 1);		
				}
					
			}
				
			// v here is the heading-frame velocity computed above in normal flight, so |v.x| < 0.3
			// means almost no forward speed.
			mLanded = aircraft.Landed() && state == Plane.STATE_NORMAL && thrust_force == 0 && Math.abs(v.x) < 0.3f;
			
			// While landed, fuel and oil refill at 0.1 per second up to 1, the damage rate resets
			// so oil loss stops, bombs and rockets reload, and the UI shows the weapon selection.
			if(mLanded)
			{
				// A huge interval stops the smoke. The damage rate is zeroed just below, so the
				// interval is not recomputed afterwards.
				mNextSmoke = 999999;
				fd = FUEL_INDECRASE_RATE * dt;
				mCommonData.mFuel+= fd;
				
				if(mCommonData.mFuel > 1)
				{
					mCommonData.mFuel = 1;
				}	
					
				mCommonData.mDamageRate = 0;
				mCommonData.mOil += fd;
				if(mCommonData.mOil > 1)
				{
					mCommonData.mOil = 1;
				}
				mBombManager.Reload();
				mRocketManager.Reload();
				mUISystem.mStateInfo = UISystem.STATE_SELECTION;
				
			}
			else
			{
				// In flight, the active weapon comes from the selection menu.
				mUISystem.mStateInfo = mUISystem.mSelectionMenu.GetSelection();	
			}
			
			mUISystem.mFuelIndicator.mRate = mCommonData.mFuel;
		}
		
		mUISystem.mOilIndicator.mRate = mCommonData.mOil;
		mUISystem.mFuelIndicator.mRate = mCommonData.mFuel;
	
		if(mCommonData.mWheelSmallTouchingBase == false && mCommonData.mWheelTouchingBase == false && mFirstSkid == true  )
		{
			mCanSkid = true;
		}
		else
		{
			mCanSkid = false;
		}
		
		if(mCommonData.mWheelSmallTouchingBase == true && mCommonData.mWheelTouchingBase == true)
		{
			mFirstSkid = true;
		}	
		
		// Smoke interval = 1 − 35 × damage rate, floored at 0.07. A rate of 0.01 gives 0.65 s, and
		// any rate above about 0.0266 gives the floor.
		if(mCommonData.mDamageRate > 0.005)
		{
			mNextSmoke = 1.0f - mCommonData.mDamageRate * 35;
			if(mNextSmoke < 0.07f)
			{
				mNextSmoke = 0.07f;
			}
		}
		mSmokeTimer += dt;
		if(mSmokeTimer > mNextSmoke)
		{
			mSmokeTimer = 0;
			// The timer still resets when the plane is destroyed, but no puff is made.
			if(state != Plane.STATE_DESTROYED)
			{
				mSmokeManager.NewSmoke(aircraft.mBody.getWorldCenter());
			}
		}
		mSmokeManager.Update(dt);
		
		float lift = 0;
		// Wing lift, normal flight only. The coefficient rises linearly from 0 at aoa −5 to 1.75
		// at 15, then falls to 0.35 at 55; outside −5 to 55 lift stays 0.
		if(state == Plane.STATE_NORMAL)
		{
			v.set(body.getLinearVelocity());

			v.rotate(-ang);
			if(mRightToLeft == false)
			{
				aoa = 360 - v.angle();
			}
			else
			{
				aoa = v.angle();
			}	
			
			if(aoa >= 270)
			{
				aoa = aoa - 360;
			}
			
			if(aoa>=-5 && aoa < 15)
			{
				// Example: aoa 5, density 1, forward speed 10 gives (0.4375 + 0.4375) × 100 / 2 ×
				// 3.5 = 153.1.
				lift = (0.0875f * aoa + 0.4375f)  * density * v.x*v.x/2*LIFT_FACTOR;
			}				
			else if(aoa >=15 && aoa < 55)
			{
				lift = (-0.035f * aoa + 2.275f ) * density * v.x*v.x/2*LIFT_FACTOR;
			}
			
			// sign turns lift over for right-to-left flight, matching the 180° heading.
			lift *= sign;														
		
	
			// Clipped to 202 with the heading's sign. Forward speed 12 at aoa 15 would give 1.75 ×
			// 72 × 3.5 = 441 before the clip.
			if(Math.abs(lift)  > MAX_LIFT)
			{
				lift = sign*MAX_LIFT;
			}	
			
			mLastLift = 2.1f * lift;			
		}
		else if(state >= Plane.STATE_TURNING_BASE_1 && state <= Plane.STATE_TURNING_BASE_3)
		{
			// No lift while turning on the ground.
			lift = 0;
		}
		else
		{
			// Air turns and rolls get a fixed 270 in the direction of the last normal-flight lift,
			// or no lift if damaged.
			lift = 270 * Math.signum(mLastLift);
			if(mCommonData.mDamaged == true)
			{
				lift = 0;
			}	
		}	
	
		tmp2.set(0,lift);
		tmp2.rotate(ang);
		// Lift is perpendicular to ang and acts at the world center.
		body.applyForce(tmp2.x, tmp2.y, tmp.x, tmp.y, true);
	
		if (thrust_force == 0 && state == Plane.STATE_NORMAL 
				&& aircraft.Landed() == true)
		{
			// Parked on the ground with no throttle, damping 0.6 brakes the plane. SOUND_SKID plays
			// once per stop and is re-armed when throttle is applied again.
			body.setLinearDamping(0.6f);
			
			if(mSkidPlayed == false && mCommonData.mDamaged == false)
			{							
				mSoundSystem.Play(SoundSystem.SOUND_SKID, 1.0f);
				mSkidPlayed = true;
			}
		}
		else	
		{
	
			// Only throttle re-arms the skid sound; coasting without throttle does not.
			if(thrust_force != 0)
			{
				mSkidPlayed = false;
			}	
			body.setLinearDamping(0);
		}

		v.set(body.getLinearVelocity());
		float length = v.len();
		float drag;
		// Drag uses the weak factor in normal flight when fuel or oil is empty, or when gliding
		// airborne with no throttle, and the full factor otherwise. At speed 20 and density 1,
		// full drag is −3.86 × 400 / 2 = −772 and weak drag is −60.
		if(mCommonData.mFuel <= 0 || mCommonData.mOil <= 0 ||
				(thrust_force == 0 && !aircraft.Landed()))
		{
			if(state == Plane.STATE_NORMAL)
			{							
				drag = DRAG_FACTOR_DAMAGED*density*length*length/2;
			}
			else
			{
				drag = DRAG_FACTOR*density*length*length/2;
			}				
		}				
		else
		{
			drag = DRAG_FACTOR*density*length*length/2;
		}		
		
		tmp2.set(drag,0);

		// A negative x rotated to the velocity's angle points against the motion.
		tmp2.rotate(v.angle());
		body.applyForce(tmp2.x, tmp2.y, tmp.x, tmp.y, true);	
		tmp2.scl(1);	

		// Roll and ground-turn stages advance after the forces. rotating receives a, the
		// normalised heading, which Flip2 uses to rotate its offset.
		if(state >= STATE_ROTATING_1 && state <= STATE_ROTATING_3)
		{
			rotating(dt, a);
		}
		else if(state >= STATE_TURNING_BASE_1 && state <= STATE_TURNING_BASE_3)
		{
			turningBase(dt);
		}
		
		// The pose object runs its own per-frame update with the throttle input.
		aircraft.Update(dt, input);
	
		if(state == Plane.STATE_NORMAL && 
		   mCommonData.mWheelSmallTouchingBase == false &&
		   mCommonData.mWheelTouchingBase == false && 
		   mCommonData.mDamaged == false)
		{
			if(mRightToLeft)
			{
				// The launch point is 0.1 behind and 0.1 below the smoothed center, on the side
				// opposite the heading.
				tmp.set(0.1f,-0.1f);
			}
			else
			{
				tmp.set(-0.1f,-0.1f);
			}

			tmp.add(aircraft.mSmoothedCenterPosition);
			// Weapons work only in normal flight, with both wheels off the base and no damage.
			// mStateInfo STATE_BOMB drops bombs and STATE_ROCKET fires rockets. It is
			// STATE_SELECTION while parked and otherwise comes from the selection menu.
			if(mUISystem.IsBombButtonPressed())
			{
				if(mUISystem.mStateInfo == UISystem.STATE_BOMB)
				{
					// Bombs and rockets take the frame-start direction, the same one Draw uses.
					mBombManager.Bomb(tmp, aircraft, rightToLeft);
				}
				else if(mUISystem.mStateInfo == UISystem.STATE_ROCKET)
				{
					mRocketManager.Rocket(tmp, aircraft, rightToLeft);
				}
			}
			
			if(mUISystem.IsMachinGunButtonPressed())
			{		
				mCommonData.mFiring = true;
				aircraft.Firing(this, mRightToLeft);
				mFraction = 10;
			}
			else
			{
				mCommonData.mFiring = false;
				// Releasing the trigger hides the impact marker until a new burst hits ground.
				mHit = false;
			}
		}
		else
		{
			mCommonData.mFiring = false;
		}
		
		// Counts down every frame. It matters only after a crash has set it to 5.
		mDestroyedCounter-=dt;
	
		mExplosionPlane.Update(dt);
		mExplosionPlaneSmall.Update(dt);
		
		mWaterExplosionManager.Update(dt);
	
		// Falling below y −2 ends the flight without an explosion.
		if(body.getPosition().y < -2)
		{
			mState = Plane.STATE_DESTROYED;
			body.setActive(false);
		}
		// Contact callbacks only raise these flags because Box2D locks the world during a step.
		// The joint removal and the wreck bodies' activation happen here instead.
		if(mDestroyJoins == true)
		{
			mDestroyJoins = false;
			mCommonData.DestroyJoinsTrees();
		}
		
		// STATE_DESTROYED keeps the control branches above from running on later frames.
		if(mExplosion == true)
		{
			mExplosion = false;
			mState = Plane.STATE_DESTROYED;
			Explosion();
		}
	
		// The UI mirrors ammunition and direction every frame.
		mUISystem.mBombInfo.mBoms = mBombManager.mBomsLeft;
		mUISystem.mRocketInfo.mRockets = mRocketManager.mRocketsLeft;
		mUISystem.mLeft2Right = mRightToLeft;	

	}
	
	/**
	 * True once a crash has set mDestroyed and its 5-second counter has run out, and it then sets
	 * mHitCounter to 9999999. It keeps returning true until StartPosition clears mDestroyed.
	 */
	public boolean PlaneDestroyed()
	{
		boolean ret = false;
		if(mDestroyed == true && mDestroyedCounter < 0)
		{
			mHitCounter = 9999999;
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Draws projectiles and smoke first, then the plane from Update's snapshot, then the gun
	 * impact, explosions, wreck pieces and splashes, so later calls appear on top.
	 */
	public void Draw(SpriteBatch spriteBatch)
	{	
	
		mBombManager.Draw(spriteBatch);
		mRocketManager.Draw(spriteBatch);
		mSmokeManager.Draw(spriteBatch);
		
		mDrawAircraft.Draw(spriteBatch, mDrawRightToLeft, mDrawAng);	
		if(mHit && mCommonData.mFiring)
		{
			mFiringGround.Draw(spriteBatch);
		}
		mExplosionsManager.Draw(spriteBatch);
	    mExplosionPlane.Draw(spriteBatch);
	    mExplosionPlaneSmall.Draw(spriteBatch);
	    
		mExplosionBodyTeil.Draw(spriteBatch);
		mExplosionBodyM.Draw(spriteBatch);
		mExplosionBodyF.Draw(spriteBatch);
		mWaterExplosionManager.Draw(spriteBatch);
		
	}
	
	/**
	 * Each hit adds mDamageInc × factor to the damage rate, which drains oil and sets the smoke
	 * interval in Update. A gun hit on HARD adds 4 × 0.0003 = 0.0012, so five hits pass the 0.005
	 * smoke threshold.
	 */
	public void Hit(float factor) 
	{
		mHitCounter++;	
		mCommonData.mDamageRate += mDamageInc*factor;
	}	
	
	/**
	 * Once the stage timer reaches its length, stages 1 to 4 switch to the next pose body and
	 * restart the timer at 0.5 s. Stage 5 hands over to the opposite direction's landing body.
	 */
	private void turning(float dt, float angle)
	{
		mTurningCounter += dt;
		
		if(mTurningCounter >= mTurningNextState)
		{
			switch(mState)
			{
			case Plane.STATE_TURNING_1:
				if(!mRightToLeft) 
				{
					activateAircraft(mAircraftTurning2, mAircraftTurning1, 0, 0, angle);
				}
				else
				{
					activateAircraft(mAircraftTurning2F, mAircraftTurning1F, 0, 0, angle);
				}
				mTurningCounter = 0;
				mTurningNextState = TURNING_STATE_TIME;

				mState = Plane.STATE_TURNING_2;
				break;	
			case Plane.STATE_TURNING_2:
				if(!mRightToLeft) 
				{
					activateAircraft(mAircraftTurning3, mAircraftTurning2, 0, 0, angle);	
				}
				else
				{
					activateAircraft(mAircraftTurning3F, mAircraftTurning2F, 0, 0, angle);	
				}
				
				mTurningCounter = 0;
				mTurningNextState = TURNING_STATE_TIME;
				
				mState = Plane.STATE_TURNING_3;
				break;	
			case Plane.STATE_TURNING_3:
				if(!mRightToLeft) 
				{
					activateAircraft(mAircraftTurning4, mAircraftTurning3, 0, 0, angle);
				}
				else
				{
					activateAircraft(mAircraftTurning4F, mAircraftTurning3F, 0, 0, angle);
				}
				
				mTurningCounter = 0;
				
				mTurningNextState = TURNING_STATE_TIME;
				mState = STATE_TURNING_4;
				break;
			case STATE_TURNING_4:
				if(!mRightToLeft)
				{
					activateAircraft(mAircraftTurning5, mAircraftTurning4, 0, 0, angle);				
				}
				else
				{
					activateAircraft(mAircraftTurning5F, mAircraftTurning4F, 0, 0, angle);					
				}
				mTurningCounter = 0;
				mTurningNextState = TURNING_STATE_TIME;
				
				mState = STATE_TURNING_5;
				break;			
			case STATE_TURNING_5:				
				turning5();
			
				break;
			}
			
		}
	}
	
	/**
	 * Ends the air turn on the opposite direction's landing body and flips mRightToLeft.
	 * mTimerTurning = 0 goes below 0 on the next frame, so another turn is allowed at once.
	 */
	private void turning5()
	{
		if(!mRightToLeft)
		{
			activateAircraft(mAircraftRightToLeft, mAircraft, 0, 0, 0);
		}
		else
		{
			activateAircraft(mAircraftLeftToRigth, mAircraft, 0, 0, 0);			
		}
		mState = Plane.STATE_NORMAL;	
		mRightToLeft = !mRightToLeft;

		mTimerTurning = 0;
	}
	
	/**
	 * Enters TURNING_1 from the current direction's landing body and zeroes both turn timers, so
	 * the speed line starts at t = 0.
	 */
	private void changeDirection(float angle) 
	{
		mTurningCounter = 0;
		mTurningNextState = TURNING_STATE_TIME;
		mTurningTotalCounter = 0;
		mState = STATE_TURNING_1;
		
		if(!mRightToLeft)
		{
			activateAircraft(mAircraftTurning1, mAircraftLeftToRigth, 0, 0, angle);
		}	
		else
		{
			activateAircraft(mAircraftTurning1F, mAircraftRightToLeft, 0, 0, angle);
		}
	}
	
	/**
	 * Starts the ground turn: left-to-right begins on Base3, right-to-left on Base1. Velocity is
	 * not driven, so mTurningTotalCounter is left alone.
	 */
	private void changeDirectionBase() 
	{
		mTurningCounter = 0;
		mTurningNextState = TURNING_STATE_TIME;
		
		mState = STATE_TURNING_BASE_1;
		
		if(!mRightToLeft)
		{
			activateAircraft(mAircraftTurningBase3, mAircraftLeftToRigth, 0, 0, 0);
		}	
		else
		{
			activateAircraft(mAircraftTurningBase1, mAircraftRightToLeft, 0, 0, 0);
		}
	}
	
	/**
	 * Advances the ground turn every 0.5 s. The third stage places the opposite landing body at
	 * the turn body's x and the base's y with zero velocity. It then sets mTimerTurning = 0.3,
	 * which blocks an air turn for 0.3 s.
	 */
	private void turningBase(float dt)
	{
		mTurningCounter += dt;
		
		if(mTurningCounter >= mTurningNextState)
		{
			switch(mState)
			{
			case STATE_TURNING_BASE_1:
				if(!mRightToLeft) 
				{
					activateAircraft(mAircraftTurningBase2, mAircraftTurningBase3, 0, 0, 0);
					
				}
				else
				{
					activateAircraft(mAircraftTurningBase2, mAircraftTurningBase1, 0, 0, 0);
				}
				mTurningCounter = 0;
				mTurningNextState = TURNING_STATE_TIME;

				mState = STATE_TURNING_BASE_2;
				break;	
			case STATE_TURNING_BASE_2:
				if(!mRightToLeft) 
				{
					activateAircraft(mAircraftTurningBase1, mAircraftTurningBase2, 0, 0, 0);	
					
				}
				else
				{
					activateAircraft(mAircraftTurningBase3, mAircraftTurningBase2, 0, 0, 0);						
				}
				
				mTurningCounter = 0;
				mTurningNextState = TURNING_STATE_TIME;
				
				mState = Plane.STATE_TURNING_BASE_3;
				break;	
			case Plane.STATE_TURNING_BASE_3:
				if(!mRightToLeft) 
				{
					// The y comes from mStartPosition rather than from the turn body, so the plane
					// sits on the base exactly.
					mAircraftRightToLeft.SetPositionAtBase(mAircraftTurningBase1.mBody.getPosition().x, mStartPosition.y);
										
					tmp.set(0, 0);
					
					mAircraftRightToLeft.SetLinearVelocity(tmp);	
					mAircraftRightToLeft.SetAngularVelocity(0);
					
					mAircraftTurningBase1.SetActive(false);
					mAircraftRightToLeft.SetActive(true);
				
					mAircraft = mAircraftRightToLeft;
				}
				else
				{
					mAircraftLeftToRigth.SetPositionAtBase(mAircraftTurningBase3.mBody.getPosition().x, mStartPosition.y);
					
					tmp.set(0, 0);
					
					mAircraftLeftToRigth.SetLinearVelocity(tmp);	
					mAircraftLeftToRigth.SetAngularVelocity(0);
					
					mAircraftTurningBase3.SetActive(false);
					mAircraftLeftToRigth.SetActive(true);
				
					mAircraft = mAircraftLeftToRigth;
				}
				mState = Plane.STATE_NORMAL;	
				mRightToLeft = !mRightToLeft;

				mTimerTurning = 0.3f;
				break;
			}
			
		}
	}
	
	/**
	 * Hands over from deact to act. act gets deact's position plus (xc, yc) rotated by angle,
	 * together with deact's angle, smoothed pose and velocities; then deact is disabled, act
	 * enabled and stored in mAircraft. Every call in this class passes (0, 0), so act lands
	 * exactly on deact.
	 */
	private void activateAircraft(AircraftState act, AircraftState deact, float xc, float yc, float angle)
	{
		tmp.set(xc, yc);
		tmp.rotate(angle);
		tmp.add(deact.mBody.getPosition());
		// Body angles are in radians and are converted, so SetTransform and SetSmoothedTransform
		// receive degrees.
		act.SetTransform(tmp, deact.mBody.getAngle() * MathUtils.radiansToDegrees);
		act.SetSmoothedTransform(deact.mSmoothedPosition, deact.mSmoothedCenterPosition, deact.mSmoothedAngle * MathUtils.radiansToDegrees);
		act.SetLinearVelocity(deact.mBody.getLinearVelocity());
		act.SetAngularVelocity(deact.mBody.getAngularVelocity());
		deact.SetActive(false);
		act.SetActive(true);	
		mAircraft = act;
	}
	
	private void setTransform(Vector2 pos, float ang)
	{
		mAircraftTurning1.SetTransform(pos, ang);
		mAircraftTurning2.SetTransform(pos, ang);
		mAircraftTurning3.SetTransform(pos, ang);
		mAircraftTurning4.SetTransform(pos, ang);
		mAircraftTurning5.SetTransform(pos, ang);

		mAircraftTurning1F.SetTransform(pos, ang);
		mAircraftTurning2F.SetTransform(pos, ang);
		mAircraftTurning3F.SetTransform(pos, ang);
		mAircraftTurning4F.SetTransform(pos, ang);
		mAircraftTurning5F.SetTransform(pos, ang);		

	}
	
	private void setSmoothedTransform(Vector2 pos, Vector2 poscenter, float ang)
	{
		mAircraftTurning1.SetSmoothedTransform(pos, poscenter, ang);
		mAircraftTurning2.SetSmoothedTransform(pos, poscenter, ang);
		mAircraftTurning3.SetSmoothedTransform(pos, poscenter, ang);
		mAircraftTurning4.SetSmoothedTransform(pos, poscenter, ang);
		mAircraftTurning5.SetSmoothedTransform(pos, poscenter, ang);

		mAircraftTurning1F.SetSmoothedTransform(pos, poscenter, ang);
		mAircraftTurning2F.SetSmoothedTransform(pos, poscenter, ang);
		mAircraftTurning3F.SetSmoothedTransform(pos, poscenter, ang);
		mAircraftTurning4F.SetSmoothedTransform(pos, poscenter, ang);
		mAircraftTurning5F.SetSmoothedTransform(pos, poscenter, ang);		

	}
	
	private void activateAircraftTurningBase(AircraftState act, AircraftState deact, float xc, float yc, float angle, float corr)
	{
		tmp.set(xc, yc);
		tmp.rotate(angle);
		tmp.add(deact.mBody.getPosition());
		act.SetTransform(tmp, deact.mBody.getAngle() * MathUtils.radiansToDegrees + corr);
		act.SetLinearVelocity(deact.mBody.getLinearVelocity());
		act.SetAngularVelocity(deact.mBody.getAngularVelocity());
		deact.SetActive(false);
		act.SetActive(true);	
		mAircraft = act;
	}
	
	private void DebugSetAircraft(AircraftState act, AircraftState deact, float xc, float yc, float angle)
	{
		tmp.set(xc, yc);
		tmp.rotate(angle);
		tmp.add(deact.mBody.getPosition());
		act.SetTransform(tmp, deact.mBody.getAngle() * MathUtils.radiansToDegrees);
		act.SetLinearVelocity(deact.mBody.getLinearVelocity());
		act.SetAngularVelocity(deact.mBody.getAngularVelocity());
	}
	
	/**
	 * Starts a roll from the current direction's landing body, with 0.2 s per stage.
	 */
	private void rotate(float angle) 
	{
		mRotatingCounter = 0;
		mRotatingNextState = 0.2f;
		
		mState = STATE_ROTATING_1;
		
		if(!mRightToLeft)
		{
			activateAircraft(mAircraftRotating1, mAircraftLeftToRigth, 0, 0, angle);
		}	
		else
		{
			activateAircraft(mAircraftRotating1F, mAircraftRightToLeft, 0, 0, angle);
		}
	}
	
	/**
	 * Stages change every 0.2 s. After ROTATING_3, Flip2 moves the plane to the opposite
	 * direction's landing body and the state returns to normal, so a full roll takes 0.6 s.
	 */
	private void rotating(float dt, float angle)
	{
		mRotatingCounter += dt;
		
		if(mRotatingCounter >= mRotatingNextState)
		{
			switch(mState)
			{
			case STATE_ROTATING_1:
			{
				if(!mRightToLeft) 
				{
					activateAircraft(mAircraftRotating2, mAircraftRotating1, 0, 0, angle);	
				}
				else
				{
					activateAircraft(mAircraftRotating2F, mAircraftRotating1F, 0, 0, angle);
				}
				mRotatingCounter = 0;
				mRotatingNextState = 0.2f;

				mState = Plane.STATE_ROTATING_2;
			}
			break;	
			case STATE_ROTATING_2:				
			{
				if(!mRightToLeft) 
				{
					activateAircraft(mAircraftRotating3, mAircraftRotating2, 0, 0, angle);	
				}
				else
				{
					activateAircraft(mAircraftRotating3F, mAircraftRotating2F, 0, 0, angle);
				}
				mRotatingCounter = 0;
				mRotatingNextState = 0.2f;
				
				mState = STATE_ROTATING_3;
			}
			break;	
			case STATE_ROTATING_3:				
				Flip2(angle);									
				mState = STATE_NORMAL;			
				break;
			}		
			
	
		}
	}
	
	private void Flip(float angle)
	{
		if(!mRightToLeft) 
		{
			tmp.set(3.4750001f, 2.15f);
			tmp.rotate(angle);
			tmp.add(mAircraftLeftToRigth.mBody.getPosition());
							
			mAircraftRightToLeft.SetTransformFlip(tmp, mAircraftLeftToRigth.mBody.getAngle() * MathUtils.radiansToDegrees+180);
			mAircraftRightToLeft.SetLinearVelocity(mAircraftLeftToRigth.mBody.getLinearVelocity());
			mAircraftRightToLeft.SetAngularVelocity(mAircraftLeftToRigth.mBody.getAngularVelocity());
			mAircraftRightToLeft.SetActive(true);
			mAircraftLeftToRigth.SetActive(false);
			mAircraft = mAircraftRightToLeft;	
		}
		else
		{
			tmp.set(-3.025f, -2.15f);
			tmp.rotate(angle);
			tmp.add(mAircraftRightToLeft.mBody.getPosition());
					
			mAircraftLeftToRigth.SetTransformFlip(tmp, mAircraftRightToLeft.mBody.getAngle() * MathUtils.radiansToDegrees+180);
			mAircraftLeftToRigth.SetLinearVelocity(mAircraftRightToLeft.mBody.getLinearVelocity());
			mAircraftLeftToRigth.SetAngularVelocity(mAircraftRightToLeft.mBody.getAngularVelocity());
			mAircraftRightToLeft.SetActive(false);
			mAircraftLeftToRigth.SetActive(true);
			mAircraft = mAircraftLeftToRigth;			
		}
		
		mRightToLeft = !mRightToLeft;
	
	
	}
	
	/**
	 * Places the opposite landing body relative to the last roll pose. The offset is (3.475, 2.15)
	 * for left-to-right or (−3.025, −2.15) for right-to-left, rotated by angle and added to the
	 * smoothed position, and the body is turned by 180° through SetTransformFlip. Velocities carry
	 * over, then mRightToLeft toggles.
	 */
	private void Flip2(float angle)
	{
		if(!mRightToLeft) 
		{
			tmp.set(3.4750001f, 2.15f);
			tmp.rotate(angle);
			tmp.add(mAircraftRotating3.mSmoothedPosition);		
			
			mAircraftRightToLeft.SetTransformFlip(tmp, mAircraftRotating3.mBody.getAngle() * MathUtils.radiansToDegrees+180);
			mAircraftRightToLeft.SetLinearVelocity(mAircraftRotating3.mBody.getLinearVelocity());
			mAircraftRightToLeft.SetAngularVelocity(mAircraftRotating3.mBody.getAngularVelocity());
			mAircraftRightToLeft.SetActive(true);
			mAircraftRotating3.SetActive(false);
			mAircraft = mAircraftRightToLeft;	

		}
		else
		{
			tmp.set(-3.025f, -2.15f);
			tmp.rotate(angle);
			tmp.add(mAircraftRotating3F.mSmoothedPosition);
					
			mAircraftLeftToRigth.SetTransformFlip(tmp, mAircraftRotating3F.mBody.getAngle() * MathUtils.radiansToDegrees+180);
			mAircraftLeftToRigth.SetLinearVelocity(mAircraftRotating3F.mBody.getLinearVelocity());
			mAircraftLeftToRigth.SetAngularVelocity(mAircraftRotating3F.mBody.getAngularVelocity());
			mAircraftRotating3F.SetActive(false);
			mAircraftLeftToRigth.SetActive(true);
			mAircraft = mAircraftLeftToRigth;			
		}
		
		mRightToLeft = !mRightToLeft;		
	
	}
	
	/**
	 * Replaces the plane with three wreck pieces at its smoothed center. Each gets a mostly upward
	 * impulse plus the plane's horizontal speed, and spin 10; at speed 15 the middle piece gets
	 * (13, 90). The plane's body is disabled last.
	 */
	private void Explosion()
	{
		Vector2 pos = mAircraft.mSmoothedCenterPosition;
		v.set(mAircraft.mBody.getLinearVelocity());
		
		
		mExplosionBodyTeil.SetTransform(pos.x, pos.y, 0);
		mExplosionBodyM.SetTransform(pos.x, pos.y, 0);
		mExplosionBodyF.SetTransform(pos.x, pos.y, 0);
		
		mUtilVector.set(-10, 40);
		mUtilVector.add(v.x * 1, 0);
		mExplosionBodyTeil.mBody.setActive(true);
		mExplosionBodyTeil.mBody.applyLinearImpulse(mUtilVector, mExplosionBodyTeil.mBody.getWorldCenter(), true);
		mExplosionBodyTeil.mBody.applyAngularImpulse(10, true);
		
		mUtilVector.set(-2, 90);
		mUtilVector.add(v.x * 1, 0);
		mExplosionBodyM.mBody.setActive(true);
		mExplosionBodyM.mBody.applyLinearImpulse(mUtilVector, mExplosionBodyM.mBody.getWorldCenter(), true);
		mExplosionBodyM.mBody.applyAngularImpulse(10, true);
		
		mUtilVector.set(10, 50);
		mUtilVector.add(v.x * 1, 0);
		mExplosionBodyF.mBody.setActive(true);
		mExplosionBodyF.mBody.applyLinearImpulse(mUtilVector, mExplosionBodyF.mBody.getWorldCenter(), true);
		mExplosionBodyF.mBody.applyAngularImpulse(10, true);

		mAircraft.mBody.setActive(false);
	}

	/**
	 * Dispatches on the two bodies' GameBodyType codes and checks each pair in either order. Any
	 * body that can touch another must carry GameBodyType user data, or the cast or field read
	 * throws. Within the main else-if chain only the first matching pair runs; the player
	 * wheel-base check and the axle-water check sit outside it and run as well.
	 */
	@Override
	public void beginContact(Contact contact) 
	{
		Body body_a = contact.getFixtureA().getBody();
		Body body_b = contact.getFixtureB().getBody();
		
		int a = ((GameBodyType) body_a.getUserData()).mBodyType;
		int b = ((GameBodyType) body_b.getUserData()).mBodyType;	
				
		if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_WHEEL) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_WHEEL))	
		{
			mCommonData.mWheelTouchingBase = true;
								
			// The short skid plays only on a touchdown after the plane has first rested on the
			// base.
			if(mCanSkid == true && mCommonData.mDamaged==false)
			{
				mSoundSystem.Play(SoundSystem.SOUND_SKID_SHORT, 1);
			}
		}
		
		if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_WHEEL_ENEMY) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_WHEEL_ENEMY))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_WHEEL_ENEMY)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			// For BODY_TYPE_WHEEL_ENEMY the owner is a Wheel whose owner is an enemy landing aircraft.
			// The player's own wheels are BODY_TYPE_WHEEL and BODY_TYPE_WHEEL_SMALL.
			Wheel we = (Wheel) ((GameBodyType) body.getUserData()).mOwner;
			AircraftStateLandingEnemy airc = (AircraftStateLandingEnemy) we.mOwner;
			
			airc.mCommonData.mWheelTouchingBase=true;
			
			if(airc.mCommonData.mCanSkid == true && airc.mCommonData.mDamaged == false)
			{
				mSoundSystem.Play(SoundSystem.SOUND_SKID_SHORT, 1);
			}	
		}
		else if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_WHEEL_SMALL_ENEMY) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_WHEEL_SMALL_ENEMY))					
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_WHEEL_SMALL_ENEMY)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			WheelSmall we = (WheelSmall) ((GameBodyType) body.getUserData()).mOwner;
			AircraftStateLandingEnemy airc = (AircraftStateLandingEnemy) we.mOwner;
			
			airc.mCommonData.mWheelSmallTouchingBase = true;
			
			if(airc.mCommonData.mCanSkid == true && airc.mCommonData.mDamaged == false)
			{
				mSoundSystem.Play(SoundSystem.SOUND_SKID_SHORT, 1);
			}	
		}		
		else if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_WHEEL_SMALL) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_WHEEL_SMALL))	
		{
			mCommonData.mWheelSmallTouchingBase = true;
			
			if(mCanSkid == true && mCommonData.mDamaged==false)
			{
				mSoundSystem.Play(SoundSystem.SOUND_SKID_SHORT, 1);
			}
		}
		else if((a == GameBodyType.BODY_TYPE_TREES && b == GameBodyType.BODY_TYPE_PLANE) || (b == GameBodyType.BODY_TYPE_TREES && a == GameBodyType.BODY_TYPE_PLANE))
		{
			// A tree strike damages the plane at once and defers joint removal to Update. The
			// small explosion and its sounds start only if the previous one has finished. The
			// plane is not marked destroyed here.
			mCommonData.mDamaged = true;
			mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);

			mDestroyJoins = true;
			if(mExplosionPlaneSmall.mFinished == true)
			{
				mSoundSystem.Play(SoundSystem.SOUND_MOTOR_OFF, 0.6f);		
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 0.3f);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 2);
				mExplosionPlaneSmall.Active(mAircraft.mSmoothedCenterPosition);
			}
		}
		else if((a == GameBodyType.BODY_TYPE_TREES && b == GameBodyType.BODY_TYPE_PLANE_ENEMY) || (b == GameBodyType.BODY_TYPE_TREES && a == GameBodyType.BODY_TYPE_PLANE_ENEMY))
		{
			// Same tree handling for an enemy plane, without sounds.
			Body body;
			if(a == GameBodyType.BODY_TYPE_PLANE_ENEMY)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}	
			
			AircraftState eas = (AircraftState) ((GameBodyType) body.getUserData()).mOwner;
			EnemyPlane ep = (EnemyPlane) eas.mOwner;
			ep.mCommonData.mDamaged = true;
			ep.mDestroyJoins = true;
			if(ep.mExplosionPlaneSmall.mFinished == true)
			{
				ep.mExplosionPlaneSmall.Active(ep.mAircraft.mSmoothedCenterPosition);
			}
		}
		else if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_PLANE) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_PLANE))
		{
			// A crash during a ground turn (STATE_TURNING_BASE_*) does not destroy the plane. Every
			// other state does, including the air-turn and roll states. The same guard is used for
			// enemy planes through ep.mState.
			if(mState < STATE_TURNING_BASE_1 || mState > STATE_TURNING_BASE_3)
			{
				// Crash handling: damage, stop the engine, play the explosion sound, start the big
				// explosion if it is free and raise mExplosion so Update swaps in the wreck. It
				// also starts the 5-second countdown that PlaneDestroyed waits for.
				mCommonData.mDamaged = true;

				mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 0.9f);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);
				
				if(mExplosionPlane.mFinished == true)
				{
					mExplosionPlane.Active(mAircraft.mSmoothedCenterPosition);
					mExplosion=true;
				}
				mDestroyed = true;	
				mDestroyedCounter = 5;
				
				mGame.mSystemInterface.ShowAdTop();
			}
		}
		else if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_PLANE_ENEMY) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_PLANE_ENEMY))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_PLANE_ENEMY)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AircraftState eas = (AircraftState) ((GameBodyType) body.getUserData()).mOwner;
			EnemyPlane ep = (EnemyPlane) eas.mOwner;
			// Enemy crashes set the counter to −5 rather than 5.
			if(ep.mState < STATE_TURNING_BASE_1 || ep.mState > STATE_TURNING_BASE_3)
			{
				ep.mCommonData.mDamaged = true;		
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 0.9f);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);
				
				if(ep.mExplosionPlane.mFinished == true)
				{
					ep.mExplosionPlane.Active(ep.mAircraft.mSmoothedCenterPosition);
					ep.mExplosion=true;
				}
				ep.mDestroyed = true;	
				ep.mDestroyedCounter = -5;
			}
		}
		else if((a == GameBodyType.BODY_TYPE_ISLAND && b == GameBodyType.BODY_TYPE_PLANE) || (b == GameBodyType.BODY_TYPE_ISLAND && a == GameBodyType.BODY_TYPE_PLANE))
		{				
			// Same crash handling as for the base, at full explosion volume.
			if(mState < STATE_TURNING_BASE_1 || mState > STATE_TURNING_BASE_3)
			{
				mCommonData.mDamaged = true;

				mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);
				
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 1);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);
				
				if(mExplosionPlane.mFinished == true)
				{					
					mExplosionPlane.Active(mAircraft.mSmoothedCenterPosition);
					mExplosion=true;
				}
				mDestroyed = true;			
				mDestroyedCounter = 5;
						
				mGame.mSystemInterface.ShowAdTop();
			}
		}
		else if((a == GameBodyType.BODY_TYPE_ISLAND && b == GameBodyType.BODY_TYPE_PLANE_ENEMY) || (b == GameBodyType.BODY_TYPE_ISLAND && a == GameBodyType.BODY_TYPE_PLANE_ENEMY))
		{				
			Body body;
			if(a == GameBodyType.BODY_TYPE_PLANE_ENEMY)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AircraftState eas = (AircraftState) ((GameBodyType) body.getUserData()).mOwner;
			EnemyPlane ep = (EnemyPlane) eas.mOwner;		
			
			if(ep.mState < STATE_TURNING_BASE_1 || ep.mState > STATE_TURNING_BASE_3)
			{
				ep.mCommonData.mDamaged = true;							
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 0.9f);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);

				if(ep.mExplosionPlane.mFinished == true)
				{					
					ep.mExplosionPlane.Active(ep.mAircraft.mSmoothedCenterPosition);
					ep.mExplosion=true;
				}
				ep.mDestroyed = true;			
				ep.mDestroyedCounter = -5;
			}
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE && b == GameBodyType.BODY_TYPE_PLANE_ENEMY) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE && a == GameBodyType.BODY_TYPE_PLANE_ENEMY))
		{				
			Body body;
			if(a == GameBodyType.BODY_TYPE_PLANE_ENEMY)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AircraftState eas = (AircraftState) ((GameBodyType) body.getUserData()).mOwner;
			EnemyPlane ep = (EnemyPlane) eas.mOwner;		
			
			if(ep.mState < STATE_TURNING_BASE_1 || ep.mState > STATE_TURNING_BASE_3)
			{
				ep.mCommonData.mDamaged = true;							
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 0.9f);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);
	
				if(ep.mExplosionPlane.mFinished == true)
				{					
					ep.mExplosionPlane.Active(ep.mAircraft.mSmoothedCenterPosition);
					ep.mExplosion=true;
				}
				ep.mDestroyed = true;			
				ep.mDestroyedCounter = -5;
			}
			
			// The BODY_TYPE_ANTIAIR_DEFENCE owner is an AntiAirEnemyDefence. It gets Bomb() whatever
			// state the enemy plane is in.
			if(a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AntiAirEnemyDefence aad = (AntiAirEnemyDefence) ((GameBodyType) body.getUserData()).mOwner;
			aad.Bomb();
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE && b == GameBodyType.BODY_TYPE_PLANE) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE && a == GameBodyType.BODY_TYPE_PLANE))
		{				
			if(mState < STATE_TURNING_BASE_1 || mState > STATE_TURNING_BASE_3)
			{
				mCommonData.mDamaged = true;

				mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);

				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 1);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);

				if(mExplosionPlane.mFinished == true)
				{
					mExplosionPlane.Active(mAircraft.mSmoothedCenterPosition);
					mExplosion=true;
				}
				mDestroyed = true;			
				mDestroyedCounter = 5;
						
				mGame.mSystemInterface.ShowAdTop();
			}
			
			Body body;
			if(a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AntiAirEnemyDefence aad = (AntiAirEnemyDefence) ((GameBodyType) body.getUserData()).mOwner;
			aad.Bomb();
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED && b == GameBodyType.BODY_TYPE_PLANE) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED && a == GameBodyType.BODY_TYPE_PLANE))
		{					
			if(mState < STATE_TURNING_BASE_1 || mState > STATE_TURNING_BASE_3)
			{
				mCommonData.mDamaged = true;
				
				mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 1);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);

				if(mExplosionPlane.mFinished == true)
				{					
					mExplosionPlane.Active(mAircraft.mSmoothedCenterPosition);
					mExplosion=true;
				}
				mDestroyed = true;			
				mDestroyedCounter = 5;
				
				mGame.mSystemInterface.ShowAdTop();
			}
			
			Body body;
			if(a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AntiAirEnemyDefenceArmored aad = (AntiAirEnemyDefenceArmored) ((GameBodyType) body.getUserData()).mOwner;
			// The armored site gets Rocket() rather than Bomb().
			aad.Rocket();
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED && b == GameBodyType.BODY_TYPE_PLANE_ENEMY) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED && a == GameBodyType.BODY_TYPE_PLANE_ENEMY))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_PLANE_ENEMY)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AircraftState eas = (AircraftState) ((GameBodyType) body.getUserData()).mOwner;
			EnemyPlane ep = (EnemyPlane) eas.mOwner;		
			
			if(ep.mState < STATE_TURNING_BASE_1 || ep.mState > STATE_TURNING_BASE_3)
			{
				ep.mCommonData.mDamaged = true;			
							
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 0.9f);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);
				
				if(ep.mExplosionPlane.mFinished == true)
				{					
					ep.mExplosionPlane.Active(ep.mAircraft.mSmoothedCenterPosition);
					ep.mExplosion=true;
				}
				
				ep.mDestroyed = true;			
				ep.mDestroyedCounter = -5;
			}
			
			if(a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AntiAirEnemyDefenceArmored aad = (AntiAirEnemyDefenceArmored) ((GameBodyType) body.getUserData()).mOwner;
			aad.Rocket();
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE && b == GameBodyType.BODY_TYPE_PLANE) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE && a == GameBodyType.BODY_TYPE_PLANE))
		{				
			if(mState < STATE_TURNING_BASE_1 || mState > STATE_TURNING_BASE_3)
			{
				mCommonData.mDamaged = true;
				
				mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 1);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);
				
				if(mExplosionPlane.mFinished == true)
				{
					mExplosionPlane.Active(mAircraft.mSmoothedCenterPosition);
					mExplosion=true;
				}
				mDestroyed = true;			
				mDestroyedCounter = 5;
							
				mGame.mSystemInterface.ShowAdTop();
			}
			
			Body body;
			if(a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AntiAirEnemyDefenceSimple aad = (AntiAirEnemyDefenceSimple) ((GameBodyType) body.getUserData()).mOwner;
			aad.Bomb();
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE && b == GameBodyType.BODY_TYPE_PLANE_ENEMY) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE && a == GameBodyType.BODY_TYPE_PLANE_ENEMY))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_PLANE_ENEMY)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AircraftState eas = (AircraftState) ((GameBodyType) body.getUserData()).mOwner;
			EnemyPlane ep = (EnemyPlane) eas.mOwner;		
			
			if(ep.mState < STATE_TURNING_BASE_1 || ep.mState > STATE_TURNING_BASE_3)
			{
				ep.mCommonData.mDamaged = true;			
							
				long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 0.9f);
				mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);
				
				if(ep.mExplosionPlane.mFinished == true)
				{					
					ep.mExplosionPlane.Active(ep.mAircraft.mSmoothedCenterPosition);
					ep.mExplosion=true;
				}
				
				ep.mDestroyed = true;			
				ep.mDestroyedCounter = -5;
			}
			
			if(a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			AntiAirEnemyDefenceSimple aad = (AntiAirEnemyDefenceSimple) ((GameBodyType) body.getUserData()).mOwner;
			aad.Bomb();
		}
		else if((a == GameBodyType.BODY_TYPE_ISLAND && b == GameBodyType.BODY_TYPE_BOMB) || (b == GameBodyType.BODY_TYPE_ISLAND && a == GameBodyType.BODY_TYPE_BOMB))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_BOMB)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			// A bomb that reaches an island explodes, is reported to mMenGlobal, and leaves an
			// explosion effect at its center.
			Bomb bomb = (Bomb) ((GameBodyType) body.getUserData()).mOwner;
			mBombManager.Explode(bomb);
			mMenGlobal.Bomb(bomb);
			mExplosionsManager.NewExplosion(body.getWorldCenter());
		}
		else if((a == GameBodyType.BODY_TYPE_NET && b == GameBodyType.BODY_TYPE_BOMB) || (b == GameBodyType.BODY_TYPE_NET && a == GameBodyType.BODY_TYPE_BOMB))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_BOMB)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			Bomb bomb = (Bomb) ((GameBodyType) body.getUserData()).mOwner;
			// The net branch passes the bomb to the manager's Net handler and makes no explosion
			// effect here.
			mBombManager.Net(bomb);
		}
		else if((a == GameBodyType.BODY_TYPE_NET_SENSOR && b == GameBodyType.BODY_TYPE_BOMB) || (b == GameBodyType.BODY_TYPE_NET_SENSOR && a == GameBodyType.BODY_TYPE_BOMB))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_BOMB)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			Bomb bomb = (Bomb) ((GameBodyType) body.getUserData()).mOwner;
			// The net's sensor only sets the bomb's mWater flag.
			bomb.mWater = true;
		}
		else if((a == GameBodyType.BODY_TYPE_ISLAND && b == GameBodyType.BODY_TYPE_ROCKET) || (b == GameBodyType.BODY_TYPE_ISLAND && a == GameBodyType.BODY_TYPE_ROCKET))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_ROCKET)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			Rocket rocket = (Rocket) ((GameBodyType) body.getUserData()).mOwner;
			mRocketManager.Explode(rocket);
			mMenGlobal.Rocket(rocket);
			mExplosionsManager.NewExplosion(body.getWorldCenter());
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE && b == GameBodyType.BODY_TYPE_BOMB) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE && a == GameBodyType.BODY_TYPE_BOMB))
		{
			Body body;
			Body body_aa;
			if(a == GameBodyType.BODY_TYPE_BOMB)
			{
				body = body_a;
				body_aa = body_b;
			}
			else
			{
				body = body_b;
				body_aa = body_a;
			}
			
			Bomb bomb = (Bomb) ((GameBodyType) body.getUserData()).mOwner;
			mBombManager.Explode(bomb);
			// The anti-air site is told it was bombed as well.
			AntiAirEnemyDefence aad = (AntiAirEnemyDefence) ((GameBodyType) body_aa.getUserData()).mOwner;
			aad.Bomb();
			mMenGlobal.Bomb(bomb);
			mExplosionsManager.NewExplosion(body.getWorldCenter());
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED && b == GameBodyType.BODY_TYPE_BOMB) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED && a == GameBodyType.BODY_TYPE_BOMB))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_BOMB)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			Bomb bomb = (Bomb) ((GameBodyType) body.getUserData()).mOwner;
			// The armored site is not notified of bombs; only the bomb explodes.
			mBombManager.Explode(bomb);
			mMenGlobal.Bomb(bomb);
			mExplosionsManager.NewExplosion(body.getWorldCenter());
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE && b == GameBodyType.BODY_TYPE_BOMB) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE && a == GameBodyType.BODY_TYPE_BOMB))
		{
			Body body;
			Body body_aa;
			if(a == GameBodyType.BODY_TYPE_BOMB)
			{
				body = body_a;
				body_aa = body_b;
			}
			else
			{
				body = body_b;
				body_aa = body_a;
			}
			
			Bomb bomb = (Bomb) ((GameBodyType) body.getUserData()).mOwner;
			mBombManager.Explode(bomb);
			AntiAirEnemyDefenceSimple aad = (AntiAirEnemyDefenceSimple) ((GameBodyType) body_aa.getUserData()).mOwner;
			aad.Bomb();
			mMenGlobal.Bomb(bomb);
			mExplosionsManager.NewExplosion(body.getWorldCenter());
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE && b == GameBodyType.BODY_TYPE_ROCKET) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE && a == GameBodyType.BODY_TYPE_ROCKET))
		{
			Body body;
			Body body_aa;
			if(a == GameBodyType.BODY_TYPE_ROCKET)
			{
				body = body_a;
				body_aa = body_b;
			}
			else
			{
				body = body_b;
				body_aa = body_a;
			}
			
			Rocket rocket = (Rocket) ((GameBodyType) body.getUserData()).mOwner;
			mRocketManager.Explode(rocket);
			AntiAirEnemyDefence aad = (AntiAirEnemyDefence) ((GameBodyType) body_aa.getUserData()).mOwner;
			aad.Bomb();
			mMenGlobal.Rocket(rocket);
			mExplosionsManager.NewExplosion(body.getWorldCenter());
		}
		else if((a == GameBodyType.BODY_TYPE_PLANE_ENEMY && b == GameBodyType.BODY_TYPE_ROCKET) || (b == GameBodyType.BODY_TYPE_PLANE_ENEMY && a == GameBodyType.BODY_TYPE_ROCKET))
		{
			Body body;
			Body body2;
			if(a == GameBodyType.BODY_TYPE_PLANE_ENEMY)
			{
				body = body_a;
				body2 = body_b;
			}
			else
			{
				body = body_b;
				body2 = body_a;
			}
			
			// No ground-turn guard here: a rocket destroys an enemy plane in any state.
			Rocket rocket = (Rocket) ((GameBodyType) body2.getUserData()).mOwner;
			mRocketManager.Explode(rocket);
			
			AircraftState eas = (AircraftState) ((GameBodyType) body.getUserData()).mOwner;
			EnemyPlane ep = (EnemyPlane) eas.mOwner;
			ep.mCommonData.mDamaged = true;
			long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 0.9f);
			mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);
			
			if(ep.mExplosionPlane.mFinished == true)
			{
				ep.mExplosionPlane.Active(ep.mAircraft.mSmoothedCenterPosition);
				ep.mExplosion=true;
			}
			ep.mDestroyed = true;
			ep.mDestroyedCounter = -5;
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED && b == GameBodyType.BODY_TYPE_ROCKET) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED && a == GameBodyType.BODY_TYPE_ROCKET))
		{
			Body body;
			Body body_aa;
			if(a == GameBodyType.BODY_TYPE_ROCKET)
			{
				body = body_a;
				body_aa = body_b;
			}
			else
			{
				body = body_b;
				body_aa = body_a;
			}
			
			Rocket rocket = (Rocket) ((GameBodyType) body.getUserData()).mOwner;
			mRocketManager.Explode(rocket);
			AntiAirEnemyDefenceArmored aad = (AntiAirEnemyDefenceArmored) ((GameBodyType) body_aa.getUserData()).mOwner;
			aad.Rocket();
			mMenGlobal.Rocket(rocket);
			mExplosionsManager.NewExplosion(body.getWorldCenter());
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE && b == GameBodyType.BODY_TYPE_ROCKET) || (b == GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE && a == GameBodyType.BODY_TYPE_ROCKET))
		{
			Body body;
			Body body_aa;
			if(a == GameBodyType.BODY_TYPE_ROCKET)
			{
				body = body_a;
				body_aa = body_b;
			}
			else
			{
				body = body_b;
				body_aa = body_a;
			}
			
			Rocket rocket = (Rocket) ((GameBodyType) body.getUserData()).mOwner;
			mRocketManager.Explode(rocket);
			AntiAirEnemyDefenceSimple aad = (AntiAirEnemyDefenceSimple) ((GameBodyType) body_aa.getUserData()).mOwner;
			aad.Bomb();
			mMenGlobal.Rocket(rocket);
			mExplosionsManager.NewExplosion(body.getWorldCenter());
		}
		else if((a == GameBodyType.BODY_TYPE_ANTIAIR_SENSOR && b == GameBodyType.BODY_TYPE_MAN) || (b == GameBodyType.BODY_TYPE_ANTIAIR_SENSOR && a == GameBodyType.BODY_TYPE_MAN))
		{
			Body body;
			Body body_aa;
			if(a == GameBodyType.BODY_TYPE_MAN)
			{
				body = body_a;
				body_aa = body_b;
			}
			else
			{
				body = body_b;
				body_aa = body_a;
			}
			
			Man man = (Man) ((GameBodyType) body.getUserData()).mOwner;
			AntiAirEnemyDefence aa = (AntiAirEnemyDefence) ((GameBodyType) body_aa.getUserData()).mOwner;
			// A man repairs the anti-air site only when CanRepair is true.
			if(man.CanRepair())
			{
				aa.Man(man);
			}
		}
		else if((a == GameBodyType.BODY_TYPE_WATER && b == GameBodyType.BODY_TYPE_BOMB) || (b == GameBodyType.BODY_TYPE_WATER && a == GameBodyType.BODY_TYPE_BOMB))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_BOMB)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			Bomb bo = (Bomb) ((GameBodyType) body.getUserData()).mOwner;
			mBombManager.Water(bo);
			mSoundSystem.Play(SoundSystem.SOUND_WATER, 1.0f);
			// The splash sits at the water line y 0.35, under the bomb's x.
			mUtilVector.set(bo.mBody.getWorldCenter().x, 0.35f);
			mWaterExplosionManager.NewWaterExplosion(mUtilVector, SPRITE_WATER_EXPLOSION_BOMB_WIDTH, SPRITE_WATER_EXPLOSION_BOMB_HEIGHT);
		}
		else if((a == GameBodyType.BODY_TYPE_WATER && b == GameBodyType.BODY_TYPE_ROCKET) || (b == GameBodyType.BODY_TYPE_WATER && a == GameBodyType.BODY_TYPE_ROCKET))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_ROCKET)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			Rocket ro = (Rocket) ((GameBodyType) body.getUserData()).mOwner;
			mRocketManager.Water(ro);
			mSoundSystem.Play(SoundSystem.SOUND_WATER, 1.0f);
			mUtilVector.set(ro.mBody.getWorldCenter().x, 0.35f);
			mWaterExplosionManager.NewWaterExplosion(mUtilVector, SPRITE_WATER_EXPLOSION_BOMB_WIDTH, SPRITE_WATER_EXPLOSION_BOMB_HEIGHT);
		}
		else if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_ROCKET) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_ROCKET))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_ROCKET)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			Rocket rocket = (Rocket) ((GameBodyType) body.getUserData()).mOwner;
			mRocketManager.Explode(rocket);
			mExplosionsManager.NewExplosion(body.getWorldCenter());
			// Rockets and bombs that hit the base are reported to mGlobalEnemyPlane.
			mGlobalEnemyPlane.Rocket(rocket);
		}
		else if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_BOMB) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_BOMB))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_BOMB)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			Bomb bomb = (Bomb) ((GameBodyType) body.getUserData()).mOwner;
			mBombManager.Explode(bomb);
			mExplosionsManager.NewExplosion(body.getWorldCenter());
			mGlobalEnemyPlane.Bomb(bomb);
		}
		else if((a == GameBodyType.BODY_TYPE_PLANE && b == GameBodyType.BODY_TYPE_WATER) || (b == GameBodyType.BODY_TYPE_PLANE && a == GameBodyType.BODY_TYPE_WATER))
		{
			mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);
			
  			// The moving body is taken to be the plane: body_a, unless its velocity is exactly
  			// zero, in which case body_b.
  			Body body = body_a;
  			v.set(body_a.getLinearVelocity());
  			if(v.len() == 0)
  			{
  				v.set(body_b.getLinearVelocity());
  				body = body_b;
  			}
  			float drag;
  			mUtilVector.set(body.getWorldCenter());
  			float vl = v.len();
  				
  			// water resistance while sinking
  			if(v.y<0)
  			{
  				// Sinking drag is 30.88 × v² / 2, capped at 2000. Speed 10 gives 1544, and speed
  				// 12 would give 2223, which is capped. It is applied once, at contact start,
  				// against the velocity.
  				drag = -30.88f*vl*vl/2;
  				if(Math.abs(drag) > 2000)
  				{
  					drag = Math.signum(drag)*2000;
  				}
  				mUtilVector2.set(drag,0);
  				mUtilVector2.rotate(v.angle());
  				body.applyForce(mUtilVector2.x, mUtilVector2.y, mUtilVector.x, mUtilVector.y, true);
  			}	
 			mCommonData.mDamaged = true;
 			
 			mSoundSystem.Stop(SoundSystem.SOUND_ENGINE);

 			if(mWaterSoundPlayed == false)
 			{
 				long id = mSoundSystem.Play(SoundSystem.SOUND_WATER, 1.0f);
				mSoundSystem.SetPitch(SoundSystem.SOUND_WATER, id, 0.7f);
 				
 				mWaterSoundPlayed = true;
 			}	
 			
 			// The big splash sits at y 0.3 under the plane and is made once per crash.
 			mUtilVector.set(mAircraft.mBody.getWorldCenter().x, 0.3f);
 			if(mWaterExplosionCreated == false)
 			{
 				mWaterExplosionCreated = true;
 				mWaterExplosionManager.NewWaterExplosion(mUtilVector, SPRITE_WATER_EXPLOSION_WIDTH, SPRITE_WATER_EXPLOSION_HEIGHT);
 			}
 			mDestroyed = true;				
 			// Water counts as a crash in any state, with the same 5-second countdown.
 			mDestroyedCounter = 5;
 					
 			mGame.mSystemInterface.ShowAdTop();
		}
		else if((a == GameBodyType.BODY_TYPE_PLANE_ENEMY && b == GameBodyType.BODY_TYPE_WATER) || (b == GameBodyType.BODY_TYPE_PLANE_ENEMY && a == GameBodyType.BODY_TYPE_WATER))
		{  
			Body body = body_a;
			v.set(body_a.getLinearVelocity());
			if(v.len() == 0)
			{
				v.set(body_b.getLinearVelocity());
				body = body_b;
			}
			
			float drag;
			mUtilVector.set(body.getWorldCenter());
			float vl = v.len();
				
			if(v.y<0)
			{
				drag = -30.88f*vl*vl/2;
				if(Math.abs(drag) > 2000)
				{
					drag = Math.signum(drag)*2000;
				}
				mUtilVector2.set(drag,0);
				mUtilVector2.rotate(v.angle());
				body.applyForce(mUtilVector2.x, mUtilVector2.y, mUtilVector.x, mUtilVector.y, true);
			}
			
			// The enemy's splash sound and splash are also limited to one each, through the
			// enemy's own flags.
			AircraftState eas = (AircraftState) ((GameBodyType) body.getUserData()).mOwner;
			EnemyPlane ep = (EnemyPlane) eas.mOwner;		
			
			ep.mCommonData.mDamaged=true;
			
			if(ep.mCommonData.mWaterSoundPlayed == false)
			{
				long id = mSoundSystem.Play(SoundSystem.SOUND_WATER, 1.0f);
				mSoundSystem.SetPitch(SoundSystem.SOUND_WATER, id, 0.7f);
				
				ep.mCommonData.mWaterSoundPlayed=true;
			}

			mUtilVector.set(ep.mAircraft.mBody.getWorldCenter().x, 0.3f);
			if(ep.mWaterExplosionCreated == false)
			{
				ep.mWaterExplosionCreated = true;
				mWaterExplosionManager.NewWaterExplosion(mUtilVector, SPRITE_WATER_EXPLOSION_WIDTH, SPRITE_WATER_EXPLOSION_HEIGHT);
			}
			
			ep.mDestroyed = true;
			ep.mDestroyedCounter = -5;
		}
		else if((a == GameBodyType.BODY_TYPE_WHEEL && b == GameBodyType.BODY_TYPE_WATER) || (b == GameBodyType.BODY_TYPE_WHEEL && a == GameBodyType.BODY_TYPE_WATER))
		{  
			Body body = body_a;
  			v.set(body_a.getLinearVelocity());
  			if(v.len() == 0)
  			{
  				v.set(body_b.getLinearVelocity());
  				body = body_b;
  			}
  			
  			float drag;
  			mUtilVector.set(body.getWorldCenter());
  			float vl = v.len();
  				
  			if(v.y<0)
  			{
  				// Wheel drag factor 7.72 with cap 1000, so speed 10 gives 386.
  				drag = -7.72f*vl*vl/2;
  				if(Math.abs(drag) > 1000)
  				{
  					drag = Math.signum(drag)*1000;
  				}
  				mUtilVector2.set(drag,0);
  				mUtilVector2.rotate(v.angle());
  				body.applyForce(mUtilVector2.x, mUtilVector2.y, mUtilVector.x, mUtilVector.y, true);
  			}	
	
 			mCommonData.mDamaged = true;
		}
		else if((a == GameBodyType.BODY_TYPE_WHEEL_SMALL && b == GameBodyType.BODY_TYPE_WATER) || (b == GameBodyType.BODY_TYPE_WHEEL_SMALL && a == GameBodyType.BODY_TYPE_WATER))
		{  
			Body body = body_a;
  			v.set(body_a.getLinearVelocity());
  			if(v.len() == 0)
  			{
  				v.set(body_b.getLinearVelocity());
  				body = body_b;
  			}
  			
  			float drag;
  			mUtilVector.set(body.getWorldCenter());
  			float vl = v.len();
  				
  			if(v.y<0)
  			{
  				// Small-wheel drag factor 0.386, so speed 10 gives 19.3. The axle below uses the
  				// same values.
  				drag = -0.386f*vl*vl/2;
  				if(Math.abs(drag) > 1000)
  				{
  					drag = Math.signum(drag)*1000;
  				}
  				mUtilVector2.set(drag,0);
  				mUtilVector2.rotate(v.angle());
  				body.applyForce(mUtilVector2.x, mUtilVector2.y, mUtilVector.x, mUtilVector.y, true);
  			}	
  			
 			mCommonData.mDamaged = true;
		}	
		
		// A separate if, so an axle reaching the water is handled even when a branch of the chain
		// above has run.
		if((a == GameBodyType.BODY_TYPE_AXLE && b == GameBodyType.BODY_TYPE_WATER) || (b == GameBodyType.BODY_TYPE_AXLE && a == GameBodyType.BODY_TYPE_WATER))
		{  
			Body body = body_a;
  			v.set(body_a.getLinearVelocity());
  			if(v.len() == 0)
  			{
  				v.set(body_b.getLinearVelocity());
  				body = body_b;
  			}
  			
  			float drag;
  			mUtilVector.set(body.getWorldCenter());
  			float vl = v.len();
  				
  			if(v.y<0)
  			{
  				drag = -0.386f*vl*vl/2;
  				if(Math.abs(drag) > 1000)
  				{
  					drag = Math.signum(drag)*1000;
  				}
  				mUtilVector2.set(drag,0);
  				mUtilVector2.rotate(v.angle());
  				body.applyForce(mUtilVector2.x, mUtilVector2.y, mUtilVector.x, mUtilVector.y, true);
  			}	
  			
 			mCommonData.mDamaged = true;
		}
	}

	/**
	 * Clears the wheel-on-base flags that beginContact set, for the player and for enemy landing
	 * bodies. Update derives mFirstSkid and mCanSkid from the player's flags.
	 */
	@Override
	public void endContact(Contact contact) 
	{	
		Body body_a = contact.getFixtureA().getBody();
		Body body_b = contact.getFixtureB().getBody();
		
		int a = ((GameBodyType) contact.getFixtureA().getBody().getUserData()).mBodyType;
		int b = ((GameBodyType) contact.getFixtureB().getBody().getUserData()).mBodyType;
		
		if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_WHEEL) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_WHEEL))
		{
			mCommonData.mWheelTouchingBase = false;
		}
		else if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_WHEEL_SMALL) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_WHEEL_SMALL))	
		{
			mCommonData.mWheelSmallTouchingBase = false;	
		}
		else if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_WHEEL_ENEMY) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_WHEEL_ENEMY))
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_WHEEL_ENEMY)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			Wheel we = (Wheel) ((GameBodyType) body.getUserData()).mOwner;
			AircraftStateLandingEnemy airc = (AircraftStateLandingEnemy) we.mOwner;
			
			airc.mCommonData.mWheelTouchingBase = false;
		}
		else if((a == GameBodyType.BODY_TYPE_BASE && b == GameBodyType.BODY_TYPE_WHEEL_SMALL_ENEMY) || (b == GameBodyType.BODY_TYPE_BASE && a == GameBodyType.BODY_TYPE_WHEEL_SMALL_ENEMY))	
		{
			Body body;
			if(a == GameBodyType.BODY_TYPE_WHEEL_SMALL_ENEMY)
			{
				body = body_a;
			}
			else
			{
				body = body_b;
			}
			
			WheelSmall we = (WheelSmall) ((GameBodyType) body.getUserData()).mOwner;
			AircraftStateLandingEnemy airc = (AircraftStateLandingEnemy) we.mOwner;
			
			airc.mCommonData.mWheelSmallTouchingBase = false;
		}		
		
	}

	/**
	 * Required by ContactListener; nothing is done per solver step.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) 
	{}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) 
	{}

	
	
	/**
	 * Handles each fixture the gun's ray crosses. Returning 1 tells Box2D not to clip the ray, so
	 * it reports every fixture along its full length, and the nearest ground point has to be
	 * tracked by hand through mFraction.
	 */
	@Override
	public float reportRayFixture(Fixture fixture, Vector2 point,
			Vector2 normal, float fraction) {
		Body body = fixture.getBody();
		GameBodyType gbt = (GameBodyType) body.getUserData();
		if(gbt.mBodyType == GameBodyType.BODY_TYPE_ISLAND ||
		   gbt.mBodyType == GameBodyType.BODY_TYPE_BASE)
		{
		    // Update resets mFraction to 10 after each burst, which is above any fraction Box2D
		    // reports (0 to 1). So the first BODY_TYPE_BASE or BODY_TYPE_ISLAND fixture always
		    // records, and any nearer one reported later replaces it.
		    if(fraction < mFraction)
		    {
		    	mFraction = fraction;
		    	mFiringGround.Set(point);	
		    	mHit = true;
		    }
		}
	    else if(gbt.mBodyType == GameBodyType.BODY_TYPE_MAN)
	    {
	    	// A man crossed by the ray is told through MachineGun().
	    	Man man = (Man) gbt.mOwner;
	    	man.MachineGun();
	    }
	    else if(gbt.mBodyType == GameBodyType.BODY_TYPE_PLANE_ENEMY)
	    {
	    	AircraftState eas = (AircraftState) gbt.mOwner;
			EnemyPlane ep = (EnemyPlane) eas.mOwner;
			// Every BODY_TYPE_PLANE_ENEMY fixture along the ray is hit on every reported pass. Its
			// damage rate grows by the enemy's own increment times 0.0003.
			ep.Hit(0.0003f);
	    }
		else if(gbt.mBodyType == GameBodyType.BODY_TYPE_PLANE)
	    {
			// If the ray crosses the player's own body, the player's Hit is called with the same
			// factor.
			AircraftState ps = (AircraftState) gbt.mOwner;
			Plane p = (Plane) ps.mOwner;
			p.Hit(0.0003f);			
	    }
	    return 1.0f;
	}
}

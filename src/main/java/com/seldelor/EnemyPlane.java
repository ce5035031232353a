/*
 * Simulates one enemy plane in the Box2D world with a separate body for each pose: two landing
 * bodies for the two directions, five turning bodies per direction and three ground-turn bodies.
 * Only the one held in mAircraft is active at a time. Each frame, Update reads the AI's controls
 * and applies elevator, thrust, lift and drag forces to the active body. It advances turns by
 * swapping bodies through activateAircraft, which carries the pose and the velocities over. Bomb
 * and Rocket run inside contact handling, so they only set flags that Update acts on later. Save
 * and Load write and rebuild the whole state, including which body is active.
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
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

/**
 * An enemy plane flown by its EnemyPlaneAI with the player's flight model. mState uses Plane's
 * state numbers; the contact code in Plane damages and destroys it.
 */
public class EnemyPlane implements RayCastCallback
{
	/**
	 * Shared by every enemy plane; it must be set before any turn, engine stop, skid or blast,
	 * since those play sounds through it.
	 */
	public static SoundSystem mSoundSystem;

	private final float MAX_LIFT = 202;
	// the enemy takes less damage per hit on harder levels
	private final float DAMAGE_EASY = 4;
	private final float DAMAGE_NORMAL = 2;
	private final float DAMAGE_HARD = 1;
	private final float DRAG_FACTOR = -3.86f;
	private final float DRAG_FACTOR_DAMAGED = -0.3f;
	private final float LIFT_FACTOR = 3.5f;
	private final float ELEVATOR_FACTOR = 70f;
	private final float ELEVATOR_MAX = 300;
	private final float THRUST_MAX_FORCE = 550;
	/**
	 * Fuel and oil both run from 0 to 1. At full thrust (550), fuel drops by 550 × 0.000003 =
	 * 0.00165 per second, about 600 s from full to empty. Parked on the base, both refill at 0.1
	 * per second, which is 10 s from empty.
	 */
	private final float FUEL_DECRASE_RATE = 0.000003f;
	private final float FUEL_INDECRASE_RATE = 0.1f;
	private final float TURNING_STATE_TIME = 0.5f;
	// a bomb or rocket exploding on the base this close destroys the plane
	private final float DISTANCE_BOMB = 3;

	/**
	 * Scratch vectors reused inside Update so that no frame allocates. From the thrust step on,
	 * tmp holds the world centre, and lift and drag are applied there too.
	 */
	private Vector2 tmp = new Vector2();
	private Vector2 tmp2 = new Vector2();
	private Vector2 v = new Vector2();

	public AircraftState mAircraft;
	public PlaneEnemyCommonData mCommonData;
	public EnemyPlaneAI mAI;
	public Vector2 mStartPosition;
	public boolean mRightToLeft;
	/**
	 * Holds one of Plane's state numbers. Update, turning and turningBase step it, and Load uses
	 * it to pick which body to reactivate.
	 */
	public int mState;

	public boolean mDestroyed;
	public float mDestroyedCounter;
	public boolean mDestroyJoins;
	/**
	 * mDestroyJoins and mExplosion are one-frame requests: the next Update acts on them and clears
	 * them.
	 */
	public boolean mExplosion;
	public boolean mWaterExplosionCreated;
	public ExplosionPlane mExplosionPlane;
	public ExplosionPlaneSmall mExplosionPlaneSmall;

	/**
	 * Damage added per unit of hit factor, chosen in the constructor. With factor 1, a hit adds 4
	 * on easy and 1 on hard.
	 */
	private float mDamageInc;
	private SmokeManager mSmokeManager;
	private float mNextSmoke;
	private float mSmokeTimer;

	private AircraftStateLandingEnemy mAircraftLeftToRigth;
	private AircraftStateLandingEnemy mAircraftRightToLeft;
	// turning stages 1 to 5, and their flipped bodies
	private AircraftState[] mAircraftTurning = new AircraftState[5];
	private AircraftState[] mAircraftTurningF = new AircraftState[5];
	// ground turn bodies 1 to 3
	private AircraftState[] mAircraftTurningBase = new AircraftState[3];

	/**
	 * During an air turn the velocity is mTurningTotalCounter × mTurningM + mTurningN along
	 * heading mTurningA. mTurningCounter times the current stage against mTurningNextState.
	 * mTimerTurning counts down every frame, and an air turn can start only once it is below zero.
	 */
	private float mTimerTurning;
	private float mTurningM;
	private float mTurningN;
	private float mTurningA;
	private float mTurningCounter;
	private float mTurningTotalCounter;
	private float mTurningNextState;
	private float mLastLift;

	/**
	 * Read by Draw. These are copied at the start of each active Update, so a body swap later in
	 * the same frame shows up on the next one.
	 */
	private float mDrawAng;
	private AircraftState mDrawAircraft;
	private boolean mDrawRightToLeft;

	public EnemyPlane(TextureAtlas atlas, World world, Vector2 startPosition, int difficulty, Plane plane, float min, float max)
	{
		// Any other difficulty value leaves mDamageInc at 0, so Hit adds no damage.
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

		mStartPosition = startPosition;
		mExplosionPlane = new ExplosionPlane();
		mExplosionPlaneSmall = new ExplosionPlaneSmall();
		mSmokeManager = new SmokeManager();
		// A delay this large means no smoke until damage lowers it in Update.
		mNextSmoke = 1e9f;

		FixtureAtlas fix_atlas = new FixtureAtlas(Gdx.files.internal("box2dmodels/bodies"));
		mCommonData = new PlaneEnemyCommonData(world);
		// Set so the skid sound does not play when the first frames find the plane braking on its
		// base.
		mCommonData.mSkidPlayed = true;

		mAircraftLeftToRigth = new AircraftStateLandingEnemy(atlas, fix_atlas, "eplane", false, Plane.SPRITE_WIDTH, Plane.SPRITE_HEIGHT, "eplane.png", world, false, mCommonData, this);
		mAircraftRightToLeft = new AircraftStateLandingEnemy(atlas, fix_atlas, "eplane", true, Plane.SPRITE_WIDTH, Plane.SPRITE_HEIGHT, "eplane_flip.png", world, true, mCommonData, this);
		mAircraftLeftToRigth.SetPair(mAircraftRightToLeft);
		mAircraftRightToLeft.SetPair(mAircraftLeftToRigth);
		for(int i = 0; i < 5; i++)
		{
			String name = "eplanerot" + (i + 1);
			// Stage bodies are named eplanerot1 to eplanerot5 in both atlases, with an f suffix on
			// the flipped image; index i holds stage i + 1.
			mAircraftTurning[i] = new AircraftState(atlas, fix_atlas, name, false, Plane.SPRITE_WIDTH, Plane.SPRITE_HEIGHT, name + ".png", world, GameBodyType.BODY_TYPE_PLANE_ENEMY, this);
			mAircraftTurningF[i] = new AircraftState(atlas, fix_atlas, name, true, Plane.SPRITE_WIDTH, Plane.SPRITE_HEIGHT, name + "f.png", world, GameBodyType.BODY_TYPE_PLANE_ENEMY, this);
		}
		for(int i = 0; i < 3; i++)
		{
			String name = "eplanerotbase" + (i + 1);
			mAircraftTurningBase[i] = new AircraftState(atlas, fix_atlas, name, false, Plane.SPRITE_WIDTH, Plane.SPRITE_HEIGHT, name + ".png", world, GameBodyType.BODY_TYPE_PLANE_ENEMY, this);
		}

		mAI = new EnemyPlaneAI(this, plane, min, max);

		// It starts at rest on its base, facing the middle of its patrol.
		mRightToLeft = startPosition.x > (min + max) / 2;
		mState = Plane.STATE_NORMAL;
		AircraftStateLandingEnemy aircraft = mRightToLeft ? mAircraftRightToLeft : mAircraftLeftToRigth;
		aircraft.SetActive(true);
		aircraft.SetPositionAtBase(startPosition.x, startPosition.y);
		mAircraft = aircraft;

		// Draw works before the first Update (the help screen only draws).
		mDrawAircraft = mAircraft;
		mDrawRightToLeft = mRightToLeft;
		// A right-to-left plane uses a flipped copy of the body, so 180 is added to get the drawn
		// heading, as Update does each frame.
		mDrawAng = mAircraft.mBody.getAngle() * MathUtils.radiansToDegrees + (mRightToLeft ? 180 : 0);
	}

	public Vector2 GetPosition()
	{
		return mAircraft.mSmoothedPosition;
	}

	/**
	 * Plane's Update with the AI's control x/y, force and machine gun in place of the player's
	 * input. Turns go through the turning bodies (five in the air, three on the base); a wreck is
	 * no longer flown.
	 */
	public void Update(float dt)
	{
		// Explosions and smoke keep animating on a wreck, so they are updated before the destroyed
		// check returns.
		mExplosionPlane.Update(dt);
		mExplosionPlaneSmall.Update(dt);
		mSmokeManager.Update(dt);

		if(mState == Plane.STATE_DESTROYED)
		{
			// Lets the aircraft stop its machine-gun sound.
			mCommonData.mFiring = false;
			mAircraft.Update(dt, 0);
			return;
		}

		// The AI must update first, because this frame's stick, throttle and gun request are read
		// from its fields right after.
		mAI.Update(dt);
		float x = mAI.mControlX;
		float y = mAI.mControlY;
		float input = mAI.mForce;

		mDrawAircraft = mAircraft;
		AircraftState aircraft = mAircraft;
		Body body = aircraft.mBody;
		boolean rightToLeft = mRightToLeft;
		mDrawRightToLeft = rightToLeft;
		int state = mState;
		// This countdown lets the 0.3 s delay after a ground turn expire. After an air turn the
		// timer is set to 0, so it drops below zero again one frame later.
		mTimerTurning -= dt;

		float ang = body.getAngle() * MathUtils.radiansToDegrees;
		float sign = 1;
		if(rightToLeft)
		{
			ang += 180;
			sign = -1;
		}
		mDrawAng = ang;
		// Java's % keeps the sign, so -30 % 360 is -30, which becomes 330. The result a is the
		// heading in 0 to 360, used by the turn window and for the thrust direction.
		float a = ang % 360;
		if(a < 0)
		{
			a += 360;
		}

		// air density falls with altitude
		tmp.set(body.getWorldCenter());
		// Example: at height 10, density is 1 - 0.08 × 100 / 1000 = 0.992; at 50 it is 0.8. Below
		// 0.2, which is reached at height 100, the value is also halved.
		float density = 1.0f - 0.08f*((tmp.y * tmp.y)/1000.0f);
		if(density < 0.2f)
		{
			density = density / 2;
		}

		v.set(body.getLinearVelocity());
		if(state == Plane.STATE_NORMAL)
		{
			// elevator, applied 0.9 ahead of the centre
			tmp.add(tmp2.set(0.9f, 0).rotateDeg(ang));
			v.rotateDeg(-ang);
			// The force is 21 × y × forward speed, so y = 1 at speed 20 gives 420, which is cut to
			// 300. Below speed 10 the cap is 30. An undamaged airborne plane with a nonzero
			// command still gets 70, because that check comes last.
			float lift = 0.6f * y * v.x / 2 * ELEVATOR_FACTOR;
			if(Math.abs(lift) > ELEVATOR_MAX)
			{
				lift = ELEVATOR_MAX*Math.signum(lift);
			}
			if(v.len() < 10 && Math.abs(lift) > ELEVATOR_MAX/10)
			{
				lift = ELEVATOR_MAX*Math.signum(lift)/10;
			}
			if(mCommonData.mDamaged == false && aircraft.Landed() == false && Math.abs(lift) < ELEVATOR_FACTOR)
			{
				lift = Math.signum(lift)*ELEVATOR_FACTOR;
			}
			// The force is perpendicular to the nose and is applied 0.9 ahead of the centre (tmp),
			// so it pitches the plane. sign mirrors it for the flipped body, so a positive y
			// lowers the nose in either direction.
			tmp2.set(0, -sign*lift).rotateDeg(ang);

			// The climb angle is limited near the ground and decreases with altitude.
			float py = body.getPosition().y;
			// limit is the steepest pitch allowed. It is 65 below height 10; above that, -4.9615 ×
			// py + 114.6154 meets 65 at py = 10 and gives about 15.4 at 20. The right-to-left line
			// mirrors this around 180, giving 115 and about 164.5.
			float limit = (py < 10) ? 65 : -4.9615f * py + 114.6154f;
			if(rightToLeft)
			{
				limit = (py < 10) ? 115 : 4.9462f * py + 65.5385f;
			}
			// The clamp applies only when the elevator would raise the nose further (lift ≤ 0).
			// The body is set back to the limit, with 180 taken off for the flipped body, and its
			// spin is stopped.
			if((rightToLeft ? ang < limit : ang > limit) && lift <= 0)
			{
				ang = limit;
				body.setTransform(body.getPosition(), (rightToLeft ? limit - 180 : limit) * MathUtils.degreesToRadians);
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

		float thrust_force = THRUST_MAX_FORCE * input;
		float fuel_force = Math.abs(thrust_force);

		// Air turn, on the same conditions as the player's.
		if(aircraft.CanTurn() &&
		   Math.signum(sign) != Math.signum(x) &&
		   Math.abs(x) > 0.85f &&
		   thrust_force != 0 &&
		   state == Plane.STATE_NORMAL &&
		   mTimerTurning < 0 &&
		   (a < 48 || a > 315 || (a > 135 && a < 225)) && aircraft.Landed() == false &&
		   mCommonData.mFuel > 0 && mCommonData.mOil > 0 && mCommonData.mDamaged == false)
		{
			// Speed along the entry heading goes from speed to -speed over the 2.5 s turn.
			mTurningA = body.getLinearVelocity().angleDeg();
			float speed = body.getLinearVelocity().len();
			// Example: at speed 10, mTurningM = -8 and mTurningN = 10, so the velocity is 10 at
			// the start, 0 at 1.25 s and -10 at 2.5 s. That is when stage 5 ends, after five 0.5 s
			// stages.
			mTurningM = -2*speed/2.5f;
			mTurningN = -speed-mTurningM*2.5f;
			changeDirection();
			mSoundSystem.Play(SoundSystem.SOUND_TURNING, 0.5f);
			// Only the entry frame's thrust is cut to 30. thrust_force is recomputed every Update,
			// so later turning frames use the throttle again.
			thrust_force = 30*Math.signum(thrust_force);
		}
		else if(aircraft.Landed() &&
				Math.signum(sign) != Math.signum(x) &&
				Math.abs(x) > 0.85f &&
				state == Plane.STATE_NORMAL &&
				thrust_force == 0 &&
				v.len() < 0.1f)
		{
			// ground turn, at rest on the base with no power
			changeDirectionBase();
		}
		else if(state >= Plane.STATE_TURNING_1 && state <= Plane.STATE_TURNING_5 && mCommonData.mDamaged == false)
		{
			mTurningTotalCounter += dt;
			// The velocity is overwritten on each turning frame along the entry heading, so the
			// turn's path does not depend on earlier forces.
			tmp2.set(1, 0).rotateDeg(mTurningA).scl(mTurningTotalCounter * mTurningM + mTurningN);
			body.setLinearVelocity(tmp2);
			turning(dt);
		}

		if(mCommonData.mDamaged == true)
		{
			thrust_force = 0;
		}

		tmp.set(body.getWorldCenter());
		tmp2.set(thrust_force*density, 0).rotateDeg(a);
		// Thrust acts along heading a and is scaled by density. With no fuel or oil it is applied
		// only outside normal flight, so a turn already started keeps its push.
		if((mCommonData.mFuel > 0 && mCommonData.mOil > 0) || state != Plane.STATE_NORMAL)
		{
			body.applyForce(tmp2.x, tmp2.y, tmp.x, tmp.y, true);
		}

		if(mCommonData.mDamaged == false)
		{
			// Fuel burns with thrust, oil leaks with damage.
			mCommonData.mFuel = Math.max(0, mCommonData.mFuel - fuel_force*FUEL_DECRASE_RATE*dt);
			mCommonData.mOil = Math.max(0, mCommonData.mOil - mCommonData.mDamageRate*dt);
			if((mCommonData.mFuel <= 0 || mCommonData.mOil <= 0) && mCommonData.mEngineOffPlayed == false)
			{
				mCommonData.mEngineOffPlayed = true;
				mSoundSystem.Play(SoundSystem.SOUND_MOTOR_OFF, 1);
			}

			// Parked on the base it refuels and is repaired, which the AI waits for.
			mCommonData.mLanded = aircraft.Landed() && state == Plane.STATE_NORMAL && thrust_force == 0 && Math.abs(v.x) < 0.3f;
			if(mCommonData.mLanded)
			{
				// Parking stops new smoke: the delay goes back to 1e9 and the damage rate to 0.
				mNextSmoke = 1e9f;
				mCommonData.mFuel = Math.min(1, mCommonData.mFuel + FUEL_INDECRASE_RATE*dt);
				mCommonData.mOil = Math.min(1, mCommonData.mOil + FUEL_INDECRASE_RATE*dt);
				mCommonData.mDamageRate = 0;
				mCommonData.mEngineOffPlayed = false;
			}
		}

		// The touchdown sound (Plane's contact code) needs a take-off first.
		mCommonData.mCanSkid = !mCommonData.mWheelSmallTouchingBase && !mCommonData.mWheelTouchingBase && mCommonData.mFirstSkid;
		if(mCommonData.mWheelSmallTouchingBase && mCommonData.mWheelTouchingBase)
		{
			mCommonData.mFirstSkid = true;
		}

		// smoke, more often the heavier the damage
		if(mCommonData.mDamageRate > 0.005)
		{
			// Example: a damage rate of 0.01 gives a puff every 1 - 0.35 = 0.65 s. From about
			// 0.027 upward, the 0.07 s floor applies.
			mNextSmoke = Math.max(0.07f, 1.0f - mCommonData.mDamageRate * 35);
		}
		mSmokeTimer += dt;
		if(mSmokeTimer > mNextSmoke)
		{
			mSmokeTimer = 0;
			mSmokeManager.NewSmoke(body.getWorldCenter());
		}

		float lift = 0;
		if(state == Plane.STATE_NORMAL)
		{
			v.set(body.getLinearVelocity()).rotateDeg(-ang);
			// Angle of attack is positive when the nose is above the flight path, in either
			// direction; values of 270 and above wrap, so 355 becomes -5.
			float aoa = rightToLeft ? v.angleDeg() : 360 - v.angleDeg();
			if(aoa >= 270)
			{
				aoa -= 360;
			}
			if(aoa >= -5 && aoa < 15)
			{
				// The coefficient rises from 0 at -5 to 1.75 at 15, then falls to 0.35 at 55.
				// Outside -5 to 55 there is no lift. The result is scaled by density, half the
				// squared forward speed and 3.5, and capped at 202 either way.
				lift = (0.0875f * aoa + 0.4375f) * density * v.x*v.x/2*LIFT_FACTOR;
			}
			else if(aoa >= 15 && aoa < 55)
			{
				lift = (-0.035f * aoa + 2.275f) * density * v.x*v.x/2*LIFT_FACTOR;
			}
			lift *= sign;
			if(Math.abs(lift) > MAX_LIFT)
			{
				lift = sign*MAX_LIFT;
			}
			mLastLift = 2.1f * lift;
		}
		else if(state <= Plane.STATE_TURNING_5 && mCommonData.mDamaged == false)
		{
			// while turning in the air, a fixed lift on the side of the last normal flight
			lift = 270 * Math.signum(mLastLift);
		}
		tmp2.set(0, lift).rotateDeg(ang);
		body.applyForce(tmp2.x, tmp2.y, tmp.x, tmp.y, true);

		if(thrust_force == 0 && state == Plane.STATE_NORMAL && aircraft.Landed())
		{
			// brakes on the base
			body.setLinearDamping(0.6f);
			if(mCommonData.mSkidPlayed == false && mCommonData.mDamaged == false)
			{
				mSoundSystem.Play(SoundSystem.SOUND_SKID, 1.0f);
				mCommonData.mSkidPlayed = true;
			}
		}
		else
		{
			if(thrust_force != 0)
			{
				// Any throttle re-arms the skid sound, so it plays once on each later stop on the
				// base.
				mCommonData.mSkidPlayed = false;
			}
			body.setLinearDamping(0);
		}

		v.set(body.getLinearVelocity());
		float length = v.len();
		// DRAG_FACTOR is negative, so the force points against the velocity. At speed 20 and
		// density 1 it is -3.86 × 400 / 2 = -772; with the gliding factor it is only -60.
		float drag = DRAG_FACTOR*density*length*length/2;
		if(state == Plane.STATE_NORMAL && (mCommonData.mFuel <= 0 || mCommonData.mOil <= 0 || (thrust_force == 0 && !aircraft.Landed())))
		{
			// gliding with the engine off
			drag = DRAG_FACTOR_DAMAGED*density*length*length/2;
		}
		tmp2.set(drag, 0).rotateDeg(v.angleDeg());
		body.applyForce(tmp2.x, tmp2.y, tmp.x, tmp.y, true);

		if(state >= Plane.STATE_TURNING_BASE_1 && state <= Plane.STATE_TURNING_BASE_3)
		{
			turningBase(dt);
		}

		aircraft.Update(dt, input);

		// The gun fires in normal flight only, wheels off the base and undamaged.
		if(state == Plane.STATE_NORMAL &&
		   mCommonData.mWheelSmallTouchingBase == false &&
		   mCommonData.mWheelTouchingBase == false &&
		   mCommonData.mDamaged == false && mAI.mMachinGun)
		{
			mCommonData.mFiring = true;
			aircraft.Firing(this, mRightToLeft);
		}
		else
		{
			mCommonData.mFiring = false;
		}

		// Falling below height -2 ends the plane at once, with no explosion.
		if(body.getPosition().y < -2)
		{
			mState = Plane.STATE_DESTROYED;
			mDestroyed = true;
			body.setActive(false);
		}
		// Flags set in Plane's contact callbacks, where the world is locked.
		if(mDestroyJoins == true)
		{
			mDestroyJoins = false;
			mCommonData.DestroyJoinsTrees();
		}
		if(mExplosion == true)
		{
			mExplosion = false;
			mState = Plane.STATE_DESTROYED;
			mAircraft.mBody.setActive(false);
		}
	}

	public void Draw(SpriteBatch spriteBatch)
	{
		mSmokeManager.Draw(spriteBatch);
		mDrawAircraft.Draw(spriteBatch, mDrawRightToLeft, mDrawAng);
		mExplosionPlane.Draw(spriteBatch);
		mExplosionPlaneSmall.Draw(spriteBatch);
	}

	/**
	 * A machine-gun hit from the player. It also feeds the AI, which breaks off when hit.
	 */
	public void Hit(float factor)
	{
		// Damage is cumulative. Each hit raises the oil leak rate that Update drains every frame,
		// until the plane parks on its base.
		mCommonData.mDamageRate += mDamageInc*factor;
		mAI.mDamageAcumulator += mDamageInc*factor;
	}

	/**
	 * Called from Plane's contact code when a bomb explodes on a base.
	 */
	public void Bomb(Bomb bomb)
	{
		blast(bomb.mBody.getWorldCenter());
	}

	public void Rocket(Rocket rocket)
	{
		blast(rocket.mBody.getWorldCenter());
	}

	// Inside a contact callback: the explosion itself is left to Update, as in Plane.
	private void blast(Vector2 position)
	{
		// A wreck ignores further blasts, and a blast more than 3 units from the body's centre has
		// no effect.
		if(mDestroyed || mAircraft.mBody.getWorldCenter().dst(position) > DISTANCE_BOMB)
		{
			return;
		}
		// From the next Update on, being damaged removes thrust, fuel burn, refuelling, turns and
		// the gun.
		mCommonData.mDamaged = true;
		long id = mSoundSystem.Play(SoundSystem.SOUND_BOMD_EXPLOSION, 0.9f);
		mSoundSystem.SetPitch(SoundSystem.SOUND_BOMD_EXPLOSION, id, 0.8f);
		if(mExplosionPlane.mFinished == true)
		{
			mExplosionPlane.Active(mAircraft.mSmoothedCenterPosition);
			mExplosion = true;
		}
		mDestroyed = true;
		mDestroyedCounter = -5;
	}

	/**
	 * Stages advance every 0.5 s; after stage 5 the mirrored landing body takes over.
	 */
	private void turning(float dt)
	{
		mTurningCounter += dt;
		if(mTurningCounter < mTurningNextState)
		{
			return;
		}
		if(mState == Plane.STATE_TURNING_5)
		{
			activateAircraft(mRightToLeft ? mAircraftLeftToRigth : mAircraftRightToLeft, mAircraft);
			mState = Plane.STATE_NORMAL;
			mRightToLeft = !mRightToLeft;
			mTimerTurning = 0;
		}
		else
		{
			AircraftState[] t = mRightToLeft ? mAircraftTurningF : mAircraftTurning;
			// Turning states are consecutive, so state TURNING_1 + i uses array index i and the
			// next body is at i + 1.
			int i = mState - Plane.STATE_TURNING_1;
			activateAircraft(t[i + 1], t[i]);
			mTurningCounter = 0;
			mTurningNextState = TURNING_STATE_TIME;
			mState++;
		}
	}

	private void changeDirection()
	{
		mTurningCounter = 0;
		mTurningNextState = TURNING_STATE_TIME;
		mTurningTotalCounter = 0;
		mState = Plane.STATE_TURNING_1;
		activateAircraft(mRightToLeft ? mAircraftTurningF[0] : mAircraftTurning[0], mAircraft);
	}

	private void changeDirectionBase()
	{
		mTurningCounter = 0;
		mTurningNextState = TURNING_STATE_TIME;
		mState = Plane.STATE_TURNING_BASE_1;
		// A ground turn starts from base body 1 when facing left and from body 3 when facing
		// right, matching the index rules in turningBase.
		activateAircraft(mRightToLeft ? mAircraftTurningBase[0] : mAircraftTurningBase[2], mAircraft);
	}

	/**
	 * Three 0.5 s stages, base 3-2-1 from left-to-right and 1-2-3 the other way. Then the mirrored
	 * landing body is put at rest on the base.
	 */
	private void turningBase(float dt)
	{
		mTurningCounter += dt;
		if(mTurningCounter < mTurningNextState)
		{
			return;
		}
		int i = mState - Plane.STATE_TURNING_BASE_1;
		// At stage i the active body is index i when flying right to left, or 2 - i when flying
		// left to right. The next body is i + 1, or 1 - i respectively.
		AircraftState turning = mRightToLeft ? mAircraftTurningBase[i] : mAircraftTurningBase[2 - i];
		if(mState == Plane.STATE_TURNING_BASE_3)
		{
			AircraftStateLandingEnemy landing = mRightToLeft ? mAircraftLeftToRigth : mAircraftRightToLeft;
			// The landing body takes the turning body's x but the start height, so it sits at rest
			// on the base, facing the other way.
			landing.SetPositionAtBase(turning.mBody.getPosition().x, mStartPosition.y);
			landing.SetLinearVelocity(tmp.set(0, 0));
			landing.SetAngularVelocity(0);
			turning.SetActive(false);
			landing.SetActive(true);
			mAircraft = landing;
			mState = Plane.STATE_NORMAL;
			mRightToLeft = !mRightToLeft;
			// no air turn for 0.3 s
			mTimerTurning = 0.3f;
		}
		else
		{
			activateAircraft(mRightToLeft ? mAircraftTurningBase[i + 1] : mAircraftTurningBase[1 - i], turning);
			mTurningCounter = 0;
			mTurningNextState = TURNING_STATE_TIME;
			mState++;
		}
	}

	private void activateAircraft(AircraftState act, AircraftState deact)
	{
		// SetTransform and SetSmoothedTransform take degrees, hence the conversions from Box2D's
		// radians. Copying the smoothed pose too keeps GetPosition and drawing from jumping at the
		// swap.
		act.SetTransform(deact.mBody.getPosition(), deact.mBody.getAngle() * MathUtils.radiansToDegrees);
		act.SetSmoothedTransform(deact.mSmoothedPosition, deact.mSmoothedCenterPosition, deact.mSmoothedAngle * MathUtils.radiansToDegrees);
		act.SetLinearVelocity(deact.mBody.getLinearVelocity());
		act.SetAngularVelocity(deact.mBody.getAngularVelocity());
		deact.SetActive(false);
		act.SetActive(true);
		mAircraft = act;
	}

	/**
	 * Only the player's plane takes the enemy's bullets; the ray goes on through everything.
	 */
	@Override
	public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction)
	{
		// Every body the ray crosses must carry a GameBodyType as user data. A plane made of
		// several fixtures is hit once for each fixture the ray crosses.
		GameBodyType gbt = (GameBodyType) fixture.getBody().getUserData();
		if(gbt.mBodyType == GameBodyType.BODY_TYPE_PLANE)
		{
			Plane p = (Plane) ((AircraftState) gbt.mOwner).mOwner;
			p.Hit(0.0003f);
		}
		return 1.0f;
	}

	/**
	 * Keys end with name, e.g. "_ENEMY0", in the "Wof" preferences, next to the player's.
	 */
	public void Save(String name)
	{
		// The common data and the AI are stored as strings of their own, and the active body saves
		// itself under name. The fields below go into one JSON map, and a single flush writes all
		// the keys together.
		Preferences pref = Gdx.app.getPreferences("Wof");
		pref.putString("EPLANE_COMMON_DATA" + name, mCommonData.Save());
		pref.putString("EPLANE_AI" + name, mAI.Save());
		mAircraft.Save(name);

		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		tmp.put("mRightToLeft", mRightToLeft);
		tmp.put("mState", mState);
		tmp.put("mDestroyed", mDestroyed);
		tmp.put("mDestroyedCounter", mDestroyedCounter);
		tmp.put("mDestroyJoins", mDestroyJoins);
		tmp.put("mExplosion", mExplosion);
		tmp.put("mWaterExplosionCreated", mWaterExplosionCreated);
		tmp.put("mTimerTurning", mTimerTurning);
		tmp.put("mTurningM", mTurningM);
		tmp.put("mTurningN", mTurningN);
		tmp.put("mTurningA", mTurningA);
		tmp.put("mTurningCounter", mTurningCounter);
		tmp.put("mTurningTotalCounter", mTurningTotalCounter);
		tmp.put("mTurningNextState", mTurningNextState);
		tmp.put("mLastLift", mLastLift);
		tmp.put("mSmokeTimer", mSmokeTimer);
		tmp.put("mNextSmoke", mNextSmoke);
		tmp.put("mDrawAng", mDrawAng);
		// The key named mDrawLeftToRight holds mDrawRightToLeft, and Load reads it back under that
		// same key.
		tmp.put("mDrawLeftToRight", mDrawRightToLeft);

		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(tmp, jsonText);
		pref.putString("EPLANE" + name, jsonText.toString());
		pref.flush();
	}

	public void Load(String name)
	{
		// Needs the keys written by Save with the same name; a missing entry fails on toString.
		Preferences pref = Gdx.app.getPreferences("Wof");
		mCommonData.Load(pref.getString("EPLANE_COMMON_DATA" + name));
		mAI.Load(pref.getString("EPLANE_AI" + name));

		Json json = new Json();
		OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, pref.getString("EPLANE" + name));
		mRightToLeft = Boolean.valueOf(tmp.get("mRightToLeft").toString());
		// ints come back through Float, which reads both "400" and "400.0"
		mState = (int) Float.valueOf(tmp.get("mState").toString()).floatValue();
		mDestroyed = Boolean.valueOf(tmp.get("mDestroyed").toString());
		mDestroyedCounter = Float.valueOf(tmp.get("mDestroyedCounter").toString());
		mDestroyJoins = Boolean.valueOf(tmp.get("mDestroyJoins").toString());
		mExplosion = Boolean.valueOf(tmp.get("mExplosion").toString());
		mWaterExplosionCreated = Boolean.valueOf(tmp.get("mWaterExplosionCreated").toString());
		mTimerTurning = Float.valueOf(tmp.get("mTimerTurning").toString());
		mTurningM = Float.valueOf(tmp.get("mTurningM").toString());
		mTurningN = Float.valueOf(tmp.get("mTurningN").toString());
		mTurningA = Float.valueOf(tmp.get("mTurningA").toString());
		mTurningCounter = Float.valueOf(tmp.get("mTurningCounter").toString());
		mTurningTotalCounter = Float.valueOf(tmp.get("mTurningTotalCounter").toString());
		mTurningNextState = Float.valueOf(tmp.get("mTurningNextState").toString());
		mLastLift = Float.valueOf(tmp.get("mLastLift").toString());
		mSmokeTimer = Float.valueOf(tmp.get("mSmokeTimer").toString());
		mNextSmoke = Float.valueOf(tmp.get("mNextSmoke").toString());
		mDrawAng = Float.valueOf(tmp.get("mDrawAng").toString());
		mDrawRightToLeft = Boolean.valueOf(tmp.get("mDrawLeftToRight").toString());

		// Only the body of the saved state is simulated again.
		mAircraftLeftToRigth.SetActive(false);
		mAircraftRightToLeft.SetActive(false);
		for(int i = 0; i < 5; i++)
		{
			mAircraftTurning[i].SetActive(false);
			mAircraftTurningF[i].SetActive(false);
		}
		for(int i = 0; i < 3; i++)
		{
			mAircraftTurningBase[i].SetActive(false);
		}
		if(mState == Plane.STATE_NORMAL)
		{
			mAircraft = mRightToLeft ? mAircraftRightToLeft : mAircraftLeftToRigth;
		}
		else if(mState >= Plane.STATE_TURNING_1 && mState <= Plane.STATE_TURNING_5)
		{
			mAircraft = (mRightToLeft ? mAircraftTurningF : mAircraftTurning)[mState - Plane.STATE_TURNING_1];
		}
		else if(mState >= Plane.STATE_TURNING_BASE_1 && mState <= Plane.STATE_TURNING_BASE_3)
		{
			int i = mState - Plane.STATE_TURNING_BASE_1;
			mAircraft = mRightToLeft ? mAircraftTurningBase[i] : mAircraftTurningBase[2 - i];
		}

		if(mState != Plane.STATE_DESTROYED)
		{
			mAircraft.Load(name);
			mAircraft.SetActive(true);
			mCommonData.SetWheelsPosition();
		}
		else
		{
			// no gear left standing on the base
			mCommonData.DeactiveWheels();
		}
		mDrawAircraft = mAircraft;
	}
}

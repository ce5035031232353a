/*
 * Models an anti-aircraft emplacement: a static base body and a separate sensor box at the cannon,
 * with a cannon that tracks the player's plane. While the plane is undamaged and the state is
 * normal, Update aims the cannon within 35 to 145 degrees. It fires on a shot-and-cooldown timer
 * when the plane is within range, and each shot hits the plane. Bomb switches it to releasing its
 * men one by one through the MenManager until none remain, then to the damaged state; both states
 * emit smoke. Man returns it to normal. The sprites, plane and sound system are static and shared,
 * so IniSprite and those fields must be set before Draw and Update.
 */
package com.seldelor;

import aurelienribon.box2deditor.FixtureAtlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class AntiAirEnemyDefence {
	/**
	 * Cannon limits are in degrees, measured counterclockwise from the positive x axis, as
	 * Vector2.angle reports them.
	 */
	private final float CANNON_MAX_ANGLE = 145;
	private final float CANNON_MIN_ANGLE = 35;
	private final float FIRING_TIME = .1f;
	private final float CANT_FIRE_TIME = .5f;
	// max firing distance
	private final float FIRE_MAX_DISTANCE = 18;
	private final float MEN_TIMER = 0.5f;
	private final float MEN_TIMER_MAX = 3.f;
	/**
	 * Amount passed to Plane.Hit for each shot.
	 */
	private final float DAMAGE = .001f;
	private final float SMOKE_INTERVAL = 0.65f;

	private final int STATE_NORMAL = 0;
	private final int STATE_MEN = 1;
	private final int STATE_DAMGED = 2;
	private static final float SPRITE_FIRE_WIDTH = 0.75f;
	private static final float SPRITE_FIRE_HEIGHT = 0.45000002f;
	private static final float SPRITE_CANNON_WIDTH = 1.425f;
	private static final float SPRITE_CANNON_HEIGHT = 0.6f;
	private static final float SPRITE_BASE_WIDTH = 2.625f;
	private static final float SPRITE_BASE_HEIGHT = 1.04025f;
	public static Sprite mSprite;
	public static Sprite mSpriteCannon;
	public static Sprite mSpriteFire;
	public static Sprite mSpriteDamaged;
	Vector2 mUtilVector = new Vector2();

	public Vector2 mPosition;
	public Vector2 mPositionCannon;
	public float mAngleCannon;
	public Vector2 mPositionSmocke;
	private boolean mFiring;
	private float mFiringCounter;
	private float mSmokeCounter;
	public Body mBody;
	private Body mSensor;
	public int mState;
	private Vector2 mMenPosition;
	private float mMenMin;
	private float mMenMax;
	private MenManager mMenManager;
	private int mMenInside;
	private float mMenTimer;
	public static SoundSystem mSoundSystem;
	public static Plane mPlane;

	public AntiAirEnemyDefence() {

	}

	public AntiAirEnemyDefence(Vector2 position, Plane plane, World world,
			float min, float max, MenManager manager, int menInside) {
		mPosition = position;
		mPositionCannon = new Vector2(position);
		// The cannon pivot sits 1.3125 right of and 0.12238234 above the base position; the sensor
		// and men spawn point use the same x offset.
		mPositionCannon.add(1.5f * 0.875f, 0.12238234f);
		mAngleCannon = 90;
		mPositionSmocke = new Vector2(mPositionCannon.x, mPositionCannon.y
				+ 0.5f);
		mPlane = plane;
		mFiring = false;
		mFiringCounter = 0.f;
		mSmokeCounter = 0.f;

		FixtureAtlas fixatlas = new FixtureAtlas(
				Gdx.files.internal("box2dmodels/bodies"));
		Body body;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(position);
		bodyDef.angle = 0;
		body = world.createBody(bodyDef);
		GameBodyType bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE;
		bt.mOwner = this;
		FixtureDef fixdef = new FixtureDef();
		// A positive group index makes these fixtures always collide with others of group 2. Mask
		// 4094 clears only the lowest category bit.
		fixdef.filter.groupIndex = 2;
		fixdef.filter.categoryBits = 10;
		fixdef.filter.maskBits = 4094;

		fixatlas.createFixtures(body, "antiairbaser.png", SPRITE_BASE_WIDTH,
				SPRITE_BASE_HEIGHT, fixdef);
		body.setUserData(bt);
		mBody = body;

		// sensor

		PolygonShape polyShape = new PolygonShape();
		// setAsBox takes half extents, so the sensor is 0.875 wide and 0.34675 tall, centered over
		// the cannon pivot.
		polyShape.setAsBox(0.4375f, 0.173375f);
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(position.x + 1.5f * 0.875f,
				position.y + 0.2600625f);
		mSensor = world.createBody(bodyDef);
		bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_ANTIAIR_SENSOR;
		bt.mOwner = this;
		mSensor.setUserData(bt);

		fixdef = new FixtureDef();
		fixdef.shape = polyShape;
		fixdef.filter.categoryBits = 5;
		fixdef.filter.maskBits = 4095;
		// A sensor reports contacts without any collision response. Box2D copies the shape into
		// the fixture, so disposing polyShape afterwards is allowed.
		fixdef.isSensor = true;
		mSensor.createFixture(fixdef);
		polyShape.dispose();

		mState = STATE_NORMAL;
		mMenPosition = new Vector2(position.x + 1.5f * 0.875f, position.y
				+ 0.4f * 0.875f);
		mMenMin = min;
		mMenMax = max;
		mMenManager = manager;
		mMenInside = menInside;
	}

	/**
	 * Sprites are static and shared by every instance. The cannon's origin is near its left end at
	 * half height, so rotation pivots about the breech, and the flash pivots about its left
	 * middle.
	 */
	public static void IniSprite(TextureAtlas atlas) {
		mSprite = atlas.createSprite("antiairbaser");
		mSprite.setSize(SPRITE_BASE_WIDTH, SPRITE_BASE_HEIGHT);
		mSprite.setOrigin(0, 0);

		mSpriteCannon = atlas.createSprite("aacannon");
		mSpriteCannon.setSize(SPRITE_CANNON_WIDTH, SPRITE_CANNON_HEIGHT);
		mSpriteCannon.setOrigin(0.07125f,
				SPRITE_CANNON_HEIGHT * 0.5f);

		mSpriteFire = atlas.createSprite("aafire");
		mSpriteFire.setSize(SPRITE_FIRE_WIDTH, SPRITE_FIRE_HEIGHT);
		mSpriteFire.setOrigin(0.f, SPRITE_FIRE_HEIGHT * 0.5f);
	}

	/**
	 * Stores only scalar state; positions and bodies come from the constructor when the object is
	 * rebuilt.
	 */
	public String Save() {
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		tmp.put("mAngleCannon", mAngleCannon);
		tmp.put("mFiring", mFiring);
		tmp.put("mFiringCounter", mFiringCounter);
		tmp.put("mState", mState);
		tmp.put("mMenInside", mMenInside);
		tmp.put("mMenTimer", mMenTimer);
		tmp.put("mSmokeCounter", mSmokeCounter);
		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(tmp, jsonText);
		return jsonText.toString();
	}

	public void Load(String jsonText) {
		Json json = new Json();
		OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class,
				jsonText);
		// Every value is parsed from its string form. The int fields go through Float, so a number
		// read back as "2.0" still converts.
		mAngleCannon = Float.valueOf(tmp.get("mAngleCannon").toString());
		mFiring = Boolean.valueOf(tmp.get("mFiring").toString());
		mFiringCounter = Float.valueOf(tmp.get("mFiringCounter").toString());
		mState = (int) Float.valueOf(tmp.get("mState").toString()).floatValue();
		mMenInside = (int) Float.valueOf(tmp.get("mMenInside").toString())
				.floatValue();
		mMenTimer = Float.valueOf(tmp.get("mMenTimer").toString());
		mSmokeCounter = Float.valueOf(tmp.get("mSmokeCounter").toString());
	}

	/*
	 * This method returns true once the defence is in the damaged state.
	 */
	public boolean isGameOver() {
		return mState == STATE_DAMGED;
	}

	/**
	 * Only a defence in the normal state reacts; the first man is released 0.5 seconds later.
	 */
	public void Bomb() {
		if (mState == STATE_NORMAL) {
			mState = STATE_MEN;
			mMenTimer = MEN_TIMER;
		}
	}

	/**
	 * Any state, damaged included, returns to normal, and the man joins the count available for
	 * the next release.
	 */
	public void Man(Man man) {
		mState = STATE_NORMAL;
		mMenInside++;
		man.Deactivate();
	}

	/**
	 * Only the normal branch depends on the plane; a normal defence does nothing while the plane
	 * is damaged.
	 */
	public void Update(float dt) {
		if (mPlane.mCommonData.mDamaged == false && mState == STATE_NORMAL) {
			mUtilVector.set(mPlane.mAircraft.mBody.getWorldCenter());
			float dist = mUtilVector.dst(mPositionCannon);
			mUtilVector.sub(mPositionCannon);
			float ang = mUtilVector.angle() % 360.f;
			if (ang < 0.f) {
				ang += 360.f;
			}
			boolean pendToFire = true;
			/*
			 * Outside defence range
			 */
			if (ang < CANNON_MIN_ANGLE || ang > CANNON_MAX_ANGLE) {
				pendToFire = false;
				// Angles from 145 to 270 clamp to 145 and all others out of range clamp to 35, so
				// a plane at 200 degrees gives 145 and one at 300 gives 35.
				if (ang < 270.f && ang > CANNON_MAX_ANGLE) {
					ang = CANNON_MAX_ANGLE;
				} else {
					ang = CANNON_MIN_ANGLE;
				}
			}
			mAngleCannon = ang;
			// A shot starts only once the counter is below zero. It then lasts 0.1 seconds and is
			// followed by a 0.5 second cooldown, so a plane in range is hit about every 0.6
			// seconds.
			mFiringCounter -= dt;
			if (!mFiring) {
				if (pendToFire && mFiringCounter < 0.f) {
					if (dist < FIRE_MAX_DISTANCE) {
						mSoundSystem.Play(SoundSystem.SOUND_GUN_ANTIAIR, 1.0f);
						mFiring = true;
						mFiringCounter = FIRING_TIME;
						mPlane.Hit(DAMAGE);
					}
				}
			} else if (mFiringCounter < 0.f) {
				mFiring = false;
				mFiringCounter = CANT_FIRE_TIME;
			}
		} else if (mState == STATE_MEN) {
			if (mMenInside > 0) {
				mMenTimer -= dt;
				if (mMenTimer <= 0.f) {
					mMenInside--;
					int dir = MathUtils.randomBoolean() ? -1 : 1;
					mMenManager.Active(mMenPosition, dir, mMenMin, mMenMax);
					// The next release comes after a random delay from 0.5 up to 3.5 seconds.
					mMenTimer = MEN_TIMER_MAX * MathUtils.random() + MEN_TIMER;
				}
			}
			// Finally he doesn't have more men to activate
			else {
				mState = STATE_DAMGED;
			}
			mSmokeCounter -= dt;
			// In both this state and the damaged one, a smoke puff appears every 0.65 seconds at
			// the smoke point above the cannon.
			if (mSmokeCounter < 0.f) {
				mSmokeCounter = SMOKE_INTERVAL;
				mPlane.mSmokeManager.NewSmoke(mPositionSmocke);
			}
		} else if (mState == STATE_DAMGED) {
			mSmokeCounter -= dt;
			if (mSmokeCounter < 0.f) {
				mSmokeCounter = SMOKE_INTERVAL;
				mPlane.mSmokeManager.NewSmoke(mPositionSmocke);
			}
		}
	}

	public void Draw(SpriteBatch spriteBatch) {
		/*
		 * Out of camera limits
		 */
		OrthographicCamera cam = Level.mCameraSystem.mCamera;
		// Half the visible width in world units. With camera x 10, viewport 20 and zoom 1, the
		// visible span is 0 to 20, so a base at x 19 is still drawn; only x is checked.
		float w = cam.viewportWidth * cam.zoom / 2.f;
		float minCamera = cam.position.x - w;
		float maxCamera = cam.position.x + w;
		/*
		 * Check against base position
		 */
		Vector2 pos = mPosition;
		// The sprite is drawn from its bottom-left corner at pos, at full width.
		float ow = SPRITE_BASE_WIDTH;
		float obMin = pos.x;
		float obMax = pos.x + ow;
		if (obMin >= maxCamera || obMax <= minCamera) {
			return;
		}

		Sprite sprite = mSprite;
		// Degrees added to the cannon angle when placing the muzzle flash; it becomes -9 while the
		// cannon points left.
		float angF = 2.f;
		sprite.setPosition(pos.x, pos.y);
		Vector2 poscan = mPositionCannon;
		Sprite spritecan = mSpriteCannon;
		spritecan.setPosition(poscan.x, poscan.y);
		spritecan.setRotation(mAngleCannon);
		// A cannon pointing left is flipped vertically so it is not drawn upside down. The flip is
		// undone after drawing because the sprite is shared by every instance.
		if (mAngleCannon > 90) {
			spritecan.flip(false, true);
		}
		spritecan.draw(spriteBatch);

		if (mAngleCannon > 90) {
			spritecan.flip(false, true);
			angF = -9.f;
		}
		if (mState == STATE_NORMAL) {
			if (mFiring) {
				// The flash sits at the far end of the cannon: its length, rotated by the cannon
				// angle plus angF, measured from the pivot.
				mUtilVector.set(SPRITE_CANNON_WIDTH, 0.f);
				mUtilVector.rotate(mAngleCannon + angF);
				mUtilVector.add(poscan);
				Sprite spriteFire = mSpriteFire;
				spriteFire.setPosition(mUtilVector.x, mUtilVector.y);
				spriteFire.setRotation(mAngleCannon);
				spriteFire.draw(spriteBatch);
			}
		}
		// The base is drawn last, so it appears over the cannon and the flash.
		sprite.draw(spriteBatch);
	}
}

/*
 * Models one fired rocket as a Box2D dynamic body. The constructor builds an inactive body,
 * Activate places and wakes it, Update ages it and applies drag and thrust that weaken with
 * altitude, and Draw renders it at its interpolated position. The sprites, world, sound system and
 * scratch vectors are static and shared by every instance, so InitRocket and the mSoundSystem
 * assignment must happen before any rocket is drawn or ignites. Save and Load move its state to
 * and from a flat JSON map.
 */
package com.seldelor;

import aurelienribon.box2deditor.FixtureAtlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class Rocket extends PhysicsComponent {
	
	protected static World mWorld;
	
	/**
	 * Shared by all rockets and valid only after InitRocket; Draw repositions the shared sprite
	 * for each rocket, so position and rotation must be set right before every draw.
	 */
	public static Sprite mSprite;
	public static Sprite mSpriteOn;
	
	/**
	 * Must be assigned before the first Update that passes ON_TIME, because Update calls it with
	 * no null check.
	 */
	public static SoundSystem mSoundSystem;
	
	private final float DRAG_FACTOR = -1.5f;
	private final float FORCE = 900f;
	private final float ON_TIME = 0.3f;
	private final float MAX_TIME = 20f;
	
	private static final float WIDTH = 1.0f;
	private static final float HEIGHT = 0.3f;
	
	/**
	 * Scratch vectors shared by every rocket's Update; their contents hold only within a single
	 * call.
	 */
	private static Vector2 v = new Vector2();
	private static Vector2 tmp = new Vector2();
	private static Vector2 tmp2 = new Vector2();
	
	private boolean mOn;
	private float mCounter;
	
	public boolean mSoundStarted;
	
	public boolean mWater;
	
	public boolean mFinished;
	
	public Body mBody;
	public boolean mExplode;
	
	public Rocket() {
	}
	
	public Rocket(World world) {
		FixtureAtlas fixatlas = new FixtureAtlas(Gdx.files.internal("box2dmodels/bodies"));
		
		mExplode = false;
		
		// Create our body definition
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(0, 0);
		bodyDef.angle = 0;

		// Create our body in the world using our body definition
		mBody = world.createBody(bodyDef);

		// Create the fixtures from the atlas and add them to the body
		FixtureDef fixdef = new FixtureDef();
		fixdef.density = 100;
		fixdef.friction = 1.0f;
		// Under Box2D's filtering rule, fixtures sharing the same negative group index never
		// collide with each other, so rockets pass through one another.
		fixdef.filter.groupIndex = -2;
		fixdef.filter.categoryBits = 8;
		fixdef.filter.maskBits = 4092;
		// Body size uses WIDTH and HEIGHT, the same size InitRocket gives the sprites.
		fixatlas.createFixtures(mBody, "rocketoff.png", WIDTH, HEIGHT, fixdef);
		
		mBody.setAngularDamping(40.1f);
		
		GameBodyType bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_ROCKET;
		bt.mOwner = this;
		mBody.setUserData(bt);

		mWorld = world;
		
		// A new rocket stays out of the simulation and counts as finished until Activate turns it
		// on.
		mBody.setActive(false);
		
		mOn = false;
		mFinished = true;
		
		mSoundStarted = false;
	}
	
	public static void InitRocket(TextureAtlas atlas) {
		mSprite = atlas.createSprite("rocketoff");
		mSprite.setSize(WIDTH, HEIGHT);
		mSprite.setOrigin(0, 0);
		
		mSpriteOn = atlas.createSprite("rocketon");
		mSpriteOn.setSize(WIDTH, HEIGHT);
		mSpriteOn.setOrigin(0, 0);
	}
	
	/**
	 * Writes a flat JSON object; Load reads back exactly these keys, so any key added here must
	 * also be read there.
	 */
	public String Save() {
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		
		tmp.put("mExplode", mExplode);
		tmp.put("mWater", mWater);
		tmp.put("mCounter", mCounter);
		tmp.put("mOn", mOn);
		tmp.put("mFinished", mFinished);
		tmp.put("mSoundStarted", mSoundStarted);

		tmp.put("mSmoothedPositionX", mSmoothedPosition.x);
		tmp.put("mSmoothedPositionY", mSmoothedPosition.y);
		tmp.put("mSmoothedAngle", mSmoothedAngle);
		tmp.put("mPreviousPositionX", mPreviousPosition.x);
		tmp.put("mPreviousPositionY", mPreviousPosition.y);
		tmp.put("mPreviousAngle", mPreviousAngle);
		
		tmp.put("LinearVelocityX", mBody.getLinearVelocity().x);
		tmp.put("LinearVelocityY", mBody.getLinearVelocity().y);
		tmp.put("Angle", mBody.getAngle());
		tmp.put("PositionX", mBody.getPosition().x);
		tmp.put("PositionY", mBody.getPosition().y);
		tmp.put("AngularVelocity", mBody.getAngularVelocity());
		tmp.put("Active", mBody.isActive());

		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(tmp, jsonText);

		return jsonText.toString();
	}
	
	public void Load(String jsonString) {
		Json json = new Json();
		OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, jsonString);
		
		// Every key must be present, because a missing key makes get return null and toString
		// throw; going through toString and valueOf parses whichever form the JSON reader
		// returned.
		mExplode = Boolean.valueOf(tmp.get("mExplode").toString());
		mWater = Boolean.valueOf(tmp.get("mWater").toString());
		mCounter = Float.valueOf(tmp.get("mCounter").toString());
		mOn = Boolean.valueOf(tmp.get("mOn").toString());
		mFinished = Boolean.valueOf(tmp.get("mFinished").toString());
		mSoundStarted = Boolean.valueOf(tmp.get("mSoundStarted").toString());

		float x = Float.valueOf(tmp.get("mSmoothedPositionX").toString());
		float y = Float.valueOf(tmp.get("mSmoothedPositionY").toString());
		mSmoothedPosition.set(x, y);
		mSmoothedAngle = Float.valueOf(tmp.get("mSmoothedAngle").toString());
		x = Float.valueOf(tmp.get("mPreviousPositionX").toString());
		y = Float.valueOf(tmp.get("mPreviousPositionY").toString());
		mPreviousPosition.set(x, y);
		mPreviousAngle = Float.valueOf(tmp.get("mPreviousAngle").toString());
		
		x = Float.valueOf(tmp.get("LinearVelocityX").toString());
		y = Float.valueOf(tmp.get("LinearVelocityY").toString());
		mBody.setLinearVelocity(x, y);
		float angle = Float.valueOf(tmp.get("Angle").toString());
		x = Float.valueOf(tmp.get("PositionX").toString());
		y = Float.valueOf(tmp.get("PositionY").toString());
		mBody.setTransform(x, y, angle);
		float av = Float.valueOf(tmp.get("AngularVelocity").toString());
		mBody.setAngularVelocity(av);
		boolean act = Boolean.valueOf(tmp.get("Active").toString());
		mBody.setActive(act);
	}
	
	/**
	 * Restarts a pooled rocket: previous and smoothed poses are set to the spawn pose so
	 * interpolation never blends from the body's old place, and age, engine and finished flags
	 * start over.
	 */
	public void Activate(float x, float y, float angle) {
		mBody.setActive(true);
		mBody.setTransform(x, y, angle);
		
		mSmoothedPosition.set(x, y);
		mSmoothedAngle = angle;
		mPreviousPosition.set(x, y);
		mPreviousAngle = angle;

		mCounter = 0.0f;
		
		mOn = false;
		
		mFinished = false;
		
		mBody.setAngularVelocity(0.0f);
		
		mSoundStarted = false;
	}
	
	public void Update(float dt) {
		
		mCounter += dt;
		
		// At 60 steps per second mCounter passes 0.3 around the 19th step; the sound plays once,
		// since mSoundStarted stays true until Activate resets it.
		if (mCounter>ON_TIME) {
			mOn = true;
			if (!mSoundStarted) {
				mSoundSystem.Play(SoundSystem.SOUND_MISSIL, 1.0f);
				mSoundStarted = true;
			}
		}
		
		if (mCounter>MAX_TIME) {
			mFinished = true;
		}
		
		Body body = mBody;
		
		// air drag, weaker with altitude
		tmp.set(body.getWorldCenter());
		// Example: at y = 10, density = 1 - 0.08 * 100 / 1000 = 0.992. At y = 100 it is 0.2, and
		// it reaches 0 near y = 111.8 and stays 0 above that.
		float density = Math.max(0, 1 - 0.08f * (tmp.y * tmp.y / 1000));
		v.set(body.getLinearVelocity());
		float length = v.len();
		// drag is zero or negative because DRAG_FACTOR is negative, so (drag, 0) rotated by the
		// velocity's angle in degrees points against the motion; speed 10 at density 1 gives -1.5
		// * 1 * 100 / 2 = -75.
		float drag = DRAG_FACTOR * density * length * length / 2;
		tmp2.set(drag, 0);
		tmp2.rotate(v.angle());
		body.applyForceToCenter(tmp2, true);
		
		if (mOn) {
			// engine force
			float force = density * FORCE;
			tmp2.set(force, 0);
			// Box2D angles are radians, and Vector2.rotate takes degrees;
			// MathUtils.radiansToDegrees is 180/π.
			tmp2.rotate(body.getAngle() * MathUtils.radiansToDegrees);
			body.applyForceToCenter(tmp2, true);
		}
	}
	
	public void Draw(SpriteBatch spriteBatch) {
		
		Body body = mBody;

		if (body.isActive()) {
			
			mUtilVector.set(mSmoothedPosition);
			
			float angle = mBody.getAngle() * MathUtils.radiansToDegrees;
			
			Sprite sprite = null;
			
			if (!mOn) {
				sprite = mSprite;
			}
			else {
				sprite = mSpriteOn;
			}
			
			sprite.setPosition(mUtilVector.x, mUtilVector.y);
			sprite.setRotation(angle);
			sprite.draw(spriteBatch);
		}
	}
	
	public static final Vector2 mUtilVector = new Vector2();	
	public static final Vector2 mUtilVector2 = new Vector2();	

	@Override
	public void SmoothStatesInterpolation(float ratio, float oneMinusRatio) {
        final Body b = mBody;

        mUtilVector.set(b.getPosition()).scl(ratio);
        mUtilVector2.set(mPreviousPosition).scl(oneMinusRatio);
        mUtilVector.add(mUtilVector2);

        mSmoothedPosition.set(mUtilVector);
        mSmoothedAngle = b.getAngle() * ratio + mPreviousAngle * oneMinusRatio;
	}

	@Override
	public void resetSmoothStatesInterpolation() {
        final Body b = mBody;

        mSmoothedPosition.set(b.getPosition());
        mPreviousPosition.set(b.getPosition());
        mSmoothedAngle = b.getAngle();
        mPreviousAngle = b.getAngle();
	}
	
}

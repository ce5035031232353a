/*
 * Pairs a sprite with a dynamic Box2D body whose fixtures come from a named shape in a fixture
 * atlas, and keeps previous and smoothed copies of the body's position, angle and world center so
 * drawing can blend between physics steps. SmoothStatesInterpolation fills the smoothed values
 * from the body and the previous values, and Draw renders the sprite at the smoothed position. The
 * SetTransform methods and resetSmoothStatesInterpolation set previous and smoothed values to the
 * same state so no blend starts from stale data. Save and Load write and read this state, with the
 * body's motion, in the "Wof" preferences under keys suffixed with a caller-given name.
 */
package com.seldelor;

import aurelienribon.box2deditor.FixtureAtlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;

import java.io.StringWriter;

public class AircraftState extends PhysicsComponent {
	/**
	 * Its origin is set to (0,0), so setPosition and setRotation act on the bottom-left corner.
	 */
	public Sprite mSprite;
	public Vector2 mSmoothedCenterPosition;
	public Vector2 mPreviousCenterPosition;
	public Object mOwner;
	public Body mBody;
	protected World mWorld;
	/**
	 * Static scratch vectors shared by every instance; their contents only mean something inside a
	 * single interpolation or reset call.
	 */
	public final static Vector2 mUtilVector = new Vector2();
	public final static Vector2 mUtilVector2 = new Vector2();

	/**
	 * Leaves every field null, so Load, Draw and the transform methods need an instance built by
	 * the other constructor.
	 */
	public AircraftState() {

	}

	/**
	 * Builds the body at the origin with angle 0 and scales the atlas shape to width by height.
	 * The body's user data names this state object as its owner, not the owner argument, which is
	 * only stored in mOwner.
	 */
	public AircraftState(TextureAtlas atlas, FixtureAtlas fixatlas,
			String spritName, boolean flip, float width, float height,
			String bodyName, World world, int bodyType, Object owner) {
		mOwner = owner;
		mSprite = atlas.createSprite(spritName);
		mSprite.flip(flip, false);
		mSprite.setSize(width, height);
		mSprite.setOrigin(0, 0);

		mSmoothedCenterPosition = new Vector2();
		mPreviousCenterPosition = new Vector2();

		// BODY def
		Body body;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(0, 0);
		bodyDef.angle = 0;
		body = world.createBody(bodyDef);
		// fixture def

		FixtureDef fixdef = new FixtureDef();
		// Density 15 and friction 1 apply to every fixture the atlas creates from this definition.
		fixdef.density = 15.f;
		fixdef.friction = 1.f;

		// bodies sharing a negative group index never collide with each other
		fixdef.filter.groupIndex = (short) -1;
		// BODY_TYPE_PLANE gets category 2 and every other type gets 6. Mask 4095 lets the fixtures
		// collide with all twelve low categories.
		if (bodyType == GameBodyType.BODY_TYPE_PLANE) {
			fixdef.filter.categoryBits = 2;
		} else {
			fixdef.filter.categoryBits = 6;
		}
		fixdef.filter.maskBits = 4095;

		fixatlas.createFixtures(body, bodyName, width, height, fixdef);

		// init private variable

		body.setActive(false);
		// The body starts inactive and takes no part in the simulation until SetActive(true).
		// Damping of 20.1 quickly stops any spin.
		body.setAngularDamping(20.1f);
		GameBodyType bt = new GameBodyType();
		bt.mBodyType = bodyType;
		bt.mOwner = this;
		body.setUserData(bt);
		mBody = body;
		mWorld = world;
	}

	/**
	 * Each value is written as its own JSON string under "PLANE_STATE_" plus the field name plus
	 * name. Only the flush at the end makes the writes persist. Load reads back the same keys, so
	 * the two must change together.
	 */
	public void Save(String name) {
		StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(mSmoothedPosition, jsonText);
		Preferences pref = Gdx.app.getPreferences("Wof");

		pref.putString("PLANE_STATE_mSmoothedPosition" + name, jsonText.toString());
		jsonText = new StringWriter();

		json.toJson(mSmoothedAngle, jsonText);
		pref.putString("PLANE_STATE_mSmoothedAngle" + name, jsonText.toString());

		jsonText = new StringWriter();
		json.toJson(mPreviousPosition, jsonText);
		pref.putString("PLANE_STATE_mPreviousPosition" + name, jsonText.toString());

		jsonText = new StringWriter();

		json.toJson(mPreviousAngle, jsonText);
		pref.putString("PLANE_STATE_mPreviousAngle" + name, jsonText.toString());
		jsonText = new StringWriter();

		// mSmoothedCenterPosition
		json.toJson(mSmoothedCenterPosition, jsonText);
		pref.putString("PLANE_STATE_mSmoothedCenterPosition" + name, jsonText.toString());
		jsonText = new StringWriter();

		json.toJson(mPreviousCenterPosition, jsonText);
		pref.putString("PLANE_STATE_mPreviousCenterPosition" + name, jsonText.toString());
		jsonText = new StringWriter();

		json.toJson(mBody.getLinearVelocity(), jsonText);
		pref.putString("PLANE_STATE_LinearVelocity" + name, jsonText.toString());
		jsonText = new StringWriter();

		// The body angle is stored in radians, as getAngle returns it, and Load passes it straight
		// back to setTransform.
		json.toJson(mBody.getAngle(), jsonText);
		pref.putString("PLANE_STATE_Angle" + name, jsonText.toString());
		jsonText = new StringWriter();

		json.toJson(mBody.getPosition(), jsonText);
		pref.putString("PLANE_STATE_Position" + name, jsonText.toString());
		jsonText = new StringWriter();

		json.toJson(mBody.getAngularVelocity(), jsonText);
		pref.putString("PLANE_STATE_AngularVelocity" + name, jsonText.toString());
		pref.flush();
	}

	/**
	 * Reads the keys written by Save with the same name. Smoothed and previous values come
	 * straight from storage rather than from the body, so rendering resumes exactly where it was
	 * saved.
	 */
	public void Load(String name) {
		Json json = new Json();
		String read;
		Preferences pref = Gdx.app.getPreferences("Wof");

		read = pref.getString("PLANE_STATE_mSmoothedPosition" + name);
		mSmoothedPosition.set(json.fromJson(Vector2.class, read));
		read = pref.getString("PLANE_STATE_mSmoothedAngle" + name);
		mSmoothedAngle = json.fromJson(Float.class, read);

		read = pref.getString("PLANE_STATE_mPreviousPosition" + name);
		mPreviousPosition.set(json.fromJson(Vector2.class, read));
		read = pref.getString("PLANE_STATE_mPreviousAngle" + name);
		mPreviousAngle = json.fromJson(Float.class, read);
		read = pref.getString("PLANE_STATE_mSmoothedCenterPosition" + name);
		mSmoothedCenterPosition.set(json.fromJson(Vector2.class, read));

		read = pref.getString("PLANE_STATE_mPreviousCenterPosition" + name);
		mPreviousCenterPosition.set(json.fromJson(Vector2.class, read));

		read = pref.getString("PLANE_STATE_LinearVelocity" + name);
		mBody.setLinearVelocity(json.fromJson(Vector2.class, read));

		read = pref.getString("PLANE_STATE_Angle" + name);
		float angle = json.fromJson(Float.class, read);
		read = pref.getString("PLANE_STATE_Position" + name);
		Vector2 p = json.fromJson(Vector2.class, read);
		// Position and angle are restored together, because setTransform takes both at once.
		mBody.setTransform(p, angle);

		read = pref.getString("PLANE_STATE_AngularVelocity" + name);
		float av = json.fromJson(Float.class, read);
		mBody.setAngularVelocity(av);
	}

	/**
	 * ang is in degrees, as Sprite.setRotation expects. Right to left turns the sprite half a
	 * turn, so ang 30 draws at -150. An inactive body draws nothing.
	 */
	public void Draw(SpriteBatch spriteBatch, boolean rigthToLeft, float ang) {
		if (mBody.isActive()) {

			final Vector2 pos = mSmoothedPosition;
			if (!rigthToLeft) {
				mSprite.setPosition(pos.x, pos.y);
				mSprite.setRotation(ang);
				mSprite.draw(spriteBatch);
			} else {
				mSprite.setPosition(pos.x, pos.y);
				mSprite.setRotation(ang - 180);
				mSprite.draw(spriteBatch);
			}
		}
	}

	public void Update(float dt, float force) {

	}

	public void Firing(RayCastCallback callback, boolean rigthToLeft) {

	}

	public boolean Landed() {
		return false;
	}

	public boolean CanTurn() {
		return false;
	}

	public boolean MassWheels() {
		return false;
	}

	public void SetFlip(boolean flip) {
		mSprite.flip(flip, false);
	}

	/**
	 * angle is in degrees and is converted once for the body and the stored angles. Previous
	 * equals smoothed, so the next interpolation starts without a jump.
	 */
	public void SetTransform(Vector2 position, float angle) {

		// MathUtils.degreesToRadians is pi/180, which converts degrees to radians. For example, 90
		// becomes about 1.5708.
		mBody.setTransform(position.x, position.y, angle * MathUtils.degreesToRadians);
		mSmoothedPosition.set(position.x, position.y);
		mSmoothedAngle = angle * MathUtils.degreesToRadians;
		mPreviousPosition.set(position.x, position.y);
		mPreviousAngle = mSmoothedAngle;
	}

	/**
	 * Only the stored smoothed and previous state changes; the body keeps its transform. The angle
	 * is in degrees.
	 */
	public void SetSmoothedTransform(Vector2 position, Vector2 center,
			float angle) {
		mSmoothedPosition.set(position.x, position.y);
		mPreviousPosition.set(position);
		mSmoothedAngle = MathUtils.degreesToRadians * angle;
		mPreviousAngle = mSmoothedAngle;
		mSmoothedCenterPosition.set(center);
		mPreviousCenterPosition.set(center);
	}

	public void SetTransform(float x, float y, float angle) {

		mBody.setTransform(x, y, angle * MathUtils.degreesToRadians);
		mSmoothedPosition.set(x, y);
		mSmoothedAngle = angle * MathUtils.degreesToRadians;
		mPreviousPosition.set(x, y);
		mPreviousAngle = mSmoothedAngle;
		// Read after setTransform, so the world center already reflects the new position and
		// angle.
		mSmoothedCenterPosition.set(mBody.getWorldCenter());
		mPreviousCenterPosition.set(mBody.getWorldCenter());
	}

	public void SetLinearVelocity(Vector2 v) {
		mBody.setLinearVelocity(v);
	}

	public void SetAngularVelocity(float a) {
		mBody.setAngularVelocity(a);
	}

	public void SetActive(boolean activate) {
		mBody.setActive(activate);
	}

	@Override
	public void SmoothStatesInterpolation(float ratio, float oneMinusRatio) {
		final boolean active = mBody.isActive();
		final Body body = mBody;
		if (active) {
			// position
			mUtilVector.set(body.getPosition());
			mUtilVector.scl(ratio);
			mUtilVector2.set(mPreviousPosition);
			mUtilVector2.scl(oneMinusRatio);
			mUtilVector.add(mUtilVector2);
			mSmoothedPosition.set(mUtilVector);
			// angle
			float angle = body.getAngle();
			// The angles are blended as raw radians, as the body reports them.
			mSmoothedAngle = ratio * angle + mPreviousAngle * oneMinusRatio;
			// center position
			mUtilVector.set(body.getWorldCenter());
			mUtilVector.scl(ratio);
			mUtilVector2.set(mPreviousCenterPosition);
			mUtilVector2.scl(oneMinusRatio);
			mUtilVector.add(mUtilVector2);
			mSmoothedCenterPosition.set(mUtilVector);
		}
	}

	@Override
	public void resetSmoothStatesInterpolation() {
		final Body body = mBody;
		mUtilVector.set(body.getPosition());
		float a = body.getAngle();
		mSmoothedPosition.set(mUtilVector);
		mPreviousPosition.set(mUtilVector);
		mSmoothedAngle = a;
		mPreviousAngle = a;
		// center position
		mUtilVector.set(body.getWorldCenter());
		mSmoothedCenterPosition.set(mUtilVector);
		mPreviousCenterPosition.set(mUtilVector);
	}

}

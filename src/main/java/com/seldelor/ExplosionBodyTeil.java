/*
 * Creates a dynamic Box2D fragment body with fixtures from a fixture atlas and a 0.9 by 0.62
 * sprite drawn at a pose blended from the body's previous and current state. SetTransform and
 * resetSmoothStatesInterpolation set blended and previous state together,
 * SmoothStatesInterpolation refreshes the blend, and Draw skips inactive bodies.
 */
package com.seldelor;

import aurelienribon.box2deditor.FixtureAtlas;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class ExplosionBodyTeil extends PhysicsComponent {
	private final float SPRITE_WIDTH = 0.9f;
	private final float SPRITE_HEIGHT = 0.62f;

	
	/**
	 * Scratch vectors shared across all instances; each call overwrites them.
	 */
	public static final Vector2 mUtilVector = new Vector2();
	public static final Vector2 mUtilVector2 = new Vector2();
	
	public Body mBody;
	public Sprite mSprite;
	
	/**
	 * Leaves mBody and mSprite null, so the other methods need them set before use.
	 */
	public ExplosionBodyTeil() {
		// Nothing more
	}
	
	public ExplosionBodyTeil(TextureAtlas atlas, FixtureAtlas fixatlas, World world, String sprite) {

		mSprite = atlas.createSprite(sprite);
		mSprite.setSize(SPRITE_WIDTH, SPRITE_HEIGHT);
		// The lower-left corner is both the rotation origin and the point placed at the body
		// position, so sprite and body turn about the same spot.
		mSprite.setOrigin(0f, 0f);
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(0.0f, 0.0f);
		bodyDef.angle = 0.0f;
		mBody = world.createBody(bodyDef);
		
		GameBodyType bt = new GameBodyType();
		bt.mBodyType = GameBodyType.BODY_TYPE_PLANE_EXPLOSION;
		bt.mOwner = this;
		
		mBody.setUserData(bt);

		FixtureDef fixdef = new FixtureDef();
		fixdef.density = 20.0f;
		fixdef.friction = 1.0f;
		// Group -1 stops these fragments from colliding with each other; mask 4095 accepts the low
		// twelve category bits.
		fixdef.filter.groupIndex = -1;
		fixdef.filter.categoryBits = 2;
		fixdef.filter.maskBits = 4095;
		fixatlas.createFixtures(mBody, "planeexplosion1.png", SPRITE_WIDTH, SPRITE_HEIGHT, fixdef);

		mBody.setAngularDamping(1.0f);
	}
	
	/**
	 * Resetting previous state as well keeps the next blend from sliding the sprite in from its
	 * old spot.
	 */
	public void SetTransform(float x, float y, float a) {
		mBody.setTransform(x, y, a);
		mSmoothedPosition.set(x, y);
		mSmoothedAngle = a;
		mPreviousPosition.set(x, y);
		mPreviousAngle = a;
	}
	
	public void Draw(SpriteBatch spriteBatch) {
		if (!mBody.isActive()) return;
		mUtilVector2.set(mSmoothedPosition);
		// Box2D angles are radians; Sprite rotation takes degrees. The angle is smoothed like the
		// position.
		float angle = mSmoothedAngle * MathUtils.radiansToDegrees;
		mSprite.setPosition(mUtilVector2.x, mUtilVector2.y);
		mSprite.setRotation(angle);
		mSprite.draw(spriteBatch);
	}
	
	@Override
	public void SmoothStatesInterpolation(float ratio, float ratio_m_one) {
		Body body = mBody;
		// Smooth out position
		mUtilVector.set(body.getPosition());
		// With ratio 1 and ratio_m_one 0 the result is exactly the current body position; with 0
		// and 1 it is the previous one.
		mUtilVector.scl(ratio);
		mUtilVector2.set(mPreviousPosition);
		mUtilVector2.scl(ratio_m_one);
		mUtilVector.add(mUtilVector2);
		mSmoothedPosition.set(mUtilVector);
		// Smooth out angle
		mSmoothedAngle = body.getAngle() * ratio + mPreviousAngle * ratio_m_one;
	}
	
	@Override
	public void resetSmoothStatesInterpolation() {
		Body body = mBody;
		mSmoothedPosition.set(body.getPosition());
		mPreviousPosition.set(body.getPosition());
		mSmoothedAngle = body.getAngle();
		mPreviousAngle = body.getAngle();
	}
	
}

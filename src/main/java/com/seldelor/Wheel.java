/*
 * Wraps a dynamic Box2D circle body for a wheel together with its sprite. The body is tagged with
 * a GameBodyType that points back to this wheel. Physics moves the body, SmoothStatesInterpolation
 * blends its current and previous states into mSmoothedPosition, and Draw places the sprite from
 * that position. Deactive and Active switch the body's mass between a tiny value and the mass
 * recorded at creation.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.World;

public class Wheel extends PhysicsComponent {
    /**
     * Scratch vectors shared by all Wheel instances; each method that uses them overwrites their
     * contents.
     */
    public static final Vector2 mUtilVector = new Vector2();
    public static final Vector2 mUtilVector2 = new Vector2();

    private final float WHEEL_SIZE = 0.3f;
    private final float SPRITE_SIZE_WHEEL = 0.3f;

    public Body mBody;

    private MassData mMassData;
    private float mMass;

    public boolean mDraw;
    public Object mOwner;

    private Sprite mSprite;

    public Wheel(){}

    public Wheel(TextureAtlas wheelAtlas, World world, int type, Object owner){
        mOwner = owner;

        // BALL
        CircleShape ballShape = new CircleShape();
        ballShape.setRadius(WHEEL_SIZE/2);

        // Fixture
        FixtureDef fixdef = new FixtureDef();
        fixdef.density = 10f;
        fixdef.restitution = 0.6f;
        fixdef.friction = 0.1f;
        fixdef.shape = ballShape;
        // A negative group index means fixtures that share group -1 never collide with each other.
        fixdef.filter.groupIndex = -1;

        // Bodydef
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(0,0);
        bodyDef.angularDamping = 0.8f;

        mBody = world.createBody(bodyDef);
        GameBodyType bt = new GameBodyType();
        bt.mBodyType = type;
        bt.mOwner = this;
        mBody.setUserData(bt);
        mBody.createFixture(fixdef);
        ballShape.dispose();

        // Records the mass Box2D computed from density and radius so Active can restore it.
        mMassData = mBody.getMassData();
        mMass = mMassData.mass;

        mDraw = true;

        mSprite = wheelAtlas.createSprite("wheel");
        mSprite.setSize(SPRITE_SIZE_WHEEL, SPRITE_SIZE_WHEEL);
        mSprite.setOrigin(SPRITE_SIZE_WHEEL/2, SPRITE_SIZE_WHEEL/2);
    }

    /**
     * Moves the body and sets the smoothed state too, so the sprite shows the new place at once.
     */
    public void SetTransform(float x, float y, float a){
        mBody.setTransform(x, y, a);

        mSmoothedPosition.set(x,y);
        mSmoothedAngle = a;
    }

    public void SetTransform(Vector2 pos, float a){
        mBody.setTransform(pos.x, pos.y, a);

        mSmoothedPosition.set(pos.x,pos.y);
        mSmoothedAngle = a;
    }

    public void SetSmoothedTransform(float x, float y, float a){
        mSmoothedPosition.set(x, y);
        mSmoothedAngle = a;
    }

    public void Draw(SpriteBatch spriteBatch, boolean rigthToLeft, float ang){
        if (mDraw){
            mUtilVector2.set(mSmoothedPosition);
            // Shifts from the circle centre to the sprite's lower-left corner.
            mUtilVector.set(-SPRITE_SIZE_WHEEL/2,-SPRITE_SIZE_WHEEL/2);
            mUtilVector2.add(mUtilVector);

            // radians to degrees
            float angle = mBody.getAngle()*MathUtils.radiansToDegrees;
            mSprite.setPosition(mUtilVector2.x , mUtilVector2.y);
            mSprite.setRotation(angle);
            mSprite.draw(spriteBatch);
        }
    }

    public void Deactive(){
        // A tiny positive mass is used because Box2D replaces a non-positive mass on a dynamic
        // body with 1.
        mMassData.mass = 0.0001f;
        mBody.setMassData(mMassData);
    }

    public void Active(){
        mMassData.mass = mMass;
        mBody.setMassData(mMassData);
    }

    @Override
    // Blends the current body state (weight ratio) with the previous state (weight oneMinusRatio).
    public void SmoothStatesInterpolation(float ratio, float oneMinusRatio){
        // For example, ratio 0.25 with world centre (4, 0) and previous position (0, 0) gives a
        // smoothed position of (1, 0).
        Body body = mBody;

        mUtilVector.set(body.getWorldCenter());
        mUtilVector.scl(ratio);

        mUtilVector2.set(mPreviousPosition);
        mUtilVector2.scl(oneMinusRatio);

        mUtilVector.add(mUtilVector2);

        mSmoothedPosition.set(mUtilVector);
        mSmoothedAngle = ratio*body.getAngle() + oneMinusRatio * mPreviousAngle;
    }

    @Override
    // Resets the smoothed and previous states to the body's current state.
    public void resetSmoothStatesInterpolation(){
        // Making previous and smoothed equal to the body's state stops the next blend from pulling
        // toward an old position.
        Body body = mBody;

        mSmoothedPosition.set(body.getWorldCenter());
        mPreviousPosition.set(body.getWorldCenter());
        mSmoothedAngle = body.getAngle();
        mPreviousAngle = body.getAngle();
    }
}

/*
 * Builds a dynamic Box2D body with one angled box that collides with no other axle, and draws a
 * "leg" sprite over it at a smoothed position. Callers place it with SetTransform. Each frame,
 * SmoothStatesInterpolation blends the body pose with the stored previous pose, and Draw uses that
 * blend. The two static scratch vectors are shared by every instance.
 */
package com.seldelor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class Axle extends PhysicsComponent{

	public static final Vector2 mUtilVector=new Vector2();
	public static final Vector2 mUtilVector2=new Vector2();
	
	
	//Left sprite/axle:
	//Sprite:45x30 cm
	//Axle: 20x5 cm
	//Angle: 115
	//Right sprite/axle:
	//Sprite:45x30 cm
	//Axle: 20x5 cm
	//Angle: 65
	
	private final float SPRITE_WIDTH=0.45f;
	private final float SPRITE_HEIGHT=0.3f;
	private final float AXLE_WIDTH=0.2f;
	private final float AXLE_HEIGHT=0.05f;
	/**
	 * Degrees; the chosen value is both the box's rotation inside the body and the sprite's base
	 * rotation in Draw.
	 */
	private final float AXLE_ANGLE_L2R=115;
	private final float AXLE_ANGLE_R2L=65;
	
	private boolean mRightToLeft;//if false->LeftToRight
	private float mAngle;
	public Body mBody;
	private MassData mMassData;
	private float mMass;
	public boolean mDraw;
	
	private Sprite mSprite;
	
	public Axle()
	{
		
	}
	
	public Axle(TextureAtlas atlas, World world,  boolean rightToLeft, int bodyType)
	{
		//RightToLeft if true direction is right to left, left to right if false
		mRightToLeft=rightToLeft;
		
		PolygonShape polyShape=new PolygonShape();
		
		mAngle=rightToLeft?AXLE_ANGLE_R2L:AXLE_ANGLE_L2R;
		// setAsBox takes half extents, so the box spans 0.4 by 0.1 units and is turned by mAngle
		// in radians (115 degrees is about 2.007).
		polyShape.setAsBox(AXLE_WIDTH, AXLE_HEIGHT, new Vector2(0,0), mAngle*MathUtils.PI/180);
		
		BodyDef bodyDef=new BodyDef();
		bodyDef.type=BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(new Vector2(0,0));
		
		FixtureDef fixdef=new FixtureDef();
		fixdef.density=10;
		fixdef.restitution=0.2f;
		fixdef.friction=0.4f;
		// Box2D never lets fixtures that share a negative group index collide with one another.
		fixdef.filter.groupIndex=-1;//axles dont collide
		fixdef.shape=polyShape;
		
		mBody=world.createBody(bodyDef);
		
		GameBodyType bt=new GameBodyType();
		
		bt.mBodyType=bodyType;
		bt.mOwner=this;
		
		mBody.setUserData(bt);
		
		mBody.createFixture(fixdef);
		polyShape.dispose();
		
		// Read after the fixture exists, because Box2D derives the mass from the density and the
		// box area.
		mMassData=mBody.getMassData();
		
		mMass=mMassData.mass;
		
		mDraw=true;
		
		mSprite=atlas.createSprite("leg");
		mSprite.setSize(SPRITE_WIDTH,SPRITE_HEIGHT);
		mSprite.setOrigin(SPRITE_WIDTH/2,SPRITE_HEIGHT/2);
	}
	public void SetTransform(float x, float y, float a)
	{
		// The previous pose is reset too, so the next blend starts at the new place and does not
		// slide over from the old one.
		mBody.setTransform(x, y, a);
		
		mSmoothedPosition.set(x,y);
		mSmoothedAngle=a;
		
		mPreviousPosition.set(x,y);
		mPreviousAngle=a;
	}
	public void SetTransform(Vector2 pos, float a)
	{
		mBody.setTransform(pos.x, pos.y, a);
		
		mSmoothedPosition.set(pos.x,pos.y);
		mSmoothedAngle=a;
		
		mPreviousPosition.set(pos.x,pos.y);
		mPreviousAngle=a;
	}
	/**
	 * The body stays put; only the poses used for drawing and blending change.
	 */
	public void SetSmoothedTransform(float x, float y, float a)
	{
		mSmoothedPosition.set(x,y);
		mSmoothedAngle=a;
		
		mPreviousPosition.set(x,y);
		mPreviousAngle=a;
	}
	public void Draw(SpriteBatch spriteBatch,boolean rigthToLeft,float ang)
	{
		if(mDraw)
		{
			//shift by half the sprite size to get its lower-left corner
			mUtilVector2.set(mSmoothedPosition);
			mUtilVector.set(-SPRITE_WIDTH/2,-SPRITE_HEIGHT/2);
			mUtilVector2.add(mUtilVector);
			
			mSprite.setPosition(mUtilVector2.x,mUtilVector2.y);
			// The fixed box angle plus the body angle in degrees, e.g. 115 + 0.5 rad ≈ 143.6.
			mSprite.setRotation(mAngle+mBody.getAngle() * MathUtils.radiansToDegrees);
			mSprite.draw(spriteBatch);
		}
	}
	public void Deactive()
	{
		// A near-zero mass keeps the body simulated but gives it almost no inertia; Active
		// restores mMass.
		mMassData.mass=0.0001f;
		mBody.setMassData(mMassData);
	}
	public void Active()
	{
		mMassData.mass=mMass;
		mBody.setMassData(mMassData);
	}
	@Override
	public void SmoothStatesInterpolation(
			float currentStateRatio, float previousStateRatio) 
	{
		Body b=mBody;
		
		// Weighted blend: ratios 0.25 and 0.75, with body x 2 and previous x 1, give a smoothed x
		// of 1.25; the angle is blended the same way.
		mUtilVector.set(b.getPosition());
		mUtilVector.scl(currentStateRatio);
		mUtilVector2.set(mPreviousPosition);
		mUtilVector2.scl(previousStateRatio);
		mUtilVector.add(mUtilVector2);
		
		mSmoothedPosition.set(mUtilVector);
		mSmoothedAngle= b.getAngle()*currentStateRatio+mPreviousAngle*previousStateRatio;
	}
	@Override
	public void resetSmoothStatesInterpolation() 
	{
		Body b=mBody;
		
		mSmoothedPosition.set(b.getPosition());
		mPreviousPosition.set(b.getPosition());
		mSmoothedAngle=b.getAngle();
		mPreviousAngle=b.getAngle();
	}
}

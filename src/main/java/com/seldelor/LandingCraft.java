/*
 * Creates a landing craft with two Box2D bodies shaped from box2d-editor data, one from
 * "landingcraft.png" and a mirrored one from "landingcraftf.png". The direction passed in decides
 * which body is active; the other stays in the world but takes no part in the simulation.
 * IniSprite fills one static sprite shared by all crafts, and the constructor stores the men
 * manager, men count and return flag and starts in the normal state.
 */
package com.seldelor;

import aurelienribon.box2deditor.FixtureAtlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class LandingCraft {
	
	/**
	 * Sprite size in world units; the same values scale the fixture shapes, so each body matches
	 * the sprite.
	 */
	private final static float SPRITE_WIDTH=3.5f;
	private final static float SPRITE_HEIGHT=1.6041801f;
	public Vector2 mPosition;
	private int mDirection;
	public static Sprite mSprite;
	public int mState;
	public Body mBody;
	public Body mBodyF;
	private boolean mReturn;
	private final int STATE_NORMAL=0,STATE_MEN=1,STATE_DAMGED=2;
	private MenManager mMenManager;
	private int mMenInside;

	public LandingCraft(Vector2 position,World world,float min,float max,MenManager manager,int menInside,int direction,boolean returnback)
	{
		mPosition=position;
		mDirection=direction;
		mReturn=returnback;
		// The shape data is read from "box2dmodels/bodies" in the internal assets, anew for every
		// craft.
		FixtureAtlas fixatlas = new FixtureAtlas(Gdx.files.internal("box2dmodels/bodies"));
		BodyDef bodyDef = new BodyDef();  
        bodyDef.type = BodyDef.BodyType.DynamicBody;  
        bodyDef.position.set(position);  
        bodyDef.angle = 0; 
		mBody = world.createBody(bodyDef);
		
		 //SET BODY TYPE
        GameBodyType bt= new GameBodyType();
	    bt.mBodyType=GameBodyType.BODY_TYPE_LANDING_CRAFT;
	    bt.mOwner=this;
	    
        FixtureDef fixdef = new FixtureDef();  
		fixdef.density      = 2;                           // Density in kg/m^2  
		fixdef.restitution  = 0;                            // "Bounciness" between 0 (no bounce) and 1 (perfect bounce) 
		fixdef.friction     = 0f;
		// A negative group index stops fixtures of the same group from colliding with each other,
		// so the two bodies of a craft never push apart even though both start at the same
		// position.
		fixdef.filter.groupIndex=-1;
        fixdef.filter.categoryBits = 0x0001;
        fixdef.filter.maskBits = 0xFF;// Collide with the eight lowest categories "11111111"
		fixatlas.createFixtures(mBody, "landingcraft.png",SPRITE_WIDTH,SPRITE_HEIGHT, fixdef);
		mBody.setUserData(bt);
		
		// Mirrored body, used when moving in the negative direction
		BodyDef bodyDef1 = new BodyDef();  
        bodyDef1.type = BodyDef.BodyType.DynamicBody;  
        bodyDef1.position.set(position);  
        bodyDef1.angle = 0; 
		mBodyF = world.createBody(bodyDef1);
		
		 //SET BODY TYPE
        GameBodyType bt1= new GameBodyType();
	    bt1.mBodyType=GameBodyType.BODY_TYPE_LANDING_CRAFT;
	    bt1.mOwner=this;

		// The same FixtureDef is reused, so the mirrored body gets the same density, friction and
		// filter as the forward one.
		fixatlas.createFixtures(mBodyF, "landingcraftf.png",SPRITE_WIDTH,SPRITE_HEIGHT, fixdef);
		mBodyF.setUserData(bt1);
		
		// A direction of 0 counts as forward; only the chosen body is active, so only one shape
		// collides and moves.
		if (mDirection>=0)
		{
			mBody.setActive(true);
			mBodyF.setActive(false);
		}
		else
		{
			mBody.setActive(false);
			mBodyF.setActive(true);
		}
		
		mState=STATE_NORMAL;
		mMenManager=manager;
		mMenInside=menInside;

	}
	
	 public static void IniSprite(TextureAtlas atlas)
	 {
		 mSprite = atlas.createSprite("landingcraft");

		    mSprite.setSize(SPRITE_WIDTH, SPRITE_HEIGHT);
		    // Origin at the bottom-left corner, so rotation and scaling pivot there.
		    mSprite.setOrigin(0, 0);	
	 }
	
}

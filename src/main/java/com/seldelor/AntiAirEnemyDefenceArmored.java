/*
 * Models an anti-air turret that aims a cannon at the shared plane and shoots it in short bursts.
 * After a rocket hit it turns into a wreck that throws debris, releases men and smokes. The
 * constructor builds all eight physics bodies up front, with the wreck bodies inactive. Update
 * runs a state machine that goes NORMAL, then EXPLOSION for one frame, then MEN, then DAMGED; the
 * explosion frame swaps the base bodies and fires random impulses into the cannon and four pieces.
 * Draw reads the same state, showing the aimed cannon and muzzle flash while intact and the
 * body-driven debris afterwards. IniSprite must fill the static sprites and mSoundSystem must be
 * set before turrets are drawn or fire, and Save and Load round-trip the mutable state and body
 * motion as JSON.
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
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class AntiAirEnemyDefenceArmored extends PhysicsComponent
{
	/**
	 * Sizes in world units shared by sprites and fixtures: IniSprite sizes the sprites and the
	 * constructor passes the same pairs to createFixtures, so the drawn picture and the collision
	 * shape agree.
	 */
	private static final float SPRITE_BASE_WIDTH=2.625f;
	private static final float SPRITE_BASE_HEIGHT=1.0649999f;
	private static final float SPRITE_CANNON_WIDTH=1.425f;
	private static final float SPRITE_CANNON_HEIGHT=0.6f;
	private static final float SPRITE_FIRE_WIDTH=0.75f;
	private static final float SPRITE_FIRE_HEIGHT=0.45000002f;
	private static final float SPRITE_PIECE1_WIDTH=0.23863636f;
	private static final float SPRITE_PIECE1_HEIGHT=0.24111387f;
	private static final float SPRITE_PIECE2_WIDTH=0.5965909f;
	private static final float SPRITE_PIECE2_HEIGHT=0.36170354f;
	private static final float SPRITE_PIECE3_WIDTH=0.5965909f;
	private static final float SPRITE_PIECE3_HEIGHT=0.3818025f;
	private static final float SPRITE_PIECE4_WIDTH=0.28829363f;
	private static final float SPRITE_PIECE4_HEIGHT=0.22103776f;
	
	/**
	 * Statics shared by every turret: the sound player used for each shot, the sprites filled once
	 * by IniSprite, and the plane, which each constructor call overwrites, so all turrets aim at
	 * the plane passed last.
	 */
	public static SoundSystem mSoundSystem;
	public static Sprite mSprite;
	public static Sprite mSpriteDamaged;
	public static Sprite mSpriteCannon;
	public static Sprite mSpriteFire;
	public static Sprite mSpritePiece1;
	public static Sprite mSpritePiece2;
	public static Sprite mSpritePiece3;
	public static Sprite mSpritePiece4;
	public static Plane mPlane;
	/**
	 * Scratch vectors shared by every instance and by both Update and Draw; they are overwritten
	 * on each use and carry nothing between calls.
	 */
	static Vector2 mUtilVector=new Vector2();
	static Vector2 mUtilVector2=new Vector2();
	
	private final float BASE_WIDTH=0.3f;
	/**
	 * Cannon arc in degrees, counterclockwise from +x: 35 to 145 is the upper sector, 55 degrees
	 * either side of straight up.
	 */
	private final float CANNON_MAX_ANGLE=145.0f;
	private final float CANNON_MIN_ANGLE=35.0f;
	/**
	 * Burst timing in seconds: a shot keeps the flash on for FIRING_TIME, then the gun waits
	 * CANT_FIRE_TIME, so at most one hit lands every 0.6 s; FIRE_MAX_DISTANCE is measured in world
	 * units from the cannon pivot.
	 */
	private final float FIRING_TIME=0.1f;
	private final float CANT_FIRE_TIME=0.5f;
	private final float FIRE_MAX_DISTANCE=18;
	/**
	 * Delay before each man leaves: the first after MEN_TIMER, later ones after MEN_TIMER plus up
	 * to MEN_TIMER_MAX, giving 0.5 to 3.5 s.
	 */
	private final float MEN_TIMER=0.5f;
	private final float MEN_TIMER_MAX=3.0f;
	/**
	 * Damage passed to Plane.Hit once at the start of each burst; SMOKE_INTERVAL spaces smoke
	 * puffs in seconds.
	 */
	private final float DAMAGE=0.001f;
	private final float SMOKE_INTERVAL=0.66f;
	
	/**
	 * These finals have constant initializers, so Java treats them as constant variables and Draw
	 * can use them as case labels. A turret moves through them in order NORMAL, EXPLOSION, MEN,
	 * DAMGED.
	 */
	private final int STATE_NORMAL=0;
	private final int STATE_MEN=1;
	private final int STATE_DAMGED=2;
	private final int STATE_EXPLOSION=3;

	/**
	 * mPosition is the base's bottom-left corner, kept by reference to the constructor argument.
	 * mPositionCannon is the cannon pivot, centred over the base (1.3125 is half of 2.625), and
	 * mPositionSmocke is where smoke puffs appear.
	 */
	public Vector2 mPosition;
	public Vector2 mPositionCannon;
	public Vector2 mPositionSmocke;
	/**
	 * Last aim in degrees, kept in [35,145] by Update; Draw uses it to rotate and flip the cannon
	 * sprite, and both Update and Draw use it to pick which cannon body stands for the wreck.
	 */
	public float mAngleCannon;

	/**
	 * mFiring is true while the muzzle flash shows. mFiringCounter counts down the current flash
	 * or cooldown and can sink far below zero while no shot is possible, which just means the gun
	 * is ready.
	 */
	private boolean mFiring;
	private float mFiringCounter;
	
	/**
	 * mBody is the intact base and mBodyDestroyed the wrecked one; the explosion step swaps which
	 * of the two is active. mState holds one of the STATE_ values.
	 */
	public Body mBody;
	public Body mBodyDestroyed;
	public int mState;
	
	/**
	 * Men data: spawn point above the base, walking range passed through to MenManager.Active,
	 * countdown to the next release and how many remain. mSmokeCounter starts at 0, so the first
	 * puff comes on the first wrecked Update.
	 */
	private Vector2 mMenPosition;
	private float mMenMin;
	private float mMenMax;
	private float mMenTimer;
	private MenManager mMenManager;
	private int mMenInside;
	private float mSmokeCounter;
	
	/**
	 * Bodies used only after the explosion: two cannon bodies with mirrored shapes, one chosen by
	 * aim, plus four debris pieces; all start inactive.
	 */
	public Body mBodyCannon		;
	public Body mBodyCannonFlip	;
	public Body mBodyPiece1		;
	public Body mBodyPiece2		;
	public Body mBodyPiece3		;
	public Body mBodyPiece4		;
				
	/**
	 * Creates no bodies and sets no positions, while Update, Draw, Save and Load dereference them,
	 * so those methods expect the setup done by the full constructor.
	 */
	public AntiAirEnemyDefenceArmored() 
	{
	
	}
	
	/**
	 * Builds all eight bodies in world, starts the turret in NORMAL aiming straight up, and stores
	 * the men settings. lenMin and lenMax go unchanged to MenManager.Active, and menNumber is how
	 * many men the wreck releases.
	 */
	public AntiAirEnemyDefenceArmored(Vector2 position,Plane plane,World world,float lenMin,float lenMax,MenManager menManager,int menNumber) 
	{
		mPosition=position;
		mPositionCannon=new Vector2(position);
		// Example: a base at (10,2) puts the cannon pivot at (11.3125,2.1775) and the smoke point
		// at (11.3125,2.6775).
		mPositionCannon.add(1.3125f,0.1775f);
		mPositionSmocke=new Vector2(mPositionCannon.x,mPositionCannon.y+0.5f);

		mAngleCannon=90.0f;
		mPlane=plane;
		mFiring=false;
		mFiringCounter=0.0f;
    	
    	// Shape data is loaded from the internal file on every construction. Each createFixtures
    	// call below picks a shape by image name and sizes it with the given width and height.
    	FixtureAtlas fixatlas = new FixtureAtlas(Gdx.files.internal("box2dmodels/bodies"));
		
		BodyDef myBodyDef = new BodyDef(); 
		// Static, so the intact base never moves under physics.
		myBodyDef.type = BodyType.StaticBody;
		myBodyDef.position.set(position); //set the starting position
		myBodyDef.angle = 0.0f; //set the starting angle
  
		mBody = world.createBody(myBodyDef); 

		GameBodyType bodyType=new GameBodyType(); 
		
		bodyType.mBodyType=GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_ARMORED;
		bodyType.mOwner=this;

		FixtureDef fixtureDef = new FixtureDef();
		// Positive group index 2: by Box2D rules, fixtures that share a positive group always
		// collide with each other, whatever their category and mask bits say.
		fixtureDef.filter.groupIndex=2;
		fixtureDef.filter.categoryBits=10;
		fixtureDef.filter.maskBits=4094;
		
		fixatlas.createFixtures(mBody, "antiairbasea.png" ,SPRITE_BASE_WIDTH, SPRITE_BASE_HEIGHT,fixtureDef);
		// Both base bodies share this GameBodyType, so contact handlers see the same type and
		// owner whichever base is active.
		mBody.setUserData(bodyType);
		
		// Built from the same BodyDef and fixture settings at the same spot. It stays inactive,
		// out of the simulation, until the explosion swaps it in.
		mBodyDestroyed = world.createBody(myBodyDef); 
		
		fixatlas.createFixtures(mBodyDestroyed, "antiairbaseadestroyed.png" ,SPRITE_BASE_WIDTH, SPRITE_BASE_HEIGHT,fixtureDef);
		mBodyDestroyed.setUserData(bodyType);
		mBodyDestroyed.setActive(false);
		
		mState=STATE_NORMAL;

		mMenPosition=new Vector2(position.x+1.3125f,position.y+0.35f);
		mMenMin=lenMin;
		mMenMax=lenMax;
		mMenManager=menManager;
		mMenInside=menNumber;
		
		BodyDef cannonBodyDef = new BodyDef(); 
		cannonBodyDef.type = BodyType.DynamicBody; 
		cannonBodyDef.angularDamping=0.1f;
		// The cannons start inactive at this point; the explosion step moves both to the barrel's
		// position before activating one of them.
		cannonBodyDef.position.set(mPositionCannon.x+0.5f,mPositionCannon.y+1.0f); //set the starting position
		mBodyCannon = world.createBody(cannonBodyDef); 

		FixtureDef fixCannonDef = new FixtureDef();
		fixCannonDef.filter.categoryBits=2;
		fixCannonDef.filter.maskBits=4095;
		// Negative group -1 is shared by both cannons and all four pieces, so by Box2D rules none
		// of these bodies collide with one another, while they can still hit other categories
		// their mask allows.
		fixCannonDef.filter.groupIndex=-1;
		fixCannonDef.density=2.0f;
		fixCannonDef.friction=5.0f;
		
		bodyType=new GameBodyType(); 
		
		bodyType.mBodyType=GameBodyType.BODY_TYPE_ANTIAIR_CANNON;
		bodyType.mOwner=this;
		
		fixatlas.createFixtures(mBodyCannon, "aacannon.png" ,SPRITE_CANNON_WIDTH, SPRITE_CANNON_HEIGHT,fixCannonDef);
	    
		mBodyCannon.setUserData(bodyType);
		
		// Setting damping here overrides the 0.1 from the BodyDef, so a tumbling wreck loses spin
		// faster.
		mBodyCannon.setAngularDamping(1.0f);
		mBodyCannon.setActive(false);
		
		// Mirror-image cannon body; the explosion step activates it instead of mBodyCannon when
		// the aim is 90 degrees or more.
		mBodyCannonFlip = world.createBody(cannonBodyDef); 
		
		bodyType=new GameBodyType(); 
		
		bodyType.mBodyType=GameBodyType.BODY_TYPE_ANTIAIR_CANNON;
		bodyType.mOwner=this;
		
		fixatlas.createFixtures(mBodyCannonFlip, "aacannonflip.png" ,SPRITE_CANNON_WIDTH, SPRITE_CANNON_HEIGHT,fixCannonDef);
		mBodyCannonFlip.setUserData(bodyType);
		
		mBodyCannonFlip.setAngularDamping(1.0f);
		mBodyCannonFlip.setActive(false);
		
		//piece1
		mBodyPiece1 = world.createBody(cannonBodyDef); 
		fixatlas.createFixtures(mBodyPiece1, "aapiece1.png" ,SPRITE_PIECE1_WIDTH, SPRITE_PIECE1_HEIGHT,fixCannonDef);
		
		// The pieces reuse the flip cannon's GameBodyType instance, so they report
		// BODY_TYPE_ANTIAIR_CANNON with this turret as owner.
		mBodyPiece1.setUserData(bodyType);
		
		mBodyPiece1.setAngularDamping(1.0f);
		mBodyPiece1.setActive(false);
		// Each piece is moved from the cannon spawn point to its own offset from the base corner,
		// where it waits until activated.
		mBodyPiece1.setTransform(position.x+0.5f,position.y+0.84f, 0.0f);
		
		//piece2
		mBodyPiece2 = world.createBody(cannonBodyDef); 
		// From here on the shared FixtureDef has density 15, so pieces 2 to 4 are denser than
		// piece 1 and the cannons, which were built with density 2.
		fixCannonDef.density=15.0f;
		fixatlas.createFixtures(mBodyPiece2, "aapiece2.png" ,SPRITE_PIECE2_WIDTH, SPRITE_PIECE2_HEIGHT,fixCannonDef);
		mBodyPiece2.setUserData(bodyType);
		
		mBodyPiece2.setAngularDamping(1.0f);
		mBodyPiece2.setActive(false);
		mBodyPiece2.setTransform(position.x+0.24f,position.y+0.45f, 0.0f);
		
		//piece3
		mBodyPiece3 = world.createBody(cannonBodyDef); 
		fixCannonDef.density=15.0f;
		fixatlas.createFixtures(mBodyPiece3, "aapiece3.png" ,SPRITE_PIECE3_WIDTH, SPRITE_PIECE3_HEIGHT,fixCannonDef);
		mBodyPiece3.setUserData(bodyType);
		
		mBodyPiece3.setAngularDamping(1.0f);
		mBodyPiece3.setActive(false);
		mBodyPiece3.setTransform(position.x+1.78f,position.y+0.45f, 0.0f);
		
		//piece4
		mBodyPiece4 = world.createBody(cannonBodyDef); 
		fixCannonDef.density=15.0f;
		fixatlas.createFixtures(mBodyPiece4, "aapiece4.png" ,SPRITE_PIECE4_WIDTH, SPRITE_PIECE4_HEIGHT,fixCannonDef);
		mBodyPiece4.setUserData(bodyType);
		
		mBodyPiece4.setAngularDamping(1.0f);
		mBodyPiece4.setActive(false);
		mBodyPiece4.setTransform(position.x+1.65f,position.y+0.60f, 0.0f);
	}
    
    /**
     * Creates the shared sprites from the atlas and must run before any Draw. Base and piece
     * sprites pivot at their bottom-left corner, so when Draw places them at a body position they
     * rotate about that body's origin. The cannon pivots 0.07125 in from its left end (5% of its
     * width) at half height, and the flash pivots on its left edge so it can sit at the muzzle.
     */
    public static void IniSprite(TextureAtlas textureAtlas)
	{
		mSprite=textureAtlas.createSprite("antiairbasea");		
		mSprite.setSize(SPRITE_BASE_WIDTH, SPRITE_BASE_HEIGHT);
		mSprite.setOrigin(0.0f, 0.0f);
	
		
		mSpriteDamaged=textureAtlas.createSprite("antiairbaseadestroyed");		
		mSpriteDamaged.setSize(SPRITE_BASE_WIDTH, SPRITE_BASE_HEIGHT);
		mSpriteDamaged.setOrigin(0.0f, 0.0f);
		
		mSpriteCannon=textureAtlas.createSprite("aacannon");		
		mSpriteCannon.setSize(SPRITE_CANNON_WIDTH, SPRITE_CANNON_HEIGHT);
		mSpriteCannon.setOrigin(0.07125f, SPRITE_CANNON_HEIGHT * 0.5f);
		
		mSpriteFire=textureAtlas.createSprite("aafire");		
		mSpriteFire.setSize(SPRITE_FIRE_WIDTH, SPRITE_FIRE_HEIGHT);
		mSpriteFire.setOrigin(0.0f, SPRITE_FIRE_HEIGHT * 0.5f);
		
		mSpritePiece1=textureAtlas.createSprite("aapiece1");		
		mSpritePiece1.setSize(SPRITE_PIECE1_WIDTH, SPRITE_PIECE1_HEIGHT);
		mSpritePiece1.setOrigin(0.0f, 0.0f);
		
		mSpritePiece2=textureAtlas.createSprite("aapiece2");		
		mSpritePiece2.setSize(SPRITE_PIECE2_WIDTH, SPRITE_PIECE2_HEIGHT);
		mSpritePiece2.setOrigin(0.0f, 0.0f);
		
		mSpritePiece3=textureAtlas.createSprite("aapiece3");		
		mSpritePiece3.setSize(SPRITE_PIECE3_WIDTH, SPRITE_PIECE3_HEIGHT);
		mSpritePiece3.setOrigin(0.0f, 0.0f);
		
		mSpritePiece4=textureAtlas.createSprite("aapiece4");		
		mSpritePiece4.setSize(SPRITE_PIECE4_WIDTH, SPRITE_PIECE4_HEIGHT);
		mSpritePiece4.setOrigin(0.0f, 0.0f);
	}
    
    /**
     * Collects the turret's mutable fields and the motion and active flag of every body into an
     * ordered map, then returns it as JSON text. The base, cannon pivot and men spawn positions
     * are not written; they come from the constructor.
     */
    public String Save()
    {
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		Json json=new Json();
		
		tmp.put("mAngleCannon",mAngleCannon);
		tmp.put("mFiring",mFiring);
		tmp.put("mFiringCounter",mFiringCounter);
		tmp.put("mState",mState);
		tmp.put("mMenInside",mMenInside);
		tmp.put("mMenTimer",mMenTimer);
		tmp.put("mSmokeCounter",mSmokeCounter);

		// Only the active flags of the two bases are stored, because they are static bodies and
		// never move.
		tmp.put("mBodyActive",mBody.isActive());
		tmp.put("mBodyDestroyedActive",mBodyDestroyed.isActive());
		
		tmp.put("mBodyCannonLinearVelocityX",mBodyCannon.getLinearVelocity().x);
		tmp.put("mBodyCannonLinearVelocityY",mBodyCannon.getLinearVelocity().y);
		tmp.put("mBodyCannonAngle",mBodyCannon.getAngle());
		tmp.put("mBodyCannonPositionX",mBodyCannon.getPosition().x);
		tmp.put("mBodyCannonPositionY",mBodyCannon.getPosition().y);
		tmp.put("mBodyCannonAngularVelocity",mBodyCannon.getAngularVelocity());
		tmp.put("mBodyCannonActive",mBodyCannon.isActive());
		
		tmp.put("mBodyCannonFlipLinearVelocityX",mBodyCannonFlip.getLinearVelocity().x);
		tmp.put("mBodyCannonFlipLinearVelocityY",mBodyCannonFlip.getLinearVelocity().y);
		tmp.put("mBodyCannonFlipAngle",mBodyCannonFlip.getAngle());
		tmp.put("mBodyCannonFlipPositionX",mBodyCannonFlip.getPosition().x);
		tmp.put("mBodyCannonFlipPositionY",mBodyCannonFlip.getPosition().y);
		tmp.put("mBodyCannonFlipAngularVelocity",mBodyCannonFlip.getAngularVelocity());
		tmp.put("mBodyCannonFlipActive",mBodyCannonFlip.isActive());
		
		tmp.put("mBodyPiece1VelocityX",mBodyPiece1.getLinearVelocity().x);
		tmp.put("mBodyPiece1VelocityY",mBodyPiece1.getLinearVelocity().y);
		tmp.put("mBodyPiece1Angle",mBodyPiece1.getAngle());
		tmp.put("mBodyPiece1PositionX",mBodyPiece1.getPosition().x);
		tmp.put("mBodyPiece1PositionY",mBodyPiece1.getPosition().y);
		tmp.put("mBodyPiece1AngularVelocity",mBodyPiece1.getAngularVelocity());
		tmp.put("mBodyPiece1Active",mBodyPiece1.isActive());
		
		tmp.put("mBodyPiece2VelocityX",mBodyPiece2.getLinearVelocity().x);
		tmp.put("mBodyPiece2VelocityY",mBodyPiece2.getLinearVelocity().y);
		tmp.put("mBodyPiece2Angle",mBodyPiece2.getAngle());
		tmp.put("mBodyPiece2PositionX",mBodyPiece2.getPosition().x);
		tmp.put("mBodyPiece2PositionY",mBodyPiece2.getPosition().y);
		tmp.put("mBodyPiece2AngularVelocity",mBodyPiece2.getAngularVelocity());
		tmp.put("mBodyPiece2Active",mBodyPiece2.isActive());
		
		tmp.put("mBodyPiece3VelocityX",mBodyPiece3.getLinearVelocity().x);
		tmp.put("mBodyPiece3VelocityY",mBodyPiece3.getLinearVelocity().y);
		tmp.put("mBodyPiece3Angle",mBodyPiece3.getAngle());
		tmp.put("mBodyPiece3PositionX",mBodyPiece3.getPosition().x);
		tmp.put("mBodyPiece3PositionY",mBodyPiece3.getPosition().y);
		tmp.put("mBodyPiece3AngularVelocity",mBodyPiece3.getAngularVelocity());
		tmp.put("mBodyPiece3Active",mBodyPiece3.isActive());
		
		tmp.put("mBodyPiece4VelocityX",mBodyPiece4.getLinearVelocity().x);
		tmp.put("mBodyPiece4VelocityY",mBodyPiece4.getLinearVelocity().y);
		tmp.put("mBodyPiece4Angle",mBodyPiece4.getAngle());
		tmp.put("mBodyPiece4PositionX",mBodyPiece4.getPosition().x);
		tmp.put("mBodyPiece4PositionY",mBodyPiece4.getPosition().y);
		tmp.put("mBodyPiece4AngularVelocity",mBodyPiece4.getAngularVelocity());
		tmp.put("mBodyPiece4Active",mBodyPiece4.isActive());
		
		StringWriter jsonText=new StringWriter();
		json.toJson(tmp, jsonText);	
		
		return jsonText.toString();  
    }
    
    /**
     * Applies text written by Save to a turret that was already built by the full constructor.
     * Every key Save writes must be present, because a missing one makes get return null and the
     * toString call throws. Each value is turned back into text and reparsed, so the code does not
     * depend on which boxed type the JSON reader produced.
     */
    public void Load(String jsonText)
    {
    	    Json json=new Json();
			OrderedMap<String, Comparable> values= json.fromJson(OrderedMap.class, jsonText);
			
			mAngleCannon=Float.valueOf(values.get("mAngleCannon").toString());		
			mFiring=Boolean.valueOf(values.get("mFiring").toString());		
			mFiringCounter=Float.valueOf(values.get("mFiringCounter").toString());		
			// Integers are parsed as floats and truncated, so a stored 3 and a stored 3.0 both
			// give 3.
			mState=Float.valueOf(values.get("mState").toString()).intValue();		
			mMenInside=(int) Float.valueOf(values.get("mMenInside").toString()).floatValue();		
			mMenTimer=Float.valueOf(values.get("mMenTimer").toString());
			mSmokeCounter=Float.valueOf(values.get("mSmokeCounter").toString());

			boolean active=Boolean.valueOf(values.get("mBodyActive").toString());	
			
			mBody.setActive(active);	
			
			active=Boolean.valueOf(values.get("mBodyDestroyedActive").toString());	
			mBodyDestroyed.setActive(active);	
			
			float x=Float.valueOf(values.get("mBodyCannonLinearVelocityX").toString());		
			float y=Float.valueOf(values.get("mBodyCannonLinearVelocityY").toString());		
			// Velocity is set before the transform and the active flag last. In Box2D setTransform
			// leaves velocity as it is, so the restored motion carries on once the body is active.
			mBodyCannon.setLinearVelocity(x,y);		
			float angle=Float.valueOf(values.get("mBodyCannonAngle").toString());		
			x=Float.valueOf(values.get("mBodyCannonPositionX").toString());		
			y=Float.valueOf(values.get("mBodyCannonPositionY").toString());		
			mBodyCannon.setTransform(x,y,angle);		
			float angularVelocity=Float.valueOf(values.get("mBodyCannonAngularVelocity").toString());		
			mBodyCannon.setAngularVelocity(angularVelocity);
			active=Boolean.valueOf(values.get("mBodyCannonActive").toString());	
			mBodyCannon.setActive(active);
			
			x=Float.valueOf(values.get("mBodyCannonFlipLinearVelocityX").toString());		
			y=Float.valueOf(values.get("mBodyCannonFlipLinearVelocityY").toString());		
			mBodyCannonFlip.setLinearVelocity(x,y);		
			angle=Float.valueOf(values.get("mBodyCannonFlipAngle").toString());		
			x=Float.valueOf(values.get("mBodyCannonFlipPositionX").toString());		
			y=Float.valueOf(values.get("mBodyCannonFlipPositionY").toString());		
			mBodyCannonFlip.setTransform(x,y,angle);		
			angularVelocity=Float.valueOf(values.get("mBodyCannonFlipAngularVelocity").toString());		
			mBodyCannonFlip.setAngularVelocity(angularVelocity);
			active=Boolean.valueOf(values.get("mBodyCannonFlipActive").toString());	
			mBodyCannonFlip.setActive(active);
			
			x=Float.valueOf(values.get("mBodyPiece1VelocityX").toString());		
			y=Float.valueOf(values.get("mBodyPiece1VelocityY").toString());		
			mBodyPiece1.setLinearVelocity(x,y);		
			angle=Float.valueOf(values.get("mBodyPiece1Angle").toString());		
			x=Float.valueOf(values.get("mBodyPiece1PositionX").toString());		
			y=Float.valueOf(values.get("mBodyPiece1PositionY").toString());		
			mBodyPiece1.setTransform(x,y,angle);		
			angularVelocity=Float.valueOf(values.get("mBodyPiece1AngularVelocity").toString());		
			mBodyPiece1.setAngularVelocity(angularVelocity);
			active=Boolean.valueOf(values.get("mBodyPiece1Active").toString());	
			mBodyPiece1.setActive(active);
			
			x=Float.valueOf(values.get("mBodyPiece2VelocityX").toString());		
			y=Float.valueOf(values.get("mBodyPiece2VelocityY").toString());		
			mBodyPiece2.setLinearVelocity(x,y);		
			angle=Float.valueOf(values.get("mBodyPiece2Angle").toString());		
			x=Float.valueOf(values.get("mBodyPiece2PositionX").toString());		
			y=Float.valueOf(values.get("mBodyPiece2PositionY").toString());		
			mBodyPiece2.setTransform(x,y,angle);		
			angularVelocity=Float.valueOf(values.get("mBodyPiece2AngularVelocity").toString());		
			mBodyPiece2.setAngularVelocity(angularVelocity);
			active=Boolean.valueOf(values.get("mBodyPiece2Active").toString());	
			mBodyPiece2.setActive(active);
			
			x=Float.valueOf(values.get("mBodyPiece3VelocityX").toString());		
			y=Float.valueOf(values.get("mBodyPiece3VelocityY").toString());		
			mBodyPiece3.setLinearVelocity(x,y);		
			angle=Float.valueOf(values.get("mBodyPiece3Angle").toString());		
			x=Float.valueOf(values.get("mBodyPiece3PositionX").toString());		
			y=Float.valueOf(values.get("mBodyPiece3PositionY").toString());		
			mBodyPiece3.setTransform(x,y,angle);		
			angularVelocity=Float.valueOf(values.get("mBodyPiece3AngularVelocity").toString());		
			mBodyPiece3.setAngularVelocity(angularVelocity);
			active=Boolean.valueOf(values.get("mBodyPiece3Active").toString());	
			mBodyPiece3.setActive(active);
			
			x=Float.valueOf(values.get("mBodyPiece4VelocityX").toString());		
			y=Float.valueOf(values.get("mBodyPiece4VelocityY").toString());		
			mBodyPiece4.setLinearVelocity(x,y);		
			angle=Float.valueOf(values.get("mBodyPiece4Angle").toString());		
			x=Float.valueOf(values.get("mBodyPiece4PositionX").toString());		
			y=Float.valueOf(values.get("mBodyPiece4PositionY").toString());		
			mBodyPiece4.setTransform(x,y,angle);		
			angularVelocity=Float.valueOf(values.get("mBodyPiece4AngularVelocity").toString());		
			mBodyPiece4.setAngularVelocity(angularVelocity);
			active=Boolean.valueOf(values.get("mBodyPiece4Active").toString());	
			mBodyPiece4.setActive(active);
    }
    
    /**
     * True only in DAMGED, which is reached after the wreck has released all its men; an intact or
     * still-emptying turret reports false.
     */
    public boolean isGameOver()
    {
    	return mState==STATE_DAMGED;
    }
    
    /**
     * Marks an intact turret for destruction, and its bodies change on the next Update. Calls in
     * any other state are ignored. The men timer is set so the first man leaves 0.5 s into the MEN
     * state.
     */
    public void Rocket()
    {
    	if(mState==STATE_NORMAL)
    	{
    		mState=STATE_EXPLOSION;
    		mMenTimer=MEN_TIMER;
    	}
    }
    
    /**
     * No-op, because Draw reads body positions directly and this class keeps no interpolated state
     * to blend or reset.
     */
    @Override
    public void SmoothStatesInterpolation(float dt,float one_minus_dt)
    {
    	
    }
    
    @Override
    public void resetSmoothStatesInterpolation()
    {
    	
    }
    
    
    /**
     * Advances the turret by dt seconds according to mState. It reads the static plane's aircraft
     * body and, on a shot, the static sound system.
     */
    public void Update(float dt)
	{
    	// The explosion branch runs for exactly one frame, since it changes mState. The men
    	// branch starts on the next Update.
        // Aiming and firing stop while the plane is damaged. In that case a normal turret does
        // nothing at all.
        if(!mPlane.mCommonData.mDamaged && mState==STATE_NORMAL)
        {
		    // Aim runs from the cannon pivot to the plane's centre of mass, and dist is used for
		    // the range check.
		    mUtilVector.set(mPlane.mAircraft.mBody.getWorldCenter());
		    float dist=mUtilVector.dst(mPositionCannon);
		    
		    // libGDX angle() gives degrees counterclockwise from +x; the modulo and the correction
		    // keep the value in [0,360).
		    float angle=mUtilVector.sub(mPositionCannon).angle()%360.0f;
		    if(angle < 0 ) angle+=360.0f;
		    
		    boolean canFire=true;
		    // outside the cannon's arc: clamp to the nearest limit and hold fire
		    if(angle<CANNON_MIN_ANGLE||angle>CANNON_MAX_ANGLE)
		    {
		    	canFire=false;
		    	// Example: a plane at 200 degrees (below-left) snaps to 145, while one at 300 or
		    	// 10 degrees snaps to 35, so the barrel rests at the limit nearer that side.
		    	if(angle<270.0f&&angle>CANNON_MAX_ANGLE)
		    	{
		    		angle=CANNON_MAX_ANGLE;
		    	}
		    	else
		    	{
		    		angle=CANNON_MIN_ANGLE;
		    	}
		    }
		    mAngleCannon=angle;
		    // The counter runs down on every intact frame, in range or not.
		    mFiringCounter-=dt;
		    
		    if(!mFiring)
		    {
		    	// A burst starts only if the plane is inside the arc and closer than 18 units. The
		    	// plane takes DAMAGE once per burst, at its start, not on every frame of the
		    	// flash.
		    	if(canFire&&mFiringCounter<0&&dist<FIRE_MAX_DISTANCE)
		    	{
		    		mSoundSystem.Play(SoundSystem.SOUND_GUN_ANTIAIR, 1.0f);
		    		mFiring=true;
		    		mFiringCounter=FIRING_TIME;
		    		
		    		mPlane.Hit(DAMAGE);
		    		
		    	}
		    }
		    else if(mFiringCounter<0)
		    {
		    	// Flash over, so the gun switches to cooldown. Example at dt = 1/60: the flash
		    	// lasts about 6 frames, the cooldown about 30, and then the next shot can start.
		    	mFiring=false;
		    	mFiringCounter=CANT_FIRE_TIME;
		    }
        }
        else if(mState==STATE_EXPLOSION)
        {
        	// Swap bases so the intact one leaves the simulation and the wreck takes its place,
        	// then advance the state so this branch runs only once.
        	mBody.setActive(false);
        	mBodyDestroyed.setActive(true);
        	mState=STATE_MEN;

		    // Aim is recomputed and clamped as in the intact branch, even if the plane is damaged,
		    // so the barrel falls from the current aim.
		    mUtilVector.set(mPlane.mAircraft.mBody.getWorldCenter());
		    float dist=mUtilVector.dst(mPositionCannon);
		    
		    float angle=mUtilVector.sub(mPositionCannon).angle()%360.0f;
		    if(angle<0) angle+=360;
		    if(angle<CANNON_MIN_ANGLE||angle>CANNON_MAX_ANGLE)
		    {
		    	if(angle<270.0f&&angle>CANNON_MAX_ANGLE)
		    	{
		    		angle=CANNON_MAX_ANGLE;
		    	}
		    	else
		    	{
		    		angle=CANNON_MIN_ANGLE;
		    	}
		    }
		    mAngleCannon=angle;
		    
		    // Barrel spawn point is the pivot raised by 0.7, plus (0,-0.3) rotated by the aim.
		    // Example: at 90 degrees the rotated offset is (0.3,0), so the body lands at pivot +
		    // (0.3,0.7).
		    mUtilVector.set(0,-0.30f);
		    mUtilVector.rotate(mAngleCannon);
		    mUtilVector2.set(mPositionCannon);
		    mUtilVector2.add(0,0.30f);
		    mUtilVector2.add(0,0.40f);
		    mUtilVector.add(mUtilVector2);
		    
		    Body body;
		    // Angles below 90 use the normal cannon shape and 90 or more the mirrored one; both
		    // bodies are moved, but only the chosen one is activated.
		    if(mAngleCannon<90.0f)
		    {
		    	body=mBodyCannon;
		    }
		    else
		    {
		    	body=mBodyCannonFlip;
		    }
		    // MathUtils.degreesToRadians converts degrees to radians (pi / 180).
		    mBodyCannon.setTransform(mUtilVector.x,mUtilVector.y,mAngleCannon*MathUtils.degreesToRadians);
		    mBodyCannonFlip.setTransform(mUtilVector.x,mUtilVector.y,mAngleCannon*MathUtils.degreesToRadians);

		    body.setActive(true);
		    body.applyAngularImpulse(MathUtils.random(3.0f,4.0f), true);
		    // impulse first holds a random launch angle of 40 to 140 degrees (upwards) and is then
		    // reused for a strength of 2.5 to 5. The spin comes from the random angular impulse of
		    // 3 to 4 counterclockwise, because a linear impulse applied at the centre of mass adds
		    // no torque.
		    float x,y,impulse=MathUtils.random(40.0f,140.0f);
		    
		    x= MathUtils.cosDeg(impulse);
		    y= MathUtils.sinDeg(impulse);
		    
		    impulse=MathUtils.random(2.5f,5.0f);
		    x*=impulse;
		    y*=impulse;
		    
		    mUtilVector.set(body.getWorldCenter());
		    body.applyLinearImpulse(x,y,mUtilVector.x,mUtilVector.y, true);
		    
		    // Each piece gets its own spin and a unit direction scaled by a random strength: piece
		    // 1 goes up-left (95 to 160 degrees, 0.6 to 1.2), piece 2 further left and weaker (120
		    // to 170, 0.2 to 0.6), piece 3 rightward and hardest (0 to 50, 5.5 to 8.8), and piece
		    // 4 nearly straight up (85 to 95, 1.4 to 1.6) with almost no spin.
		    mBodyPiece1.setActive(true);
		    mBodyPiece1.applyAngularImpulse(MathUtils.random(1.0f,2.0f), true);
		    impulse=MathUtils.random(95.0f,160.0f);
		    x= MathUtils.cosDeg(impulse);
		    y= MathUtils.sinDeg(impulse);
		    impulse=MathUtils.random(0.6f,1.2f);
		    x*=impulse;
		    y*=impulse;
		    
		    mUtilVector.set(mBodyPiece1.getWorldCenter());
		    mBodyPiece1.applyLinearImpulse(x,y,mUtilVector.x,mUtilVector.y, true); 
		    
		    mBodyPiece2.setActive(true);
		    mBodyPiece2.applyAngularImpulse(MathUtils.random(2.0f,3.0f), true);
		    impulse=MathUtils.random(120.0f,170.0f);
		    x= MathUtils.cosDeg(impulse);
		    y= MathUtils.sinDeg(impulse);
		    impulse=MathUtils.random(0.2f,0.6f);
		    x*=impulse;
		    y*=impulse;
		    
		    mUtilVector.set(mBodyPiece2.getWorldCenter());
		    mBodyPiece2.applyLinearImpulse(x,y,mUtilVector.x,mUtilVector.y, true); 
		    
		    mBodyPiece3.setActive(true);
		    mBodyPiece3.applyAngularImpulse(MathUtils.random(2.0f,4.0f), true);
		    impulse=MathUtils.random(0.0f,50.0f);
		    x= MathUtils.cosDeg(impulse);
		    y= MathUtils.sinDeg(impulse);
		    impulse=MathUtils.random(5.5f,8.8f);
		    x*=impulse;
		    y*=impulse;
		    
		    mUtilVector.set(mBodyPiece3.getWorldCenter());
		    mBodyPiece3.applyLinearImpulse(x,y,mUtilVector.x,mUtilVector.y, true);
		    
		    mBodyPiece4.setActive(true);
		    mBodyPiece4.applyAngularImpulse(MathUtils.random(-0.3f,0.3f), true);
		    impulse=MathUtils.random(85.0f,95.0f);
		    x= MathUtils.cosDeg(impulse);
		    y= MathUtils.sinDeg(impulse);
		    impulse=MathUtils.random(1.4f,1.6f);
		    x*=impulse;
		    y*=impulse;
		    
		    mUtilVector.set(mBodyPiece4.getWorldCenter());
		    mBodyPiece4.applyLinearImpulse(x,y,mUtilVector.x,mUtilVector.y, true);
        }
        else if(mState==STATE_MEN)
        {
        	 // One man leaves each time the timer runs out; the next wait is 0.5 s plus random()
        	 // times 3, which falls between 0.5 and just under 3.5 s.
        	 if(mMenInside>0)
        	 {
        	        
        		mMenTimer-=dt;
        		if(mMenTimer<=0)
        		{
        			mMenInside--;
        			// Each release gets a random direction of -1 or 1, along with the spawn point
        			// and range stored by the constructor.
        			int dir=MathUtils.randomBoolean() ? -1:1;
        			mMenManager.Active(mMenPosition, dir, mMenMin, mMenMax);
        			mMenTimer=MEN_TIMER+MathUtils.random()*MEN_TIMER_MAX;
        		}
        	 }
        	 else
        	 {
        		 // With no men left, including a turret built with none, the wreck becomes DAMGED
        		 // on that Update.
        		 mState=STATE_DAMGED;
        	 }
        	 
        	 // Smoke is emitted while men leave: the counter starts at 0, so the first puff comes
        	 // on the first wrecked Update and then one follows every 0.66 s.
        	 mSmokeCounter-=dt;
        	 if(mSmokeCounter<0)
        	 {
        		 mSmokeCounter=SMOKE_INTERVAL;
        		 mPlane.mSmokeManager.NewSmoke(mPositionSmocke); 
        	 }
       }
       else if(mState==STATE_DAMGED)
       {
    	   // The finished wreck keeps smoking at the same interval.
    	   mSmokeCounter-=dt;
    	   if(mSmokeCounter<0)
    	   {
    		   mSmokeCounter=SMOKE_INTERVAL;
    		   mPlane.mSmokeManager.NewSmoke(mPositionSmocke); 
    	   }
       }	
	}
	
	/**
	 * Draws the turret for its current state using the shared sprites. A turret still in
	 * EXPLOSION, between Rocket and the next Update, matches no case and draws nothing.
	 */
	public void Draw(SpriteBatch spritebatch)
	{
        OrthographicCamera camera=Level.mCameraSystem.mCamera; 
		// The visible strip is the camera centre plus or minus half the zoomed viewport width; the
		// base is drawn only when its span from pos.x to pos.x+2.625 overlaps that strip.
		float wid=camera.viewportWidth*camera.zoom/2.0f;
		float x=camera.position.x;
		float leftSide=x-wid;
		float rightSide=x+wid;
		
		Vector2 pos=mPosition;
        // The base is drawn from its bottom-left corner at pos, at full width.
        float w=SPRITE_BASE_WIDTH;
        float leftObject=pos.x;
        float rightObject=pos.x+w;
        
        // Extra rotation in degrees for placing the muzzle flash: 2 normally and -9 when the
        // barrel is flipped.
        float angle=2;
        switch(mState)
        {
            case STATE_NORMAL:
            {
	   		if((leftObject<rightSide)&&(rightObject>leftSide))
	        {
				Vector2 poscan=mPositionCannon; 
				Sprite spritecan=mSpriteCannon;
				// A wrecked cannon leaves the shared sprite's pivot at its corner.
				spritecan.setOrigin(0.07125f, SPRITE_CANNON_HEIGHT * 0.5f);
	        	spritecan.setPosition(poscan.x,poscan.y);
				spritecan.setRotation(mAngleCannon);

	        	// Past 90 degrees the rotated sprite would appear upside down, so it is flipped
	        	// vertically for this draw and flipped back afterwards, because every turret
	        	// shares the sprite.
	        	if(mAngleCannon>90.0f)
	        	{
	        		spritecan.flip(false, true);
	        	}
	        	spritecan.draw(spritebatch);
	        	
	        	if(mAngleCannon>90.0f)
	        	{
	        		spritecan.flip(false, true);
	        		angle=-9;
	        	}
	        	
	        	if(mFiring)
	        	{
	        		// Muzzle point is the cannon length rotated by aim plus offset, added to the
	        		// pivot. Example at 60 degrees: (1.425,0) rotated by 62 gives about
	        		// (0.67,1.26).
	        		mUtilVector.set(SPRITE_CANNON_WIDTH,0);
	        		mUtilVector.rotate(mAngleCannon+angle);
	        		mUtilVector.add(poscan);
	        		
	        		Sprite spriteFire=mSpriteFire;
					spriteFire.setPosition(mUtilVector.x,mUtilVector.y);
					spriteFire.setRotation(mAngleCannon);
					spriteFire.draw(spritebatch);
	        	}
	        	
	        	// The base is drawn after the cannon and flash, so it is layered above them.
	        	Sprite sprite=mSprite;
	        	sprite.setPosition(pos.x , pos.y); 
	        	sprite.draw(spritebatch);
	        }
            }
            break;
            
            case STATE_MEN:
            case STATE_DAMGED:
            {
            	// Same choice rule as the explosion step, so the body that was launched is the one
            	// drawn.
            	Body body;
                if(mAngleCannon<90.0f)
                {
                   	body=mBodyCannon;
                }
                else
                {
                   	body=mBodyCannonFlip;
                }
		   		Vector2 poscan=body.getPosition();
				Sprite spritecan=mSpriteCannon;
				// The cannon is drawn at the body origin, so its pivot becomes the corner. An intact
				// cannon sets its own pivot back before it is drawn.
				spritecan.setOrigin(0.0f,0.0f);
	        	spritecan.setPosition(poscan.x,poscan.y);
				spritecan.setRotation(body.getAngle()*MathUtils.radiansToDegrees);
				
	        	if(mAngleCannon>90.0f)
	        	{
	        		spritecan.flip(false, true);
	        	}
	        	spritecan.draw(spritebatch);
	        	if(mAngleCannon>90.0f)
	        	{
	        		spritecan.flip(false, true);
	        	}
	        	
				// Pieces and cannon follow their bodies and are drawn even when the base is off
				// screen, since they may have flown away from it.
				Sprite spritePiece1=mSpritePiece1;
				Vector2 pp=mBodyPiece1.getPosition();
				spritePiece1.setPosition(pp.x,pp.y);
				spritePiece1.setRotation(mBodyPiece1.getAngle()*MathUtils.radiansToDegrees);
				spritePiece1.draw(spritebatch);
				
				Sprite spritePiece2 = mSpritePiece2;
				pp=mBodyPiece2.getPosition();
				spritePiece2.setPosition(pp.x,pp.y);
				spritePiece2.setRotation(mBodyPiece2.getAngle()*MathUtils.radiansToDegrees);
				spritePiece2.draw(spritebatch);
				
				Sprite spritePiece3 = mSpritePiece3;
				pp=mBodyPiece3.getPosition();
				spritePiece3.setPosition(pp.x,pp.y);
				spritePiece3.setRotation(mBodyPiece3.getAngle()*MathUtils.radiansToDegrees);
				spritePiece3.draw(spritebatch);
				
				Sprite spritePiece4 = mSpritePiece4;
				pp=mBodyPiece4.getPosition();
				spritePiece4.setPosition(pp.x,pp.y);
				spritePiece4.setRotation(mBodyPiece4.getAngle()*MathUtils.radiansToDegrees);
				spritePiece4.draw(spritebatch);
				
				// Only the wrecked base is culled against the camera.
				if((leftObject<rightSide)&&(rightObject>leftSide))
				{
					Sprite sprite=mSpriteDamaged;
			        sprite.setPosition(pos.x , pos.y); 
			       	sprite.draw(spritebatch);
				}
            }
            break;
        }

	}
}

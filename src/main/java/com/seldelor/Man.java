/*
 * Simulates one walking figure on a Box2D circle body that patrols between two x bounds. When a
 * bomb or rocket lands within 2 units, or the machine gun fires, it switches to a four-stage fall
 * played on separate pre-built bodies. mState drives everything: Active queues a spawn, Update
 * steps either the walk forces or the death hand-offs (0.3 s, 0.3 s, then 0.4 s), and Draw and the
 * two interpolation methods pick the sprite and body that match the state. IniSprite must run
 * before Active or Draw, because both read the shared static sprites, and mSoundSystem must be set
 * before any hit. Save and Load round-trip the fields and all five bodies through a flat JSON map.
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
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

// EN: Nombre: Humano
// ES: Nombre: Humano
public class Man extends PhysicsComponent{

	// EN: Sprite animation interval
	// ES: Intervalo de animación del sprite
	private static final float INTERVAL = 0.1f;

	// EN: Size Sprite
	// ES: Tamano del sprite
	private static final float SPRITE_MAN_WIDTH = 0.70f;
	private static final float SPRITE_MAN_HEIGHT = 0.70f;
	/**
	 * Half the walking frame, 0.35, is also the radius of the walking circle, so the sprite and
	 * the body have the same size.
	 */
	public static final float SPRITE_MAN_WIDTH_DIV_2 = SPRITE_MAN_WIDTH/2.0f;
	private static final float SPRITE_MAN_HEIGHT_DIV_2 = SPRITE_MAN_HEIGHT/2.0f;
	/**
	 * Death frames are 1.3 by 1.06; this size also scales their atlas fixtures, offsets the first
	 * death body and sets the culling margin in Draw.
	 */
	private static final float SPRITE_MAN_DEADING_WIDTH = 1.3f;
	private static final float SPRITE_MAN_DEADING_HEIGHT = 1.06f;

	// EN: Sprites
	// ES: Sprites
	public static Array<Sprite> mSprites;
	/**
	 * These sprites are static and shared by every Man, so Draw undoes any flip or rotation it
	 * applies before it moves on.
	 */
	public static Sprite mSpriteDeading1;	
	public static Sprite mSpriteDeading2;	
	public static Sprite mSpriteDeading3;	
	public static Sprite mSpriteDead;

	// EN: States
	// ES: Estados
	public static final int STATE_NOT_ACTIVE = 0;
	/**
	 * Life cycle: Active sets ACTIVATING, the next Update sets ACTIVE, and a hit while ACTIVE sets
	 * DEADING_1, after which Update steps through DEADING_2 to DEADING_4 into DEAD. Deactivate
	 * sets DEACTIVATING, which Update turns into NOT_ACTIVE, and a fall below y = -5 sends ACTIVE
	 * back to ACTIVATING.
	 */
	public static final int STATE_ACTIVATING = 1;
	public static final int STATE_ACTIVE = 2;
	public static final int STATE_DEAD = 3;
	public static final int STATE_DEACTIVATING = 4;
	public static final int STATE_DEADING_1 = 5;
	public static final int STATE_DEADING_2 = 6;
	public static final int STATE_DEADING_3 = 7;
	public static final int STATE_DEADING_4 = 8;

	// EN: Utility vectors
	private static Vector2 mV = new Vector2();
	/**
	 * Static scratch vectors shared by every Man; each method here overwrites them before reading,
	 * so they carry nothing from one call to the next.
	 */
	public static final Vector2 mUtilVector = new Vector2();
	public static final Vector2 mUtilVector2 = new Vector2();

	// bodies
	public Body mBody;
	/**
	 * mBody carries the walking figure; each of the other four holds one death frame's shape, and
	 * they are switched on in turn, each taking over the pose and velocities of the one before.
	 */
	public Body mBodyDeading1;
	public Body mBodyDeading2;
	public Body mBodyDeading3;
	public Body mBodyDead;
	// xMin and xMax
	private float mXMin;
	/**
	 * Compared with the walking body's world-centre x in Update; crossing one while still heading
	 * outward reverses mDirection.
	 */
	private float mXMax;	
	// direction (1 = right, -1 = left);
	public int mDirection;

	// snd
	public static SoundSystem mSoundSystem;

	// States and position
	public int mState;
	/**
	 * Spawn point: Update moves mBody here at angle 0 each time it handles ACTIVATING, including
	 * the respawn after a fall below y = -5.
	 */
	public Vector2 mPosition;
	/**
	 * The negative sign makes the drag in Update point against the velocity, with size 3 times
	 * speed squared over 2.
	 */
	private final float DRAG_FACTOR = -3f ;
    /**
     * Counts down by dt only while ACTIVE, starting from the difficulty's repair time; CanRepair
     * turns true once it drops below 0.
     */
    private float mTimer;
    /**
     * Seconds since the last walk-frame change.
     */
    private float mNextTime;
    private int mCurrentSprite;
    /**
     * Signed distance to the blast, positive when the figure's centre is right of it; DEADING_1
     * halves it to size the sideways impulse.
     */
    private float mDist;
    /**
     * Countdown in seconds to the next death-frame hand-off.
     */
    private float mCounter;

    // EN: time to repair
    // ES: Tiempo para reparar
    private final float REPAIR_TIME_EASY = 80f;
    /**
     * With NORMAL, 60 s of ACTIVE updates must pass before CanRepair can return true.
     */
    private final float REPAIR_TIME_NORMAL = 60f;
    private final float REPAIR_TIME_HARD = 40f;

    // EN: Distance (bomb explosion)
    // ES: Distancia
    private final float DISTANCE_BOMB = 2f;

    // EN: Velocity
    // ES: Velocidad
    private float mVelocity;
    /**
     * Active sets mVelocity to 9 plus up to 10 times MathUtils.random(), which lies in [0, 1), so
     * the walking force lies in [9, 19); a draw of 0.5 gives 14.
     */
    private final float VELOCITY_MIN = 9f;
    private final float VELOCYTY_DES = 10f;

    /**
     * Creates no bodies and no position vector, so every method that touches mBody or mPosition
     * needs an instance built by the other constructor.
     */
    public Man(){
    }

    /**
     * Builds the walking body and the four death bodies in world, all inactive, and stores
     * direction and bounds. The position only seeds the walking body, because Update later moves
     * it to the point given to Active before enabling it.
     */
    public Man(Vector2 position, int direction, float min, float max, World world){

    	// EN: Creates the body
    	// ES: Crea el cuerpo
    	mDirection = direction;        
    	CircleShape ballShape = new CircleShape();
        ballShape.setRadius(SPRITE_MAN_WIDTH_DIV_2);                        
        // EN: create definition body
        // ES: crea la definición del cuerpo
        BodyDef bodyDef = new BodyDef();
        // EN: Definition
        // ES: Definición
        bodyDef.type = BodyDef.BodyType.DynamicBody;            
        bodyDef.position.set(position);
        // EN: Creation fixture
        // ES: Creación del fixture.
        FixtureDef fixdef = new FixtureDef();
        fixdef.density = 2f;
        fixdef.restitution = 0.0f;
        fixdef.friction = 0.0f; 
        // In Box2D, fixtures that share a negative group index never collide, so the walking
        // circles of all Men pass through one another. The category and mask bits decide which
        // other fixtures they touch.
        fixdef.filter.groupIndex = -1;
        fixdef.filter.categoryBits = 0x0001;
        fixdef.filter.maskBits = 0x00FF;
        // EN: Circle Shape
        // ES: Forma circular
        fixdef.shape = ballShape;
        // EN: create body on the world
        // ES: Crea el cuerpo en el mundo
        mBody = world.createBody(bodyDef);
        // Heavy angular damping keeps the frictionless circle from spinning freely.
        mBody.setAngularDamping(10);
        // EN: User Data
        // EN: Données User
        GameBodyType bt = new GameBodyType();
        // One GameBodyType owned by this Man is shared by all five bodies, so a contact on any of
        // them leads back to this instance.
        bt.mBodyType = GameBodyType.BODY_TYPE_MAN;    
        bt.mOwner = this;
        mBody.setUserData(bt);
        // EN: create Fixture
        // ES: crea el fixture
        mBody.createFixture(fixdef);            
        // Box2D copies the shape into the fixture, so the shape can be disposed once createFixture
        // has returned.
        ballShape.dispose();
        // Stays off until Update handles ACTIVATING.
        mBody.setActive(false);
        

        // set min and max
        mXMin = min;
        mXMax = max;

    	// initial state
        mState = STATE_NOT_ACTIVE;
        // position
        mPosition = new Vector2();

       // EN: Bodies for deading
       // ES: Cuerpos para el MALO
       BodyDef bodyDef1 = new BodyDef();
       bodyDef1.type = BodyDef.BodyType.DynamicBody;            
       bodyDef1.position.set(0, 0);        
       bodyDef1.angle = 0;
       // One definition serves all four death bodies. They start at the origin with angle 0 and
       // are moved into place when their stage begins.
       mBodyDeading1 = world.createBody(bodyDef1);
       mBodyDeading2 = world.createBody(bodyDef1);
       mBodyDeading3 = world.createBody(bodyDef1);
       mBodyDead = world.createBody(bodyDef1);
       // Assignment bodytype
       mBodyDeading1.setUserData(bt);
       mBodyDeading2.setUserData(bt);
       mBodyDeading3.setUserData(bt);
       mBodyDead.setUserData(bt);

       // The damping is lower than the walking body's, so the falling frames keep turning longer.
       mBodyDeading1.setAngularDamping(2);
       mBodyDeading2.setAngularDamping(2);
       mBodyDeading3.setAngularDamping(2);
       mBodyDead.setAngularDamping(2);

       // EN: Fixture and shape for bodies deading
       // ES: Fixture y formas para los cuerpos
       fixdef.friction = 0.8f;
       // ********************
       // EN: Creation shapes for body
       // ES: Creación de las formas para los cuerpos
       FixtureAtlas fixatlas = new FixtureAtlas(Gdx.files.internal("box2dmodels/bodies"));           
       // Each death body gets the outline stored under the matching image name, scaled to the
       // death-frame size. These fixtures take friction 0.8 from the reused definition, where the
       // walking fixture has 0.
       fixatlas.createFixtures(mBodyDeading1, "mandeading1.png",SPRITE_MAN_DEADING_WIDTH, SPRITE_MAN_DEADING_HEIGHT, fixdef);
       fixatlas.createFixtures(mBodyDeading2, "mandeading2.png",SPRITE_MAN_DEADING_WIDTH, SPRITE_MAN_DEADING_HEIGHT, fixdef);
       fixatlas.createFixtures(mBodyDeading3, "mandeading3.png",SPRITE_MAN_DEADING_WIDTH, SPRITE_MAN_DEADING_HEIGHT, fixdef);
       fixatlas.createFixtures(mBodyDead, "mandead.png",SPRITE_MAN_DEADING_WIDTH, SPRITE_MAN_DEADING_HEIGHT, fixdef);
       // Until their stage begins, these bodies take no part in the simulation.
       mBodyDead.setActive(false);
       mBodyDeading1.setActive(false);
       mBodyDeading2.setActive(false);
       mBodyDeading3.setActive(false);    	
       // ********************

    }
    
    // EN: Initialize sprites
    // EN: Inicializa los sprites
    public static void IniSprite(TextureAtlas atlas){

        // Must be called once, before Active or Draw; every Man shares the result.
        mSprites = new Array<Sprite>();
        Sprite sprite = atlas.createSprite("man");
        sprite.setSize(SPRITE_MAN_WIDTH, SPRITE_MAN_HEIGHT);
        sprite.setOrigin(SPRITE_MAN_WIDTH_DIV_2, SPRITE_MAN_HEIGHT_DIV_2);        
        mSprites.add(sprite);
        // EN: Texture
        // ES: Textura
        sprite = atlas.createSprite("man2");
        sprite.setSize(SPRITE_MAN_WIDTH, SPRITE_MAN_HEIGHT);
        sprite.setOrigin(SPRITE_MAN_WIDTH_DIV_2, SPRITE_MAN_HEIGHT_DIV_2);        
        mSprites.add(sprite);
        // ES: Texture
        // ES: Textura
        sprite = atlas.createSprite("man3");
        sprite.setSize(SPRITE_MAN_WIDTH, SPRITE_MAN_HEIGHT);
        sprite.setOrigin(SPRITE_MAN_WIDTH_DIV_2, SPRITE_MAN_HEIGHT_DIV_2);        
        mSprites.add(sprite);
        // EN: Texture
        // EN: Textura
        sprite = atlas.createSprite("man2");
        // The fourth walk frame reuses "man2", so stepping through the four in order plays man,
        // man2, man3, man2 and then loops back.
        sprite.setSize(SPRITE_MAN_WIDTH, SPRITE_MAN_HEIGHT);
        sprite.setOrigin(SPRITE_MAN_WIDTH_DIV_2, SPRITE_MAN_HEIGHT_DIV_2);
        mSprites.add(sprite);
        // EN: Texture for deading 
        // ES: Textura para los muertos
        sprite = atlas.createSprite("mandeading1");
        sprite.setSize(SPRITE_MAN_DEADING_WIDTH, SPRITE_MAN_DEADING_HEIGHT);
        // Like the next three, this frame rotates about its lower-left corner, the body origin.
        sprite.setOrigin(0, 0);
        mSpriteDeading1 = sprite;
        // ES: Texture
        // ES: Textura
        sprite = atlas.createSprite("mandeading2");
        sprite.setSize(SPRITE_MAN_DEADING_WIDTH, SPRITE_MAN_DEADING_HEIGHT);
        sprite.setOrigin(0, 0);
        mSpriteDeading2 = sprite;           
        // ES: Texture
        // ES: Textura
        sprite = atlas.createSprite("mandeading3");
        sprite.setSize(SPRITE_MAN_DEADING_WIDTH, SPRITE_MAN_DEADING_HEIGHT);
        sprite.setOrigin(0, 0);
        mSpriteDeading3 = sprite;            
        // ES: Texture
        // ES: Textura
        sprite = atlas.createSprite("mandead");
        sprite.setSize(SPRITE_MAN_DEADING_WIDTH, SPRITE_MAN_DEADING_HEIGHT);
        sprite.setOrigin(0, 0);
        mSpriteDead = sprite;           
       
    }
    
    
    //EN: Saves Man
    //EN: Sauvegarde de l'humain
	public String Save() {
		
		// Stores plain numbers and booleans under fixed keys. Load reads each key back by the same
		// name, so a key renamed here must be renamed there too.
		OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();
		
		tmp.put("mPositionX", mPosition.x);
		tmp.put("mPositionY", mPosition.y);
		tmp.put("mDirection", mDirection);
		tmp.put("mXMin", mXMin);
		tmp.put("mXMax", mXMax);
		tmp.put("mCurrentSprite", mCurrentSprite);
		tmp.put("mNextTime", mNextTime);
		tmp.put("mState", mState);
		tmp.put("mTimer", mTimer);
		tmp.put("mDist", mDist);
		tmp.put("mCounter", mCounter);
		tmp.put("mVelocity", mVelocity);
		
		// The smoothed and previous pose are inherited fields; saving them lets the first
		// interpolated frame after Load match the last one before Save.
		tmp.put("mSmoothedPositionX", mSmoothedPosition.x);
		tmp.put("mSmoothedPositionY", mSmoothedPosition.y);
		tmp.put("mSmoothedAngle", mSmoothedAngle);
		
		tmp.put("mPreviousPositionX", mPreviousPosition.x);
		tmp.put("mPreviousPositionY", mPreviousPosition.y);
		tmp.put("mPreviousAngle", mPreviousAngle);
		
		
		// Bodys
		tmp.put("LinearVelocityX", mBody.getLinearVelocity().x);
		tmp.put("LinearVelocityY", mBody.getLinearVelocity().y);
		tmp.put("Angle", mBody.getAngle());
		tmp.put("PositionX", mBody.getPosition().x);
		tmp.put("PositionY", mBody.getPosition().y);
		tmp.put("AngularVelocity", mBody.getAngularVelocity());
		tmp.put("Active", mBody.isActive());

		tmp.put("mBodyDeading1LinearVelocityX", mBodyDeading1.getLinearVelocity().x);
		tmp.put("mBodyDeading1LinearVelocityY", mBodyDeading1.getLinearVelocity().y);
		tmp.put("mBodyDeading1Angle", mBodyDeading1.getAngle());
		tmp.put("mBodyDeading1PositionX", mBodyDeading1.getPosition().x);
		tmp.put("mBodyDeading1PositionY", mBodyDeading1.getPosition().y);
		tmp.put("mBodyDeading1AngularVelocity", mBodyDeading1.getAngularVelocity());
		tmp.put("mBodyDeading1Active", mBodyDeading1.isActive());
		
		tmp.put("mBodyDeading2LinearVelocityX", mBodyDeading2.getLinearVelocity().x);
		tmp.put("mBodyDeading2LinearVelocityY", mBodyDeading2.getLinearVelocity().y);
		tmp.put("mBodyDeading2Angle", mBodyDeading2.getAngle());
		tmp.put("mBodyDeading2PositionX", mBodyDeading2.getPosition().x);
		tmp.put("mBodyDeading2PositionY", mBodyDeading2.getPosition().y);
		tmp.put("mBodyDeading2AngularVelocity", mBodyDeading2.getAngularVelocity());
		tmp.put("mBodyDeading2Active", mBodyDeading2.isActive());
		
		tmp.put("mBodyDeading3LinearVelocityX", mBodyDeading3.getLinearVelocity().x);
		tmp.put("mBodyDeading3LinearVelocityY", mBodyDeading3.getLinearVelocity().y);
		tmp.put("mBodyDeading3Angle", mBodyDeading3.getAngle());
		tmp.put("mBodyDeading3PositionX", mBodyDeading3.getPosition().x);
		tmp.put("mBodyDeading3PositionY", mBodyDeading3.getPosition().y);
		tmp.put("mBodyDeading3AngularVelocity", mBodyDeading3.getAngularVelocity());
		tmp.put("mBodyDeading3Active", mBodyDeading3.isActive());
		
		tmp.put("mBodyDeadLinearVelocityX", mBodyDead.getLinearVelocity().x);
		tmp.put("mBodyDeadLinearVelocityY", mBodyDead.getLinearVelocity().y);
		tmp.put("mBodyDeadAngle", mBodyDead.getAngle());
		tmp.put("mBodyDeadPositionX", mBodyDead.getPosition().x);
		tmp.put("mBodyDeadPositionY", mBodyDead.getPosition().y);
		tmp.put("mBodyDeadAngularVelocity", mBodyDead.getAngularVelocity());
		tmp.put("mBodyDeadActive", mBodyDead.isActive());

		
		
		
		
	    StringWriter jsonText = new StringWriter();
		Json json = new Json();
		json.toJson(tmp, jsonText);		
	    return jsonText.toString();
	}
	
	// EN: Loads Man
	// ES: Recupera el humano
	public void Load(String jsonString) {
		Json json = new Json();
		
		// A missing key makes get return null and the next toString throw, after the fields read
		// up to that point have already been changed.
		OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, jsonString);

		float x = Float.valueOf(tmp.get("mPositionX").toString());
		float y = Float.valueOf(tmp.get("mPositionY").toString());
		mPosition.set(x,y);
		
		// Every value is parsed from its text, so integers pass through Float.valueOf and a cast;
		// both "2" and "2.0" give 2.
		mDirection = (int)Float.valueOf(tmp.get("mDirection").toString()).floatValue();
		
		mXMin = Float.valueOf(tmp.get("mXMin").toString());
		mXMax = Float.valueOf(tmp.get("mXMax").toString());
		mCurrentSprite = (int)Float.valueOf(tmp.get("mCurrentSprite").toString()).floatValue();
		mNextTime = Float.valueOf(tmp.get("mNextTime").toString());
		mState = (int)Float.valueOf(tmp.get("mState").toString()).floatValue();
		mTimer = Float.valueOf(tmp.get("mTimer").toString());
		mDist = Float.valueOf(tmp.get("mDist").toString());
		mCounter = Float.valueOf(tmp.get("mCounter").toString());
		mVelocity = Float.valueOf(tmp.get("mVelocity").toString());
		
		x = Float.valueOf(tmp.get("mSmoothedPositionX").toString());
		y = Float.valueOf(tmp.get("mSmoothedPositionY").toString());
		mSmoothedPosition.set(x,y);
		mSmoothedAngle = Float.valueOf(tmp.get("mSmoothedAngle").toString());
		
		x = Float.valueOf(tmp.get("mPreviousPositionX").toString());
		y = Float.valueOf(tmp.get("mPreviousPositionY").toString());
		mPreviousPosition.set(x, y);
		mPreviousAngle = Float.valueOf(tmp.get("mPreviousAngle").toString());


		// Bodies
		x = Float.valueOf(tmp.get("LinearVelocityX").toString());
		y = Float.valueOf(tmp.get("LinearVelocityY").toString());
		mBody.setLinearVelocity(x,y);
		float a = Float.valueOf(tmp.get("Angle").toString());
		x = Float.valueOf(tmp.get("PositionX").toString());
		y = Float.valueOf(tmp.get("PositionY").toString());
		mBody.setTransform(x,y,a);
		float av = Float.valueOf(tmp.get("AngularVelocity").toString());
		mBody.setAngularVelocity(av);
		// Boolean.valueOf gives true only for the text "true", in any case, so any other stored
		// value turns the body off.
		boolean act = Boolean.valueOf(tmp.get("Active").toString());
		mBody.setActive(act);


		x = Float.valueOf(tmp.get("mBodyDeading1LinearVelocityX").toString());
		y = Float.valueOf(tmp.get("mBodyDeading1LinearVelocityY").toString());
		mBodyDeading1.setLinearVelocity(x,y);
		a = Float.valueOf(tmp.get("mBodyDeading1Angle").toString());
		x = Float.valueOf(tmp.get("mBodyDeading1PositionX").toString());
		y = Float.valueOf(tmp.get("mBodyDeading1PositionY").toString());
		mBodyDeading1.setTransform(x,y,a);
		av = Float.valueOf(tmp.get("mBodyDeading1AngularVelocity").toString());
		mBodyDeading1.setAngularVelocity(av);
		act = Boolean.valueOf(tmp.get("mBodyDeading1Active").toString());
		mBodyDeading1.setActive(act);

		x = Float.valueOf(tmp.get("mBodyDeading2LinearVelocityX").toString());
		y = Float.valueOf(tmp.get("mBodyDeading2LinearVelocityY").toString());
		mBodyDeading2.setLinearVelocity(x,y);
		a = Float.valueOf(tmp.get("mBodyDeading2Angle").toString());
		x = Float.valueOf(tmp.get("mBodyDeading2PositionX").toString());
		y = Float.valueOf(tmp.get("mBodyDeading2PositionY").toString());
		mBodyDeading2.setTransform(x,y,a);
		av = Float.valueOf(tmp.get("mBodyDeading2AngularVelocity").toString());
		mBodyDeading2.setAngularVelocity(av);
		act = Boolean.valueOf(tmp.get("mBodyDeading2Active").toString());
		mBodyDeading2.setActive(act);
		
		x = Float.valueOf(tmp.get("mBodyDeading3LinearVelocityX").toString());
		y = Float.valueOf(tmp.get("mBodyDeading3LinearVelocityY").toString());
		mBodyDeading3.setLinearVelocity(x,y);
		a = Float.valueOf(tmp.get("mBodyDeading3Angle").toString());
		x = Float.valueOf(tmp.get("mBodyDeading3PositionX").toString());
		y = Float.valueOf(tmp.get("mBodyDeading3PositionY").toString());
		mBodyDeading3.setTransform(x,y,a);
		av = Float.valueOf(tmp.get("mBodyDeading3AngularVelocity").toString());
		mBodyDeading3.setAngularVelocity(av);
		act = Boolean.valueOf(tmp.get("mBodyDeading3Active").toString());
		mBodyDeading3.setActive(act);
		
		x = Float.valueOf(tmp.get("mBodyDeadLinearVelocityX").toString());
		y = Float.valueOf(tmp.get("mBodyDeadLinearVelocityY").toString());
		mBodyDead.setLinearVelocity(x,y);
		a = Float.valueOf(tmp.get("mBodyDeadAngle").toString());
		x = Float.valueOf(tmp.get("mBodyDeadPositionX").toString());
		y = Float.valueOf(tmp.get("mBodyDeadPositionY").toString());
		mBodyDead.setTransform(x,y,a);
		av = Float.valueOf(tmp.get("mBodyDeadAngularVelocity").toString());
		mBodyDead.setAngularVelocity(av);
		act = Boolean.valueOf(tmp.get("mBodyDeadActive").toString());
		mBodyDead.setActive(act);
		
	}
    
    // EN: Can be repair
    // ES: Puede ser reparado
	public boolean CanRepair() {	
		// Example: a HARD spawn (40 s) that has walked for 40.1 s returns true, while a dying or
		// inactive figure returns false whatever its timer says.
		if (mTimer < 0 && mState == STATE_ACTIVE){
			return true;
		}else{
			return false;
		}
	}
    
    
    // EN: States to active to position
    // EN: Activa el MALO en la posición indicada
	public void Active(Vector2 position, int direction, float min, float max, int difficulty){
        
		// The smoothed and previous pose jump straight to the spawn point with angle 0, so
		// interpolation does not blend from where this Man was before.
		mPosition.set(position);
		
		// EN: Assign init position
		mSmoothedPosition.set(position);
		mPreviousPosition.set(position);
		mSmoothedAngle = 0;
		mPreviousAngle = 0;
		// EN: Assign direction
		mDirection = direction;
		// EN: Assign x min. and max
        mXMin = min;
        mXMax = max;
        // The body is moved and enabled by the next Update, not here.
        mState = STATE_ACTIVATING;        
        // MathUtils.random(int, int) includes both ends, so with four walk frames the first frame
        // is 0 to 3, which lets Men start at different points of the walk cycle.
        mCurrentSprite = MathUtils.random(0, mSprites.size-1);
        // A difficulty other than the three Level.DIFFICULTY_* values leaves mTimer as it was.
        switch(difficulty){
        case Level.DIFFICULTY_EASY:{
           	mTimer = REPAIR_TIME_EASY;
        }break;
        case Level.DIFFICULTY_NORMAL:{
        	mTimer = REPAIR_TIME_NORMAL;
        }break;
        case Level.DIFFICULTY_HARD:{
        	mTimer = REPAIR_TIME_HARD;                	
        }break;
        default:{
        
        }break;
        }
        // EN: Friction
        // ES: Drag
       	mBody.getFixtureList().get(0).setFriction(0);
       	// EN: Velocity
		mVelocity = VELOCITY_MIN + MathUtils.random()*VELOCYTY_DES;	
	}

	// EN: Deactivate monster 
	// ES: Desactiva el MALO.
	public void Deactivate() {
		// Only the state changes here; the next Update turns the body off.
		mState = STATE_DEACTIVATING;
	}

	// EN: Bomb explosion the monster
    // EN: Hace explosionar la bomba
	public void Bomb(Bomb bomb){
		
        // A figure that is not ACTIVE, including one already dying, ignores the blast.
        if (mState == STATE_ACTIVE){        	
        
	    	Vector2 pos = mBody.getWorldCenter();
	    	Vector2 posBomb = bomb.mBody.getWorldCenter();
	        // The distance runs between the two world centres, and a blast 2 units away or closer
	        // kills.
	        float dist = pos.dst(posBomb);
	        
	        if (dist <= DISTANCE_BOMB){
	        	
	        	mSoundSystem.Play(SoundSystem.SOUND_MAN_DEADING, 1.0f);                    
	        	mState = STATE_DEADING_1;
	        	
	        	// EN: saves the position AND angle
	        	// ES: Guarda la posición y ángulo
	        	mSmoothedPosition.set(mBody.getPosition());
       		mSmoothedAngle = mBody.getAngle();

	        	// Example: with the figure at x = 5 and the bomb at x = 4, dist is 1 and mDist is
	        	// 1, so DEADING_1 pushes right with 4 * 0.5 = 2. A bomb at x = 6 gives mDist -1
	        	// and a push to the left, and an equal x also counts as left.
	        	float sign = -1;
	        	if (pos.x > posBomb.x){
	        		sign = 1;
	        	}
	        	mDist = dist * sign;
	        }

        }
        
	}

	// EN: Rocket
	// ES: Misil
	public void rocket(Rocket rocket){
		
        // Same rule as Bomb, using the rocket body's world centre and the same 2-unit radius.
        if (mState == STATE_ACTIVE){        	
        
	    	Vector2 pos = mBody.getWorldCenter();
	    	Vector2 posRocket = rocket.mBody.getWorldCenter();
	        float dist = pos.dst(posRocket);
	        if (dist <= DISTANCE_BOMB){
	        	mSoundSystem.Play(SoundSystem.SOUND_MAN_DEADING, 1.0f);                    
	        	mState = STATE_DEADING_1;
	        	// EN: saves the position AND angle
	        	// ES: Guarda la posición y ángulo
	        	mSmoothedPosition.set(mBody.getPosition());
        		mSmoothedAngle = mBody.getAngle();
        		
	        	float sign = -1;
	        	if (pos.x > posRocket.x){
	        		sign = 1;
	        	}
	        	mDist = dist*sign;

	        }

        }
        
	}
	
	// EN: Machine gun (distance 0)
	public void MachineGun(){
		
        // With mDist 0, the impulse in DEADING_1 has no sideways part, only the upward 4, and the
        // spin is positive because the signum of 0.01 is 1. The smoothed pose is left as it is,
        // since DEADING_1 resets it anyway.
        if (mState == STATE_ACTIVE){
        
        	mSoundSystem.Play(SoundSystem.SOUND_MAN_DEADING, 1.0f);                    
        	mState = STATE_DEADING_1;
        	mDist = 0;        	
        }
        
	}
	
	// EN: Update monster
	// ES: Actualiza el MALO
	public void Update(float dt){

		// EN: state at the start of this update
		int state = mState;

		// The branches test the snapshot, so a state set during this call, such as the ACTIVE set
		// just below, is acted on only in the next call.
		if (state == STATE_ACTIVATING){
			
			mBody.setTransform(mPosition, 0);
			mBody.setActive(true);
    		mState = STATE_ACTIVE;
			
		}
		
		if (state == STATE_ACTIVE){

			mTimer -= dt;
    		mNextTime += dt;
    		
    		// Once 0.1 s has passed, the clock resets to 0 and drops any remainder; with dt = 0.03
    		// the frame changes on every fourth step.
    		if (mNextTime > INTERVAL){
    			mNextTime = 0;           				           			
    			mCurrentSprite = (mCurrentSprite + 1) % mSprites.size;
    		}

    		Body body= mBody;
    		
    		// A figure that has fallen below y = -5 goes back through ACTIVATING, but the rest of
    		// this branch still runs for this step.
    		if (body.getPosition().y < -5){
    			mState = STATE_ACTIVATING;
    		}
    		
    		
    		mUtilVector.set(body.getWorldCenter());
    		// Checking the direction stops the turn from repeating while the figure is still past
    		// the bound. The velocity is zeroed so that the new force starts from rest.
    		if (mUtilVector.x < mXMin && mDirection < 0){
    			mDirection=1;
    			mBody.setLinearVelocity(0, 0);
    		}else if(mUtilVector.x > mXMax && mDirection > 0){

    			mDirection=-1;
    			mBody.setLinearVelocity(0, 0);
    			
    		}
    	
    		
    		// A constant walking force of mVelocity in the current direction, plus 3 upward.
    		mUtilVector.set(mDirection*mVelocity, 3f);
    		body.applyForceToCenter(mUtilVector, true);


            // Quadratic drag along -v. For v = (2, 0), drag = -3 * 4 / 2 = -6 and the force is
            // (-6, 0); for v = (0, 2) the angle is 90 degrees, so the rotated force is (0, -6).
            mV.set(body.getLinearVelocity());                    
            float length = mV.len();
            float drag = DRAG_FACTOR * length*length/2f;
            mUtilVector.set(drag,0);
            mUtilVector.rotate(mV.angle());
            body.applyForceToCenter(mUtilVector, true);                

            // An extra vertical push: 5 up while rising faster than 0.1, and 30 down while falling
            // faster than 0.1. Between those two speeds nothing is added.
            if (mV.y > 0.1f){
            	mUtilVector.set(0, 5);
            	body.applyForceToCenter(mUtilVector, true);
            }else if(mV.y < -0.1f){
            	mUtilVector.set(0, -30);
            	body.applyForceToCenter(mUtilVector, true);
            }
    
		}else if (state == STATE_DEACTIVATING){
			// Takes effect on the step after Deactivate.
			mState = STATE_NOT_ACTIVE;
			mBody.setActive(false);
		}else if (state == STATE_DEADING_1){

			
			// A hit only happens within 2 units, so rate lies in [-1, 1].
			float rate = mDist/2.0f;
			
			// The centre is read before mBody is turned off.
			Vector2 center = mBody.getWorldCenter();
    		// EN: disable body
    		mBody.setActive(false);    		
    		// The first death body is offset by half the death frame so that the 1.3 by 1.06 frame
    		// is centred where the figure stood. The smoothed pose is then reset to it so that
    		// Draw does not jump.
    		mBodyDeading1.setActive(true);
    		// EN: new sprite position
    		mBodyDeading1.setTransform(center.x - SPRITE_MAN_DEADING_WIDTH/2, center.y - SPRITE_MAN_DEADING_HEIGHT/2, 0);
    		// EN: position interpolation
    		mSmoothedPosition.set(mBodyDeading1.getPosition());
    		mSmoothedAngle = mBodyDeading1.getAngle();

    		
    		// The impulse acts at the world centre, so it adds no torque. The spin comes from the
    		// separate angular impulse of 0.02 to 0.03, whose sign follows rate, and a rate of 0
    		// spins positive.
    		Vector2 c = mBodyDeading1.getWorldCenter();               
    		
    		// EN: impulse
       		mBodyDeading1.applyLinearImpulse(4*rate, 4, c.x, c.y, true);
       		mBodyDeading1.applyAngularImpulse((0.02f + MathUtils.random()*0.01f) *Math.signum(rate + 0.01f), true);
    
    		// Next
       		mCounter = 0.3f;
       		// DEADING_1 lasts a single step; the first frame's timer starts here.
       		mState = STATE_DEADING_2;
			
		}else if (state == STATE_DEADING_2) {			
    		mCounter -= dt;
    		// Hand-off: the next body takes the current one's pose and both velocities, so the
    		// fall carries on unbroken while only the shape and sprite change. The previous body
    		// is then turned off.
    		if(mCounter < 0){
    			// EN: enable body 2
        		mBodyDeading2.setActive(true);
        		// EN: new sprite position
        		mBodyDeading2.setTransform(mBodyDeading1.getPosition().x, mBodyDeading1.getPosition().y, mBodyDeading1.getAngle());
        		mBodyDeading2.setAngularVelocity(mBodyDeading1.getAngularVelocity());
        		mBodyDeading2.setLinearVelocity(mBodyDeading1.getLinearVelocity());
        		// disable body 1
        		mBodyDeading1.setActive(false);
    			// NEXT
    			mState = STATE_DEADING_3;
    			mCounter = 0.3f;
    		}
			
		}else if (state == STATE_DEADING_3){
    		mCounter -= dt;
    		// Same hand-off to the third frame; the last stage gets 0.4 s instead of 0.3 s.
    		if(mCounter < 0){
    			// EN: enable body 3
        		mBodyDeading3.setActive(true);
        		// EN: new sprite position
        		mBodyDeading3.setTransform(mBodyDeading2.getPosition().x, mBodyDeading2.getPosition().y, mBodyDeading2.getAngle());
        		mBodyDeading3.setAngularVelocity(mBodyDeading2.getAngularVelocity());
        		mBodyDeading3.setLinearVelocity(mBodyDeading2.getLinearVelocity());
        		// disable body 2
        		mBodyDeading2.setActive(false);
    			// NEXT
    			mState = STATE_DEADING_4;
    			mCounter = 0.4f;    			
    		}
			
		}else if (state == STATE_DEADING_4){
    		mCounter -= dt;
    		// Final hand-off. DEAD has no branch in Update, so the dead body goes on simulating
    		// with nothing more applied.
    		if(mCounter < 0){
    			// EN: enable dead body
    			mBodyDead.setActive(true);
        		// EN: new sprite position
        		mBodyDead.setTransform(mBodyDeading3.getPosition().x, mBodyDeading3.getPosition().y, mBodyDeading3.getAngle());
        		mBodyDead.setAngularVelocity(mBodyDeading3.getAngularVelocity());
        		mBodyDead.setLinearVelocity(mBodyDeading3.getLinearVelocity());
        		// disable body 3
        		mBodyDeading3.setActive(false);
    			// NEXT
    			mState = STATE_DEAD;
    		}
		}else if (state == STATE_DEACTIVATING){
			mBody.setActive(false);
		}
	}

	// EN: Draw man (monster)
	// ES: Dibuja el MALO
	public void Draw(SpriteBatch spriteBatch){

		// Reads a camera held by Level, so Level.mCameraSystem must exist before Draw is called.
		OrthographicCamera cam = Level.mCameraSystem.mCamera;
		
		float z = cam.zoom;
		// Culling uses x only: the view spans camera x plus or minus half the zoomed width, and
		// the figure counts as spanning 1.3 times zoom on each side of its smoothed x. Example: a
		// camera at 10 with width 20 and zoom 1 gives [0, 20], and a figure at 21 spans [19.7,
		// 22.3], so it is drawn.
		float w = cam.viewportWidth*z/2.0f;
		float xMin = cam.position.x - w;
		float xMax = cam.position.x + w;
    	// EN: didn't draw if it's out of the visibility area
    	// ES: No se dibuja si está fuera del campo de visibilidad
		Vector2 pp = mSmoothedPosition;
		float ow = SPRITE_MAN_DEADING_WIDTH*z;
		float obMin = pp.x - ow; 
		float obMax = pp.x + ow;   
		// States with no branch below, ACTIVATING, DEADING_1, DEACTIVATING and NOT_ACTIVE, draw
		// nothing even when in view.
		if (obMin >= xMax || obMax <= xMin) {        				
			} else {
			// Is in the view region

				if (mState == STATE_ACTIVE){

					Vector2 pos = mSmoothedPosition;

					Sprite s = mSprites.get(mCurrentSprite);
	                // The walk sprite's origin is its centre, so half its size is subtracted to
	                // centre it on the body.
	                s.setPosition(pos.x - SPRITE_MAN_WIDTH_DIV_2, pos.y - SPRITE_MAN_HEIGHT_DIV_2);

	                if (mDirection < 0){
	                    // The sprite is shared, so it is flipped back after drawing to leave it
	                    // facing right for the next figure.
	                    s.flip(true,false);
	                    s.draw(spriteBatch);
	                    s.flip(true,false);
	                }else{
	                    s.draw(spriteBatch);
	                }

				}else if (mState == STATE_DEADING_2){

					Vector2 pos = mSmoothedPosition;
					
					// EN: follow bodydeading1
					Sprite s = mSpriteDeading1;
					// The smoothed position is the death body's origin, which matches this
					// sprite's lower-left origin.
					s.setPosition(pos.x, pos.y);
					// 57.2957795 is 180 over pi, which turns Box2D radians into the degrees
					// Sprite.rotate takes. rotate adds to the current rotation, so it is undone
					// after drawing.
					float ang = mBodyDeading1.getAngle() * 57.2957795f;
					s.rotate(ang);

					if (mDirection < 0){
						s.flip(true, false);
						s.draw(spriteBatch);
						s.flip(true,false);
					}else{
						s.draw(spriteBatch);
					}
					
					s.rotate(-ang);

				}else if (mState == STATE_DEADING_3){

					Vector2 pos = mSmoothedPosition;

					// EN: follow bodydeading2
					Sprite s = mSpriteDeading2;
					s.setPosition(pos.x, pos.y);
					float ang = mBodyDeading2.getAngle() * 57.2957795f;
					s.rotate(ang);

					if (mDirection < 0){
						s.flip(true, false);
						s.draw(spriteBatch);
						s.flip(true,false);
					}else{
						s.draw(spriteBatch);
					}
					
					s.rotate(-ang);

				}else if (mState == STATE_DEADING_4){

					Vector2 pos = mSmoothedPosition;
					
					// DEADING_4 shows the third frame, following the third death body, one stage
					// behind the state name just like the branches above.
					Sprite s = mSpriteDeading3;
					s.setPosition(pos.x, pos.y);
					float ang = mBodyDeading3.getAngle() * 57.2957795f;
					s.rotate(ang);
	                
					if (mDirection < 0){
						s.flip(true, false);
						s.draw(spriteBatch);
						s.flip(true,false);
					}else{
						s.draw(spriteBatch);
					}

					s.rotate(-ang);

				}else if (mState == STATE_DEAD){

					Vector2 pos = mSmoothedPosition;

					// The position is smoothed, but the angle is read from the body rather than
					// from mSmoothedAngle.
					Sprite s = mSpriteDead;
					s.setPosition(pos.x, pos.y);
					float ang = mBodyDead.getAngle() * 57.2957795f;
					s.rotate(ang);

					if (mDirection < 0){
						s.flip(true, false);
						s.draw(spriteBatch);
						s.flip(true, false);
					}else{
						s.draw(spriteBatch);
					}

					s.rotate(-ang);
					
				}

			}

		}

	/**
	 * Blends the body's current pose with the stored previous pose. For example, with ratio 0.25,
	 * body x 4 and previous x 2, the smoothed x is 4 * 0.25 + 2 * 0.75 = 2.5.
	 */
	@Override
	public void SmoothStatesInterpolation(float ratio, float oneMinusRatio) {
		  
		// Picks the body that the current state draws: mBody up to DEADING_1, whose frame body is
		// not yet in place, then each death body one stage behind the state name.
		Body body;
		// EN: select the body who follows the states
		// ES: Selecciona el cuerpo el qual sigue los estados
		switch(mState){
			case STATE_ACTIVE:
				body = mBody;
				break;
			case STATE_ACTIVATING:
				body = mBody;
				break;
			case STATE_DEADING_1:
				body = mBody;
				break;
			case STATE_DEADING_2:
				body = mBodyDeading1;
				break;
			case STATE_DEADING_3:
				body = mBodyDeading2;
				break;
			case STATE_DEADING_4:
				body = mBodyDeading3;
				break;
			case STATE_DEAD:
				body = mBodyDead;
				break;
			default:
				body = mBody;
				break;
			}

		// EN: Position
		// ES: Posición
		mUtilVector.set(body.getPosition());
		mUtilVector.scl(ratio);
		mUtilVector2.set(mPreviousPosition);
		mUtilVector2.scl(oneMinusRatio);
		mUtilVector.add(mUtilVector2);
		mSmoothedPosition.set(mUtilVector);
		
		// EN: Angle
		// ES: Ángulo
		mSmoothedAngle = body.getAngle() * ratio + mPreviousAngle * oneMinusRatio;
	}	
	
	@Override
	public void resetSmoothStatesInterpolation() {

		// Uses the same body choice as SmoothStatesInterpolation, so the two mappings must be
		// changed together.
		Body body;
		
		switch(mState){
		case STATE_ACTIVE:
			body = mBody;
			break;
		case STATE_ACTIVATING:
			body = mBody;
			break;
		case STATE_DEADING_1:
			body = mBody;
			break;
		case STATE_DEADING_2:
			body = mBodyDeading1;
			break;
		case STATE_DEADING_3:
			body = mBodyDeading2;
			break;
		case STATE_DEADING_4:
			body = mBodyDeading3;
			break;
		case STATE_DEAD:
			body = mBodyDead;
			break;
		default:
			body = mBody;
			break;
		}		
		
		Vector2 pos = body.getPosition();
		float a = body.getAngle();
		
		// The smoothed and previous pose both take the current pose, so a blend right after this
		// gives that same pose for any ratio as long as the body has not moved.
		mSmoothedPosition.set(pos);
		mPreviousPosition.set(pos);
		
		mSmoothedAngle = a;
		mPreviousAngle = a;	

	}




}

/*
 * Runs one anti-aircraft emplacement: a static base body plus two inactive cannon bodies, one for
 * each facing, that only come into play once the site is bombed. Update is a state machine. In the
 * normal state it aims at the plane, clamps the aim and runs a fire/pause cycle that damages the
 * plane. Bomb moves it to explosion, the next Update throws the cannon loose, and after that
 * soldiers are released one at a time until none are left. Draw reads the same state and angle to
 * render either the aimed cannon or the physical wreck, followed by the base. Save and Load
 * round-trip the state fields and both cannon bodies through JSON.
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
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class AntiAirEnemyDefenceSimple extends PhysicsComponent {

    // Const
    private final static float SPRITE_BASE_WIDTH = 2.625f;
    private final static float SPRITE_BASE_HEIGHT = 0.6f;
    private final static float SPRITE_CANNON_WIDTH = 1.425f;
    private final static float SPRITE_CANNON_HEIGHT = 0.6f;
    private final static float SPRITE_FIRE_WIDTH = 0.75f;
    private final static float SPRITE_FIRE_HEIGHT = 0.45000002f;
    private final float BASE_WIDTH = 0.3f;

    /**
     * The aim is limited to this range, in degrees counterclockwise from +x, where 90 is straight
     * up; an angle outside it is clamped and blocks firing.
     */
    private final float CANNON_MAX_ANGLE = 145f;
    private final float CANNON_MIN_ANGLE = 35f;
    /**
     * A shot shows its flash for FIRING_TIME and is then followed by a CANT_FIRE_TIME pause, so at
     * most one hit lands per 0.25 s cycle.
     */
    private final float FIRING_TIME = 0.1f;
    private final float CANT_FIRE_TIME = 0.15f;
    private final float FIRE_MAX_DISTANCE = 18f;
    /**
     * The first soldier comes out MEN_TIMER after Bomb; each later gap is MEN_TIMER plus a random
     * 0..MEN_TIMER_MAX, so 0.5 to 3.5 s.
     */
    private final float MEN_TIMER = 0.5f;
    private final float MEN_TIMER_MAX = 3f;

    // Daño que produce un proyectil a la nave.
    private final float DAMAGE = 0.00100f;

    private final float SMOKE_INTERVAL = 0.66f;

    private float mMenTimer;
    /**
     * This is static, so every emplacement shares one plane, and each constructor call overwrites
     * it.
     */
    public static Plane mPlane;
    public Vector2 mPosition;
    public Vector2 mPositionCannon;
    public Vector2 mPositionSmocke;
    public float mAngleCannon;
    /**
     * This is true only during the FIRING_TIME window after a shot; Draw uses it to show the
     * muzzle flash.
     */
    private boolean mFiring;
    // Temporal de disparo, Pausa entre disparos
    private float mFiringCounter;
    private float mSmokeCounter;

    public Body mBody;

    public int mState;

    /**
     * The states go NORMAL, then EXPLOSION on Bomb, then MEN on the next Update, then DAMGED once
     * mMenInside reaches 0.
     */
    final private int STATE_NORMAL    = 0;
    final private int STATE_MEN       = 1;
    final private int STATE_DAMGED    = 2;
    final private int STATE_EXPLOSION = 3;

    // Posicion de salida de los soldados.
    private Vector2 mMenPosition;
    private float mMenMin;
    private float mMenMax;
    private MenManager mMenManager;
    private int mMenInside;

    /**
     * There are two bodies because the outline differs for a barrel facing right and one facing
     * left; only the body matching mAngleCannon is ever activated.
     */
    public Body mBodyCannon;
    public Body mBodyCannonFlip;

    public static Sprite mSprite;
    public static Sprite mSpriteCannon;
    public static Sprite mSpriteFire;
    public static Sprite mSpriteDamaged;


    /**
     * These are scratch vectors shared by all instances; they hold nothing meaningful between
     * calls.
     */
    static Vector2 mUtilVector = new Vector2();
    static Vector2 mUtilVector2 = new Vector2();

    /**
     * This must be assigned before the first Update that fires.
     */
    public static SoundSystem mSoundSystem;

    public AntiAirEnemyDefenceSimple(){
    }

    public AntiAirEnemyDefenceSimple(Vector2 position, Plane plane, World world, float min, float max, MenManager manager, int menInside){
        // mPosition holds the caller's vector itself, not a copy, while the cannon, smoke and men
        // positions are new vectors derived from it.
        mPosition = position;
        mPositionCannon = new Vector2(position);
        mPositionCannon.add(SPRITE_BASE_WIDTH / 2, 0.1f);
        mPositionSmocke = new Vector2(mPositionCannon.x, mPositionCannon.y + 0.5f);

        mAngleCannon = 90f;
        mPlane = plane;
        mFiring = false;
        mFiringCounter = 0f;

        FixtureAtlas fixatlas = new FixtureAtlas(Gdx.files.internal("box2dmodels/bodies"));
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(position);
        bodyDef.angle = 0f;

        mBody = world.createBody(bodyDef);
        GameBodyType bt = new GameBodyType();
        bt.mBodyType = GameBodyType.BODY_TYPE_ANTIAIR_DEFENCE_SIMPLE;
        bt.mOwner = this;
        FixtureDef fixdef = new FixtureDef();
        // In Box2D a positive groupIndex makes fixtures of the same group always collide, and the
        // mask 0xFFE leaves out category bit 0x1.
        fixdef.filter.groupIndex = 2;
        fixdef.filter.categoryBits = 0x000A;
        fixdef.filter.maskBits = 0xFFE;
        fixatlas.createFixtures(mBody, "antiairbase.png", SPRITE_BASE_WIDTH, SPRITE_BASE_HEIGHT, fixdef);
        mBody.setUserData(bt);

        mState = STATE_NORMAL;

        // Soldiers appear at the horizontal middle of the base, 0.35 above its bottom.
        mMenPosition = new Vector2(position.x + (SPRITE_BASE_WIDTH / 2), position.y + 0.35f);
        mMenMin = min;
        mMenMax = max;
        mMenManager = manager;
        mMenInside = menInside;

        BodyDef bodyDef1 = new BodyDef();
        bodyDef1.type = BodyDef.BodyType.DynamicBody;
        bodyDef1.angularDamping = 0.1f;
        // Both cannon bodies are built from this one def, so they start at the same point; the
        // explosion step moves them anyway.
        bodyDef1.position.set(mPositionCannon.x + 0.5f, mPositionCannon.y + 1f);
        mBodyCannon = world.createBody(bodyDef1);
        FixtureDef fixdef1 = new FixtureDef();
        // esta en la misma categoria que el resto para que interactue, pero entre los mismos
        // cañones no existe choques.
        fixdef1.filter.categoryBits = 0x0002;
        fixdef1.filter.maskBits = 0xFFF;
        fixdef1.filter.groupIndex = -1;
        fixdef1.density = 2.0f;
        fixdef1.friction = 5f;
        GameBodyType bt1 = new GameBodyType();
        bt1.mBodyType = GameBodyType.BODY_TYPE_ANTIAIR_CANNON;
        bt1.mOwner = this;
        fixatlas.createFixtures(mBodyCannon, "aacannon.png", SPRITE_CANNON_WIDTH, SPRITE_CANNON_HEIGHT, fixdef1);
        mBodyCannon.setUserData(bt1);
        mBodyCannon.setAngularDamping(1.0f);
        // An inactive body neither simulates nor collides, so the cannon stays purely visual until
        // the explosion step activates one body.
        mBodyCannon.setActive(false);
        mBodyCannonFlip = world.createBody(bodyDef1);
        GameBodyType bt2 = new GameBodyType();
        bt2.mBodyType = GameBodyType.BODY_TYPE_ANTIAIR_CANNON;
        bt2.mOwner = this;
        fixatlas.createFixtures(mBodyCannonFlip, "aacannonflip.png", SPRITE_CANNON_WIDTH, SPRITE_CANNON_HEIGHT, fixdef1);
        mBodyCannonFlip.setUserData(bt2);
        mBodyCannonFlip.setAngularDamping(1.0f);
        mBodyCannonFlip.setActive(false);
    }

    /**
     * This must run before any Draw because the sprites are static and shared. The cannon origin
     * sits at width/20, 0.07125 from its left edge at mid height, which is the pivot the aimed
     * barrel rotates about.
     */
    public static void IniSprite(TextureAtlas atlas){
        mSprite = atlas.createSprite("antiairbase");
        mSprite.setSize(SPRITE_BASE_WIDTH,SPRITE_BASE_HEIGHT);
        mSprite.setOrigin(0f, 0f);
        mSpriteCannon = atlas.createSprite("aacannon");
        mSpriteCannon.setSize(SPRITE_CANNON_WIDTH, SPRITE_CANNON_HEIGHT);
        mSpriteCannon.setOrigin(SPRITE_CANNON_WIDTH / 20, SPRITE_CANNON_HEIGHT / 2);
        mSpriteFire = atlas.createSprite("aafire");
        mSpriteFire.setSize(SPRITE_FIRE_WIDTH, SPRITE_FIRE_HEIGHT);
        mSpriteFire.setOrigin(0f, SPRITE_FIRE_HEIGHT / 2);
    }

    @Override
    public void SmoothStatesInterpolation(float ratio, float oneMinusRatio) {
    }

    @Override
    public void resetSmoothStatesInterpolation() {
    }

    public String Save(){
        // Only the state fields and both cannon bodies are stored; positions, the men range and
        // the manager come from the constructor.
        OrderedMap<String, Comparable> tmp = new OrderedMap<String, Comparable>();

        tmp.put("mAngleCannon", mAngleCannon);
        tmp.put("mFiring", mFiring);
        tmp.put("mFiringCounter", mFiringCounter);
        tmp.put("mState", mState);
        tmp.put("mMenInside", mMenInside);
        tmp.put("mMenTimer", mMenTimer);
        tmp.put("mSmokeCounter", mSmokeCounter);
        tmp.put("mBodyCannonLinearVelocityX", mBodyCannon.getLinearVelocity().x);
        tmp.put("mBodyCannonLinearVelocityY", mBodyCannon.getLinearVelocity().y);
        tmp.put("mBodyCannonAngle", mBodyCannon.getAngle());
        tmp.put("mBodyCannonPositionX", mBodyCannon.getPosition().x);
        tmp.put("mBodyCannonPositionY", mBodyCannon.getPosition().y);
        tmp.put("mBodyCannonAngularVelocity", mBodyCannon.getAngularVelocity());
        tmp.put("mBodyCannonActive", mBodyCannon.isActive());
        tmp.put("mBodyCannonFlipLinearVelocityX", mBodyCannonFlip.getLinearVelocity().x);
        tmp.put("mBodyCannonFlipLinearVelocityY", mBodyCannonFlip.getLinearVelocity().y);
        tmp.put("mBodyCannonFlipAngle", mBodyCannonFlip.getAngle());
        tmp.put("mBodyCannonFlipPositionX", mBodyCannonFlip.getPosition().x);
        tmp.put("mBodyCannonFlipPositionY", mBodyCannonFlip.getPosition().y);
        tmp.put("mBodyCannonFlipAngularVelocity", mBodyCannonFlip.getAngularVelocity());
        tmp.put("mBodyCannonFlipActive", mBodyCannonFlip.isActive());

        StringWriter jsonText = new StringWriter();
        Json json = new Json();
        json.toJson(tmp, jsonText);
        return jsonText.toString();
    }

    public void Load(String jsonText){
        Json json = new Json();
        // Load reads every key that Save writes; a missing key makes get return null, and the
        // toString call then throws.
        OrderedMap<String, Comparable> tmp = json.fromJson(OrderedMap.class, jsonText);

        mAngleCannon = Float.valueOf(tmp.get("mAngleCannon").toString());
        mFiring = Boolean.valueOf(tmp.get("mFiring").toString());
        mFiringCounter = Float.valueOf(tmp.get("mFiringCounter").toString());
        // Integers are parsed through Float and truncated, so a stored text such as 2.0 still
        // yields 2.
        mState = (int) Float.valueOf(tmp.get("mState").toString()).floatValue();
        mMenInside = (int) Float.valueOf(tmp.get("mMenInside").toString()).floatValue();
        mMenTimer = Float.valueOf(tmp.get("mMenTimer").toString());
        mSmokeCounter = Float.valueOf(tmp.get("mSmokeCounter").toString());

        float x = Float.valueOf(tmp.get("mBodyCannonLinearVelocityX").toString());
        float y = Float.valueOf(tmp.get("mBodyCannonLinearVelocityY").toString());
        mBodyCannon.setLinearVelocity(x, y);
        float angle = Float.valueOf(tmp.get("mBodyCannonAngle").toString());
        x = Float.valueOf(tmp.get("mBodyCannonPositionX").toString());
        y = Float.valueOf(tmp.get("mBodyCannonPositionY").toString());
        // setTransform replaces position and angle together and leaves the velocities just set
        // untouched.
        mBodyCannon.setTransform(x, y, angle);
        float av = Float.valueOf(tmp.get("mBodyCannonAngularVelocity").toString());
        mBodyCannon.setAngularVelocity(av);
        boolean act = Boolean.valueOf(tmp.get("mBodyCannonActive").toString());
        mBodyCannon.setActive(act);

        x = Float.valueOf(tmp.get("mBodyCannonFlipLinearVelocityX").toString());
        y = Float.valueOf(tmp.get("mBodyCannonFlipLinearVelocityY").toString());
        mBodyCannonFlip.setLinearVelocity(x, y);
        angle = Float.valueOf(tmp.get("mBodyCannonFlipAngle").toString());
        x = Float.valueOf(tmp.get("mBodyCannonFlipPositionX").toString());
        y = Float.valueOf(tmp.get("mBodyCannonFlipPositionY").toString());
        mBodyCannonFlip.setTransform(x, y, angle);
        av = Float.valueOf(tmp.get("mBodyCannonFlipAngularVelocity").toString());
        mBodyCannonFlip.setAngularVelocity(av);
        act = Boolean.valueOf(tmp.get("mBodyCannonFlipActive").toString());
        mBodyCannonFlip.setActive(act);

    }

    public boolean isGameOver(){
        // This becomes true only after the last soldier has left.
        return (mState == STATE_DAMGED);
    }

    public void Bomb(){
        // A bomb counts only once, on an intact site; a bomb in any other state is ignored.
        if (mState == STATE_NORMAL){
            mState = STATE_EXPLOSION;
            mMenTimer = MEN_TIMER;
        }
    }

    public void Update(float dt){
        float dist = 0f;
        // While the plane is damaged, an intact site neither aims nor fires, because none of the
        // else-branch states match NORMAL.
        if (!mPlane.mCommonData.mDamaged && mState == STATE_NORMAL){
            mUtilVector.set(mPlane.mAircraft.mBody.getWorldCenter());
            dist = mUtilVector.dst(mPositionCannon);
            // For example, a plane at 200 degrees lies between 145 and 270 and clamps to 145,
            // while one at 300 or at 10 clamps to 35; both set canFire to false.
            float angle = mUtilVector.sub(mPositionCannon).angle() % 360f;
            if (angle < 0f){
              angle += 360f;
            }
            boolean canFire = true;
            if (angle < CANNON_MIN_ANGLE || angle > CANNON_MAX_ANGLE){
                canFire = false;
                if (angle < 270f && angle > CANNON_MAX_ANGLE){
                    angle = CANNON_MAX_ANGLE;
                }else{
                    angle = CANNON_MIN_ANGLE;
                }
            }
            mAngleCannon = angle;
            // The counter keeps falling even when the cannon cannot fire, so once the pause has
            // expired the first valid moment fires at once.
            mFiringCounter -= dt;
            if (!mFiring){
                // A shot needs three things: an in-range aim, an expired pause and a plane closer
                // than FIRE_MAX_DISTANCE. The plane is hit once per shot, not once per frame.
                if (canFire && mFiringCounter < 0f && dist < FIRE_MAX_DISTANCE){
                    mSoundSystem.Play(SoundSystem.SOUND_GUN_ANTIAIR, 1.0f);
                    mFiring = true;
                    mFiringCounter = FIRING_TIME;
                    mPlane.Hit(DAMAGE);
                }
            }else{
                // When the flash time has expired, the pause starts; the next shot can come
                // CANT_FIRE_TIME later.
                if (mFiringCounter < 0f){
                    mFiring = false;
                    mFiringCounter = CANT_FIRE_TIME;
                }
            }
        }else{
            // This branch runs for exactly one frame: the state is switched first, and the aim is
            // then recomputed with the same clamp but without a firing check.
            if (mState == STATE_EXPLOSION){
                mState = STATE_MEN;
                mUtilVector.set(mPlane.mAircraft.mBody.getWorldCenter());
                dist = mUtilVector.dst(mPositionCannon);
                float angle = mUtilVector.sub(mPositionCannon).angle() % 360f;
                if (angle < 0f){
                    angle += 360f;
                }
                if (angle < CANNON_MIN_ANGLE || angle > CANNON_MAX_ANGLE){
                    if (angle < 270f && angle > CANNON_MAX_ANGLE){
                        angle = CANNON_MAX_ANGLE;
                    }else{
                        angle = CANNON_MIN_ANGLE;
                    }
                }
                mAngleCannon = angle;

                // El body tiene el centro en el centro del cañon, pero cuando hay que ponerlo
                // la imafen tien el centro en la izquierda, es decir, lo que hay qu emover es
                // lo que hay que hacer inverso con el modelo
                mUtilVector.set(-SPRITE_CANNON_WIDTH / 20, -SPRITE_CANNON_HEIGHT / 2);
                // The result is the corner where the aimed sprite's bottom-left lands, as drawn by
                // Draw about its w/20,h/2 origin, so the wreck drawn with origin 0,0 starts where
                // the barrel was. At an angle of 0 the offsets cancel and the result is
                // mPositionCannon; at 90 it is mPositionCannon plus 0.37125,0.22875.
                mUtilVector.rotate(mAngleCannon);
                mUtilVector2.set(mPositionCannon);
                mUtilVector2.add(SPRITE_CANNON_WIDTH / 20, SPRITE_CANNON_HEIGHT / 2);
                mUtilVector.add(mUtilVector2);
                Body b;
                // An angle of exactly 90 selects the flipped body.
                if (mAngleCannon < 90){
                  b = mBodyCannon;
                }else{
                  b = mBodyCannonFlip;
                }
                // Both bodies are moved so they are in the same place; the inactive one is still
                // saved and loaded with this pose.
                mBodyCannon.setTransform(mUtilVector.x, mUtilVector.y, mAngleCannon * MathUtils.degreesToRadians);
                mBodyCannonFlip.setTransform(mUtilVector.x, mUtilVector.y, mAngleCannon * MathUtils.degreesToRadians);

                b.setActive(true);
                // The spin impulse is always positive, so the barrel turns counterclockwise. The
                // launch direction is 40 to 140 degrees with strength 2.5 to 5; for example, 90
                // degrees with strength 4 gives a 0,4 impulse straight up.
                b.applyAngularImpulse(MathUtils.random(3f, 4f), true);
                float launchAngle = MathUtils.random(40f, 140f);
                float force = MathUtils.random(2.5f, 5f);
                float xx = force * MathUtils.cosDeg(launchAngle);
                float yy = force * MathUtils.sinDeg(launchAngle);

                mUtilVector.set(b.getWorldCenter());
                // Applying the impulse at the world center adds no extra spin beyond the angular
                // impulse.
                b.applyLinearImpulse(xx, yy, mUtilVector.x, mUtilVector.y, true);
            }else if (mState == STATE_MEN){
                // mMenInside con 0, no salen mas
                if (mMenInside > 0){
                    // When mMenInside starts at 0, no soldier is released and the next MEN update
                    // switches straight to DAMGED.
                    mMenTimer -= dt;
                    if (mMenTimer <= 0f){
                        int dir;
                        mMenInside--;
                        // Each soldier walks off randomly to the left or right; mMenMin and
                        // mMenMax are passed on as they are.
                        if (MathUtils.randomBoolean()){
                            dir = -1;
                        }else{
                            dir = 1;
                        }
                        mMenManager.Active(mMenPosition, dir, mMenMin, mMenMax);
                        mMenTimer = MEN_TIMER + (MathUtils.random() * MEN_TIMER_MAX);
                    }
                }else{
                    // Ha terminado y ya no estaran nunca mas,.
                    mState = STATE_DAMGED;
                }
                // mSmokeCounter starts at 0, so smoke appears on the first MEN update and then
                // every SMOKE_INTERVAL.
                mSmokeCounter -= dt;
                if (mSmokeCounter < 0f){
                    mSmokeCounter = SMOKE_INTERVAL;
                    mPlane.mSmokeManager.NewSmoke(mPositionSmocke);
                }
            }else if (mState == STATE_DAMGED){
                // A wrecked site keeps smoking forever on the same interval.
                mSmokeCounter -= dt;
                if (mSmokeCounter < 0f){
                    mSmokeCounter = SMOKE_INTERVAL;
                    mPlane.mSmokeManager.NewSmoke(mPositionSmocke);
                }
            }
        }
    }

    public void Draw(SpriteBatch spriteBatch){
        // The visible horizontal span is the viewport width scaled by zoom and centered on the
        // camera; y is never tested.
        OrthographicCamera cam = Level.mCameraSystem.mCamera;

        float z = cam.zoom;
        float w = cam.viewportWidth * z;
        float x = cam.position.x;
        // Aqui comprueba el area de la pantalla para dibujar solo lo visible
        float min = x - (w / 2);
        float max = x + (w / 2);

        Vector2 pos = mPosition;
        Vector2 poscan;

        // The base spans its full width right of pos, where its sprite is drawn; only x is tested.
        float ow = SPRITE_BASE_WIDTH;
        float obMin = pos.x;
        float obMax = pos.x + ow;
        Body b;
        Sprite spritecan;
        Sprite spriteFire;
        switch (mState){
            case STATE_NORMAL:
                // The cull test checks whether the base span [obMin, obMax] overlaps [min, max].
                if (obMin < max && obMax > min) {
                    poscan = mPositionCannon;
                    spritecan = mSpriteCannon;
                    // Una imagen que tenga el angulo variable se tiene que dibijar con la forma
                    // que se varia el modelo físico, que es con el clickpoint in el centro.
                    spritecan.setOrigin(SPRITE_CANNON_WIDTH / 20, SPRITE_CANNON_HEIGHT / 2);
                    // The sprite is positioned at the pivot itself and rotated about the origin
                    // set above, so it matches mAngleCannon.
                    spritecan.setPosition(poscan.x, poscan.y);
                    spritecan.setRotation(mAngleCannon);
                    // A barrel aimed left is mirrored vertically so it isn't drawn upside down.
                    // flip toggles, so the second call restores the shared sprite for the next
                    // instance.
                    if (mAngleCannon > 90f) {
                        spritecan.flip(false, true);
                    }
                    spritecan.draw(spriteBatch);
                    // The flash sits at the barrel tip, one cannon length from the pivot, nudged
                    // by +2 degrees when facing right or -9 when flipped, and is drawn only while
                    // mFiring is set.
                    float angF = 2f;
                    if (mAngleCannon > 90f) {
                        spritecan.flip(false, true);
                        angF = -9f;
                    }
                    if (mFiring) {
                        mUtilVector.set(SPRITE_CANNON_WIDTH, 0f);
                        mUtilVector.rotate(mAngleCannon + angF);
                        mUtilVector.add(poscan);
                        spriteFire = mSpriteFire;
                        spriteFire.setPosition(mUtilVector.x, mUtilVector.y);
                        spriteFire.setRotation(mAngleCannon);
                        spriteFire.draw(spriteBatch);
                    }
                }
                break;
            case STATE_DAMGED:
            case STATE_MEN:
                // The wreck is drawn from the active body's pose without culling. The origin is
                // reset to 0,0 because the body's position marks the sprite's bottom-left corner.
                if (mAngleCannon < 90f){
                  b = mBodyCannon;
                }else{
                  b = mBodyCannonFlip;
                }
                poscan = b.getPosition();
                spritecan = mSpriteCannon;
                spritecan.setOrigin(0f, 0f);
                spritecan.setPosition(poscan.x, poscan.y);
                spritecan.setRotation(b.getAngle() * MathUtils.radiansToDegrees);
                if (mAngleCannon > 90f){
                    spritecan.flip(false, true);
                }
                spritecan.draw(spriteBatch);
                if (mAngleCannon > 90f){
                    spritecan.flip(false, true);
                }
                break;
        }
        // The base is drawn last, so it covers the cannon's pivot end, and it is culled with the
        // same x-overlap test in every state.
        if (obMin < max && obMax > min) {
            Sprite sprite = mSprite;
            sprite.setPosition(pos.x, pos.y);
            sprite.draw(spriteBatch);
        }
    }
}

/*
 * Drives one enemy aircraft as a per-frame state machine that writes control outputs (mControlX,
 * mControlY, mForce, mMachinGun) instead of moving the body itself. Update clears those outputs,
 * runs the handler for mState, then advances the tweens. The handlers take the plane from take-off
 * through climbing, patrolling an x band and chasing the player, and back to landing when fuel,
 * oil or damage cross thresholds. Most handlers end by steering height through controlY, which
 * feeds a scaled height error and the body angle into a PID. Thrust changes mostly go through
 * TweenTo, which animates mForce via the Tweenable callbacks.
 */
package com.seldelor;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class EnemyPlaneAI implements Tweenable
{
    /**
     * Tween type id used for mForce; getTweenValues and onTweenUpdated handle only this id.
     */
    private final int TWEEN_POWER_AI = 0;
    /**
     * Tween duration per unit of force change: TweenTo uses |actual − target| × 4600, so a change
     * from 0 to 1 lasts 4600 time units.
     */
    private final float CHANGE_RATE = 4600.0f;
    /**
     * State ids held in mState; Save writes the raw int, so renumbering them changes the meaning
     * of saved data.
     */
    private final int STATE_START = 0;
    private final int STATE_STARTING = 1;
    private final int STATE_PATROLING = 2;
    private final int STATE_PRE_LANDING = 3;
    private final int STATE_LANDING = 4;
    private final int STATE_LANDED = 5;
    private final int STATE_PERSECUTE = 6;

    /**
     * Static scratch vectors shared by every instance; each method sets them before reading them,
     * so no value carries over between calls.
     */
    private static Vector2 mUtilVector = new Vector2();
    private static Vector2 mUtilVector2 = new Vector2();

    /**
     * Thrust output; persecute writes it directly, the other states change it through TweenTo.
     */
    public float mForce;

    public float mControlX;
    public float mControlY;
    public boolean mMachinGun;
    /**
     * Compared against 0.006 in persecute and reset to 0 on each turn there; this class never
     * increases it.
     */
    public float mDamageAcumulator;
    /**
     * PID that turns the scaled height error and body angle into mControlY; its internal state is
     * persisted through Save and Load.
     */
    public PID mPIDy = new PID(0.001, 0.001, 0.005);
    private TweenManager mTweenManager;
    private Tween mTween;
    public int mState;
    /**
     * Guard for one-shot tweens: set by start and landing when they begin a tween the next state
     * would otherwise restart, and by persecute after starting its 1.1 thrust tween; cleared when
     * that tween is replaced and on entering the chase.
     */
    private boolean mTw;
    /**
     * Player x band: the enemy turns back at its edges while patrolling, and chases only while the
     * player's x lies inside it.
     */
    public float mPatrolMin;
    public float mPatrolMax;

    public EnemyPlane mEnemyPlane;
    public Plane mPlane;
    /**
     * Height-floor segments read by getMinY; the constructor does not set it, so it must be
     * assigned before persecute or pre-landing runs.
     */
    public Array<EnemyPlaneMinY> mEnemyPlaneMinY;

    public EnemyPlaneAI(EnemyPlane enemyPlane, Plane plane,float patrolMin,float patrolMax)
    {
        mEnemyPlane = enemyPlane;
        mPlane = plane;
        mControlX = 1.0f;
        mTweenManager = new TweenManager();
        mState = STATE_START;
        mTw = false;
        mPatrolMin = patrolMin;
        mPatrolMax = patrolMax;
    }

    /**
     * Stores the control outputs, state and PID as one JSON object; the patrol band, damage
     * accumulator and tween progress are not included.
     */
    public String Save()
    {
        OrderedMap<String,Object> tmp = new OrderedMap<String,Object>();

        tmp.put("mControlX", mControlX);
        tmp.put("mControlY", mControlY);
        tmp.put("mForce", mForce);
        tmp.put("mMachinGun", mMachinGun);
        tmp.put("mState", mState);

        // The PID state is itself a JSON string; its double quotes are swapped for the marker
        // [quotesPID] before embedding, and Load swaps them back.
        String js = mPIDy.Save();
        js = js.replace("\"", "[quotesPID]");
        tmp.put("mPIDy", js);

        StringWriter jsonText = new StringWriter();
        Json json = new Json();
        json.toJson(tmp, jsonText);

        return jsonText.toString();
    }

    @SuppressWarnings("unchecked")
    public void Load(String jsonText)
    {
        Json json = new Json();
        OrderedMap<String,Object> tmp = (OrderedMap<String,Object>) json.fromJson(OrderedMap.class, jsonText);

        // Each value goes through toString, so parsing works whether the map holds a number, a
        // boolean or a string.
        mControlX = Float.valueOf(tmp.get("mControlX").toString());
        mControlY = Float.valueOf(tmp.get("mControlY").toString());
        mForce = Float.valueOf(tmp.get("mForce").toString());
        mMachinGun = Boolean.valueOf(tmp.get("mMachinGun").toString());

        // Parsed as Float first because the stored integer may come back as text such as 2.0,
        // which Integer parsing would reject.
        mState = Float.valueOf(tmp.get("mState").toString()).intValue();

        String js = tmp.get("mPIDy").toString();
        js = js.replace("[quotesPID]","\"");
        mPIDy.Load(js);

        // Clearing mTw lets starting and landed restart their thrust tweens (landed on every
        // frame, since it never sets the flag).
        mTw = false;
    }

    public void Update(float dt)
    {
        // The state is read once, so a transition made by a handler takes effect on the next
        // Update.
        int state = mState;

        // Outputs are reset every frame; a handler that does not set one leaves it at zero or
        // false, so firing happens only in the chase.
        mMachinGun = false;

        //Clear the user input.
        mControlX = 0.0f;
        mControlY = 0.0f;

        //Cache the enemy plane position.
        EnemyPlane eplane = mEnemyPlane;
        mUtilVector.set(eplane.GetPosition());

        //Compute de AI for each difference states.
        switch (state)
        {
        case STATE_START:
            start(dt);
            break;
        case STATE_STARTING:
            starting(dt);
            break;
        case STATE_PATROLING:
            patrolling(dt);
            break;
        case STATE_PRE_LANDING:
            preLanding(dt);
            break;
        case STATE_LANDING:
            landing(dt);
            break;
        case STATE_LANDED:
            landed(dt);
            break;
        case STATE_PERSECUTE:
            persecute(dt);
            break;
        }

        //Update the Tweens that we use in this class.
        mTweenManager.update();
    }

    /**
     * Leaves for pre-landing when fuel is below 0.3, damage rate above 0.03 or oil below 0.5 and
     * the aircraft can turn, or for patrolling when the player's x leaves the band; otherwise
     * picks target height h, gain m and thrust from dx = player x − enemy x and the two flight
     * directions.
     */
    private void persecute(float dt)
    {
        // Defaults used when no branch below sets a target height or gain, such as when
        // eplane.mState is not Plane.STATE_NORMAL.
        float h = 15;
        float m = 1;

        mMachinGun = false;

        Plane plane = mPlane;
        EnemyPlane eplane = mEnemyPlane;
        Body ebody = eplane.mAircraft.mBody;
        Body body = plane.mAircraft.mBody;

        mUtilVector2.set(body.getPosition());

        // The cast requires the enemy's aircraft state to be an AircraftStateLandingEnemy; any
        // other type throws ClassCastException.
        if ((eplane.mCommonData.mFuel < 0.3f|| eplane.mCommonData.mDamageRate > 0.03f|| eplane.mCommonData.mOil < 0.5) && eplane.mAircraft.CanTurn())
        {
            mState = STATE_PRE_LANDING;
            ((AircraftStateLandingEnemy)eplane.mAircraft).WheelsOn();
        }
        else
        {
            // Inclusive edges here, while patrolling enters the chase only on a strict inside
            // test, so a player exactly on an edge keeps an ongoing chase going.
            if (mUtilVector2.x < mPatrolMin || mUtilVector2.x > mPatrolMax)
            {
                mState = STATE_PATROLING;
            }
            else
            {
                float ex = ebody.getPosition().x;
                float x = body.getPosition().x;
                float dx = x - ex;

                // Both flying left to right; dx > 0 means the player is at larger x.
                if (eplane.mRightToLeft == false && plane.mRightToLeft == false)
                {
                    if (dx > 0.0f)
                    {
                        if (eplane.mState == Plane.STATE_NORMAL)
                        {
                            h = plane.mAircraft.mBody.getPosition().y;
                            float hh = getMinY(ex);
                            // Target height is the player's height, but never below the floor from
                            // getMinY at the enemy's x.
                            h = (h>hh) ? h : hh;

                            // Thrust grows with distance past a 9-unit gap: f = 1 + 0.1·(dx − 9),
                            // clamped to [0.5, 1.2]; e.g. dx = 12 gives 1.3 → 1.2, dx = 9 gives
                            // 1.0, dx = 3 gives 0.4 → 0.5.
                            float dd = (x-9) - ex;
                            float f = 1+0.1f*dd;
                            if (f >= 1.2f)
                                f= 1.2f;
                            if (f <= 0.5f)
                                f = 0.5f;
                            mForce = f;
                            m=6;

                            // Fires within 14 units; the turning check below can cancel it within
                            // 10.
                            if (dx < 14.0f)
                                mMachinGun = true;

                            // With the player in STATE_TURNING_1..STATE_TURNING_5 and closer than 10,
                            // the plane turns away and stops firing.
                            if (plane.mState >= Plane.STATE_TURNING_1 && plane.mState <= Plane.STATE_TURNING_5)
                            {
                                if (dx < 10.0f)
                                {
                                    mControlX = -1;
                                    mDamageAcumulator = 0;
                                    mMachinGun = false;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Player at smaller x: thrust is pushed to 1.1 once, and the plane turns
                        // back when more than 17 units apart or when mDamageAcumulator exceeds
                        // 0.006, dropping thrust to 1.0 and re-arming the 1.1 tween; h keeps its
                        // default 15 with gain 2.
                        if (eplane.mState == Plane.STATE_NORMAL)
                        {
                            if (!mTw)
                            {
                                TweenTo(mForce, 1.1f);
                                mTw = true;
                            }

                            if (dx < -17.0f)
                            {
                                mControlX = -1;
                                mTw = false;
                                TweenTo(mForce, 1.0f);
                                mDamageAcumulator = 0;
                            }

                            if (mDamageAcumulator>0.006)
                            {
                                mControlX = -1;
                                mTw = false;
                                TweenTo(mForce, 1.0f);
                                mDamageAcumulator = 0;
                            }

                            m=2;
                        }

                    }
                }
                else if (eplane.mRightToLeft == true && plane.mRightToLeft == true)
                {
                    // Both flying right to left: mirror of the branch above, with dx > 0 handled
                    // like the trailing case and the 17-unit turn threshold on the positive side.
                    if (dx > 0.0f)
                    {
                        if (eplane.mState == Plane.STATE_NORMAL)
                        {
                            if (!mTw)
                            {
                                TweenTo(mForce, 1.1f);
                                mTw = true;
                            }

                            if (dx > 17.0f)
                            {
                                mControlX = 1;
                                mTw = false;
                                TweenTo(mForce, 1.0f);
                                mDamageAcumulator = 0;
                            }
                            m=2;

                            if (mDamageAcumulator>0.006)
                            {
                                mControlX = 1;
                                mTw = false;
                                TweenTo(mForce, 1.0f);
                                mDamageAcumulator = 0;
                            }
                        }
                    }
                    else
                    {
                        if (eplane.mState == Plane.STATE_NORMAL)
                        {
                            h = plane.mAircraft.mBody.getPosition().y;
                            float hh = getMinY(ex);
                            h = (h>hh) ? h : hh;

                            // Here dd = dx + 9, so f = 1 − 0.1·(dx + 9); e.g. dx = −12 gives 1.3 →
                            // 1.2 and dx = −9 gives 1.0, clamped as above.
                            float dd = (x+9) - ex;
                            float f = 1 - 0.1f*dd;

                            if (f >= 1.2f)
                                f= 1.2f;

                            if (f <= 0.5f)
                                f = 0.5f;

                            mForce = f;
                            m=6;

                            if (dx > -14.0f)
                                mMachinGun = true;

                            if (plane.mState >= Plane.STATE_TURNING_1 && plane.mState <= Plane.STATE_TURNING_5)
                            {
                                if (dx > -10.0f)
                                {
                                    mControlX = 1;
                                    mDamageAcumulator = 0;
                                    mMachinGun = false;
                                }
                            }
                        }

                    }
                }
                else if (eplane.mRightToLeft == false)
                {
                    // Enemy left to right, player right to left: height is held 0.7 below the
                    // player but at least 5.
                    if (dx > 0.0f)
                    {
                        h = plane.mAircraft.mBody.getPosition().y - 0.7f;
                        h = (h>5) ? h : 5;

                        m=6;
                        //Para a esquerda
                        float evx = ebody.getLinearVelocity().x;
                        float vx = body.getLinearVelocity().x;
                        float v = evx-vx;
                        // Turn when the gap drops below the relative x velocity; e.g. evx = 8, vx
                        // = −6 gives v = 14, so the turn comes once dx < 14.
                        if (dx < v)
                        {
                            mControlX = -1;
                            mDamageAcumulator = 0;
                        }
                    }
                    else
                    {
                        h = plane.mAircraft.mBody.getPosition().y;
                        h = (h>5) ? h : 5;
                        m=4;
                        // With the player at smaller x, turn only after it is more than 20 units
                        // away.
                        if (dx < -20)
                        {
                            mControlX = -1;
                            mDamageAcumulator = 0;
                        }
                    }
                }
                else
                {
                    // Enemy right to left, player left to right: mirror of the previous branch,
                    // turning at dx > 20 when the player is at larger x.
                    if (dx > 0.0f)
                    {
                        h = plane.mAircraft.mBody.getPosition().y-0.7f;
                        h = (h>5) ? h : 5;
                        m=4;
                        if (dx > 20)
                        {
                            mControlX = 1;
                            mDamageAcumulator = 0;
                        }
                    }
                    else
                    {
                        h = plane.mAircraft.mBody.getPosition().y;
                        h = (h>5) ? h : 5;
                        m=4;
                        float evx = ebody.getLinearVelocity().x;
                        float vx = body.getLinearVelocity().x;
                        // Threshold is 1.2 times the relative x velocity; e.g. evx = −8, vx = 6
                        // gives v = −16.8, so the turn comes once dx > −16.8.
                        float v = 1.2f*(evx-vx);
                        if (dx > v)
                        {
                            mControlX = 1;
                            mDamageAcumulator = 0;
                        }
                    }

                }
            }
        }

        // Runs on every path, including the state changes above, using the defaults 15 and 1 when
        // no branch set h and m.
        controlY(h,dt,m);

    }

    /**
     * Returns to START only when fuel and oil both equal exactly 1; any lower value, e.g. 0.999,
     * keeps the plane landed.
     */
    private void landed(float dt)
    {
        // Landing sets mTw when it makes the transition, so the zero tween is not restarted here;
        // after Load the flag is false and the tween is restarted every frame.
        if(mTw == false)
        {
            TweenTo(mForce, 0.0f);
        }

        EnemyPlane eplane = mEnemyPlane;
        if (eplane.mCommonData.mFuel==1 && eplane.mCommonData.mOil==1)
        {
            mState = STATE_START;
        }
    }

    /**
     * Keeps horizontal input at zero and aims at height 0.2 with gain 1 until the aircraft reports
     * Landed, then cuts thrust to zero.
     */
    private void landing(float dt)
    {
        EnemyPlane eplane = mEnemyPlane;
        AircraftState eaircraft = eplane.mAircraft;

        mControlX = 0.0f;
        if (eaircraft.Landed() == true)
        {
            mState = STATE_LANDED;

            TweenTo(mForce, 0.0f);
            mTw = true;
        }

        controlY(0.2f,dt,1.0f);
    }

    /**
     * Flies back toward mStartPosition at height max(6, floor) with gain 5, where dif is enemy x
     * minus start x; it turns once more than 80 units past the start on its side of travel.
     */
    private void preLanding(float dt)
    {
        EnemyPlane eplane = mEnemyPlane;
        AircraftState eaircraft = eplane.mAircraft;
        Body ebody = eaircraft.mBody;

        mControlX = 0;

        float h = 6;
        float hh = getMinY(ebody.getPosition().x);
        h = (h>hh) ? h : hh;

        mUtilVector.set(ebody.getPosition());
        mUtilVector2.set(eplane.mStartPosition);
        float dif = mUtilVector.x - mUtilVector2.x;

        if (eplane.mRightToLeft)
        {
            if (dif < -80.0f)
                mControlX = 1.0f;
        }
        else
        {
            if (dif > 80.0f)
                mControlX = -1.0f;
        }

        // Landing windows are open intervals below height 6.5: 40 < dif < 55 right to left, −50 <
        // dif < −45 left to right; e.g. left to right, dif = −47 at y = 6 starts landing, dif =
        // −45 does not.
        if (eplane.mRightToLeft)
        {
            if (dif < 55 && dif > 40 && mUtilVector.y < 6.5f)
            {
                mState = STATE_LANDING;
                TweenTo(mForce, 0.15f);
            }
        }
        else
        {
            if (dif > -50 && dif < -45 && mUtilVector.y < 6.5f)
            {
                mState = STATE_LANDING;
                TweenTo(mForce, 0.15f);
            }
        }

        controlY(h,dt,5.0f);
    }

    /**
     * Holds height 15 with gain 1 and turns back at the band edge it is flying toward; only low
     * fuel ends the patrol here, while damage and oil are checked only in persecute.
     */
    private void patrolling(float dt)
    {
        Plane plane = mPlane;
        EnemyPlane eplane = mEnemyPlane;
        AircraftState eaircraft = eplane.mAircraft;
        Body ebody = eaircraft.mBody;


        float h = 15;
        float m = 1;

        mControlX = 0;

        mUtilVector.set(ebody.getPosition());

        //Patrol simples.
        if (eplane.mRightToLeft)
        {
            if (mUtilVector.x < mPatrolMin)
                mControlX = 1.0f;
        }
        else
        {
            if (mUtilVector.x > mPatrolMax)
                mControlX = -1.0f;
        }

        if (eplane.mCommonData.mFuel<0.3f && eaircraft.CanTurn())
        {
            mState = STATE_PRE_LANDING;
            ((AircraftStateLandingEnemy)eaircraft).WheelsOn();

            // Pre-landing starts with thrust tweening to 0.8.
            TweenTo(mForce, 0.8f);
        }
        else
        {
            //Se o plane entrar na area de patruling, entra em StatePersecute.
            mUtilVector2.set(plane.mAircraft.mBody.getPosition());
            // Strictly inside the band; entering the chase resets the damage accumulator and mTw
            // so persecute can start its 1.1 thrust tween.
            if(mUtilVector2.x > mPatrolMin && mUtilVector2.x<mPatrolMax)
            {
                mState = STATE_PERSECUTE;
                mDamageAcumulator = 0;
                mTw = false;
            }
        }

        controlY(h,dt,m);
    }

    /**
     * Climbs toward 15 with gain 4; the tween to 1.0 begun by start is not restarted while mTw is
     * true.
     */
    private void starting(float dt)
    {
        if(mTw == false)
            TweenTo(mForce, 1.0f);

        EnemyPlane eplane = mEnemyPlane;
        AircraftState eaircraft = eplane.mAircraft;
        Body ebody = eaircraft.mBody;

        mUtilVector.set(ebody.getPosition());
        float h = 15;
        float m = 4;

        // Also true at any height above 15, since the difference is then negative; e.g. y = 14.8
        // gives 0.2 and switches to patrolling.
        if ((15-mUtilVector.y) < 0.3)
        {
            mState = STATE_PATROLING;
            ((AircraftStateLandingEnemy)eaircraft).WheelsOff();
        }

        controlY(h,dt,m);
    }

    /**
     * Moves horizontally until within 5 units of mStartPosition.x, then starts the thrust tween,
     * sets mTw and enters STARTING.
     */
    private void start(float dt)
    {
        EnemyPlane eplane = mEnemyPlane;

        AircraftState eaircraft = eplane.mAircraft;
        Body ebody = eaircraft.mBody;
        mControlX = 0;

        mUtilVector.set(ebody.getPosition());
        mUtilVector2.set(eplane.mStartPosition);

        float dif = mUtilVector.x - mUtilVector2.x;

        // Nothing happens unless eplane.mState is Plane.STATE_NORMAL.
        if(eplane.mState == Plane.STATE_NORMAL)
        {
            if(eplane.mRightToLeft)
            {
                // While still outside the 5-unit window controlY is not called, so mControlY stays
                // at the zero Update set.
                if(dif < -5.0f)
                    mControlX = 1.0f;
                else
                {
                    //change for 15 Y.
                    TweenTo(0.0f, 1.0f);
                    mTw = true;
                    float h = 15;
                    float m = 4;
                    mState = STATE_STARTING;
                    controlY(h,dt,m);
                }
            }
            else
            {
                if(dif > 5.0f)
                    mControlX = -1.0f;
                else
                {
                    //change for 15 Y.
                    TweenTo(0.0f, 1.0f);
                    mTw = true;
                    float h = 15;
                    float m = 4;
                    mState = STATE_STARTING;
                    controlY(h,dt,m);
                }
            }
        }
    }

    /**
     * The error is h − y scaled by m; e.g. h = 15, y = 14, m = 4 gives a = 4. For a right-to-left
     * plane a is negated and the PID result kept; otherwise the PID result is negated.
     */
    private void controlY(float h,float dt,float m)
    {
        EnemyPlane eplane = mEnemyPlane;
        AircraftState eaircraft = eplane.mAircraft;
        Body ebody = eaircraft.mBody;

        mUtilVector.set(ebody.getPosition());

        double errorY = (h - mUtilVector.y);
        double a = (m*errorY);
        float sig = -1;

        if(eplane.mRightToLeft)
        {
            a=-a;
            sig = 1;
        }

        //Body angle converted from radians to degrees.
        mControlY = (float) (sig*mPIDy.Update(dt,a,eplane.mAircraft.mBody.getAngle()*MathUtils.radiansToDegrees));
    }

    /**
     * @param actual Force atual da avião.
     * @param target Força para qual queremos ir.
     */
    private void TweenTo(float actual,float target)
    {
        if (mTween != null)
            mTweenManager.kill(this);

        if ((actual - target)<0)
        {
            mTween = Tween.to(this, TWEEN_POWER_AI, (int)(Math.abs(actual - target)*CHANGE_RATE), Linear.INOUT)
                    .target(target);
        }
        else
        {
            mTween = Tween.to(this, TWEEN_POWER_AI, (int)(Math.abs(actual - target)*CHANGE_RATE), Linear.INOUT)
                    .target(target);
        }
        mTweenManager.add(mTween.start());
    }

    /**
     * Uses the first segment in list order that covers x with a positive height, so overlapping
     * segments resolve to the earliest; with no match, including an empty list, the floor is 1.2.
     */
    private float getMinY(float x)
    {
        int size = mEnemyPlaneMinY.size;
        for (int i=0;i<size;i++)
        {
            EnemyPlaneMinY segment = mEnemyPlaneMinY.get(i);
            float y = segment.GetHeight(x);
            if (y>0)
                return y;
        }

        return 1.2f;
    }

    @Override
    public int getTweenValues(int tweenType, float[] returnValues)
    {
        switch (tweenType)
        {
        case TWEEN_POWER_AI:
            returnValues[0] = mForce;
            return 1;
        default:
            assert false;
            return 0;
        }
    }

    @Override
    public void onTweenUpdated(int tweenType, float[] newValues)
    {
        switch (tweenType)
        {
        case TWEEN_POWER_AI:
            mForce = newValues[0];
            break;
        default:
            assert false;
        }
    }
}

package com.seldelor;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Follows the plane horizontally and steps the view height and zoom between four stages by plane
 * altitude. Height and x offset are eased through the TweenManager as TWEEN_Y and TWEEN_X.
 */
public class CameraSystem implements Tweenable {

	public static final float CAMERA_STAGE_2 = 10.0f;
	public static final float CAMERA_STAGE_2_DIV2 = CAMERA_STAGE_2 / 2.0f; 

	
	/**
	 * Each pair of thresholds forms a hysteresis band. Stage 1 goes up above 13.5 and stage 2
	 * drops back only at 11.9 or below, so a plane hovering near one line does not flip the stage
	 * every frame.
	 */
	private final float HISTERESYS_STAGE_1_Y = 13.5f;
	private final float HISTERESYS_STAGE_2_Y = 11.9f;
	
	private final float HISTERESYS_2_STAGE_3_LOW_Y = 25.0f;
	private final float HISTERESYS_2_SRAGE_3_HEIGTH_Y = 23.0f;
	private final float HISTERESYS_2_STAGE_4_LOW_Y = 60.0f;
	private final float HISTERESYS_2_SRAGE_4_HEIGTH_Y = 57.0f;
	

	// stage one the initial state, when the aircraft is within the common area
	private final int STATE_STAGE_1 = 0;
	// stage 2, the first higher camera level
	private final int STATE_STAGE_2 = 1;
	// stage 3, the second higher camera level
	private final int STATE_STAGE_3 = 2;
	// stage 4, the highest camera level
	private final int STATE_STAGE_4 = 3;
	
	public final static float STAGE_1_Y = 7.0f;
	public final static float STAGE_2_Y = 12.0f;
	public final static float STAGE_3_Y = 18.5f;
	public final static float STAGE_4_Y = 50.0f;

	public final static int TWEEN_Y = 0;
	
	public final static int TWEEN_X = 1;
	
	private Plane mPlane;
	private Vector2 pos = new Vector2();
	
	float debud1;
	float debud2;
	
	private TweenManager mTweenManager;
	
	private Tween mTween;
	
	private Tween mTweenX;
	
	// Current mState of camera
	private int mState;

	public OrthographicCamera mCamera;
	private Vector3 posL = new Vector3();
	private float mY;
	private float mX;

	public CameraSystem(int width, int height) {

		Tween.setPoolEnabled(true);
		
		mTweenManager = new TweenManager();
		
		mState = STATE_STAGE_1;
		
		// The viewport is 10 units tall and as wide as the screen aspect allows. For example,
		// 800x480 gives 16.67 x 10. The cast keeps the width/height ratio from being integer
		// division.
		mCamera = new OrthographicCamera(CAMERA_STAGE_2 * ((float)Gdx.graphics.getWidth()/Gdx.graphics.getHeight()), CAMERA_STAGE_2);

		mCamera.position.set(mCamera.viewportWidth / 2f, STAGE_1_Y, 0);

		mCamera.update();
		
		mY = STAGE_1_Y;
	}
	
	public CameraSystem() {
		
	}
	
	public void SetPlane(Plane plane)
	{
		mPlane = plane;
	}
	
	/**
	 * Moves the camera after the plane and switches the camera stage by the plane height
	 * @param delta
	 */
	public void UpdatePosition(float delta) {
		
		// Advance the tweens first so this frame uses the current eased mY.
		mTweenManager.update();
			
		OrthographicCamera cam = mCamera;
		
		pos.set( mPlane.GetPosition() );
		
		// body angle in degrees, normalized to 0..360
		float angle = (mPlane.mAircraft.mBody.getAngle() * MathUtils.radiansToDegrees % 360);
		
		if (angle < 0)
			angle += 360;
		
		//Is looking right and need to be drifted 2.0 in metters
		pos.x +=2.0f;
		
		// Is flipped
		if (angle > 90 && angle < 270)
		{
			// offset is about 0 in 90 angle and 4.0 in 180 angle
			float offset = -0.04444f * Math.abs(180-angle) + 4.0f; 
			pos.x -= offset;
		}
		
		// This kills and restarts the 10000-long x tween on every update.
		TweenXTo(pos.x);
		

		// In this stage the camera "goes with" the plane and try to
		// Calcule the best viewport acording to the incrensing ground heigth
		if (mState == STATE_STAGE_1) {

			posL.set(pos.x, mY, 0);
			cam.position.set(pos.x, mY, 0);

			// Zoom scales with height, for example 7 / 5 = 1.4 in stage 1 and 12 / 5 = 2.4 in
			// stage 2.
			cam.zoom = (cam.position.y / 5.0f);

			// when the plane go upper the stage 2 boundaries
			// change to other camera mode
			if (pos.y > HISTERESYS_STAGE_1_Y) {
				mState = STATE_STAGE_2;
				TweenTo( (STAGE_2_Y));
			}

		} else if (mState == STATE_STAGE_2) {

			cam.position.set(pos.x, mY, 0);
			
			cam.zoom = (cam.position.y / 5.0f);

			if (pos.y <= HISTERESYS_STAGE_2_Y) {
				mState = STATE_STAGE_1;
				TweenTo(STAGE_1_Y);

			}

			if (pos.y > HISTERESYS_2_STAGE_3_LOW_Y) {
				mState = STATE_STAGE_3;
				TweenTo(STAGE_3_Y);
			}
		}
		else if (mState == STATE_STAGE_3) {

			cam.position.set(pos.x, mY, 0);
			cam.zoom = (cam.position.y / 5.0f);

			if (pos.y <= HISTERESYS_2_SRAGE_3_HEIGTH_Y) {
				mState = STATE_STAGE_2;
				TweenTo(STAGE_2_Y);
			}
			
			if (pos.y > HISTERESYS_2_STAGE_4_LOW_Y){
				mState = STATE_STAGE_4;
				TweenTo(STAGE_4_Y);
			}

		}
		else if (mState == STATE_STAGE_4) {

			cam.position.set(pos.x, mY, 0);
			cam.zoom = (cam.position.y / 5.0f);
			
			if (pos.y <= HISTERESYS_2_SRAGE_4_HEIGTH_Y){
				mState = STATE_STAGE_3;
				TweenTo(STAGE_3_Y);
			}
			
		}

	}

	private void TweenTo(float target) {
		
		// Kill the running y tween so two tweens never write mY at once.
		if (mTween != null)
			mTweenManager.kill(this, TWEEN_Y);
		
		mTween = Tween.to(this, TWEEN_Y, 500, Linear.INOUT).target(target);

		mTweenManager.add(mTween.start());
	}

	private void TweenXTo(float target) {
		
		if (mTweenX != null)
			mTweenManager.kill(this, TWEEN_X);
		
		mTweenX = Tween.to(this, TWEEN_X, 10000, Linear.INOUT).target(target);
		
		mTweenManager.add(mTweenX.start());
	}

	@Override
	public int getTweenValues(int tweenType, float[] returnValues) {
		switch ( tweenType ) {
			case TWEEN_Y:
				returnValues[0] = mY;
				return 1;
				
			case TWEEN_X:
				returnValues[0] = mX;
				return 1;
				
			default:
				assert(false);
				return 0;
		}
		
	}

	@Override
	public void onTweenUpdated(int tweenType, float[] newValues) {
		switch (tweenType) {
			case TWEEN_Y:
				mY = newValues[0];
				break;
				
			case TWEEN_X:
				mX = newValues[0];
				break;
				
			default:
				assert(false);
				break;		
		}
		
	}
	
}

/*
 * Base type for objects that PhysicSystem calls to reset before each fixed step and to interpolate
 * their rendered state afterwards.
 */
package com.seldelor;

import com.badlogic.gdx.math.Vector2;

public abstract class PhysicsComponent
{
	public float mPreviousAngle;
	public float mSmoothedAngle;
	public Vector2 mSmoothedPosition = new Vector2();
	public Vector2 mPreviousPosition = new Vector2();

	public abstract void SmoothStatesInterpolation(float ratio, float oneMinusRatio);
	public abstract void resetSmoothStatesInterpolation();
}

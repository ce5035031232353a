/*
 * Evaluates a cubic Bezier curve at t by multiplying the basis matrix with powers of t. The four
 * point weights work out to (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3; at t 0.5 they are 0.125, 0.375,
 * 0.375 and 0.125.
 */
package com.util;

import com.badlogic.gdx.math.Vector2;

public class BezierSpline {
	private static final float MatBezier[][] = { { -1, 3, -3, 1 },
			{ 3, -6, 3, 0 }, { -3, 3, 0, 0 }, { 1, 0, 0, 0 } };
	static Vector2 mP1 = new Vector2();
	static Vector2 mP2 = new Vector2();
	static Vector2 mP3 = new Vector2();
	static Vector2 mP4 = new Vector2();

	public static Vector2 CalulateBezierSpline(final Vector2 p1,
			final Vector2 p2, final Vector2 p3, final Vector2 p4, float t) {
		float t2, t3;
		t2 = t * t;
		t3 = t2 * t;
		mP1.set(p1);
		mP1.scl(MatBezier[0][0] * t3 + MatBezier[0][1] * t2 + MatBezier[0][2]
				* t + MatBezier[0][3]);
		mP2.set(p2);
		mP2.scl(MatBezier[1][0] * t3 + MatBezier[1][1] * t2 + MatBezier[1][2]
				* t + MatBezier[1][3]);
		mP3.set(p3);
		mP3.scl(MatBezier[2][0] * t3 + MatBezier[2][1] * t2 + MatBezier[2][2]
				* t + MatBezier[2][3]);
		mP4.set(p4);
		mP4.scl(MatBezier[3][0] * t3 + MatBezier[3][1] * t2 + MatBezier[3][2]
				* t + MatBezier[3][3]);
		mP1.add(mP2);
		mP1.add(mP3);
		mP1.add(mP4);
		// Returns a shared static vector that the next call overwrites, so callers must copy it to
		// keep the result.
		return mP1;
	}
}

// Stand-in for the tween engine's version 5 API, as this game calls it (see README).
package aurelienribon.tweenengine;

import aurelienribon.tweenengine.equations.Linear;

/** Moves a Tweenable's values of one type from where they are to targets over a duration. */
public class Tween {
	private static final int MAX_VALUES = 8;

	final Tweenable mTarget;
	final int mType;
	private final int mDuration;
	private final Linear mEquation;
	private final float[] mStart = new float[MAX_VALUES];
	private final float[] mEnd = new float[MAX_VALUES];
	private final float[] mValues = new float[MAX_VALUES];
	private int mCount;
	private long mStartTime;
	private boolean mFinished;

	private Tween(Tweenable target, int type, int durationMillis, Linear equation) {
		mTarget = target;
		mType = type;
		mDuration = Math.max(0, durationMillis);
		mEquation = equation;
	}

	/** Pooling only saved allocations; every Tween here is a new object. */
	public static void setPoolEnabled(boolean enabled) {
	}

	public static Tween to(Tweenable target, int tweenType, int durationMillis, Linear equation) {
		return new Tween(target, tweenType, durationMillis, equation);
	}

	public Tween target(float... values) {
		mCount = Math.min(values.length, MAX_VALUES);
		System.arraycopy(values, 0, mEnd, 0, mCount);
		return this;
	}

	/** Reads the start values from the target. */
	public Tween start() {
		float[] now = new float[MAX_VALUES];
		int n = mTarget.getTweenValues(mType, now);
		System.arraycopy(now, 0, mStart, 0, MAX_VALUES);
		if (n < mCount)
			mCount = n;
		mStartTime = System.nanoTime() / 1000000;
		mFinished = false;
		return this;
	}

	public boolean isFinished() {
		return mFinished;
	}

	/** Sets the values for the time since start(); the last step lands exactly on the targets. */
	void Update(long nowMillis) {
		long elapsed = nowMillis - mStartTime;
		float t = elapsed >= mDuration ? 1 : elapsed / (float) mDuration;
		float k = mEquation.Compute(t);
		for (int i = 0; i < mCount; i++)
			mValues[i] = t == 1 ? mEnd[i] : mStart[i] + (mEnd[i] - mStart[i]) * k;
		mFinished = t == 1;
		mTarget.onTweenUpdated(mType, mValues);
	}
}

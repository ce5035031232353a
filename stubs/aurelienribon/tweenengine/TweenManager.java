// Stand-in for the tween engine's version 5 API, as this game calls it (see README).
package aurelienribon.tweenengine;

import java.util.ArrayList;

/** Runs the tweens added to it; update() advances them by the time since its last call. */
public class TweenManager {
	private final ArrayList<Tween> mTweens = new ArrayList<Tween>();
	private long mLastTime = -1;

	public void add(Tween tween) {
		mTweens.add(tween);
	}

	public void kill(Tweenable target) {
		for (int i = mTweens.size() - 1; i >= 0; i--)
			if (mTweens.get(i).mTarget == target)
				mTweens.remove(i);
	}

	public void kill(Tweenable target, int tweenType) {
		for (int i = mTweens.size() - 1; i >= 0; i--)
			if (mTweens.get(i).mTarget == target && mTweens.get(i).mType == tweenType)
				mTweens.remove(i);
	}

	public void update() {
		long now = System.nanoTime() / 1000000;
		long delta = mLastTime < 0 ? 0 : now - mLastTime;
		mLastTime = now;
		for (int i = mTweens.size() - 1; i >= 0; i--) {
			Tween tween = mTweens.get(i);
			tween.Update(delta);
			if (tween.isFinished())
				mTweens.remove(tween);
		}
	}
}

// Stand-in for the tween engine's version 5 API, as this game calls it (see README).
package aurelienribon.tweenengine;

import java.util.ArrayList;

/** Runs the tweens added to it; update() sets each to where its time has brought it. */
public class TweenManager {
	private final ArrayList<Tween> mTweens = new ArrayList<Tween>();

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
		// A tween's target may kill or add tweens while it is updated.
		for (Tween tween : mTweens.toArray(new Tween[0])) {
			if (!mTweens.contains(tween))
				continue;
			tween.Update(now);
			if (tween.isFinished())
				mTweens.remove(tween);
		}
	}
}

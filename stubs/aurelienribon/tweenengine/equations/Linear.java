// Stand-in for the tween engine's version 5 API, as this game calls it (see README).
package aurelienribon.tweenengine.equations;

/** The linear easing: progress t in 0..1 is the share of the way done. */
public class Linear {
	public static final Linear INOUT = new Linear();

	public float Compute(float t) {
		return t;
	}
}

// Stand-in for the tween engine's version 5 API, as this game calls it (see README).
package aurelienribon.tweenengine;

/** An object whose float values a Tween can read and set, per tween type. */
public interface Tweenable {
	/** Writes the current values of the type into returnValues and returns how many. */
	public int getTweenValues(int tweenType, float[] returnValues);

	/** Takes the values the tween computed for this step. */
	public void onTweenUpdated(int tweenType, float[] newValues);
}

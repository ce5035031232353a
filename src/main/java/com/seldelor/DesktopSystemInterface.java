/*
 * Keeps level progress for the desktop in libGDX Preferences. Each lock and each best score is one
 * key built from the mission and episode numbers. A missing key reads back as its default, and
 * every change is flushed at once rather than waiting for a later save. The other SystemInterface
 * calls do nothing beyond writing a log line.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The desktop host. Level locks and best points are kept in the "Wof" preferences, per mission
 * and episode. Ads, OpenFeint and the market's rate page are not on the desktop: those calls are
 * stand-ins that only log what was asked.
 */
public class DesktopSystemInterface implements SystemInterface {
	private static final String TAG = "SystemInterface";

	/**
	 * The ad calls use Gdx.app.debug, so they print only when the application's log level is
	 * debug; the other calls use Gdx.app.log.
	 */
	public void ShowAdTop() {
		Gdx.app.debug(TAG, "ShowAdTop");
	}

	public void ShowAdBottom() {
		Gdx.app.debug(TAG, "ShowAdBottom");
	}

	public void HideAds() {
		Gdx.app.debug(TAG, "HideAds");
	}

	public void RateToUnlock() {
		Gdx.app.log(TAG, "RateToUnlock");
	}

	public void OFOpen() {
		Gdx.app.log(TAG, "OFOpen");
	}

	public void OFOpenLeaderBoards() {
		Gdx.app.log(TAG, "OFOpenLeaderBoards");
	}

	public void OFOpenLeaderBoard(int mission, int episode) {
		Gdx.app.log(TAG, "OFOpenLeaderBoard " + mission + " " + episode);
	}

	public void OFPostLeaderboard(int mission, int episode, int score) {
		Gdx.app.log(TAG, "OFPostLeaderboard " + mission + " " + episode + " " + score);
	}

	public void ActivateOpenFeint() {
		Gdx.app.log(TAG, "ActivateOpenFeint");
	}

	public boolean IsLevelLock(int mission, int episode) {
		// A missing key reads as false, so every level is locked until UnlockLevel writes its key.
		return !Gdx.app.getPreferences("Wof").getBoolean("UNLOCKED_" + mission + "_" + episode, false);
	}

	public void UnlockLevel(int mission, int episode) {
		Preferences pref = Gdx.app.getPreferences("Wof");
		pref.putBoolean("UNLOCKED_" + mission + "_" + episode, true);
		pref.flush();
	}

	public int GetPoints(int mission, int episode) {
		return Gdx.app.getPreferences("Wof").getInteger("POINTS_" + mission + "_" + episode, 0);
	}

	// Only the best points of a level are kept.
	public void SetScore(int mission, int episode, int points) {
		Preferences pref = Gdx.app.getPreferences("Wof");
		// Example: with 900 stored, a score of 700 writes nothing, and neither does an equal
		// score. With no key stored, the default of 0 lets any positive score through.
		if (points > GetPoints(mission, episode)) {
			pref.putInteger("POINTS_" + mission + "_" + episode, points);
			pref.flush();
		}
	}
}

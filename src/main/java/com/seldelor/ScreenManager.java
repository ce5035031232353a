/*
 * Chooses the first screen from the stored FINISHED_IN_GAME flag. On pause it records whether the
 * level screen was showing, saves the level in that case, and disposes all three screens; resume
 * reads the flag again to pick the screen.
 */
package com.seldelor;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class ScreenManager extends Game {
	
	public SystemInterface mSystemInterface;
	
	public Main mMain;
	public static LevelManager mLevelManager;
	public static HelpManager mHelpManager;

	public ScreenManager(SystemInterface systemInterface) {
		mSystemInterface = systemInterface;
	}

	@Override
	public void create() {
		mMain = new Main(this);

		Preferences pref = Gdx.app.getPreferences("Wof");
		boolean re = pref.getBoolean("FINISHED_IN_GAME");
		
		mLevelManager = new LevelManager(this);
		mHelpManager = new HelpManager(this);
		// With no stored flag getBoolean yields false, so a first launch opens the main screen.
		if (!re) {
			setScreen(mMain);
		}
		else {
			setScreen(mLevelManager);
		}
	}

	@Override
	public void pause() {
		super.pause();
		
		Preferences pref = Gdx.app.getPreferences("Wof");
		
		if (getScreen()==mLevelManager) {
			pref.putBoolean("FINISHED_IN_GAME", true);
			mLevelManager.Save();
		}
		else {
			pref.putBoolean("FINISHED_IN_GAME", false);
		}
		
		pref.flush();
		
		// Disposal comes only after the flag and level are saved and flushed.
		if (mLevelManager!=null) {
			mLevelManager.Dispose();
		}
		if (mMain!=null) {
			mMain.Dispose();
		}
		if (mHelpManager!=null) {
			mHelpManager.dispose();
		}
	}

	@Override
	public void resume() {
		super.resume();
		
		Preferences pref = Gdx.app.getPreferences("Wof");
		boolean re = pref.getBoolean("FINISHED_IN_GAME", false);

		if (!re) {
			setScreen(mMain);
		}
		else {
			setScreen(mLevelManager);
		}
	}
	

}

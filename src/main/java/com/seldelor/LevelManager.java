/*
 * Runs the in-game screen for one level, whose file and difficulty live in static fields. Save()
 * writes those two values as JSON under the "LevelManager" key of the "Wof" preferences and then
 * asks the level to save itself. When the FINISHED_IN_GAME flag is set, show() restores them
 * through Load() before building the Level from them. render() and pause() then forward to that
 * Level.
 */
package com.seldelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.StringWriter;

public class LevelManager implements Screen {
	 
	/**
	 * Static, so the value outlives any one LevelManager instance; show() passes it to each new
	 * Level.
	 */
	public static String     mLevelFile;
	public static int        mLevelId;
    public static int        mDifficulty;
	
	/**
	 * Null until show() builds it and again after Dispose(), which is why Save(), pause() and
	 * Dispose() check it first.
	 */
	private Level            mLevel;
	private ScreenManager    mGame;

	public LevelManager()
	{}
		
	public void Save()
	{
		// Only the file and difficulty go into this map; the level's own state is written
		// afterwards by mLevel.Save(), which is skipped when no level exists.
		OrderedMap  <String, Comparable>    tmp=new OrderedMap<String,Comparable>();
		tmp.put("mLevelFile",mLevelFile);
		tmp.put("mDifficulty",mDifficulty);
		StringWriter    jsonText=new StringWriter();
		Json            json=new Json();
		json.toJson(tmp, jsonText);
		
		Preferences pref = Gdx.app.getPreferences("Wof");
		pref.putString("LevelManager", jsonText.toString());
		pref.flush();
		if(mLevel!=null)
			mLevel.Save();
	}
    
    public void Load()
    {
        Preferences pref = Gdx.app.getPreferences("Wof");
        String read = pref.getString("LevelManager");
        Json        json=new Json();
        OrderedMap  <String, Comparable>    tmp=json.fromJson(OrderedMap.class, read);
        
        try
        {
            if(tmp!=null)
            {
                Object  o=tmp.get("mLevelFile");
                if(o!=null)
                   mLevelFile=o.toString();
                else
                {
                    // With no level file nothing can be rebuilt, so the flag is cleared and the
                    // main screen is set, which show() then detects.
                    pref.putBoolean("FINISHED_IN_GAME", false);pref.flush();
                    mGame.setScreen(mGame.mMain);
                }
                // Json may hand the number back as a float, so a stored 2 can read as "2.0";
                // Float.valueOf accepts both forms and the cast gives 2.
                mDifficulty=(int)Float.valueOf(tmp.get("mDifficulty").toString()).floatValue();
            }
            else
            {
                pref.putBoolean("FINISHED_IN_GAME", false);pref.flush();
                mGame.setScreen(mGame.mMain);
            }
        }
        catch (Exception e) 
        {
           // Any failure while reading, such as a missing difficulty entry, only clears the flag,
           // so the next show() does not try to restore.
           pref.putBoolean("FINISHED_IN_GAME", false);pref.flush();
        }
    }
    
	public LevelManager(ScreenManager game)
	{
		// Catches the Android back key so it reaches the game instead of the system.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		mGame=game;
	}
		
	public void Dispose()
	{
		if(mLevel!=null)
		   mLevel.Dispose();
		mLevel=null;
	}
	
	@Override
	public void dispose() {

	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		if(mLevel!=null)
			mLevel.Pause();
	}

	@Override
	public void render(float dt) {
		// Draws the current state before advancing it by dt seconds.
		mLevel.Draw();      
        mLevel.Update(dt);        
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
        Gdx.gl.glClearColor(0.2f, 0.5f, 1.0f, 1.0f);		
	}

	@Override
	public void show() {
		//restore the saved level state if the flag is set
		boolean re = Gdx.app.getPreferences("Wof").getBoolean("FINISHED_IN_GAME", false);
		if(re)
			Load();
		// A save with no level file has already sent the game back to the main menu.
		if(mGame.getScreen()!=this)
			return;
		mLevel=new Level(mLevelFile,Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),mGame,mDifficulty);
			
	}
	

}

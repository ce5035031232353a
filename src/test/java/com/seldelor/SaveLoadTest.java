/*
 * Checks that a level left in the middle of play comes back as it was on the next start. It plays
 * level 1 on hard until the plane has rolled forward, and records its position, fuel and the
 * level's timer. Pausing the game saves the level; the statics are then reset and a new game is
 * started without clearing the preferences. The new game must open the level screen directly,
 * paused on its menu, with the recorded values restored.
 */
package com.seldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

public class SaveLoadTest {
	/**
	 * mLevel is private to LevelManager, so it is read by reflection.
	 */
	private static Level GetLevel() throws Exception {
		Field field = LevelManager.class.getDeclaredField("mLevel");
		field.setAccessible(true);
		return (Level) field.get(ScreenManager.mLevelManager);
	}

	@Test
	public void ALevelLeftMidPlayIsBackAsItWasOnTheNextStart() throws Exception {
		ScreenManager game = TestGame.Start();
		LevelManager.mLevelFile = "levels/level1.xml";
		LevelManager.mLevelId = 1;
		LevelManager.mDifficulty = Level.DIFFICULTY_HARD;
		Level.mUISystem = null;
		game.setScreen(ScreenManager.mLevelManager);
		TestGame.RenderUntil(game, () -> Level.mUISystem != null);
		// full power, and let it roll
		PowerBar bar = Level.mUISystem.mPowerBar;
		// Taps the power bar at its top for full power.
		TestGame.Tap(Level.mUISystem.mCamera, bar.mIniPosition.x + 0.3f, bar.mIniPosition.y + PowerBar.MAX_Y);
		TestGame.RenderUntil(game, () -> GetPlane().GetPosition().x > 20);
		Level level = GetLevel();
		Vector2 position = new Vector2(GetPlane().GetPosition());
		float time = level.mTimeCounter;
		float fuel = GetPlane().mCommonData.mFuel;

		// Pausing is what stores the running level in the preferences.
		game.pause();
		// Resets the statics to other values, so the asserts below can pass only if the file and
		// difficulty are restored from the save.
		LevelManager.mLevelFile = null;
		LevelManager.mDifficulty = Level.DIFFICULTY_EASY;
		Level.mUISystem = null;
		game = TestGame.Start(false);
		// The restart goes straight to the level screen, not the main menu.
		assertSame(ScreenManager.mLevelManager, game.getScreen());
		TestGame.RenderUntil(game, () -> Level.mUISystem != null);
		TestGame.Render(game, 1);
		assertEquals("levels/level1.xml", LevelManager.mLevelFile);
		assertEquals(Level.DIFFICULTY_HARD, LevelManager.mDifficulty);
		assertEquals(UISystem.STATE_MENU, Level.mUISystem.mState);
		assertEquals(time, GetLevel().mTimeCounter, 0.001f);
		assertEquals(fuel, GetPlane().mCommonData.mFuel, 0.0001f);
		assertTrue(position.dst(GetPlane().GetPosition()) < 0.01f);
		// The level was left unfinished, so this flag must stay false.
		assertTrue(!Gdx.app.getPreferences("Wof").getBoolean("FINISHED_IN_GAME"));
	}

	private static Plane GetPlane() {
		// Turns the checked reflection exceptions into an unchecked one, so this can be called
		// from the RenderUntil lambdas.
		try {
			return GetLevel().mPlane;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Drives a level to its end screens through the HUD's taps, then checks the scores, the saved
 * points and where each end button leads. Open sets the same LevelManager statics that the level
 * info's start button would set, then switches to the level screen. Every wait goes through
 * TestGame.RenderUntil, so a state that is never reached fails the test after ten seconds instead
 * of hanging. Level.mUISystem is static and is replaced whenever a level loads, so the tests
 * compare references to tell a reload from the old HUD.
 */
package com.seldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;

public class LevelEndTest {
	private ScreenManager mGame;

	/** Opens the level as the level info's start button does, and waits until it plays. */
	private void Open(String file) {
		mGame = TestGame.Start();
		LevelManager.mLevelFile = file;
		LevelManager.mLevelId = 1;
		LevelManager.mDifficulty = Level.DIFFICULTY_NORMAL;
		// Clears the static HUD first, so the wait below can only end once this level has built
		// its own HUD, not on one left by an earlier test.
		Level.mUISystem = null;
		mGame.setScreen(ScreenManager.mLevelManager);
		TestGame.RenderUntil(mGame, () -> Level.mUISystem != null);
	}

	private void Tap(Sprite sprite) {
		Rectangle r = sprite.getBoundingRectangle();
		// Taps the centre of the sprite's bounding rectangle, given in the HUD camera's world
		// units.
		TestGame.Tap(Level.mUISystem.mCamera, r.x + r.width / 2, r.y + r.height / 2);
	}

	private void WaitForUI(int state) {
		// The state is polled before each frame, so a HUD that is already in the state returns
		// without rendering.
		TestGame.RenderUntil(mGame, () -> Level.mUISystem.mState == state);
	}

	@Test
	public void ALandedPlaneWithNoTargetsLeftCompletesTheLevel() {
		Open("levels/test.xml");
		WaitForUI(UISystem.STATE_LEVEL_COMPLETED);
		MenuLevelCompleted menu = Level.mUISystem.mMenuLevelCompleted;
		// 1000 for the level, full accuracy, health and time bonuses: 3000 points, 3 stars
		TestGame.RenderUntil(mGame, () -> menu.mBest == 3000);
		assertEquals(3, menu.mStars);
		assertEquals(1000, menu.mLevelScore);
		assertEquals(500, menu.mAccuracyBonus);
		assertEquals(500, menu.mHealthBonus);
		assertEquals(1000, menu.mTimeBonus);
		assertEquals(3000, mGame.mSystemInterface.GetPoints(1, Level.DIFFICULTY_NORMAL));
		// Unlocking applies only to the difficulty played: level 2 opens on normal and stays
		// locked on easy.
		assertFalse(mGame.mSystemInterface.IsLevelLock(2, Level.DIFFICULTY_NORMAL));
		assertTrue(mGame.mSystemInterface.IsLevelLock(2, Level.DIFFICULTY_EASY));

		Tap(menu.mRetry.mSpriteNotSelected);
		// Retry rebuilds the HUD, and the old one already shows the completed state, so the test
		// first waits for a new instance and only then for the end state.
		UISystem before = Level.mUISystem;
		TestGame.RenderUntil(mGame, () -> Level.mUISystem != before);
		WaitForUI(UISystem.STATE_LEVEL_COMPLETED);

		Tap(Level.mUISystem.mMenuLevelCompleted.mNext.mSpriteNotSelected);
		// One frame is enough for the button's screen switch to take effect.
		TestGame.Render(mGame, 1);
		assertSame(mGame.mMain, mGame.getScreen());
		assertEquals(Main.STATE_LEVEL_INFO, mGame.mMain.mState);
		// Next moves the LevelManager statics on to level 2 and shows its info on the main screen,
		// rather than starting it.
		assertEquals("levels/level2.xml", LevelManager.mLevelFile);
		assertEquals(2, LevelManager.mLevelId);
	}

	@Test
	public void LosingTheLastPlaneFailsTheLevel() {
		Open("levels/crash.xml");
		WaitForUI(UISystem.STATE_LEVEL_FAILED);
		// A failed level stores 0 points for its id and difficulty.
		assertEquals(0, mGame.mSystemInterface.GetPoints(1, Level.DIFFICULTY_NORMAL));
		Tap(Level.mUISystem.mMenuLevelFailed.mRetry.mSpriteNotSelected);
		UISystem before = Level.mUISystem;
		TestGame.RenderUntil(mGame, () -> Level.mUISystem != before);
		WaitForUI(UISystem.STATE_LEVEL_FAILED);
		Tap(Level.mUISystem.mMenuLevelFailed.mMenu.mSpriteNotSelected);
		TestGame.Render(mGame, 1);
		assertSame(mGame.mMain, mGame.getScreen());
	}

	@Test
	public void ThePauseMenuResumesTogglesSoundAndQuits() {
		Open("levels/crash.xml");
		// The key counts as held for as long as it is in mKeys, so it is cleared once the menu is
		// up; otherwise the next frames would read it again.
		TestGame.mKeys.add(Keys.ESCAPE);
		WaitForUI(UISystem.STATE_MENU);
		TestGame.mKeys.clear();
		Tap(Level.mUISystem.mResume.mSpriteNotSelected);
		// Resume acts within the tap itself, with no frame rendered in between.
		assertEquals(UISystem.STATE_GAME, Level.mUISystem.mState);
		TestGame.mKeys.add(Keys.ESCAPE);
		WaitForUI(UISystem.STATE_MENU);
		TestGame.mKeys.clear();
		boolean sound = Level.mSoundSystem.mSoundEnable;
		Tap(Level.mUISystem.mSound.mSpriteNotSelected);
		assertEquals(!sound, Level.mSoundSystem.mSoundEnable);
		// Keeps the HUD reference, because quitting releases it and Level.mUISystem may no longer
		// point to it.
		UISystem ui = Level.mUISystem;
		Tap(ui.mQuit.mSpriteNotSelected);
		TestGame.Render(mGame, 1);
		assertSame(mGame.mMain, mGame.getScreen());
		// the HUD's font textures are released with it
		assertEquals(0, ui.mFont.getRegion().getTexture().getTextureObjectHandle());
		assertEquals(0, ui.mFontUI.getRegion().getTexture().getTextureObjectHandle());
	}
}

/*
 * Walks the main menu's screens by tapping their sprites, as a player would. Start clears the
 * preferences before each test, and StartGame(false) keeps them to act as a restart. Taps are
 * given in the world of a camera 10 units high with the 800:480 aspect, placed so that the world
 * origin sits at the bottom left. TestGame.Tap turns these points into screen pixels, and the
 * game's current input processor receives them.
 */
package com.seldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;

public class MenuTest {
	private ScreenManager mGame;
	private Main mMain;
	private OrthographicCamera mCamera;

	@Before
	public void Start() {
		StartGame(true);
	}

	private void StartGame(boolean clear) {
		mGame = TestGame.Start(clear);
		mMain = mGame.mMain;
		// 10 units high and 10 * 800 / 480 ≈ 16.67 wide, matching the 800x480 screen.
		mCamera = new OrthographicCamera(10 * 800 / 480f, 10);
		// Centring at half the width and height puts world (0, 0) at the screen's bottom-left
		// corner.
		mCamera.position.set(mCamera.viewportWidth / 2f, 5, 0);
		TestGame.Render(mGame, 1);
	}

	private void Tap(Sprite sprite) {
		Rectangle r = sprite.getBoundingRectangle();
		TestGame.Tap(mCamera, r.x + r.width / 2, r.y + r.height / 2);
	}

	private void TapAndWait(Sprite sprite, int state) {
		Tap(sprite);
		// The tap may take frames to change the state, so the test renders until it does.
		TestGame.RenderUntil(mGame, () -> mMain.mState == state);
	}

	/** Taps the level selector at the index of the first group's grid. */
	private void TapLevel(int index) {
		// Example: index 0 taps position.x - 3.45, and each later index is 2.3 further right, all
		// at y 7.5.
		TestGame.Tap(mCamera, mCamera.position.x - 4.45f + 2.3f * index + 1, 7.5f);
	}

	private void OpenLevels(MenuButton difficulty) {
		TapAndWait(mMain.mPlay.mSpriteNotSelected, Main.STATE_DIFFICULTY);
		TapAndWait(difficulty.mSpriteNotSelected, Main.STATE_LEVELS);
	}

	@Test
	public void PlayLeadsThroughDifficultyToTheLevelGroups() {
		assertSame(mMain, mGame.getScreen());
		assertEquals(Main.STATE_MAIN, mMain.mState);
		OpenLevels(mMain.mHard);
		assertEquals(Level.DIFFICULTY_HARD, mMain.mLevelGroupManager.GetLevelGroup().mDifficulty);
	}

	@Test
	public void ArrowsPageTheGroupsAndALaterPageHasNoLevels() {
		OpenLevels(mMain.mEasy);
		LevelGroupManager groups = mMain.mLevelGroupManager;
		Tap(groups.mRight.mSpriteNotSelected);
		assertEquals(1, groups.mCurrentLevelGroup);
		// The second page has no level in the first slot, so that point is not pressed and the
		// result is -1.
		assertEquals(-1, groups.IsPressed(mCamera.position.x - 4.45f + 1, 7.5f));
		TestGame.Render(mGame, 2);
		Tap(groups.mLeft.mSpriteNotSelected);
		assertEquals(0, groups.mCurrentLevelGroup);
	}

	@Test
	public void AnUnlockedLevelOpensItsInfoWithStartBackAndHelp() {
		OpenLevels(mMain.mNormal);
		TapLevel(0);
		TestGame.RenderUntil(mGame, () -> mMain.mState == Main.STATE_LEVEL_INFO);
		assertEquals("levels/level1.xml", LevelInfo.mLevelFile);
		assertEquals("levels/level1.xml", LevelManager.mLevelFile);
		assertEquals(Level.DIFFICULTY_NORMAL, LevelManager.mDifficulty);
		TapAndWait(mMain.mLevelInfo.mBack.mSpriteNotSelected, Main.STATE_LEVELS);
		TapLevel(0);
		TestGame.RenderUntil(mGame, () -> mMain.mState == Main.STATE_LEVEL_INFO);
		// Replaces the menu's music with a spy so that its release can be verified.
		Music music = mMain.mMusic = spy(mMain.mMusic);
		Texture fontUI = Main.mFontUI.getRegion().getTexture();
		Tap(mMain.mLevelInfo.mStart.mSpriteNotSelected);
		assertSame(ScreenManager.mLevelManager, mGame.getScreen());
		// the menu's music and textures are released once it is left
		verify(music).dispose();
		// A released texture's GL handle reads 0, while the mocked GL gives live textures handle
		// 1.
		assertEquals(0, fontUI.getTextureObjectHandle());
	}

	@Test
	public void ALockedLevelStaysShutAndAnUnreleasedOneShowsItsMessage() {
		// Unlocks level 3 on easy while level 2 stays locked, so the two slots tapped below act
		// differently.
		mGame.mSystemInterface.UnlockLevel(3, Level.DIFFICULTY_EASY);
		OpenLevels(mMain.mEasy);
		assertTrue(mMain.mLevelGroupManager.GetLevelGroup().mLevelSelectors.get(1).mLock);
		TapLevel(1);
		// Twenty frames go by and the state has still not moved: the locked slot ignores the tap.
		TestGame.Render(mGame, 20);
		assertEquals(Main.STATE_LEVELS, mMain.mState);
		TapLevel(2);
		// The message appears within the tap itself, with no frame rendered.
		assertEquals(Main.STATE_MESSAGE, mMain.mState);
		Tap(mMain.mMessage.mBack.mSpriteNotSelected);
		assertEquals(Main.STATE_LEVELS, mMain.mState);
	}

	@Test
	public void CreditsAndBack() {
		TapAndWait(mMain.mCreditsButton.mSpriteNotSelected, Main.STATE_CREDITS);
		TapAndWait(mMain.mCredits.mBack.mSpriteNotSelected, Main.STATE_MAIN);
	}

	@Test
	public void SettingsAreKeptAfterARestart() {
		TapAndWait(mMain.mSettingsButton.mSpriteNotSelected, Main.STATE_SETTINGS);
		Settings settings = mMain.mSettings;
		assertEquals(SelectControlButton.JOYSTIC, settings.mSelectControlButton.mSelection);
		assertEquals(InvertedAxisButton.YES, settings.mInvertedAxisButton.mSelection);
		// Each tap toggles a setting; the taps land at fixed offsets from each button's mX and mY.
		TestGame.Tap(mCamera, settings.mInvertedAxisButton.mX + 1, settings.mInvertedAxisButton.mY - 0.3f);
		TestGame.Tap(mCamera, settings.mSelectControlButton.mX + 1, settings.mSelectControlButton.mY - 0.3f);
		Tap(mMain.mSound.mSpriteSelected);
		assertEquals(SelectControlButton.BUTTONS, settings.mSelectControlButton.mSelection);

		// A restart that keeps the preferences: the new menu must read the changed choices back.
		StartGame(false);
		TapAndWait(mMain.mSettingsButton.mSpriteNotSelected, Main.STATE_SETTINGS);
		assertEquals(SelectControlButton.BUTTONS, mMain.mSettings.mSelectControlButton.mSelection);
		assertEquals(InvertedAxisButton.NO, mMain.mSettings.mInvertedAxisButton.mSelection);
		// The earlier tap on the selected sound sprite turned the sound off.
		assertFalse(mMain.mSound.mSelected);
	}

	@Test
	public void TheBackKeyGoesBackOneStep() {
		OpenLevels(mMain.mEasy);
		TestGame.mKeys.add(Keys.ESCAPE);
		TestGame.RenderUntil(mGame, () -> mMain.mState == Main.STATE_DIFFICULTY);
		// Keys are cleared after each step so the held key is not read again on the next screen.
		TestGame.mKeys.clear();
		TestGame.mKeys.add(Keys.DEL);
		TestGame.RenderUntil(mGame, () -> mMain.mState == Main.STATE_MAIN);
		TestGame.mKeys.clear();
	}

	@Test
	public void OpenFeintAndTheLeaderboardReachTheHost() {
		Tap(mMain.mOpenFeint.mSpriteNotSelected);
		// The host is a spy, so verify confirms each call the button makes; the first tap and the
		// second tap call different methods.
		verify(mGame.mSystemInterface).ActivateOpenFeint();
		Tap(mMain.mOpenFeint.mSpriteNotSelected);
		verify(mGame.mSystemInterface).OFOpen();
		OpenLevels(mMain.mEasy);
		TapLevel(0);
		TestGame.RenderUntil(mGame, () -> mMain.mState == Main.STATE_LEVEL_INFO);
		// Moves the button to a set point, so the tap below lands on it while the level info is
		// shown.
		mMain.mOpenFeint.SetPosition(mCamera.viewportWidth * 0.95f, 8.5f);
		Tap(mMain.mOpenFeint.mSpriteNotSelected);
		verify(mGame.mSystemInterface).OFOpenLeaderBoard(Level.DIFFICULTY_EASY, 1);
	}
}

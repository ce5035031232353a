package com.seldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;

public class MenuTest {
	private ScreenManager mGame;
	private Main mMain;
	private OrthographicCamera mCamera;

	@Before
	public void Start() {
		mGame = TestGame.Start();
		mMain = mGame.mMain;
		mCamera = new OrthographicCamera(10 * 800 / 480f, 10);
		mCamera.position.set(mCamera.viewportWidth / 2f, 5, 0);
		TestGame.Render(mGame, 1);
	}

	private void Tap(Sprite sprite) {
		Rectangle r = sprite.getBoundingRectangle();
		TestGame.Tap(mCamera, r.x + r.width / 2, r.y + r.height / 2);
	}

	private void TapAndWait(Sprite sprite, int state) {
		Tap(sprite);
		TestGame.RenderUntil(mGame, () -> mMain.mState == state);
	}

	@Test
	public void PlayLeadsThroughDifficultyToTheLevelGroups() {
		assertSame(mMain, mGame.getScreen());
		assertEquals(Main.STATE_MAIN, mMain.mState);
		TapAndWait(mMain.mPlay.mSpriteNotSelected, Main.STATE_DIFFICULTY);
		TapAndWait(mMain.mHard.mSpriteNotSelected, Main.STATE_LEVELS);
		assertEquals(Level.DIFFICULTY_HARD, mMain.mLevelGroupManager.GetLevelGroup().mDifficulty);
	}
}

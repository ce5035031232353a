/*
 * Reaches the help screen by tapping sprite centres through menus, using a camera 10 units high
 * with an 800 by 480 aspect. It then steps through every hint forward and back and leaves with the
 * back key.
 */
package com.seldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;

public class HelpTest {
	private ScreenManager mGame;
	private Main mMain;

	private void Tap(OrthographicCamera camera, Sprite sprite) {
		Rectangle r = sprite.getBoundingRectangle();
		TestGame.Tap(camera, r.x + r.width / 2, r.y + r.height / 2);
	}

	private static Object Get(Object object, String name) throws Exception {
		// getDeclaredField searches only the object's own class, so the field must be declared
		// there rather than inherited.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void TheHelpStepsThroughItsHintsAndTheBackKeyReturnsToTheLevelInfo() throws Exception {
		mGame = TestGame.Start();
		mMain = mGame.mMain;
		// The width is 10 × 800 / 480, about 16.67. Centring at half the width and at height 5
		// puts the view's lower-left corner at 0, 0.
		OrthographicCamera camera = new OrthographicCamera(10 * 800 / 480f, 10);
		camera.position.set(camera.viewportWidth / 2f, 5, 0);
		TestGame.Render(mGame, 1);
		Tap(camera, mMain.mPlay.mSpriteNotSelected);
		TestGame.RenderUntil(mGame, () -> mMain.mState == Main.STATE_DIFFICULTY);
		Tap(camera, mMain.mEasy.mSpriteNotSelected);
		TestGame.RenderUntil(mGame, () -> mMain.mState == Main.STATE_LEVELS);
		TestGame.Tap(camera, camera.position.x - 4.45f + 1, 7.5f);
		TestGame.RenderUntil(mGame, () -> mMain.mState == Main.STATE_LEVEL_INFO);

		Tap(camera, mMain.mLevelInfo.mHelp.mSpriteNotSelected);
		assertSame(ScreenManager.mHelpManager, mGame.getScreen());
		// two loading frames, then the first hint
		TestGame.Render(mGame, 3);
		Help help = (Help) Get(ScreenManager.mHelpManager, "mHelp");
		assertEquals(0, Get(help, "mHelpStep"));
		for (int step = 1; step <= 14; step++) {
			Tap(Help.mUISystem.mCamera, help.mRight.mSpriteNotSelected);
			TestGame.Render(mGame, 1);
			// Fourteen steps wrap from 13 back to 0. The camera stands at 558 for steps 0 to 11
			// and at 147 for 12 and 13.
			assertEquals(step % 14, Get(help, "mHelpStep"));
			assertEquals(step % 14 < 12 ? 558 : 147, Help.mCameraSystem.mCamera.position.x, 0);
		}
		Tap(Help.mUISystem.mCamera, help.mLeft.mSpriteNotSelected);
		TestGame.Render(mGame, 1);
		// Going left from step 0 wraps back to 13.
		assertEquals(13, Get(help, "mHelpStep"));

		// a press held for a few frames leaves the help and stops at the level info
		TestGame.mKeys.add(Keys.ESCAPE);
		TestGame.RenderUntil(mGame, () -> mGame.getScreen() == mMain);
		TestGame.Render(mGame, 3);
		// The key stays down for 3 frames after the screen changes. The 20 frames that follow must
		// still show the level info, so the held press does not count as a second back.
		TestGame.mKeys.clear();
		TestGame.Render(mGame, 20);
		assertEquals(Main.STATE_LEVEL_INFO, mMain.mState);
	}
}

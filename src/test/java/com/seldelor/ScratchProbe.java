package com.seldelor;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;

public class ScratchProbe {
	ScreenManager game;
	Level level;
	UISystem ui;

	void open(String file, int diff) {
		game = TestGame.Start();
		LevelManager.mLevelFile = file;
		LevelManager.mDifficulty = diff;
		game.setScreen(ScreenManager.mLevelManager);
		TestGame.Render(game, 3);
		level = getLevel();
		ui = Level.mUISystem;
	}

	Level getLevel() {
		try {
			java.lang.reflect.Field f = LevelManager.class.getDeclaredField("mLevel");
			f.setAccessible(true);
			return (Level) f.get(ScreenManager.mLevelManager);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	void press(float x, float y) {
		int sx = (int) ((x + ui.mCamera.viewportWidth / 2f) / ui.mCamera.viewportWidth * 800);
		int sy = (int) (480 - (y + ui.mCamera.viewportHeight / 2f) / ui.mCamera.viewportHeight * 480);
		ui.touchDown(sx, sy, 0, 0);
	}

	void R(int n) {
		for (int i = 0; i < n; i++) {
			game.render();
			try { Thread.sleep(33); } catch (InterruptedException e) {}
		}
	}

	void release() {
		ui.touchUp(0, 0, 0, 0);
	}

	void log(String s) {
		Plane p = level.mPlane;
		Vector2 pos = p.GetPosition();
		System.out.printf("%s pos=%.2f,%.2f ang=%.1f st=%d force=%.2f fuel=%.4f oil=%.4f landed=%b info=%d small=%b big=%b dmg=%b%n", s, pos.x, pos.y,
				p.mAircraft.mBody.getAngle() * 57.3f, p.mState, ui.GetForce(), p.mCommonData.mFuel, p.mCommonData.mOil, p.mLanded, ui.mStateInfo,
				p.mCommonData.mWheelSmallTouchingBase, p.mCommonData.mWheelTouchingBase, p.mCommonData.mDamaged);
	}

	@Test
	public void Fly() {
		open("levels/level1.xml", 1);
		for (int i = 0; i < 10; i++) {
			R(10);
			log("idle" + i);
		}
		// power bar full
		press(-7.3f, 3.7f);
		release();
		for (int i = 0; i < 20; i++) {
			R(10);
			log("power" + i);
		}
		press(-5.75f, -0.75f - 1.5f);
		for (int i = 0; i < 10; i++) {
			R(5);
			log("down" + i);
		}
		release();
		for (int i = 0; i < 20; i++) {
			R(10);
			log("free" + i);
		}
	}
}

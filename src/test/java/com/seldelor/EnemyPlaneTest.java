/*
 * Drives a real level frame by frame through TestGame to check the enemy plane end to end. Each
 * test calls Open first, since Open is what sets mGame, mLevel and mEnemy.
 */
package com.seldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class EnemyPlaneTest {
	private ScreenManager mGame;
	private Level mLevel;
	private EnemyPlane mEnemy;

	/** Opens level 2 as the level info's start button does; its second island holds the enemy plane. */
	private void Open() throws Exception {
		mGame = TestGame.Start();
		LevelManager.mLevelFile = "levels/level2.xml";
		LevelManager.mLevelId = 2;
		LevelManager.mDifficulty = Level.DIFFICULTY_EASY;
		Level.mUISystem = null;
		mGame.setScreen(ScreenManager.mLevelManager);
		// Level.mUISystem was cleared just before, so it turning non-null again shows that this
		// level has loaded.
		TestGame.RenderUntil(mGame, () -> Level.mUISystem != null);
		// mLevel is private in LevelManager, so it is read by reflection.
		Field field = LevelManager.class.getDeclaredField("mLevel");
		field.setAccessible(true);
		mLevel = (Level) field.get(ScreenManager.mLevelManager);
		mEnemy = mLevel.mIslandManager.mIslands.get(1).mEnemyPlanes.get(0);
	}

	/** One shot of the player's machine gun: a ray through the enemy, reported to the plane as its gun's are. */
	private void Shoot() {
		Vector2 center = mEnemy.mAircraft.mBody.getWorldCenter();
		// The ray runs 10 units horizontally across the enemy's centre.
		mLevel.mWorld.rayCast(mLevel.mPlane, new Vector2(center.x - 5, center.y), new Vector2(center.x + 5, center.y));
	}

	@Test
	public void TheEnemyPlaneTakesOffAndGoesDownUnderThePlayersGunfire() throws Exception {
		Open();
		// it takes off from its base on its own, and climbs
		TestGame.RenderUntil(mGame, () -> mEnemy.GetPosition().y > 5);
		assertFalse(mEnemy.mCommonData.mWheelSmallTouchingBase);

		// every hit adds to the damage, which drains the oil
		float damage = 0;
		for (int i = 0; i < 40; i++) {
			Shoot();
			assertTrue(mEnemy.mCommonData.mDamageRate > damage);
			damage = mEnemy.mCommonData.mDamageRate;
		}
		float oil = mEnemy.mCommonData.mOil;
		// These 30 frames drain oil at the accumulated rate, but must not end the flight yet.
		TestGame.Render(mGame, 30);
		assertTrue(mEnemy.mCommonData.mOil < oil);
		assertFalse(mEnemy.mDestroyed);

		// with the oil gone the engine stops, and it glides down to its end
		for (int i = 0; i < 3000 && mEnemy.mState != Plane.STATE_DESTROYED; i++)
			TestGame.Render(mGame, 1);
		assertTrue(mEnemy.mDestroyed);
		assertEquals(Plane.STATE_DESTROYED, mEnemy.mState);
		assertEquals(0, mEnemy.mCommonData.mOil, 0);
		assertTrue(mLevel.mIslandManager.mIslands.get(1).mCompleted);

		// a wreck stays a wreck
		Shoot();
		TestGame.Render(mGame, 60);
		assertTrue(mEnemy.mDestroyed);
		assertEquals(Plane.STATE_DESTROYED, mEnemy.mState);
		// Neither the extra shot nor the 60 frames may reactivate the wreck's body.
		assertFalse(mEnemy.mAircraft.mBody.isActive());
	}

	@Test
	public void PlacedAtAnAngleInDegreesTheEnemyIsDrawnAtThatAngle() throws Exception {
		Open();
		AircraftState landing = mEnemy.mAircraft;
		landing.SetTransform(landing.mBody.getPosition(), 30);
		// SetTransform takes degrees while mSmoothedAngle holds radians, and the overload taking x
		// and y behaves the same way.
		assertEquals(30 * MathUtils.degreesToRadians, landing.mSmoothedAngle, 1e-5f);
		landing.SetTransform(landing.mBody.getPosition().x, 5, 20);
		assertEquals(20 * MathUtils.degreesToRadians, landing.mSmoothedAngle, 1e-5f);
	}

	@Test
	public void LeftToItsAITheEnemyPlanePatrolsItsRegionAboveTheSea() throws Exception {
		Open();
		EnemyPlaneAI ai = mEnemy.mAI;
		boolean rightToLeft = mEnemy.mRightToLeft;
		boolean turned = false, backInside = false;
		// 25 s of frames, rendered as RenderUntil renders them
		for (int i = 0; i < 25 * 30; i++) {
			TestGame.Render(mGame, 1);
			Thread.sleep(33);
			float x = mEnemy.GetPosition().x;
			turned |= mEnemy.mRightToLeft != rightToLeft;
			// backInside counts only after a direction change, so the plane must turn and then be
			// seen between mPatrolMin and mPatrolMax.
			backInside |= turned && x > ai.mPatrolMin && x < ai.mPatrolMax;
		}
		assertFalse(mEnemy.mDestroyed);
		assertTrue(mEnemy.GetPosition().y > 10);
		assertTrue(backInside);
	}
}

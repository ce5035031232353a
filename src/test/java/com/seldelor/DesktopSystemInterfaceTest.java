/*
 * Checks that locks and best points are kept separately per mission and per difficulty, with the
 * difficulty passed as the episode. Both tests rely on TestGame.Start giving a host whose store
 * has none of these keys yet.
 */
package com.seldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DesktopSystemInterfaceTest {
	@Test
	public void ALevelStaysLockedUntilUnlockedForItsOwnDifficulty() {
		SystemInterface host = TestGame.Start().mSystemInterface;
		assertTrue(host.IsLevelLock(2, Level.DIFFICULTY_EASY));
		host.UnlockLevel(2, Level.DIFFICULTY_EASY);
		assertFalse(host.IsLevelLock(2, Level.DIFFICULTY_EASY));
		assertTrue(host.IsLevelLock(2, Level.DIFFICULTY_HARD));
		assertTrue(host.IsLevelLock(3, Level.DIFFICULTY_EASY));
	}

	@Test
	public void OnlyTheBestPointsAreKept() {
		SystemInterface host = TestGame.Start().mSystemInterface;
		assertEquals(0, host.GetPoints(1, Level.DIFFICULTY_NORMAL));
		host.SetScore(1, Level.DIFFICULTY_NORMAL, 900);
		host.SetScore(1, Level.DIFFICULTY_NORMAL, 700);
		assertEquals(900, host.GetPoints(1, Level.DIFFICULTY_NORMAL));
		assertEquals(0, host.GetPoints(1, Level.DIFFICULTY_HARD));
	}
}

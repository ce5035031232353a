/*
 * The platform services the game calls: ads, unlocking by rating, a leaderboard service, and
 * per-level lock state and scores keyed by mission and episode.
 */
package com.seldelor;

public interface SystemInterface {
	
	public void ShowAdTop();
	public void ShowAdBottom();
	public void HideAds();
	public void RateToUnlock();
	public void OFOpen();
	public void OFOpenLeaderBoards();
	public void OFOpenLeaderBoard(int mission, int episode);
	public void OFPostLeaderboard(int mission, int episode, int score);
	public void ActivateOpenFeint();
	public boolean IsLevelLock(int mission, int episode);
	public void UnlockLevel(int mission, int episode);
	public int GetPoints(int mission, int episode);
	public void SetScore(int mission, int episode, int points);
}

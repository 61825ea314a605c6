/*
 * Contract for a platform game service: sign-in state, score submission and achievement unlocks by
 * integer ID, and leaderboard and achievement requests.
 */
package com.taldalor.engine.utils.interfaces;

public interface LDIGameServices {

	public enum GSType {
		APPLE_GAME_CENTER("GAME CENTER"),
		GOOGLE_GAME_PLAY_SERVICES("GAME PLAY SERVICES"),
		NONE("");
		
		/**
		 * Display name of the game service each constant stands for.
		 */
		public final String GameServiceName;
		
		GSType(String gameServiceName) {
			GameServiceName = gameServiceName;
		}
	}
	
	public void loginGS();
	
	public boolean isSignedInGS();
		
	public void submitScoreGS(int scoreID, int hiScore);
	
	public void unlockAchievementGS(int achievementID);

	public void getLeaderboardGS();
	
	public void getAchievementsGS();
	
	/**
	 * Tells callers which of the GSType services backs this implementation.
	 */
	public GSType getGameServiceType();
	
	
}

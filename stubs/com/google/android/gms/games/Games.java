package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google Play Games (no games server is reached from here): scores and achievements
 * are kept on the client, and the screens are intents that name them.
 */
public final class Games
{
	public static final Api API = new Api("games");
	public static final Scope SCOPE_GAMES = new Scope("games");
	
	public static final class Leaderboards
	{
		public static final String SHOW_LEADERBOARD = "com.fenvatix.hillz.stubs.SHOW_LEADERBOARD";
		public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
		
		/**
		 * Keeps the best score sent to each leaderboard.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			Long best = client.bestScores.get(leaderboardId);
			if(best == null || score > best)
				client.bestScores.put(leaderboardId, score);
		}
		
		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			return new Intent(SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}
	
	public static final class Achievements
	{
		public static final String SHOW_ACHIEVEMENTS = "com.fenvatix.hillz.stubs.SHOW_ACHIEVEMENTS";
		
		public static void unlock(GoogleApiClient client, String achievementId)
		{
			client.unlockedAchievements.add(achievementId);
		}
		
		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent(SHOW_ACHIEVEMENTS);
		}
	}
}

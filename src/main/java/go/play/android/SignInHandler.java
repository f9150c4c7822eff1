/*
 * Handles social sign-in results for MainActivity, which passes itself in so the handler can reach
 * its game.
 */
package go.play.android;

import go.play.matchx.MainGame;
import go.play.plugin.social.game.SignInListener;

final class SignInHandler implements SignInListener {
	final MainActivity activity;

	SignInHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSignInFailed() {
	}

	@Override
	public final void onSignInSucceeded() {
		MainGame game = activity.game;
		// Once signed in, submit the stored star count to the leaderboard
		if (game.progressStore != null) {
			int highStar = game.progressStore.getHighStar();
			// Zero means no stars yet, so nothing is submitted.
			if (highStar > 0) {
				game.services.submitScore(MainGame.GPlusRanking.HighStar.ordinal(), highStar);
			}

		}
	}
}

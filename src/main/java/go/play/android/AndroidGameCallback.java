/*
 * Passes the game's platform requests to the plugins held in MainActivity's static fields. Social
 * calls go to socialPlugin, while events and interstitials go to adPlugin. It keeps no state, so
 * those statics must be set in MainActivity.onCreate first.
 */
package go.play.android;

import go.play.callback.GameCallback;

import java.util.HashMap;

public final class AndroidGameCallback implements GameCallback {
	@Override
	public final void rate() {
		MainActivity.socialPlugin.rate();
	}

	@Override
	public final void showLeaderboard(int category) {
		// The checks run in order: availability first, then sign-in. When the user is not signed
		// in, this call only starts sign-in, so the board opens on a later call.
		if (!MainActivity.socialPlugin.isAvailable()) {
			MainActivity.socialPlugin.showToast(
					"Ranking is not available for no Google Play Services found!");
			return;
		}
		if (!MainActivity.socialPlugin.isSinedIn()) {
			MainActivity.socialPlugin.signIn();
			return;
		}
		// category indexes leaderboardIds. onCreate fills that array with one entry, so only 0 is
		// in range and other values throw ArrayIndexOutOfBoundsException.
		MainActivity.socialPlugin.showLeaderboard(MainActivity.leaderboardIds[category]);
	}

	@Override
	public final void submitScore(int category, long score) {
		MainActivity.socialPlugin.submitScore(MainActivity.leaderboardIds[category], score);
	}

	@Override
	public final void share(String message) {
		String sub = MainActivity.appName + " - Play Now!";
		// The message is prepended with no separator, so "Won! " gives "Won! Play <appName> on
		// Google Play: <shareUrl>".
		String
				txt =
				message + "Play " + MainActivity.appName + " on Google Play: " +
						MainActivity.shareUrl;
		MainActivity.socialPlugin.share2Social(sub, txt);
	}

	@Override
	public final void submitEvent(String event, HashMap params) {
		MainActivity.adPlugin.submitEvent(event, params);
	}

	@Override
	public final void showAllLeaderboards() {
		if (!MainActivity.socialPlugin.isAvailable()) {
			MainActivity.socialPlugin.showToast(
					"Ranking is not available for no Google Play Services found!");
			return;
		}
		if (!MainActivity.socialPlugin.isSinedIn()) {
			MainActivity.socialPlugin.signIn();
			return;
		}
		MainActivity.socialPlugin.showAllLeaderboards();
	}

	@Override
	public final void showInterstitial(String location) {
		MainActivity.adPlugin.showInterstitial(location);
	}
}

/*
 * Holds the main activity for the ad plugin's interstitial show logic; the reference is set once,
 * at construction.
 */
package go.play.android;

import go.play.plugin.ads.InterstitialShowLogic;

final class InterstitialShowHandler implements InterstitialShowLogic {
	final MainActivity activity;

	InterstitialShowHandler(MainActivity activity) {
		this.activity = activity;
	}
}

// Stand-in for an ad/analytics SDK plug-in. It is a stand-in, not the real library: it has only
// the members the project calls, shows no ads and sends nothing; it logs what it is given.
package go.play.plugin.ads;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class AdPlugin {
	static final String TAG = "AdPlugin";

	final Activity activity;
	InterstitialShowLogic interstitialShowLogic;

	public AdPlugin(Activity activity) {
		this.activity = activity;
	}

	public void setInterstitialShowLogic(InterstitialShowLogic logic) {
		interstitialShowLogic = logic;
	}

	/** Never consumes the back press, so the default back handling runs. */
	public boolean onBackPressed() {
		return false;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void submitEvent(String event, HashMap params) {
		Log.i(TAG, "submitEvent " + event + " " + params);
	}

	public void showInterstitial(String location) {
		Log.i(TAG, "showInterstitial " + location);
	}
}

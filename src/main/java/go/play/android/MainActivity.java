/*
 * Hosts the libGDX game and wires it to the ad and social plugins. It publishes the plugins, app
 * name, store link and leaderboard ids in static fields that AndroidGameCallback reads. onCreate
 * fills those fields, starts the game and builds the plugins, and the later lifecycle overrides
 * forward events to the plugins.
 */
package go.play.android;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.umeng.analytics.MobclickAgent;

import go.play.farmsplash.R;
import go.play.matchx.MainGame;
import go.play.plugin.ads.AdPlugin;
import go.play.plugin.social.SocialPlugin;

import java.util.HashMap;

public class MainActivity extends AndroidApplication {
	/**
	 * Indexed by the category argument of AndroidGameCallback's leaderboard calls.
	 */
	public static String[] leaderboardIds;
	public static SocialPlugin socialPlugin;
	public static AdPlugin adPlugin;
	public static String shareUrl;
	public static String appName;

	/**
	 * SignInHandler reads this to reach the game's progress store after sign-in.
	 */
	MainGame game;

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
		super.onActivityResult(reqCode, resCode, intent);
		// Every result goes to the social plugin, whatever the request code.
		socialPlugin.onActivityResult(reqCode, resCode, intent);
	}

	@Override
	public void onBackPressed() {
		// The ad plugin gets the back key first, and the default back handling runs only when it
		// returns false.
		boolean handled = adPlugin.onBackPressed();
		if (!handled) super.onBackPressed();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MainActivity.appName = getString(R.string.app_name);
		// The link is built from the installed package name.
		MainActivity.shareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
		MainActivity.leaderboardIds = new String[]{
				"YOUR_LEADERBOARD_ID"};
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useGL20 = true;
		// The callback reads the plugin statics only when it is called, so it can be built before
		// they exist.
		game = new MainGame(new AndroidGameCallback());
		initialize(game, cfg);
		adPlugin = new AdPlugin(this);
		adPlugin.setInterstitialShowLogic(new InterstitialShowHandler(this));

		// Create the Social object
		socialPlugin = new SocialPlugin(this, 0, new SignInHandler(this));

		//处理收到的推送事件，上报umeng
		String pushEventName = getIntent().getStringExtra("pushExtra");
		// Only launches that carry this extra are reported, and the extra's value becomes the
		// event name.
		if (pushEventName != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("status", "viewed");
			MobclickAgent.onEvent(this, pushEventName, params);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		adPlugin.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adPlugin.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		adPlugin.onStart();
		socialPlugin.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		adPlugin.onStop();
		socialPlugin.onStop();
	}
}

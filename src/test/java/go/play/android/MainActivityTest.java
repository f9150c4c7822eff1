/*
 * Boots MainActivity under Robolectric with libGDX natives turned off. It checks what start-up and
 * the game's platform callback produce, mostly through captured log lines, shadowed toasts and
 * started intents. Each test starts a fresh activity through start, and logged scans the captured
 * log entries of one tag.
 */
package go.play.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.utils.GdxNativesLoader;

import go.play.matchx.common.progress.ProgressStore;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, as the launcher opens it, and the platform calls the game makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MainActivityTest {
	@Before
	public void setUp() {
		// Also echoes captured log lines to standard output.
		ShadowLog.stream = System.out;
	}

	/**
	 * Opens MainActivity as the launcher does, with an optional "pushExtra".
	 */
	public static MainActivity start(String pushExtra) {
		// The JVM under Robolectric has no libGDX native libraries, so loading them is skipped.
		GdxNativesLoader.disableNativesLoading = true;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (pushExtra != null) {
			intent.putExtra("pushExtra", pushExtra);
		}
		// setup drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Matches a substring, so the message may carry other text around it.
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startsWithResourcesGameAndPushReport() {
		MainActivity activity = start("springPromo");
		System.out.println("app name: " + MainActivity.appName + ", share url: " + MainActivity.shareUrl
				+ ", game callback: " + activity.game.services.getClass().getSimpleName());
		assertEquals("Farm Splash", MainActivity.appName);
		assertEquals("https://play.google.com/store/apps/details?id=go.play.farmsplash", MainActivity.shareUrl);
		assertTrue(activity.game.services instanceof AndroidGameCallback);
		// The extra passed to start must show up under this log tag.
		assertTrue(logged("MobclickAgent", "springPromo"));
		assertTrue(logged("MobclickAgent", "viewed"));
	}

	@Test
	public void platformCallsReachTheServices() {
		MainActivity activity = start(null);
		AndroidGameCallback callback = (AndroidGameCallback) activity.game.services;

		callback.showLeaderboard(0);
		// With no Google Play Services present, asking for the leaderboard shows this toast.
		assertEquals("Ranking is not available for no Google Play Services found!", ShadowToast.getTextOfLatestToast());

		callback.share("Hi! ");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share goes through a chooser that wraps the send intent, whose text is the message
		// followed by the app's share line.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Hi! Play Farm Splash on Google Play: " + MainActivity.shareUrl, send.getStringExtra(Intent.EXTRA_TEXT));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("level", "3");
		callback.submitEvent("levels", params);
		callback.showInterstitial("win");
		// The parameters appear in HashMap toString form, {level=3}.
		assertTrue(logged("AdPlugin", "submitEvent levels {level=3}"));
		assertTrue(logged("AdPlugin", "showInterstitial win"));
	}

	@Test
	public void signInSubmitsTheStoredStars() {
		MainActivity activity = start(null);
		activity.game.progressStore = ProgressStore.getInstance();
		// Both arguments are ints, so this records 3 stars for level 2, not a score.
		activity.game.progressStore.saveProgress(2, 3);
		int highStar = activity.game.progressStore.getHighStar();

		new SignInHandler(activity).onSignInSucceeded();
		// At least 3 and not exactly 3, because the shared store and its preferences may already
		// hold stars from earlier tests.
		assertTrue(highStar >= 3);
		// Sign-in must submit the summed stars under this leaderboard id.
		assertTrue(logged("SocialPlugin", "submitScore YOUR_LEADERBOARD_ID " + highStar));
	}
}

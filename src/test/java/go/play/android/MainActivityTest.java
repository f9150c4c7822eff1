package go.play.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.utils.GdxNativesLoader;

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
		GdxNativesLoader.disableNativesLoading = true;
		ShadowLog.stream = System.out;
	}

	static MainActivity start(String pushExtra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (pushExtra != null) {
			intent.putExtra("pushExtra", pushExtra);
		}
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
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
		assertTrue(logged("MobclickAgent", "springPromo"));
		assertTrue(logged("MobclickAgent", "viewed"));
	}
}

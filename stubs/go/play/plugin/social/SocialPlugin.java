// Stand-in for a Google Play Games / social sharing plug-in. It is a stand-in, not the real
// library: it has only the members the project calls. Rating, toasts and sharing use plain
// Android intents; there is no sign-in server, so sign-in always fails and leaderboard calls log.
package go.play.plugin.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import go.play.plugin.social.game.SignInListener;

public class SocialPlugin {
	static final String TAG = "SocialPlugin";

	final Activity activity;
	final int flags;
	final SignInListener listener;

	public SocialPlugin(Activity activity, int flags, SignInListener listener) {
		this.activity = activity;
		this.flags = flags;
		this.listener = listener;
	}

	/** Opens the store page of this app, or the web page if no store app handles it. */
	public void rate() {
		String id = activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + id)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
		}
	}

	/** True if Google Play services is installed. */
	public boolean isAvailable() {
		try {
			activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void showToast(final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Sign-in never succeeds here. */
	public boolean isSinedIn() {
		return false;
	}

	public void signIn() {
		Log.i(TAG, "signIn: no sign-in server");
		listener.onSignInFailed();
	}

	public void showLeaderboard(String id) {
		Log.i(TAG, "showLeaderboard " + id);
	}

	public void submitScore(String id, long score) {
		Log.i(TAG, "submitScore " + id + " " + score);
	}

	public void showAllLeaderboards() {
		Log.i(TAG, "showAllLeaderboards");
	}

	public void share2Social(String subject, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, null));
	}

	public void onActivityResult(int reqCode, int resCode, Intent intent) {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}

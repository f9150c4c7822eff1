// Stand-in for the sign-in callback of a Google Play Games / social sharing plug-in. It is a
// stand-in, not the real library.
package go.play.plugin.social.game;

public interface SignInListener {
	void onSignInFailed();

	void onSignInSucceeded();
}

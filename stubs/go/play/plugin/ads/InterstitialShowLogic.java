// Stand-in for the interstitial callback type of an ad/analytics SDK plug-in. It is a stand-in,
// not the real library. Nothing calls any method of it, so it has no members.
package go.play.plugin.ads;

public interface InterstitialShowLogic {
}

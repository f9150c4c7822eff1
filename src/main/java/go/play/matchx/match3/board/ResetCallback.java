/*
 * Tween callback that applies the delta {0, 1, 0} to the game timer and clears the disappearing
 * sprites.
 */
package go.play.matchx.match3.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class ResetCallback implements TweenCallback {
    final MatchGame game;

    public final void onEvent(int type, BaseTween tween) {
       game.timer.applyDeltas(new long[] {0L, 1L, 0L});
       game.disappearingSprites.clear();
    }

    ResetCallback(MatchGame matchGame) {
        this.game = matchGame;
    }
}

/*
 * Tween callback that, when a down-piece animation ends, applies a {1, 0, 0} timer delta and
 * empties disappearingSprites so render stops drawing them.
 */
package go.play.matchx.match3.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class ClearPendingCallback implements TweenCallback {

    final MatchGame owner;

    ClearPendingCallback(MatchGame owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(int i, BaseTween bt) {
        owner.timer.applyDeltas(new long[]{1, 0, 0});
        owner.disappearingSprites.clear();
    }
}

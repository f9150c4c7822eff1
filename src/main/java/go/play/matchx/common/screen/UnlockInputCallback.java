/*
 * Tween handler that clears the game's shared locked flag when its tween fires, ending the lock
 * StateGame keeps through that flag.
 */
package go.play.matchx.common.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class UnlockInputCallback implements TweenCallback {
        final StateGame game;

        UnlockInputCallback(StateGame game) {
                this.game = game;
        }

        @Override
        public final void onEvent(int type, BaseTween source) {
                game.locked = false;
        }
}

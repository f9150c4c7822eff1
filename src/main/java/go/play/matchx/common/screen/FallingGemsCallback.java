/*
 * When its tween fires, this handler switches the shared game state to FallingGems, so the game's
 * update loop moves on from that state.
 */
package go.play.matchx.common.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class FallingGemsCallback implements TweenCallback {
        final StateGame game;

        FallingGemsCallback(StateGame game) {
                this.game = game;
        }

        @Override
        public final void onEvent(int type, BaseTween source) {
                game.state = StateGame.State.FallingGems;
        }
}

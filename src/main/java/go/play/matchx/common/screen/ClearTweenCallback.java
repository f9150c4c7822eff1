package go.play.matchx.common.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Empties the game's effect sprites when fired, whatever the event type.
 */
final class ClearTweenCallback implements TweenCallback {
    final StateGame game;

    ClearTweenCallback(StateGame g) {
        this.game = g;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> baseTween) {
        this.game.effectSprites.clear();
    }
}

package go.play.matchx.common.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Reacts to a tween event by returning the board to Wait, then opens the guide table only when
 * isLevelComplete allows it.
 */
final class GuideTweenCallback implements TweenCallback {
        final StateGame game;

        GuideTweenCallback(StateGame game) {
                this.game = game;
        }

        @Override
        public final void onEvent(int type, BaseTween source) {
                game.state = StateGame.State.Wait;

                if (game.isLevelComplete()) {
                        game.guideTable = game.createGuideTable();
                        game.popup = StateGame.StatePopup.ShowingGuideTable;
                }
        }
}

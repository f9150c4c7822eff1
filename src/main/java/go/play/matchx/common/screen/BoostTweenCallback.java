/*
 * Tween handler that, when its tween fires, hides the given sprite and upgrades the piece under
 * the given cell to stBoost2 on the shared game board.
 */
package go.play.matchx.common.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.g2d.Sprite;

import go.play.matchx.common.core.Cell;
import go.play.matchx.common.core.Piece;

final class BoostTweenCallback implements TweenCallback {
        final StateGame game;
        final Sprite sprite;
        final Cell gem;

        BoostTweenCallback(StateGame game, Sprite sprite, Cell gem) {
                this.game = game;
                this.sprite = sprite;
                this.gem = gem;
        }

        @Override
        public final void onEvent(int type, BaseTween source) {
                // Alpha 0 keeps the sprite in place but invisible, so from here on the board piece
                // carries the boost.
                sprite.setColor(1, 1, 1, 0);
                game.board.getPiece(gem.column, gem.row).setBoost(Piece.Boost.stBoost2);
        }
}

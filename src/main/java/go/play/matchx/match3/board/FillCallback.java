/*
 * Tween callback for one cell: it turns that cell's piece into sqFixed3, clears the falling
 * sprites and reloads the game's first matches before choosing the next state.
 */
package go.play.matchx.match3.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import go.play.matchx.common.core.Cell;
import go.play.matchx.common.core.PieceType;
import go.play.matchx.common.screen.StateGame.State;

final class FillCallback implements TweenCallback {
    final MatchGame game;
    final Cell cell;

    public final void onEvent(int type, BaseTween tween) {
        game.board.getPiece(cell.column, cell.row).setType(PieceType.sqFixed3);
        game.fallingSprites.clear();
        game.firstMatches = game.board.getFirstMatches();
        // An empty result sends the game to DisappearingBoard with new falling pieces; any match
        // leaves it in Wait.
        if(game.firstMatches.isEmpty()) {
           game.state = State.DisappearingBoard;
           game.initFallingPieces();
        } else {
           game.state = State.Wait;
        }

    }

    FillCallback(MatchGame matchGame, Cell cell) {
        this.game = matchGame;
        this.cell = cell;
    }
}

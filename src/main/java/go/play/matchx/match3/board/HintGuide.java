/*
 * Loops a gesture sprite through the level's hint cells and lets a release through only when the
 * chain path is as long as the hint target list. The constructor builds the animation, and
 * acceptCell rebuilds it after each accepted step until the helper is done.
 */
package go.play.matchx.match3.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import go.play.matchx.common.core.Cell;
import go.play.matchx.common.screen.GuideTable;
import go.play.matchx.common.screen.StateGame;
import go.play.matchx.helper.Assets;

public final class HintGuide extends GuideTable {

    Sprite hintSprite = new Sprite(Assets.uiGensture);
    Timeline sequence = Timeline.createSequence();

    public HintGuide(ChainBoard game) {
        super(game);
        startHint();
    }

    /**
     * A started timeline is killed and replaced, so each pass begins from an empty sequence.
     */
    private void startHint() {
        if (sequence.isStarted()) {
            sequence.kill();
            sequence = Timeline.createSequence();
        }
        int i = 0;
        for (int s : helper.getData().hintCells) {
            // Indexes are row-major: on a board 8 wide, index 10 is column 2, row 1.
            int x = s % game.board.width;
            int y = s / game.board.width;
            float sx = (x + 0.05f) * 65.0f + StateGame.BOARD_ORIGIN.x;
            float sy = (y + 0.2f) * 65.0f + StateGame.BOARD_ORIGIN.y;
            if (i == 0) {
                hintSprite.setPosition(sx, sy);
                sequence.push(Tween.to(hintSprite, 1, 0.3f).target(sx, sy));
            } else {
                sequence.push(Tween.to(hintSprite, 1, 1f).target(sx, sy));
            }
            i++;
        }
        // With no hint cells nothing starts; otherwise the sequence repeats forever with 0.1 s
        // between runs.
        if (i > 0) {
            sequence.push(Tween.to(hintSprite, 5, 0.3f).target(0)).repeat(-1, 0.1f).start(game.getTweenManager());
        }
    }

    @Override
    protected final void drawHint(SpriteBatch batch) {
        if (helper.getData().hintCells.length > 0) {
            hintSprite.draw(batch);
        }
    }

    @Override
    protected final int[] getHintCells() {
        return helper.getData().hintCells;
    }

    @Override
    protected final boolean acceptCell(Cell cell) {
        if (helper.getData().hintCells.length > 0) {
            // A path of any other length is dropped and input returns to Wait.
            if (helper.getData().hintTargets.length == ((ChainBoard) game).path.size()) {
                game.onCellReleased(cell);
                super.advance();
                if (!helper.isDone()) {
                    startHint();
                }
            } else {
                ((ChainBoard) game).path.clear();
                game.state = StateGame.State.Wait;
            }
        } else {
            // With no hint cells the popup simply closes.
            game.popup = StateGame.StatePopup.None;
            game.state = StateGame.State.Wait;
        }
        return true;
    }
}

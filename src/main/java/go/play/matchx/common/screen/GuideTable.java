/*
 * Draws a tutorial overlay for a level and passes board input to the game only for the cells a
 * preset marks as hints. The preset is looked up by the session's level number and reset on
 * construction. When the preset lists hint cells, update highlights the target pieces and places a
 * dialog under them; otherwise it shows a fixed dialog with a tap prompt. advance ticks the preset
 * by one and clears the game's popup once the preset reports it is done.
 */
package go.play.matchx.common.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import go.play.matchx.common.core.Cell;
import go.play.matchx.common.level.PresetProvider;
import go.play.matchx.helper.Assets;
import go.play.matchx.match3.board.ChainBoard;

public class GuideTable extends Table {
    /**
     * Field initializers run after the Table constructor has set game, so game is available here;
     * it must be a StateLevelSession or the cast fails.
     */
    protected PresetProvider helper = game.mainGame.progressStore.getPreset(((StateLevelSession) game).getLevelNumber());
    private State state;

    private enum State {
        RequestPlayerName,
        ShowScores
    }

    public GuideTable(StateGame g) {
        super(g, false);
        this.helper.reset();
        this.state = State.RequestPlayerName;
        this.state = State.ShowScores;
    }

    /**
     * Cell indices are flattened row by row: with a board width of 8, index 19 is column 3, row 2.
     * Every hint cell is scanned until a match is found.
     */
    private boolean isInCells(Cell bc) {
        boolean valid = false;
        for (int i : getHintCells()) {
            int x = i % this.game.board.width;
            int y = i / this.game.board.width;
            if (bc.column == x && bc.row == y) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    public final void advance() {
        this.helper.tick(1L);
        if (this.helper.isDone()) {
            this.game.popup = StateGame.StatePopup.None;
        }
    }

    protected boolean acceptCell(Cell bc) {
        return true;
    }

    @Override
    public final void update() {
        float height;
        SpriteBatch batch = this.game.mainGame.getBatch();
        if (this.state == State.ShowScores && this.helper != null) {
            // With hint cells present, the target pieces are redrawn over the board at 65-pixel
            // spacing, and maxy keeps the largest row among the pieces actually drawn.
            if (this.helper.getData().hintCells.length > 0) {
                if (this.game.state == StateGame.State.SelectedGem) {
                    this.game.drawSelection(batch);
                }
                int maxy = 0;
                for (int i : this.helper.getData().hintTargets) {
                    int x = i % this.game.board.width;
                    int y = i / this.game.board.width;
                    TextureRegion gr = StateGame.textureFor(this.game.board.getPiece(x, y));
                    if (gr != null) {
                        batch.draw(gr, (65 * x) + StateGame.BOARD_ORIGIN.x, (65 * y) + StateGame.BOARD_ORIGIN.y);
                        if (y > maxy) {
                            maxy = y;
                        }
                    }
                }
                // the dialog sits two rows below the lowest highlighted gem
                float dialogY = (65 * (maxy + 2)) + StateGame.BOARD_ORIGIN.y;
                // Example: if the largest row drawn is 3, dialogY is 65 * 5 = 325 plus the board
                // origin's y, and the first text line goes at dialogY + 60.
                batch.draw(Assets.uiGuideDialog, 40.0f, dialogY);
                height = dialogY + 60.0f;
                for (String line : this.helper.getData().lines) {
                    // Each line is drawn twice: first a half-transparent black copy offset by 1
                    // pixel in x and 2 in y as a shadow, then the white text; lines step 40 pixels
                    // apart.
                    Assets.normalFont.setColor(0.0f, 0.0f, 0.0f, 0.5f);
                    Assets.normalFont.draw(batch, line, 81.0f, height + 2.0f);
                    Assets.normalFont.setColor(Color.WHITE);
                    Assets.normalFont.draw(batch, line, 80.0f, height);
                    height += 40.0f;
                }
                drawHint(batch);
                return;
            }
            batch.draw(Assets.uiGuideDialog, 40.0f, 500.0f);
            height = 500 + 60;
            for (String line2 : this.helper.getData().lines) {
                Assets.normalFont.setColor(0.0f, 0.0f, 0.0f, 0.5f);
                Assets.normalFont.draw(batch, line2, 81.0f, height + 2.0f);
                Assets.normalFont.setColor(Color.WHITE);
                Assets.normalFont.draw(batch, line2, 80.0f, height);
                height += 40.0f;
            }
            Assets.menuFont.draw(batch, "Tap to continue", 100.0f, 200.0f);
            if ((this.game instanceof ChainBoard)) {
                ((ChainBoard) this.game).drawMovesLabel(batch);
            }
        }
    }

    /**
     * Only called from the branch where hintCells is non-empty. Places the gesture icon 0.4 of a
     * cell into the first hint cell; for example, column 2 gives 2.4 * 65 = 156 plus the origin x.
     */
    protected void drawHint(SpriteBatch batch) {
        int x = this.helper.getData().hintCells[0] % this.game.board.width;
        int y = this.helper.getData().hintCells[0] / this.game.board.width;
        batch.draw(Assets.uiGensture, ((((float) x) + 0.4f) * 65.0f) + StateGame.BOARD_ORIGIN.x,
                ((((float) y) + 0.4f) * 65.0f) + StateGame.BOARD_ORIGIN.y);
    }

    /**
     * Always reports the tap as handled; a tap outside the hint cells clears the game's selection
     * to -1, -1 instead of selecting anything.
     */
    protected final boolean handleCellTap(Cell b) {
        if (isInCells(b)) {
            this.game.onGemTouched(b);
        } else {
            this.game.selected.column = -1;
            this.game.selected.row = -1;
        }
        return true;
    }

    protected final boolean handleCellHold(Cell b) {
        if (isInCells(b)) {
            this.game.onCellDragged(b);
        }
        return true;
    }

    protected int[] getHintCells() {
        return this.helper.getData().hintCells;
    }

    public final void reset() {
        this.helper.reset();
    }
}

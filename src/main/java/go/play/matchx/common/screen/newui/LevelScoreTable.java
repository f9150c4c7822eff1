/*
 * Score-table variant that lists the level and the score; its action button reads Next after a win
 * and Restart otherwise.
 */
package go.play.matchx.common.screen.newui;

import go.play.matchx.common.ScoreEntry;
import go.play.matchx.common.screen.StateGame;
import go.play.matchx.common.screen.StateLevelGame;

import java.util.ArrayList;

public final class LevelScoreTable extends ScoreTable {
	public LevelScoreTable(StateGame state, long score) {
		super(state, score);
	}

	@Override
	protected final ArrayList buildEntries(long score) {
		ArrayList list = new ArrayList();
		// The cast needs the game to be a StateLevelGame; otherwise construction fails with
		// ClassCastException.
		list.add(new ScoreEntry("Level:", "" + ((StateLevelGame) game).getLevelText()));
		list.add(new ScoreEntry("Score:", "" + score));
		return list;
	}

    @Override
    protected final String getButtonLabel() {
        return game.isWon() ? "Next" : "Restart";
    }
}

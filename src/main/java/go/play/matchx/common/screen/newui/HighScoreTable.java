/*
 * Score-table variant that lists the final score and the game's best score and offers a Restart
 * button. When sound is enabled, it plays the win or loss sound once the base table has been
 * built.
 */
package go.play.matchx.common.screen.newui;

import go.play.matchx.common.ScoreEntry;
import go.play.matchx.common.screen.StateGame;
import go.play.matchx.helper.Assets;

import java.util.ArrayList;

public final class HighScoreTable extends ScoreTable {
	public HighScoreTable(StateGame state, long score) {
		super(state, score);
		if (game.mainGame.soundEnabled){
			if(game.isWon())
				Assets.winSound.play();
			else Assets.lostSound.play();
		}
	}

	@Override
	protected final ArrayList buildEntries(long score) {
		ArrayList list = new ArrayList();
		list.add(new ScoreEntry("Score:", "" + score));
		long bestScore = game.getBestScore();
		list.add(new ScoreEntry("Best:", "" + bestScore));
		return list;
	}

    @Override
    protected final String getButtonLabel() {
        return "Restart";
    }
}

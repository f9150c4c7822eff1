/*
 * Passes a ranking-button tap to the platform services, with the difficulty of the score table's
 * game as the leaderboard argument.
 */
package go.play.matchx.common.screen.newui;

import go.play.callback.ui.button.ButtonListener;

/**
 * Ranking button: opens the game's leaderboard on the platform.
 */
final class RankingButtonListener implements ButtonListener {
    final ScoreTable table;

    RankingButtonListener(ScoreTable table) {
        this.table = table;
    }

    @Override
    public final void onClick() {
        table.game.mainGame.services.showLeaderboard(table.game.getDifficulty());
    }
}

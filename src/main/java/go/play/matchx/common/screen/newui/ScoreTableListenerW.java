package go.play.matchx.common.screen.newui;

import go.play.callback.ui.button.ButtonListener;

/**
 * Ranking button: opens the game's leaderboard on the platform.
 */
final class ScoreTableListenerW implements ButtonListener {
    final ScoreTable table;

    ScoreTableListenerW(ScoreTable table1) {
        table = table1;
    }

    @Override
    public final void onClick() {
        table.game.mainGame.services.showLeaderboard(table.game.getDifficulty());
    }
}

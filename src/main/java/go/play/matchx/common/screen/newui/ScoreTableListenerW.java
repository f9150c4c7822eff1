package go.play.matchx.common.screen.newui;

import go.play.callback.engine.ui.ButtonListener;

/**
 * Ranking button: sends the game's ranking text to the platform.
 */
final class ScoreTableListenerW implements ButtonListener {
    final ScoreTable table;

    ScoreTableListenerW(ScoreTable table1) {
        table = table1;
    }

    @Override
    public final void onClick() {
        table.game.app.platform.send(table.game.getRankingText());
    }
}

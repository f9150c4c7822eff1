package go.play.matchx.common.screen.newui;

import go.play.callback.ui.button.ButtonListener;

/**
 * Share button: sends the game's share text to the platform.
 */
final class ScoreTableListenerV implements ButtonListener {
    final ScoreTable table;

    ScoreTableListenerV(ScoreTable table1) {
        table = table1;
    }

    @Override
    public final void onClick() {
        table.game.mainGame.services.share(table.game.shareText());
    }
}

/*
 * Passes a share-button tap to the platform services, with the share text built by the score
 * table's game.
 */
package go.play.matchx.common.screen.newui;

import go.play.callback.ui.button.ButtonListener;

/**
 * Share button: sends the game's share text to the platform.
 */
final class ShareButtonListener implements ButtonListener {
    final ScoreTable table;

    ShareButtonListener(ScoreTable table) {
        this.table = table;
    }

    @Override
    public final void onClick() {
        table.game.mainGame.services.share(table.game.shareText());
    }
}

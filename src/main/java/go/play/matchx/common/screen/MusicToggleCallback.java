/*
 * Button handler that flips the game-wide soundEnabled flag on each click, so two clicks restore
 * the earlier setting.
 */
package go.play.matchx.common.screen;

import go.play.callback.ui.button.ButtonListener;

final class MusicToggleCallback implements ButtonListener {
        final StateMenu menu;

        MusicToggleCallback(StateMenu menu) {
                this.menu = menu;
        }

        @Override
        public final void onClick() {
                menu.mainGame.soundEnabled = !menu.mainGame.soundEnabled;
        }
}

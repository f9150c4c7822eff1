/*
 * Button handler that asks the game's platform services to open the rating flow on each click.
 */
package go.play.matchx.common.screen;

import go.play.callback.ui.button.ButtonListener;

final class MenuServiceCallback implements ButtonListener {
        final StateMenu menu;

        MenuServiceCallback(StateMenu menu) {
                this.menu = menu;
        }

        @Override
        public final void onClick() {
                menu.mainGame.services.rate();
        }
}

/*
 * Button handler that passes each click to the menu's refreshProgress, so its effect depends on
 * which StateMenu subclass receives it.
 */
package go.play.matchx.common.screen;

import go.play.callback.ui.button.ButtonListener;

final class MenuButtonCallback implements ButtonListener {
        final StateMenu menu;

        MenuButtonCallback(StateMenu menu) {
                this.menu = menu;
        }

        @Override
        public final void onClick() {
                menu.refreshProgress();
        }
}

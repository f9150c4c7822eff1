/*
 * Title screen with a single Play entry that leads to "StateLevels", a pulsing logo sprite drawn
 * as the only item, and a progress action that opens the leaderboard. show has to run before
 * drawItems, because show is where the logo is created.
 */
package go.play.matchx.common.screen;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import go.play.matchx.MainGame;
import go.play.matchx.common.ScoreEntry;
import go.play.matchx.helper.Assets;

import java.util.ArrayList;

public final class StateTitleMenu extends StateMenu {
        Sprite logo;

        public StateTitleMenu(MainGame game) {
                super(game);
        }

        @Override
        public final void update(double delta) {
                super.update(delta);
        }

        @Override
        protected final void drawItems(SpriteBatch batch) {
            logo.draw(batch);
        }

        @Override
        public final void show() {
                super.show();
                logo = new Sprite(Assets.menuPlay);
                // Centred on a 480-wide screen using the region width of menuHighlight.
                logo.setPosition((480 - Assets.menuHighlight.getRegionWidth()) / 2, menuOrigin.y);
                // Tween type 3 moves toward 1.04 and 1.02 over 0.9 seconds and back again,
                // repeating without end (count -1) under the menu's tween manager.
                Tween.to(logo, 3, 0.9f).target(1.04f, 1.02f).repeatYoyo(-1, 0).start(tweenManager);
        }

        @Override
        protected final void refreshProgress() {
                // Passes the ordinal of HighStar as the leaderboard index, so MenuButtonCallback
                // clicks on this screen open that leaderboard.
                this.mainGame.services.showLeaderboard(MainGame.GPlusRanking.HighStar.ordinal());
        }

        @Override
        protected final void initItems() {
                this.items = new ArrayList<>();
                this.items.add(new ScoreEntry(localization.get("Play"), "StateLevels"));
        }
}

/*
 * Draws the pause dialog for a level session and routes left-button touches to its four buttons.
 * update shows the level label, the current and best scores, and the home, resume, ranking and
 * sound icons, each drawn at the position of the hit rectangle built in the fields. touchDown
 * converts the touch to world coordinates and acts on the first button that contains it. Home goes
 * to the level list, resume closes the dialog through the game, ranking opens the leaderboard for
 * the game's difficulty, and the sound button flips the sound setting.
 */
package go.play.matchx.common.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import go.play.engine.ui.widget.BoardCache;
import go.play.matchx.helper.Assets;

public final class PauseTable extends Table {
    protected static float menuY = 410.0f;
    private static final Rectangle homeButtonBounds;
    private static final Rectangle resumeButtonBounds;
    BoardCache homeButton = new BoardCache(homeButtonBounds);
    BoardCache resumeButton = new BoardCache(resumeButtonBounds);
    BoardCache rankingButton = new BoardCache(new Rectangle(300.0f, 334.0f, 60.0f, 60.0f));
    BoardCache soundToggleButton = new BoardCache(new Rectangle(300.0f, 394.0f, 60.0f, 60.0f));
    boolean canResume;
    private State state = State.RequestPlayerName;

    private enum State {
        RequestPlayerName,
        ShowScores
    }

    static {
        // The static initializer runs when the class loads, before any instance field initializer
        // reads these rectangles into homeButton and resumeButton.
        homeButtonBounds = new Rectangle(80.0f, 492.0f, 85.0f, 85.0f);
        resumeButtonBounds = new Rectangle(200.0f, 484.0f, 207.0f, 85.0f);
    }

    public PauseTable(StateGame g) {
        super(g, false);
        this.state = State.ShowScores;
        this.canResume = g.canResume();
    }

    @Override
    public final void update() {
        SpriteBatch batch = this.game.mainGame.getBatch();
        if (this.state == State.ShowScores) {
            batch.draw(Assets.uiDialog, 20.0f, 180.0f);
            // The level label uses its own color; the font is set back to white right after, so
            // the labels drawn later are not tinted.
            Assets.normalFont.setColor(Color.valueOf("A56941"));
            Assets.normalFont.draw(batch, "Level-" + ((StateLevelSession) this.game).getLevelString(), 200.0f, 400.0f - 200.0f);
            Assets.normalFont.setColor(Color.WHITE);
            batch.draw(Assets.btnMenu, homeButtonBounds.x, homeButtonBounds.y);
            batch.draw(Assets.btnResume, resumeButtonBounds.x, resumeButtonBounds.y);
            Assets.menuFont.draw(batch, "Paused", 200.0f, 290.0f);
            String scoreText = "Score:";
            // Each label ends at x = 200 because its text starts at 200 minus its measured width,
            // and the values start at x = 210, so each row keeps a 10-pixel gap.
            Assets.normalFont.draw(batch, scoreText, 200.0f - Assets.normalFont.getBounds(scoreText).width, 350.0f);
            Assets.normalFont.draw(batch, String.valueOf(this.game.timer.getTotal()), 210.0f, 350.0f);
            String bestText = "Best:";
            Assets.normalFont.draw(batch, bestText, 200.0f - Assets.normalFont.getBounds(bestText).width, 410.0f);
            Assets.normalFont.draw(batch, "" + ((StateLevelSession) this.game).getLevelBestScore(), 210.0f, 410.0f);
            batch.setColor(Color.WHITE);
            batch.draw(Assets.ranking, 300.0f, 334.0f, 60.0f, 60.0f);
            batch.draw(this.game.mainGame.soundEnabled ? Assets.soundon : Assets.soundoff, 300.0f, 394.0f, 60.0f, 60.0f);
        }
    }

    @Override
    public final boolean touchDown(int button) {
        // Only the left button is handled; other buttons fall through to false.
        if (button == Input.Buttons.LEFT) {
            // Screen coordinates are unprojected through the camera so they can be tested against
            // the button rectangles in world units.
            this.touchPoint.x = (float) Gdx.input.getX();
            this.touchPoint.y = (float) Gdx.input.getY();
            this.game.mainGame.getCamera().unproject(this.touchPoint);
            if (this.homeButton.contains((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                this.game.mainGame.playClick();
                this.game.mainGame.setScreen("StateLevels");
                this.game.mainGame.setTransitionTime(1.0f);
            } else if (this.resumeButton.contains((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                this.game.mainGame.playClick();
                this.game.close();
                this.game.mainGame.setTransitionTime(1.0f);
            } else if (this.rankingButton.touch((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                this.game.mainGame.playClick();
                this.game.mainGame.services.showLeaderboard(this.game.getDifficulty());
            } else if (this.soundToggleButton.touch((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                this.game.mainGame.soundEnabled = !this.game.mainGame.soundEnabled;
                this.game.mainGame.toggleSound();
                this.game.mainGame.playClick();
            }
        }
        // Returns false even when a button has acted.
        return false;
    }

    @Override
    public final boolean onBack() {
        // Back goes through game.close(), as the resume button does.
        this.game.close();
        return false;
    }
}

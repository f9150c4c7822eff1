/*
 * End-of-level dialog shared by the score-table variants. The constructor builds a two-item menu
 * list, takes the button label and score rows from the subclass, picks a win or loss title, and
 * leaves the table in the ShowScores state. Each frame, update draws the dialog, level label,
 * stars or title, score and best rows, and the share and ranking icons. touchDown turns a tap into
 * a move to the levels screen, a next or repeated level, or a click sound. Both abstract methods
 * are called from this constructor, before any subclass constructor body runs.
 */
package go.play.matchx.common.screen.newui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import go.play.engine.ui.widget.BoardCache;
import go.play.matchx.common.ScoreEntry;
import go.play.matchx.common.screen.StateGame;
import go.play.matchx.common.screen.StateLevelSession;
import go.play.matchx.common.screen.Table;
import go.play.matchx.helper.Assets;

import java.util.ArrayList;

public abstract class ScoreTable extends Table {
    /**
     * Shared by every instance; each rectangle both positions a button image in update and,
     * through its BoardCache, defines where taps hit that button.
     */
    private static final Rectangle levelsButtonBounds = new Rectangle(80, 492, 85, 85);
    private static final Rectangle nextButtonBounds = new Rectangle(200, 484, 207, 85);

    String titleText;
    private int itemHeight = 100;
    private int listTopY = 560;
    private int listBottomY = 260;
    private ArrayList scoreEntries;
    private long score;
    private ScoreTableState state;
    private ArrayList entries;
    BoardCache nextButton = new BoardCache(nextButtonBounds);
    BoardCache levelsButton = new BoardCache(levelsButtonBounds);
    BoardCache rankingButton;
    BoardCache shareButton;


    protected abstract String getButtonLabel();

    public ScoreTable(StateGame game, long score) {
        super(game);
        // Share sits at y 334 and ranking at y 394, so the two 60-unit squares stack with no gap
        // between them.
        shareButton = new BoardCache(new Rectangle(300, 334, 60, 60));
        shareButton.callback = new ShareButtonListener(this);
        rankingButton = new BoardCache(new Rectangle(300, 394, 60, 60));
        rankingButton.callback = new RankingButtonListener(this);
        entries = new ArrayList();
        entries.add(new ScoreEntry(game.localization.get("Menu"), "StateMenu"));
        // getButtonLabel runs here inside the superclass constructor, so an override may read game
        // but not fields that its own class sets later.
        entries.add(new ScoreEntry(game.localization.get(getButtonLabel()), "StateGame2"));
        // With two entries and an item height of 100, this gives 560 + 2 × 100 = 760.
        listBottomY = listTopY + (entries.size() * itemHeight);
        state = ScoreTableState.RequestPlayerName;
        this.score = score;
        scoreEntries = buildEntries(this.score);
        titleText = game.localization.get(game.isWon() ? "Complete!" : "You Lost!");
        // The loop below runs only when buildEntries returned five or more rows; both subclasses
        // return two, so it is skipped. A value that is not a plain int string would make parseInt
        // throw NumberFormatException.
        boolean tooShort = scoreEntries.size() < 5;
        boolean next = false;
        for (int j = 0, size = scoreEntries.size(); j < size && !tooShort && !next; j++) {
            // checks whether the score beats one of the listed entries; the result is not used
            int n = Integer.parseInt((String) ((ScoreEntry) scoreEntries.get(j)).getValue());
            if (this.score > n)
                next = true;
        }

        // state is not assigned anywhere else in this class, so update draws the dialog from the
        // first frame on.
        state = ScoreTableState.ShowScores;

    }

    protected abstract ArrayList buildEntries(long score);

    @Override
    public final void update() {
        SpriteBatch sb = game.mainGame.getBatch();
        float height;
        switch (state) {
            case RequestPlayerName:
                // nothing is drawn while requesting the name
                break;
            case ShowScores:
                // label
                int labelY = 200;
                sb.draw(Assets.uiDialog, 20, 180);
                Assets.normalFont.setColor(Color.valueOf("A56941"));
                // Requires the game to be a StateLevelSession; the same cast is used for stars,
                // best score and advancing the level.
                Assets.normalFont.draw(sb, "Level-" + ((StateLevelSession) game).getLevelString(), 200, labelY);
                Assets.normalFont.setColor(Color.WHITE);
                sb.draw(Assets.btnMenu, levelsButtonBounds.x, levelsButtonBounds.y);
                sb.draw(game.isWon() ? Assets.btnNext : Assets.btnRetry, nextButtonBounds.x, nextButtonBounds.y);

                if (game.isWon()) {
                    TextureRegion star;
                    int stars = ((StateLevelSession) game).getStars();
                    for (int i = 0; i < 3; i++) {
                        star = i < stars ? Assets.uiStarFull : Assets.uiStarEmpty;
                        // Stars sit at x 150, 215 and 280; the middle one is drawn at y 250
                        // instead of 260.
                        sb.draw(star, 150 + i * 65, 260 - (i == 1 ? 10 : 0));
                    }
                } else {
                    height = 290;
                    Assets.menuFont.draw(sb, titleText, 160, height);
                }

                float strLen;
                float INLINESPACE = 350.0f;
                String label = "Score:";
                // The label is right-aligned to x 200 and the value starts at 210, so a 60-wide
                // label is drawn from x 140 with a 10-unit gap before its value.
                strLen = Assets.normalFont.getBounds(label).width;
                Assets.normalFont.draw(sb, label, 200 - strLen, INLINESPACE);
                Assets.normalFont.draw(sb, "" + game.timer.getTotal(), 210, INLINESPACE);

                String label2 = "Best:";
                String value2 = "" + ((StateLevelSession) game).getLevelBestScore();
                strLen = Assets.normalFont.getBounds(label2).width;
                Assets.normalFont.draw(sb, label2, 200 - strLen, INLINESPACE + 60);
                Assets.normalFont.draw(sb, value2, 210, INLINESPACE + 60);

                sb.setColor(Color.WHITE);
                // Each icon is drawn on its own button.
                sb.draw(Assets.share, shareButton.bounds.x, shareButton.bounds.y, 60, 60);
                sb.draw(Assets.ranking, rankingButton.bounds.x, rankingButton.bounds.y, 60, 60);
                break;
        }
    }

    @Override
    public final boolean touchDown(int button) {
        if (button == Input.Buttons.LEFT) {
            touchPoint.x = Gdx.input.getX();
            touchPoint.y = Gdx.input.getY();
            // Converts the raw screen position into the camera's world coordinates, the space the
            // button rectangles are defined in.
            game.mainGame.getCamera().unproject(touchPoint);
            if (levelsButton.contains((int) touchPoint.x, (int) touchPoint.y)) {
                game.mainGame.playClick();
                game.mainGame.setScreen("StateLevels");
                game.mainGame.setTransitionTime(1.0f);
                // Game is disposed last because the steps above still reach mainGame through it.
                game.dispose();
            } else if (nextButton.contains((int) touchPoint.x, (int) touchPoint.y)) {
                game.mainGame.playClick();
                if (game.isWon())
                    ((StateLevelSession) game).nextLevel();
                game.mainGame.setTransitionTime(1.0f);
                // On a win the level is advanced before reset; on a loss reset runs on the current
                // level.
                game.reset();
                game.dispose();
            } else if (shareButton.touch((int) touchPoint.x, (int) touchPoint.y)) {
                game.mainGame.playClick();
            } else if (rankingButton.touch((int) touchPoint.x, (int) touchPoint.y)) {
                game.mainGame.playClick();
            }
        }
        // Returns false on every path, whether or not a button was hit.
        return false;
    }
}

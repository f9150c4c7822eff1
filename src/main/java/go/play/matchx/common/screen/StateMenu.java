/*
 * Base for a main menu screen. Subclasses supply and draw the item list, and each item's value
 * names the screen to open when its row is touched. Items are stacked from menuTop at itemHeight
 * spacing; show measures their labels to center the touch area and builds the piece animation.
 * Three icon buttons at y = 620 handle the leaderboard, more services and sound. Assets load in
 * the Loading state, then update moves through TransitionIn to Active, and render draws nothing
 * until loading is done.
 */
package go.play.matchx.common.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import go.play.engine.ui.widget.BoardCache;
import go.play.matchx.MainGame;
import go.play.matchx.common.ScoreEntry;
import go.play.matchx.common.progress.ProgressStore;
import go.play.matchx.helper.Assets;
import go.play.matchx.helper.PieceRowAnimation;

import java.util.ArrayList;

public abstract class StateMenu extends GameScreen {
    BoardCache leftButton;
    BoardCache middleButton;
    protected Vector2 menuEnd;
    protected Vector2 menuOrigin;
    protected ArrayList items;
    protected int itemHeight = 100;
    protected int menuTop = 360;
    private double transitionTime;
    private double activeStartTime;
    private double transitionDuration;
    private Vector3 touchPoint;
    private State state = State.Loading;
    private int hoverIndex = -1;
    PieceRowAnimation renderer;
    ProgressStore progressStore = ProgressStore.getInstance();
    BoardCache rightButton;

    private enum State {
        Loading,
        TransitionIn,
        Active,
        TransitionOut
    }

    protected abstract void drawItems(SpriteBatch spriteBatch);

    protected abstract void initItems();

    protected void refreshProgress() {
        this.mainGame.services.showAllLeaderboards();
    }

    public StateMenu(MainGame g) {
        super(g);
        // initItems runs inside this constructor, so an override runs before the subclass's own
        // field initializers and before touchPoint and the buttons here are set.
        initItems();
        this.touchPoint = new Vector3();
        this.transitionTime = 0.0d;
        this.transitionDuration = 0.5d;
        this.activeStartTime = 0.5d;
        this.leftButton = new BoardCache(new Rectangle(90.0f, 620.0f, 72.0f, 72.0f));
        this.leftButton.callback = new MenuButtonCallback(this);
        this.middleButton = new BoardCache(new Rectangle(200.0f, 620.0f, 72.0f, 72.0f));
        this.middleButton.callback = new MenuServiceCallback(this);
        this.rightButton = new BoardCache(new Rectangle(310.0f, 620.0f, 72.0f, 72.0f));
        this.rightButton.callback = new MusicToggleCallback(this);
    }

    @Override
    public void update(double delta) {
        super.update(delta);
        if (this.state == State.Loading) {
            if (this.mainGame.getAssetManager().update()) {
                show();
                this.state = State.TransitionIn;
            }
        } else if (this.state == State.TransitionIn) {
            this.transitionTime += delta;
            if (this.transitionTime >= this.transitionDuration) {
                this.state = State.Active;
                this.transitionTime = this.activeStartTime;
            }
        }
    }

    @Override
    public final void render() {
        SpriteBatch batch = this.mainGame.getBatch();
        if (this.state != State.Loading) {
            batch.draw(Assets.bgMenu, 0.0f, 0.0f);
            batch.draw(Assets.uiName, 100.0f, 30.0f);
            drawItems(batch);
            // renderer is created in show, which runs before state leaves Loading, so it is set
            // whenever this line is reached.
            this.renderer.render(Gdx.graphics.getDeltaTime());
            Color prevColor = batch.getColor();
            batch.draw(Assets.ranking, this.leftButton.bounds.x, 620.0f, 72.0f, 72.0f);
            batch.draw(Assets.more, this.middleButton.bounds.x, 620.0f, 72.0f, 72.0f);
            batch.draw(this.mainGame.soundEnabled ? Assets.soundon : Assets.soundoff, this.rightButton.bounds.x, 620.0f, 72.0f, 72.0f);
            batch.setColor(prevColor);
        }
    }

    @Override
    public final void reset() {
        this.state = State.Loading;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
        // The animation is dropped here; back in Loading, show() builds a fresh one.
        this.renderer = null;
        reset();
    }

    @Override
    public void show() {
        super.show();
        float maxWidth = 0.0f;
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            // items must hold ScoreEntry objects, or this cast fails.
            BitmapFont.TextBounds tb = Assets.menuFont.getBounds(((ScoreEntry) this.items.get(i)).getLabel());
            maxWidth = tb.width > maxWidth ? tb.width : maxWidth;
        }
        // The menu area is centered on a 480-pixel width. A widest label of 200 gives an origin x
        // of 140 and an end x of 340; with three items, the end y is 360 + 300 = 660.
        this.menuOrigin = new Vector2((480.0f - maxWidth) / 2.0f, (float) this.menuTop);
        this.menuEnd = new Vector2(maxWidth + this.menuOrigin.x, (float) (this.menuTop + (this.items.size() * this.itemHeight)));
        this.renderer = new PieceRowAnimation(this.mainGame);
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public boolean keyUp(int keycode) {
        if (Keys.BACK == keycode || Keys.ESCAPE == keycode) {
            Gdx.app.exit();
            return true;
        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (button == Buttons.LEFT) {
            int newIndex;
            this.touchPoint.x = (float) Gdx.input.getX();
            this.touchPoint.y = (float) Gdx.input.getY();
            this.mainGame.getCamera().unproject(this.touchPoint);
            // A touch outside the item band, padded by 10 on each side, falls back to hoverIndex;
            // that field starts at -1, so the touch then goes to the icon buttons.
            if (this.touchPoint.y < this.menuOrigin.y - 10.0f || this.touchPoint.y >= this.menuEnd.y + 10.0f) {
                newIndex = this.hoverIndex;
            } else {
                // Above the first item, y = 355 gives (int)(-5) / 100 = 0 and selects the first
                // item; in the bottom padding the index equals items.size() and is treated as a
                // miss.
                newIndex = ((int) (this.touchPoint.y - this.menuOrigin.y)) / this.itemHeight;
            }
            if (newIndex < 0 || newIndex >= this.items.size()) {
                if (this.leftButton.touch((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                    this.mainGame.playClick();
                } else if (this.middleButton.touch((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                    this.mainGame.playClick();
                } else if (this.rightButton.touch((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                    this.mainGame.toggleSound();
                    this.mainGame.playClick();
                }
            } else {
                this.mainGame.playClick();
                // The chosen item's value is passed straight to setScreen as the screen name.
                this.mainGame.setScreen(((ScoreEntry) this.items.get(newIndex)).getValue());
            }
        }
        // Returns false in every case, so the touch is never reported as consumed.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }
}

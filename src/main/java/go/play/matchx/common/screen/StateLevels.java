/*
 * Level selection screen with a page of 5 rows by 4 columns of level cells, paged by horizontal
 * flings, plus page markers and a back button. The progress store owns the paging. refreshLabels
 * rebuilds nameLabels from the store's visible range after each page change, and render and tap
 * both read those labels, so a null entry means an empty cell. Assets load in the Loading state;
 * once loaded, show installs input and the screen moves through TransitionIn to Active. Levels up
 * to one past unlockedLevels are drawn open with stars and can be tapped to start.
 */
package go.play.matchx.common.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import go.play.engine.ui.widget.BoardCache;
import go.play.matchx.MainGame;
import go.play.matchx.common.progress.ProgressStore;
import go.play.matchx.helper.Assets;

public final class StateLevels extends GameScreen implements GestureDetector.GestureListener {
    private int cellWidth = 100;
    private int cellHeight = 100;
    private int currentRowY;
    private int gridX = 60;
    BoardCache backButton = new BoardCache(new Rectangle(4.0f, 4.0f, 59.0f, 59.0f));
    private Vector3 touchPoint;
    private int gridY;
    private int markerStartX;
    private String[][] nameLabels;
    ProgressStore progressStore;
    private State state = State.Loading;
    private int hoverIndex = -1;
    private int otherPageRowY;
    private double transitionTime;
    private double transitionDuration;
    private double activeStartTime;

    private enum State {
        Loading,
        TransitionIn,
        Active,
        TransitionOut
    }

    private void changePage(int pageDiff) {
        this.mainGame.progressStore.movePage(pageDiff);
        refreshLabels();
    }

    /**
     * Fills cells row by row from firstVisibleIndex; each label is its index as text, or null once
     * the index reaches lastVisibleIndex. Example: with an offset of 20, row 1 column 2 gets 20 +
     * 4 + 2 = 26.
     */
    private void refreshLabels() {
        int pageOffset = this.mainGame.progressStore.firstVisibleIndex();
        int lvCount = this.mainGame.progressStore.lastVisibleIndex();
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 4; col++) {
                int index = ((row * 4) + pageOffset) + col;
                this.nameLabels[row][col] = index < lvCount ? String.valueOf(index) : null;
            }
        }
    }

    public StateLevels(MainGame g) {
        super(g);
        // gridY is 140, so the current page's marker row is at gridY + 500 = 640 and the other
        // pages' markers are at 646.
        this.gridY = 150 - 10;
        this.currentRowY = this.gridY + 500;
        this.otherPageRowY = this.gridY + 506;
        this.markerStartX = 180;
        this.progressStore = ProgressStore.getInstance();
        // Every entry stays null until refreshLabels fills it.
        this.nameLabels = new String[5][4];
        // The store is scrolled before the first refreshLabels call, so the first labels come from
        // the scrolled position.
        this.mainGame.progressStore.scrollByItems((int) this.mainGame.unlockedLevels + 1);
        refreshLabels();
        this.touchPoint = new Vector3();
        this.transitionTime = 0.0d;
        this.transitionDuration = 0.5d;
        this.activeStartTime = 0.5d;
    }

    /**
     * In Loading, the asset manager is polled once per frame; when it reports completion, show
     * runs and the transition begins. After transitionDuration (0.5 s) of accumulated delta, the
     * screen becomes Active and transitionTime is set to activeStartTime.
     */
    @Override
    public final void update(double delta) {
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
            batch.draw(Assets.uiBackButton, 4.0f, 4.0f);
            for (int row = 0; row < 5; row++) {
                // Indices increase along a row, so once one cell is null the rest of that row are
                // null too; the loop can therefore stop at the first null.
                for (int col = 0; col < 4 && this.nameLabels[row][col] != null; col++) {
                    int value = Integer.parseInt(this.nameLabels[row][col]);
                    Rectangle rectangle = new Rectangle((float) (this.gridX + (this.cellWidth * col)), (float) (this.gridY + (this.cellHeight * row)), 69.0f, 58.0f);
                    String name = this.nameLabels[row][col];
                    BitmapFont font = Assets.menuFont;
                    Vector2 labelPos = new Vector2();
                    // The label is centered in the 69 by 58 cell rectangle using the font's
                    // measured bounds.
                    labelPos.x = (rectangle.x + ((rectangle.width * 1.0f) / 2.0f)) - (font.getBounds(name).width / 2.0f);
                    labelPos.y = (rectangle.y + (rectangle.height / 2.0f)) - ((font.getBounds(name).height * 1.0f) / 2.0f);
                    if (value <= this.mainGame.unlockedLevels + 1) {
                        batch.draw(Assets.uiLevelSquare, rectangle.x, rectangle.y);
                        Assets.menuFont.setColor(0.0f, 0.0f, 0.0f, 0.5f);
                        Assets.menuFont.draw(batch, this.nameLabels[row][col], labelPos.x + 2.0f, labelPos.y + 2.0f);
                        Assets.menuFont.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        Assets.menuFont.draw(batch, this.nameLabels[row][col], labelPos.x, labelPos.y);
                        // Star counts are indexed from zero, so level value reads stars[value -
                        // 1]; that many of the three stars are drawn full.
                        int v = this.mainGame.progressStore.stars[value - 1];
                        float firstStarX = rectangle.x + 4.0f;
                        float firstStarY = (58.0f + rectangle.y) - 16.0f;
                        for (int i = 0; i < 3; i++) {
                            if (i < v) {
                                // Stars are spaced by integer math i * 33 * 3 / 8, which gives
                                // offsets 0, 12 and 24 pixels from a point 4 pixels in from the
                                // cell's x and 42 pixels from its y.
                                batch.draw(Assets.uiStarFullSmall, firstStarX + ((float) (((i * 33) * 3) / 8)), firstStarY);
                            } else {
                                batch.draw(Assets.uiStarEmptySmall, firstStarX + ((float) (((i * 33) * 3) / 8)), firstStarY);
                            }
                        }
                    } else {
                        batch.draw(Assets.uiLevelSquareLocked, rectangle.x, rectangle.y);
                    }
                }
            }
            int x = this.markerStartX;
            // Markers are laid out left to right from markerStartX, each one advancing x by its
            // own image width plus 2 pixels.
            for (int i2 = 0; i2 < this.mainGame.progressStore.pageCount(); i2++) {
                if (this.mainGame.progressStore.currentPage() == i2) {
                    batch.draw(Assets.uiCircle, (float) x, (float) this.currentRowY);
                    x += Assets.uiCircle.getRegionWidth() + 2;
                } else {
                    batch.draw(Assets.uiCircleGray, (float) x, (float) this.otherPageRowY);
                    x += Assets.uiCircleGray.getRegionWidth() + 2;
                }
            }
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
    }

    @Override
    public final void show() {
        super.show();
        // An InputMultiplexer offers each event to its processors in order, so the gesture
        // detector sees input before this screen's own input methods.
        InputMultiplexer mx = new InputMultiplexer();
        mx.addProcessor(new GestureDetector(this));
        mx.addProcessor(this);
        Gdx.input.setInputProcessor(mx);
    }

    @Override
    public final boolean fling(float velocityX, float velocityY, int button) {
        // Only mostly horizontal flings change page. A positive x velocity goes back one page and
        // any other value goes forward one; the fling is reported as handled either way.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX > 0.0f) {
                changePage(-1);
            } else {
                changePage(1);
            }
        }
        return true;
    }

    @Override
    public final boolean keyUp(int keycode) {
        if (Keys.BACK == keycode || Keys.ESCAPE == keycode) {
            this.mainGame.setScreen("StateMenu");
            return true;
        }
        return false;
    }

    @Override
    public final boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public final boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public final boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public final boolean tap(float x, float y, int count, int button) {
        if (button == Buttons.LEFT) {
            this.touchPoint.x = (float) Gdx.input.getX();
            this.touchPoint.y = (float) Gdx.input.getY();
            this.mainGame.getCamera().unproject(this.touchPoint);
            int gridRight = this.gridX + (this.cellWidth * 4);
            int gridBottom = this.gridY + (this.cellHeight * 5);
            // the touch area reaches 10 pixels beyond the grid on each side
            if (this.touchPoint.x >= this.gridX - 10 && this.touchPoint.x < gridRight + 10) {
                // Integer division truncates toward zero, so x = 55 gives (int)(-5) / 100 = 0 and
                // the left margin maps to column 0. x = 465 gives column 4, which the length check
                // below rejects; rows behave the same way against gridBottom.
                int col = ((int) (this.touchPoint.x - this.gridX)) / this.cellWidth;
                if (this.touchPoint.y >= this.gridY - 10 && this.touchPoint.y < gridBottom + 10) {
                    int row = ((int) (this.touchPoint.y - this.gridY)) / this.cellHeight;
                    // Rows past the grid, columns past the last one and empty cells are ignored,
                    // and so is a locked level above unlockedLevels + 1.
                    if (row < this.nameLabels.length && col < this.nameLabels[0].length && this.nameLabels[row][col] != null) {
                        int cellval = Integer.parseInt(this.nameLabels[row][col]);
                        if (cellval <= this.mainGame.unlockedLevels + 1) {
                            this.mainGame.playClick();
                            this.mainGame.setScreen("StateGame", cellval);
                        }
                    }
                }
            } else if (this.backButton.contains((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                // The back button is tested only when the touch lies horizontally outside the
                // padded grid.
                this.mainGame.setScreen("StateMenu");
                this.mainGame.playClick();
            }
            // The tap returns false whether or not it acted.
            return false;
        }
        return false;
    }

    @Override
    public final boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public final boolean zoom(float initialDistance, float distance) {
        return false;
    }
}

/*
 * Base for overlays drawn over a StateGame; it keeps the game, the shared progress store and a
 * scratch touch vector, and sets the game's transition time on creation. Its back, update and
 * touch hooks do nothing, and the back and touch hooks report the event as unhandled.
 */
package go.play.matchx.common.screen;

import com.badlogic.gdx.math.Vector3;

import go.play.matchx.common.progress.ProgressStore;

public class Table {
    public StateGame game = null;
    protected ProgressStore progressStore;
    protected Vector3 touchPoint;

    public Table(StateGame g) {
        this(g, true);
    }

    public Table(StateGame g, boolean showFade) {
        this.game = g;
        this.progressStore = ProgressStore.getInstance();
        this.touchPoint = new Vector3();
        if (showFade) {
            this.game.mainGame.setTransitionTime(0.2f);
        } else {
            this.game.mainGame.setTransitionTime(0.5f);
        }
    }

    public boolean onBack() {
        return false;
    }

    public void update() {
    }

    public boolean touchDown(int pointer) {
        return false;
    }
}

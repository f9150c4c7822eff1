/*
 * Drops a row of piece images into place one after another, chosen by the game type in MainGame.
 * The constructor picks the pieces and their rest positions. render advances a clock by delta and,
 * for each piece, skips it, draws it partway along its fall, or draws it at rest.
 */
package go.play.matchx.helper;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import go.play.matchx.MainGame;

public final class PieceRowAnimation {
    private int[] xPositions;
    private int[] yPositions;
    private TextureRegion[] frames;
    private MainGame game;
    /**
     * Seconds since construction; render stops adding once it reaches 35 + frameDuration.
     */
    double time;
    double frameDuration;

    public PieceRowAnimation(MainGame game) {
        this.game = game;

        switch (game.gameType) {
            case gmMatch3GemSwap:
                setupThreePieces();
                break;
            case gmMatch2D:
            case gmMatch2S:
                setupFivePieces();
                break;
            default:
                // Other game types get no frames, so render draws nothing and the null position
                // arrays are never read.
                frames = new TextureRegion[0];
                break;
        }

        time = 0;
        frameDuration = 0.5;
    }

    private void setupFivePieces() {
        frames = new TextureRegion[5];
        xPositions = new int[5];
        yPositions = new int[5];

        frames[4] = Assets.pieceRed;
        frames[1] = Assets.pieceBlue;
        frames[2] = Assets.pieceGreen;
        frames[3] = Assets.piecePurple;
        frames[0] = Assets.pieceOrange;
        for (int i = 0; i < 5; i++) {
            // Pieces rest at x 50, 126, 202, 278 and 354, all at y 100.
            xPositions[i] = 50 + i * 76;
            yPositions[i] = 100;
        }
    }

    private void setupThreePieces() {
        frames = new TextureRegion[3];
        xPositions = new int[3];
        yPositions = new int[3];

        frames[0] = Assets.pieceDown1;
        frames[1] = Assets.pieceDown2;
        frames[2] = Assets.pieceBoost3;

        for (int i = 0; i < 3; i++) {
            if (i < 2) {
                // The first two go to x 240 and 316 at y 20; the third rests alone at (126, 200).
                xPositions[i] = 164 + (i + 1) * 76;
                yPositions[i] = 20;
            } else {
                xPositions[2] = 126;
                yPositions[2] = 200;
            }
        }
    }

    public final void render(double delta) {
        if (time < 35 + frameDuration)
            time += delta;

        double tf;
        SpriteBatch sb = game.getBatch();
        for (int i = 0; i < frames.length; i++) {
            // each piece starts a little later than the previous one
            tf = time - (i * frameDuration / 7);
            if (tf < 0)
                continue;
            if (tf < frameDuration) {
                // Animation.interpolate receives tf, a start y of rest y − 600, and the duration.
                sb.draw(frames[i], xPositions[i], Animation.interpolate((float) tf, yPositions[i] - 600, frameDuration));
            } else
                sb.draw(frames[i], xPositions[i], yPositions[i]);
        }
    }
}

/*
 * Phases of a score table; ScoreTable draws only in ShowScores.
 */
package go.play.matchx.common.screen.newui;

public enum ScoreTableState {
    RequestPlayerName, ShowScores
}

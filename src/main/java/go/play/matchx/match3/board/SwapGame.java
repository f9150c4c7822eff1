package go.play.matchx.match3.board;

import go.play.matchx.MainGame;
import go.play.matchx.common.core.Cell;
import go.play.matchx.common.core.Match;
import go.play.matchx.common.core.MultipleMatch;
import go.play.matchx.common.core.Piece;
import go.play.matchx.common.core.PieceType;
import go.play.matchx.common.screen.StateGame;

/**
 * Match-3 mode where a gem is swapped with an orthogonal neighbour, either by two taps or by a
 * drag.
 */
public final class SwapGame extends MatchGame {
    public SwapGame(MainGame game, MainGame.Difficult difficult) {
        super(game, difficult);
    }
    
    @Override
    protected final void refreshMatches() {
        matches = board.getMatches();
    }
    
    @Override
    public final boolean onGemTouched(Cell selection) {
        // The first touch moves Wait to SelectedGem. A second touch on a non-adjacent cell only
        // moves the selection.
        if (state == StateGame.State.Wait) {
            // No gem selected
            // Select the first one
            state = StateGame.State.SelectedGem;
            selected.column = selection.column;
            selected.row = selection.row;
        } else if (state == StateGame.State.SelectedGem) {
            if (!isAdjacent(selected, selection)) {
                // Not adjacent	// Select the current one
                selected.column = selection.column;
                selected.row = selection.row;
            } else {
                // On an adjacent second touch, the old selection is kept so that a following drag
                // starts from it.
                previousSelection = new Cell(selected.column, selected.row);
                selected.column = selection.column;
                selected.row = selection.row;
            }
        }
        return true;
    }

    @Override
    public final boolean onCellReleased(Cell selected2) {
        if (state == StateGame.State.SelectedGem) {
            // Releasing on the selected gem itself is not a swap and returns false.
            if (selected.column == selected2.column && selected.row == selected2.row) {
                // Same gem so do nothing
                return false;
            }
            if (isAdjacent(selected, selected2)) {
                swapTarget.column = selected2.column;
                swapTarget.row = selected2.row;
                state = StateGame.State.SwappingGems;
                // Only the tap-release path restarts moveTimer. The drag path switches to
                // SwappingGems without it.
                moveTimer.restart();
                // Hide the hint if it is shown
                if (hintActive) {
                    hintActive = false;
                }
            }
        }
        return true;
    }

    @Override
    public final boolean onCellDragged(Cell newSelection) {
        if (state == StateGame.State.SelectedGem) {
            // A drag after an adjacent tap restores the first selection and consumes
            // previousSelection, so it is used at most once.
            if (previousSelection != null) {
                selected.column = previousSelection.column;
                selected.row = previousSelection.row;
                previousSelection = null;
            }
            if (isAdjacent(selected, newSelection)) {
                swapTarget.column = newSelection.column;
                swapTarget.row = newSelection.row;
                state = StateGame.State.SwappingGems;
                // Hide the hint if it is shown
                if (hintActive) {
                    hintActive = false;
                }
            }
        }
        return false;
    }

    @Override
    protected final boolean hasMatch() {
        // First swap gems in the game grid
        board.swapPieces(selected.column, selected.row,
                swapTarget.column, swapTarget.row);
        // Now the matches
        refreshMatches();

        // These alias selected and swapTarget rather than copying them. After swapPieces, each cell
        // holds the other piece.
        Cell pSelected = selected;
        Cell pTarget = swapTarget;

        // Now to the special side
        if (board.getPiece(pSelected.column, pSelected.row).getBoost() != Piece.Boost.stNone) {
            // When both pieces are boosted, each cell is added as a one-cell match so that
            // collectMatches activates both.
            if (board.getPiece(pTarget.column, pTarget.row).getBoost() != Piece.Boost.stNone) {
                // Both pieces are boosted
                // If both are boost1, the selected one becomes boost11
                if (board.getPiece(pSelected.column, pSelected.row).getBoost() == Piece.Boost.stBoost1
                        && board.getPiece(pTarget.column, pTarget.row).getBoost() == Piece.Boost.stBoost1) {
                    board.getPiece(pSelected.column, pSelected.row).setBoost(Piece.Boost.stBoost11);
                }
                // If both are boost11, the selected one becomes boost1
                if (board.getPiece(pSelected.column, pSelected.row).getBoost() == Piece.Boost.stBoost11
                        && board.getPiece(pTarget.column, pTarget.row).getBoost() == Piece.Boost.stBoost11) {
                    board.getPiece(pSelected.column, pSelected.row).setBoost(Piece.Boost.stBoost1);
                }
                // For any combination we add the two points
                Match boostMatch = new Match();
                boostMatch.add(new Cell(pSelected.column, pSelected.row));
                matches.add(boostMatch);
                boostMatch = new Match();
                boostMatch.add(new Cell(pTarget.column, pTarget.row));
                matches.add(boostMatch);
            } else {
                // A boost3 moved onto a piece that is not down takes that piece's type and becomes
                // a one-cell match.
                if (board.getPiece(pSelected.column, pSelected.row).getBoost() == Piece.Boost.stBoost3) {
                    // BoostType3, if not over a down piece
                    if (!board.getPiece(pTarget.column, pTarget.row).isDown()) {
                        // mutate to same target type
                        board.getPiece(pSelected.column, pSelected.row).setType(
                                board.getPiece(pTarget.column, pTarget.row).getType());

                        Match boostMatch = new Match();
                        boostMatch.add(new Cell(pSelected.column, pSelected.row));
                        matches.add(boostMatch);
                    }
                }
            }
        } else {
            if (board.getPiece(pTarget.column, pTarget.row).getBoost() == Piece.Boost.stBoost3) {
                // BoostType3, if not over a down piece
                if (!board.getPiece(pSelected.column, pSelected.row).isDown()) {
                    // mutate to same src type
                    board.getPiece(pTarget.column, pTarget.row).setType(
                            board.getPiece(pSelected.column, pSelected.row).getType());

                    Match boostMatch = new Match();
                    boostMatch.add(new Cell(pTarget.column, pTarget.row));
                    matches.add(boostMatch);
                }
            }
        }

        // Copy the matches
        MultipleMatch matches2 = new MultipleMatch();
        // The copy is taken because collectMatches removes boosted cells and appends activated
        // ones in place. Boost creation must see the matches as they were formed.
        for (int i = 0; i < matches.size(); i++) {
            Match match = matches.get(i);
            Match match2 = new Match();	// We create a new one to maintain the former
            match2.addAll(match);
            matches2.add(match2);
        }

        // Check if there are boosted gems and collect
        collectMatches();

        if (levelSpec.hasBoosts()) {
            for (Match match : matches2) {
                // bonusShown is checked for every match, and no boost is created while it holds.
                if (!bonusShown) {
                    // Create a new boost and active
                    Piece.Boost boostCreated = Piece.Boost.stNone;
                    // The boost lands on the match's first cell unless one of the swapped cells is
                    // in the match.
                    Cell boostCell = new Cell(match.get(0).column, match.get(0).row);
                    // Analyze the match to see what boost must be applied if any
                    // Only matches of at least 4 gems create a boost
                    if (match.size() > 3) {
                        // Sizes above 7 have no case and leave stNone.
                        switch (match.size()) {
                            case 4: {
                                // Four in a line: horizontal or vertical
                                int horCont = 1;
                                // Any neighbouring pair sharing a row makes the line count as
                                // horizontal (boost1). Otherwise it is vertical (boost11).
                                for (int i = 0; i < match.size() - 1; i++) {
                                    // Check if they share the same row
                                    if (match.get(i).row == match.get(i + 1).row) {
                                        horCont++;
                                    }
                                }
                                if (horCont > 1) {
                                    // Horizontal line
                                    boostCreated = Piece.Boost.stBoost1;
                                } else {
                                    // Vertical line
                                    boostCreated = Piece.Boost.stBoost11;
                                }
                                break;
                            }
                            case 5: {
                                int horCont = 1;

                                // Count neighbours sharing the same row
                                for (int i = 0; i < match.size() - 1; i++) {
                                    if (match.get(i).row == match.get(i + 1).row) {
                                        horCont++;
                                    }
                                }
                                // Otherwise count neighbours sharing the same column
                                if (horCont != 5) {
                                    horCont = 1;
                                    for (int i = 0; i < match.size() - 1; i++) {
                                        if (match.get(i).column == match.get(i + 1).column) {
                                            horCont++;
                                        }
                                    }
                                }
                                if (horCont == 5) {
                                    // Five in a straight line gets to the max level
                                    boostCreated = Piece.Boost.stBoost3;
                                } else {
                                    boostCreated = Piece.Boost.stBoost2;
                                }
                                break;
                            }
                            case 6: {
                                // If there are 6 we create a boost type 2
                                boostCreated = Piece.Boost.stBoost2;
                                break;
                            }
                            case 7: {
                                // If there are 7 we create a boost type 3
                                boostCreated = Piece.Boost.stBoost3;
                                break;
                            }
                        }
                        // Now is the main point of boost creation, we must find which is the point that will remain
                        // From selected and target, will keep the one that is moved, so check over matches
                        for (Cell cell : match) {
                            int column = cell.column;
                            int row = cell.row;
                            if ((selected.column == column && selected.row == row)
                                    || (swapTarget.column == column && swapTarget.row == row)) {
                                boostCell.column = column;
                                boostCell.row = row;
                            }
                        }
                    }
                    // Apply the boost to the chosen piece
                    board.getPiece(boostCell.column, boostCell.row).setBoost(boostCreated);
                    if (boostCreated == Piece.Boost.stBoost3) {
                        // A boost3 piece additionally gets type sqNA.
                        board.getPiece(boostCell.column, boostCell.row).setType(PieceType.sqNA);
                    }
                }
            }
        }
        // The swap is valid only if it produced matches
        return !matches.isEmpty();
    }
}

/*
 * Treats any group of three or more same-type colored pieces joined orthogonally or diagonally as
 * a match, and picks one group as the move to make. getMatches scans the inherited pieces grid row
 * by row and grows a group from each unclaimed cell with the recursive extendMatch. findSolution
 * reorders each group into a chain of touching cells, then ranks the groups in tiers. Each later
 * tier runs only when no group scores above zero on the one before: isFixed3 neighbours,
 * isFixedAtLeast2 neighbours, bar squares, score below isDown pieces, then boost score.
 */
package go.play.matchx.match3.core;

import go.play.matchx.common.level.PresetProvider;
import go.play.matchx.common.core.Cell;
import go.play.matchx.common.core.Match;
import go.play.matchx.common.core.MultipleMatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BoardLineConnect extends Match3Board {
	/**
	 * Direction of the step that reached a cell in extendMatch; the neighbour opposite it, the
	 * cell just left, is not tested again, and Center, used for the seed, skips none.
	 */
	static enum Direction {
		Left,
		Right,
		Up,
		Down,
		Center,
		LeftUp,
		LeftDown,
		RightUp,
		RightDown;
		
	}
	
	public BoardLineConnect(int colors, List obstacles, int drops[], Map presets, PresetProvider levelsProvider) {		
		super(colors, obstacles, drops, presets, levelsProvider);
	}

    /**
     * Counts distinct cells whose piece isFixed3 in the clipped 3x3 blocks around every match
     * cell, so a cell shared by the blocks of adjacent match cells counts once; the match cells
     * lie inside their own blocks and count too.
     */
    private int countNeighbors(Match match) {
        List neighbors = new ArrayList();
        for (Iterator iterator = match.iterator(); iterator.hasNext(); ) {
            Cell cell = (Cell) iterator.next();
            for (Iterator neighborIterator = surroundingCells(cell).iterator(); neighborIterator.hasNext(); ) {
                Cell xy = (Cell) neighborIterator.next();
                if (getPiece(xy.column, xy.row).isFixed3() && !neighbors.contains(xy)) neighbors.add(xy);
            }
        }
        return neighbors.size();
    }

    // scores match cells lying below a target cell in the same or a neighbouring column
    private int scoreAgainst(Match match, List targets) {
        int score = 0;
        Cell cell;
        Iterator iterator = match.iterator();
        do {
            if (!iterator.hasNext()) break;
            cell = (Cell) iterator.next();
            Iterator targetIterator = targets.iterator();
            while (targetIterator.hasNext()) {
                 Cell target = (Cell) targetIterator.next();
                 // A cell scores once for each target it lies below, so a stBoost2 cell under two
                 // targets adds 20; the weights are those of scoreMatch.
                 if (cell.row > target.row && Math.abs(cell.column - target.column) < 2) {
                    switch (getPiece(cell.column, cell.row).getBoost()) {
                        case stBoost2:
                            score += 10;
                            break;
                        case stBoost1:
                        case stBoost11:
                            score += 7;
                            break;
                        default:
                            score++;
                            break;
                    }
                 }
            }
         } while (true);
        return score;
    }

    // the 3x3 block around the cell, clipped to the board
    private List surroundingCells(Cell cell) {
        List list = new ArrayList();
        // End bounds are exclusive: cell (0,0) yields columns and rows 0..1, four cells, while an
        // inner cell yields nine, itself included.
        int startX = cell.column - 1;
        if (startX < 0) startX = 0;
        int startY = cell.row - 1;
        if (startY < 0) startY = 0;
        int endX = cell.column + 2;
        if (endX >= width) endX = width;
        int endY = cell.row + 2;
        if (endY >= height) endY = height;
        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                list.add(new Cell(x, y));
            }
        }
        return list;
    }

	// collects connected cells of the same kind in all eight directions, never stepping back the way it came
	private void extendMatch(Match match, int x, int y, Direction direction) {
		// The down-left neighbour is followed by looping instead of recursing, and direction
		// RightUp means no step remains, so a call that arrives moving RightUp makes one pass and
		// stops.
		do{
			if(x < 0 || y < 0 || x > width - 1 || y > height - 1){
				return;
			}
			// Each test needs the current piece to be colored and of the same type as the
			// neighbour; a neighbour already in the match is skipped, which keeps the recursion
			// from bouncing between cells.
			if(Direction.Right != direction && x > 0 && pieces[x][y].isSameType(pieces[x - 1][y]) && pieces[x][y].isColored()){
				Cell neighbour = new Cell(x - 1, y);
				if(!match.contains(neighbour)){
					match.add(neighbour);
					extendMatch(match, neighbour.column, neighbour.row, Direction.Left);
				}
			}
			if(Direction.RightDown != direction && x > 0 && y > 0 && pieces[x][y].isSameType(pieces[x - 1][y - 1]) && pieces[x][y].isColored()){
				Cell neighbour = new Cell(x - 1, y - 1);
				if(!match.contains(neighbour)){
					match.add(neighbour);
					extendMatch(match, neighbour.column, neighbour.row, Direction.LeftUp);
				}
			}
			if(Direction.Down != direction && y > 0 && pieces[x][y].isSameType(pieces[x][y - 1]) && pieces[x][y].isColored()){
				Cell neighbour = new Cell(x, y - 1);
				if(!match.contains(neighbour)){
					match.add(neighbour);
					extendMatch(match, neighbour.column, neighbour.row, Direction.Up);
				}
			}
			if(Direction.LeftDown != direction && x < width - 1 && y > 0 && pieces[x][y].isSameType(pieces[x + 1][y - 1]) && pieces[x][y].isColored()){
				Cell neighbour = new Cell(x + 1, y - 1);
				if(!match.contains(neighbour)){
					match.add(neighbour);
					extendMatch(match, neighbour.column, neighbour.row, Direction.RightUp);
				}
			}
			if(Direction.Left != direction && x < width - 1 && pieces[x][y].isSameType(pieces[x + 1][y]) && pieces[x][y].isColored()){
				Cell neighbour = new Cell(x + 1, y);
				if(!match.contains(neighbour)){
					match.add(neighbour);
					extendMatch(match, neighbour.column, neighbour.row, Direction.Right);
				}
			}
			if(Direction.LeftUp != direction && x < width - 1 && y < height - 1 && pieces[x][y].isSameType(pieces[x + 1][y + 1]) && pieces[x][y].isColored()){
				Cell neighbour = new Cell(x + 1, y + 1);
				if (!match.contains(neighbour)) {
					match.add(neighbour);
					extendMatch(match, neighbour.column, neighbour.row, Direction.RightDown);
				}							
			}
			if(Direction.Up != direction && y < height - 1 && pieces[x][y].isSameType(pieces[x][y + 1]) && pieces[x][y].isColored()){
				Cell neighbour = new Cell(x, y + 1);
				if(!match.contains(neighbour)){
					match.add(neighbour);
					extendMatch(match, neighbour.column, neighbour.row, Direction.Down);
				}					
			}
			if(Direction.RightUp != direction && x > 0 && y < height - 1 && pieces[x][y].isSameType(pieces[x - 1][y + 1]) && pieces[x][y].isColored()){
				Cell neighbour = new Cell(x - 1, y + 1);
				if(!match.contains(neighbour)){
					match.add(neighbour);
					x = neighbour.column; y = neighbour.row; direction = Direction.LeftDown;
				} else {
					direction = Direction.RightUp;
				}
			} else {
				direction = Direction.RightUp;
			}
		}while(Direction.RightUp != direction);
	}

	/**
	 * True for the eight surrounding cells: (2,3) and (3,4) touch diagonally, (2,3) and (4,3) do
	 * not, and a cell is not adjacent to itself.
	 */
	private static boolean isAdjacent(Cell first, Cell second){
		return Math.abs(first.column - second.column) + Math.abs(first.row - second.row) == 1 || (Math.abs(first.column - second.column) == Math.abs(first.row - second.row) && Math.abs(first.column - second.column) == 1);
	}
	
    /**
     * Counts the same way as countNeighbors, but for pieces that are isFixedAtLeast2.
     */
    private int countLinkedNeighbors(Match match) {
        List neighbors = new ArrayList();
        for (Iterator iterator = match.iterator(); iterator.hasNext(); ) {
            Cell cell = (Cell) iterator.next();
            for (Iterator neighborIterator = surroundingCells(cell).iterator(); neighborIterator.hasNext(); ) {
                Cell xy = (Cell) neighborIterator.next();
                if (getPiece(xy.column, xy.row).isFixedAtLeast2() && !neighbors.contains(xy)) neighbors.add(xy);
            }
        }
        return neighbors.size();
    }

    /**
     * Counts the cells of the match whose square holds silt.
     */
    private int countSilts(Match match) {
        int count = 0;
        for (Iterator iterator = match.iterator(); iterator.hasNext(); ) {
             Cell cell = (Cell) iterator.next();
             if (getSquare(cell.column, cell.row).hasBar()) count++;
        }
        return count;
    }

    /**
     * Weights each cell by its piece boost: stBoost2 10, stBoost1 or stBoost11 7, anything else 1.
     * A four-cell match holding one stBoost2 scores 13, and any match scores at least its size.
     */
    private int scoreMatch(Match match) {
        int score = 0;
        for (Iterator iterator = match.iterator(); iterator.hasNext(); ) {
             Cell cell = (Cell) iterator.next();
             switch (getPiece(cell.column, cell.row).getBoost()) {
                case stBoost2:
                    score += 10;
                    break;
                case stBoost1:
                case stBoost11:
                    score += 7;
                    break;
                default:
                     score++;
             }
        }
        return score;
    }

	@Override
	public MultipleMatch getMatches() {
		MultipleMatch matches = new MultipleMatch();
		// Row-major scan: a cell already in a kept match is not seeded again, so each group of
		// three or more is added once.
		for(int y = 0; y < height; y++){
			for(int x = 0; x < width; x++){
				if(!matches.containsPoint(new Cell(x, y))){
					Match match = new Match();
					match.add(new Cell(x, y));
					extendMatch(match, x, y, Direction.Center);
					// Smaller groups are dropped, and their cells can seed again later in the
					// scan, which rebuilds the same small group.
					if(match.size() >= 3){
						matches.add(match);
					}
				}
			}	
		}
		return matches;
	}

    /**
     * Always reports no matches, whatever the board holds.
     */
    @Override protected boolean hasMatches() {
        return false;
    }

    /**
     * Returns the single match findSolution picks, which is empty only when getMatches finds no
     * group.
     */
    @Override public ArrayList getFirstMatches() {
        return findSolution();
    }

    @Override
	public Match findSolution() {
		Match bestMatch = new Match();
		MultipleMatch matches = getMatches();
		// reorder the cells of each match into a chain of adjacent cells, starting over after every change
		for (Match match : matches) {
            restart:
			while(true) {
				// Walks the pairs from the end. At the first pair that does not touch, link
				// becomes the lowest earlier index touching cell i, because the inner loop
				// overwrites it while counting down.
				for (int i = match.size() - 1; i > 0; i--) {
					if (!isAdjacent(match.get(i), match.get(i-1))) {
						int link = -1;
						for (int c = i-1; c >= 0; c--) {
							link = isAdjacent(match.get(i), match.get(c)) ? c : link;
						}
						if (link != -1) {
                            Match newmatchx = new Match();
							// Example: [A,B,C,D] with C and D apart and D touching only A gives i
							// 3, link 0 and the new order [C,B,A,D], which puts A next to D.
							if (link == 0) {
								for (int i2 = i-1; i2 >= 0; i2--) newmatchx.add(match.get(i2));
                                for (int i2 = i; i2 < match.size(); i2++) newmatchx.add(match.get(i2));
							} else {
								for (int i2 = 0; i2 <= link; i2++) newmatchx.add(match.get(i2));
								// Keeps the longer side. With size 5, i 4 and link 1, the tail
								// holds 1 cell and the middle 2, so the else branch keeps cells 0
								// to 3 and drops cell 4.
								if (match.size() - i >= i - (link+1)) {
                                    if (isAdjacent(match.get(i), match.get(link+1))) newmatchx.add(match.get(link+1));
                                    else if (isAdjacent(match.get(link), match.get(link+1)) && isAdjacent(match.get(link - 1), match.get(link+1))) {
                                        // newmatchx ends with cell link, so inserting at size-1
                                        // places link+1 between link-1 and link.
                                        newmatchx.add(newmatchx.size()-1, match.get(link+1));
                                        if (link + 2 < i) {
                                            if (isAdjacent(match.get(link+1), match.get(link+2)) && isAdjacent(match.get(link), match.get(link + 2))) {
                                                // This gives link-1, link+1, link+2, link; the next
                                                // branch inserts one slot earlier and gives link-1,
                                                // link+2, link+1, link.
                                                newmatchx.add(newmatchx.size()-1, match.get(link+2));
                                            }
                                            else if (isAdjacent(match.get(link+1), match.get(link+2)) && isAdjacent(match.get(link - 1), match.get(link + 2))) {
                                                newmatchx.add(newmatchx.size()-2, match.get(link+2));
                                            }
                                        }
                                    }
                                    // The tail from i follows, and middle cells not placed above
                                    // are left out of the rebuilt match.
                                    for (int i2 = i; i2 < match.size(); i2++) newmatchx.add(match.get(i2));
                                } else {
                                    for (int i2 = link+1; i2 < i; i2++) newmatchx.add(match.get(i2));
                                }
							}
							match.clear();
							match.addAll(newmatchx);
							// Rescans the rebuilt match from its end; a gap with no earlier
							// partner breaks out and ends the reordering for this match.
							continue restart;
						} else break;
					}
				}
				break;
			}
		}
        // Strict > keeps the earliest of equal matches, and the empty starting match scores 0, so
        // bestMatch stays empty only when no match touches an isFixed3 piece; the later tiers
        // follow the same rule.
        for (Match aMatches : matches) {
            bestMatch = countNeighbors(aMatches) > countNeighbors(bestMatch) ? aMatches : bestMatch;
        }
		if (bestMatch.isEmpty()) {
            for (Match aMatches : matches) {
                bestMatch = countLinkedNeighbors(aMatches) > countLinkedNeighbors(bestMatch) ? aMatches : bestMatch;
            }
			if (bestMatch.isEmpty()) {
                for (Match aMatches : matches) {
                    bestMatch = countSilts(aMatches) > countSilts(bestMatch) ? aMatches : bestMatch;
                }
				if (bestMatch.isEmpty()) {
					List targets = new ArrayList();
					// Targets are all cells whose piece isDown, gathered column by column.
					for(int x = 0; x < width; x++) {
						for(int y = 0; y < height; y++) {
							if(getPiece(x, y).isDown()) targets.add(new Cell(x, y));
						}
					}
					for (Match aMatches : matches) {
						bestMatch = scoreAgainst(aMatches, targets) > scoreAgainst(bestMatch, targets) ? aMatches : bestMatch;
					}
				}
                if (bestMatch.isEmpty()) {
                    // Runs backwards, so on equal scores the match with the highest index wins;
                    // every match scores at least 3, so this tier always picks one when matches
                    // exist.
                    for (int i = matches.size()-1; i >= 0; i--) bestMatch = scoreMatch(matches.get(i)) > scoreMatch(bestMatch) ? matches.get(i) : bestMatch;
                }
			}
		}
		return bestMatch;
	}
}

/*
 * Keeps a match-three board playable: it builds a starting layout, then steps falls, refills and
 * special drop pieces during play. generate fills random colors, applies presets, hint cells and a
 * drop piece, and repeats until the board has no ready match but at least one swap that makes one.
 * During play, clearPiece counts removed drop pieces and resolve sets diagonal slides for drop
 * pieces, moves them and raises settling. Each isAnimating call then runs one step: a settling
 * pass after resolve, otherwise a fall-and-refill pass, until it returns false. The steps share
 * the per-piece falling, fallDistance and columnShift values, which applyFalls turns into moves.
 */
package go.play.matchx.match3.core;

import com.badlogic.gdx.math.MathUtils;

import go.play.callback.util.random.RandomIndex;
import go.play.matchx.common.level.LevelData2;
import go.play.matchx.common.level.PresetProvider;
import go.play.matchx.common.core.AbstractBoard;
import go.play.matchx.common.core.Cell;
import go.play.matchx.common.core.Match;
import go.play.matchx.common.core.MultipleMatch;
import go.play.matchx.common.core.Piece;
import go.play.matchx.common.core.PieceType;
import go.play.matchx.common.core.Square;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Match3Board extends AbstractBoard{
	/**
	 * Source of LevelData2 presets whose hint cells and positions are painted during runtime
	 * generation.
	 */
	private PresetProvider presetSource;
	/**
	 * Cell index x+width*y mapped to the PieceType fillRandom puts there instead of a random
	 * color; an empty map when none is given.
	 */
	private Map presetPieces ;
	/**
	 * Remaining count per drop kind: index 0 gives sqDown1, 1 gives sqDown2, and any higher index
	 * gives sqDown3.
	 */
	int[] dropCounts;
	/**
	 * Drop pieces now on the board: raised when one is placed, lowered in clearPiece.
	 */
	int dropCount = 0;
	/**
	 * Raised by resolve so the next isAnimating call runs the settling pass, which lowers it
	 * again.
	 */
	boolean settling;
	
	/**
	 * Cell indices x+y*width that get an stObstacle1 bar after runtime generation; null means
	 * none.
	 */
	private List obstacles;
	/**
	 * Raised when a drop piece is cleared; stays raised until placeDropPiece actually places a new
	 * one.
	 */
	boolean dropPending;
	/**
	 * isAnimating places a new drop piece while dropCount is below this floor of the square root
	 * of all drops, e.g. drops {4,3,2} sum to 9, giving 3.
	 */
	int minDrops;

	/**
	 * With no presets map, presetPieces becomes an empty map.
	 */
	public Match3Board(int colors, List obstacles, int[] drops, PresetProvider levelsProvider) {
		this(colors, obstacles, drops, null, levelsProvider);
	}

	public Match3Board(int colors, List obstacles, int[] drops, Map presets,
			PresetProvider levelsProvider) {
		super(7, 8, colors);
		
		presetSource = levelsProvider;
		// Copied, so the decrements below never change the caller's array.
		dropCounts = new int[drops.length];
		for(int i=0; i<drops.length; i++){
			dropCounts[i] = drops[i];
		}
		this.obstacles = obstacles;
		
		int dc = 0;
		for(int c:drops){
			dc += c;
		}
		presetPieces = presets == null ? new HashMap() : presets;
		
		minDrops = (int)Math.sqrt(dc);
		
	}

	/**
	 * Copies the given board.
	 */
	private Match3Board(Match3Board b) {
		// The fields declared in this class are not set here; findSolution and generate use such a
		// copy only to read and swap pieces and squares.
		super(b);
		
	}
	
	/**
	 * Picks the kind with the most left (ties keep the lower index) and puts it at row 0 of a
	 * random column from empties. E.g. {1,3,2} picks index 1, places sqDown2 and leaves {1,2,2}.
	 */
	private void placeDropPiece(List empties) {

		int l=0;
		for(int i=1; i<dropCounts.length;i++){
			if(dropCounts[i] > dropCounts[l]){
				l=i;
			}
		}
		
		// A zero maximum means no kind has any left, so nothing is placed and dropPending stays as
		// it was.
		if(dropCounts[l] != 0){
			List eligible = new ArrayList();
			for(Iterator ite = empties.iterator(); ite.hasNext(); ){
				Cell cell = (Cell)ite.next();
				// A column qualifies only if its top piece is not already a drop piece; the chosen
				// cell's row is ignored.
				if(!getPiece(cell.column, 0).isDown()){
					eligible.add(cell);
				}
			}
			
			if(!eligible.isEmpty()){
				Cell cell = (Cell)eligible.get(RandomIndex.next(eligible.size()));
				
				if(l==0){
					getPiece(cell.column, 0).setType(PieceType.sqDown1);
				}else if(l==1){
					getPiece(cell.column, 0).setType(PieceType.sqDown2);
				}else{
					getPiece(cell.column, 0).setType(PieceType.sqDown3);
				}
				dropCounts[l]--;
				dropCount++;
				dropPending = false;
			}
		}
	}
	
	/**
	 * Checks the six triples that include (x,y). Both partner cells must lie on the board.
	 */
	private boolean createsMatchAt(int x, int y) {
		// A match is counted only if both partners have the same type as (x,y) and neither is
		// empty, so an empty cell never matches. Example: at x=0, match2 and match3 are false by
		// the bounds tests.
		boolean match1 = x+2 <= width-1 && pieces[x][y].isSameType(pieces[x+1][y]) && pieces[x][y].isSameType(pieces[x+2][y])
							&& !pieces[x+1][y].isOfType(PieceType.sqEmpty) && !pieces[x+2][y].isOfType(PieceType.sqEmpty);
		boolean match2 = x+1 <= width-1 && x-1 >= 0 && pieces[x][y].isSameType(pieces[x+1][y]) && pieces[x][y].isSameType(pieces[x-1][y])
							&& !pieces[x+1][y].isOfType(PieceType.sqEmpty) && !pieces[x-1][y].isOfType(PieceType.sqEmpty);
		boolean match3 = x-2 >= 0 && pieces[x][y].isSameType(pieces[x-1][y]) && pieces[x][y].isSameType(pieces[x-2][y])
							&& !pieces[x-1][y].isOfType(PieceType.sqEmpty) && !pieces[x-2][y].isOfType(PieceType.sqEmpty);		
		boolean match4 = y+2 <= height-1 && pieces[x][y].isSameType(pieces[x][y+1]) && pieces[x][y].isSameType(pieces[x][y+2])
							&& !pieces[x][y+1].isOfType(PieceType.sqEmpty) && !pieces[x][y+2].isOfType(PieceType.sqEmpty);
		boolean match5 = y+1 <= height-1 && y-1 >= 0 && pieces[x][y].isSameType(pieces[x][y+1]) && pieces[x][y].isSameType(pieces[x][y-1])
							&& !pieces[x][y+1].isOfType(PieceType.sqEmpty) && !pieces[x][y-1].isOfType(PieceType.sqEmpty);
		boolean match6 = y-2 >= 0 && pieces[x][y].isSameType(pieces[x][y-1]) && pieces[x][y].isSameType(pieces[x][y-2])
							&& !pieces[x][y-1].isOfType(PieceType.sqEmpty) && !pieces[x][y-2].isOfType(PieceType.sqEmpty);
		return match1 || match2 || match3 || match4 || match5 || match6;
	}
	
	/**
	 * Scans each column from the highest row index up; applyFalls later adds fallDistance to the
	 * row, so higher indices are lower. Every empty cell adds one to the fallDistance of each
	 * piece above it up to the first fixed piece, so a piece with two empties under it falls two.
	 * If nothing but empties lies above, a non-colored, non-fixed, unmoved upper-left or
	 * upper-right neighbor slides in diagonally, left tried first. Returns true if any non-empty
	 * piece was marked.
	 */
	private boolean markFallingPieces() {
		List falls = new ArrayList();
		for(int x=0; x<width; x++){
			for(int y=height-1; y>=0; y--){
				if(pieces[x][y].isOfType(PieceType.sqEmpty)){
					boolean f = false;
					for(int ty=y-1; ty>=0 && !pieces[x][ty].isFixed(); ty--){
						pieces[x][ty].falling = true;
						pieces[x][ty].fallDistance++;
						if(pieces[x][ty].fallDistance > height-1){
							System.out.println("WARNING");
						}
						if(!pieces[x][ty].isOfType(PieceType.sqEmpty)){
							f = true;
							falls.add(new Cell(x, ty));
						}
					}
					if(f){
						continue;
					}else if(x > 0 && y > 0 
							&& pieces[x-1][y-1].columnShift == 0 && pieces[x-1][y-1].fallDistance == 0 
								&& !pieces[x-1][y].isColored() && !pieces[x-1][y-1].isColored() && !pieces[x-1][y-1].isFixed()){
						falls.add(new Cell(x-1, y-1));
						
						pieces[x-1][y-1].falling = true;
						pieces[x-1][y-1].column = x-1;
						pieces[x-1][y-1].row = y-1;
						pieces[x-1][y-1].shifted = true;
						// A positive shift moves the piece one column right, into column x, when
						// applyFalls runs.
						pieces[x-1][y-1].columnShift++;
						pieces[x-1][y-1].fallDistance += 1;
						// below
						for(int ty=y-1-1; ty>=0 && !pieces[x-1][ty].isFixed(); ty--){
							pieces[x-1][ty].falling = true;
							pieces[x-1][ty].fallDistance++;
							if(pieces[x-1][ty].fallDistance > height-1){
								System.out.println("WARNING");
							}
						}
						// After a slide from the left, the rest of column x is not scanned in this
						// pass; a slide from the right does not stop the scan.
						break;
					}else if(x < width-1 && y > 0 
							&& pieces[x+1][y-1].columnShift == 0 && pieces[x+1][y-1].fallDistance == 0 
								&& !pieces[x+1][y].isColored() && !pieces[x+1][y-1].isColored() && !pieces[x+1][y-1].isFixed()){
						falls.add(new Cell(x+1, y-1));
						
						pieces[x+1][y-1].falling = true;
						pieces[x+1][y-1].column = x+1;
						pieces[x+1][y-1].row = y-1;
						pieces[x+1][y-1].shifted = true;
						pieces[x+1][y-1].columnShift--;
						pieces[x+1][y-1].fallDistance += 1;
						// below
						for(int ty=y-1-1; ty>=0 && !pieces[x+1][ty].isFixed(); ty--){
							pieces[x+1][ty].falling = true;
							pieces[x+1][ty].fallDistance++;
							if(pieces[x+1][ty].fallDistance > height-1){
								System.out.println("WARNING");
							}
						}
					}
					
				}
			}
		}
		return falls.size() > 0;
	}
	
	/**
	 * Only the run of empties starting at row 0 is refilled; empties below a fixed piece stay
	 * empty.
	 */
	private void refillColumns() {
		for(int x=0; x<width; x++){
			int empties = 0;
			for(int y=0; y<height; y++){
				if(pieces[x][y].isOfType(PieceType.sqEmpty)){
					empties++;
				}else{
					break;
				}
			}
			
			for(int y=0; y<height; y++){
				if(pieces[x][y].isOfType(PieceType.sqEmpty) && y < empties){
					pieces[x][y].setType(Piece.typeForIndex(MathUtils.random(1, colorCount)));
					pieces[x][y].falling = true;
					// The new piece starts above the board and lands on its own cell: with two
					// empties, the cell at y=0 starts at row -2 and y=1 at row -1, and each falls
					// 2.
					pieces[x][y].row = y - empties;
					pieces[x][y].fallDistance = empties;
				}
			}

		}
	}

	@Override
	public final void generate(boolean runtime) {
		
		boolean again = false;
		
		do{
			
			again = false;
			System.out.println("### Generating...");
			
			if(runtime){ 
				fillRandom();
				if(presetSource != null){					
					// Positions painted by an earlier preset's hint cells; later presets skip
					// them, but position cells are painted without this check.
					List used = new ArrayList();
					List presets = presetSource.getPresets();
					for(Iterator ite = presets.iterator(); ite.hasNext(); ){
						LevelData2 data = (LevelData2)ite.next();
						
						// Each preset gets one random color shared by all its cells.
						PieceType type = Piece.typeForIndex(MathUtils.random(1, colorCount));
						
						for(int i=0; i< data.hintCells.length; i++){
							int pos = data.hintCells[i];
							
							if(!used.contains(pos)){
									
								// A cell index is split as column pos%width and row pos/width,
								// e.g. pos=width+2 is column 2, row 1.
								getPiece(pos%width, pos/width).setType(type);
								// A hint value of 1 gives stBoost11 and any larger value gives
								// stBoost1; 0 or less adds no boost.
								if(data.hintValues[i] > 0){
									getPiece(pos%width, pos/width).
										setBoost(data.hintValues[i] == 1 ? Piece.Boost.stBoost11 : Piece.Boost.stBoost1);
								}
								used.add(pos);
							}
						}
						
						if(data.position != null){
							for(int j=0; j< data.position.length; j++){
								int pos = data.position[j];
								getPiece(pos%width, pos/width).setType(type);
							}
						}
					}
					
				}
				
				// Only the first kind with any left goes to (3,0); dropIndex records it so it is
				// counted once the board is accepted.
				int dropIndex = 0;
				if(dropCounts[0] > 0){
					getPiece(3, 0).setType(PieceType.sqDown1);
				}else if(dropCounts[1] > 0){
					getPiece(3, 0).setType(PieceType.sqDown2);
					dropIndex = 1;
				}else if(dropCounts[2] > 0){
					getPiece(3, 0).setType(PieceType.sqDown3);
					dropIndex = 2;
				}
				
				if(hasMatches()){
					System.out.println("Generated board has matches, repeating...");
					again = true;
				}else if(findSolution().isEmpty()){
					System.out.println("Generated board doesn't have solutions, repeating...");
					again = true;
				}else{
					// Counted only when a drop piece was placed, that is when its kind had one left.
					if(dropCounts[dropIndex] > 0){
						dropCounts[dropIndex]--;
						dropCount++;
					}
					dropPending = false;
				}

			}else{	// random
				// Snapshot of the current board, taken before the refill overwrites it, so its
				// boosts, special pieces and bars can be carried over.
				Match3Board b2 = new Match3Board(this);
				
				// The base fillRandom is used here, so presetPieces are not applied on this path.
				super.fillRandom();
				
				for(int x=0; x<width; x++){
					for(int y=0; y<height; y++){
						// copy boosts from the previous board
						if(b2.getPiece(x, y).getBoost() != Piece.Boost.stNone){
							getPiece(x, y).setBoost(b2.getPiece(x, y).getBoost());
							// A cell carrying stBoost3 also becomes sqNA.
							if(b2.getPiece(x, y).getBoost() == Piece.Boost.stBoost3){
								getPiece(x, y).setType(PieceType.sqNA);
							}
						}
						
						// copy pieces that are neither colored nor empty
						if(!b2.getPiece(x, y).isColored() && !b2.getPiece(x, y).isEmpty()){
							getPiece(x, y).setType(b2.getPiece(x, y).getType());
						}
						
						// copy obstacles
						if(b2.getSquare(x, y).getBar() != Square.Bar.stNone){
							getSquare(x, y).setBar(b2.getSquare(x, y).getBar());
						}
					}
				}
				
				if(hasMatches()){
					System.out.println("Generated board has matches, repeating...");
					again = true;
				}else if(findSolution().isEmpty()){
					System.out.println("Generated board doesn't have solutions, repeating...");
					again = true;
				}

			}
		}while(again);
		
		System.out.println("The generated board has no matches but some possible solutions.");
		
		
		// Obstacles are set only after a board has been accepted, and only on the runtime path.
		if(runtime && obstacles != null){
			for(int x=0; x<width; x++){
				for(int y=0; y<height; y++){
					if(obstacles.contains(x+y*width)){
						getSquare(x, y).setBar(Square.Bar.stObstacle1);
					}
				}
			}
		}

	}

	@Override
	protected final void fillRandom() {
		for(int x=0; x<width; x++){
			for(int y=0; y<height; y++){
				if(presetPieces.containsKey(x+width*y)){
					// A preset cell gets its fixed type with no fall, so it is drawn in place.
					squares[x][y] = new Square();
					pieces[x][y] = new Piece((PieceType)presetPieces.get(x+width*y));
				}else{
					pieces[x][y] = new Piece(Piece.typeForIndex(MathUtils.random(1, colorCount)));
					pieces[x][y].falling = true;
					// Each random piece starts 1 to height-1 rows above the board and falls to its
					// own cell, e.g. y=2 from row -3 gives fallDistance 5.
					pieces[x][y].row = MathUtils.random(-(height-1), -1);
					pieces[x][y].fallDistance = y - pieces[x][y].row;
					pieces[x][y].column = x;
					pieces[x][y].columnShift = 0;

					squares[x][y] = new Square();
				}
				
			}
		}
	}

	@Override
	public final void dropPieces() {
		// Same vertical marking as markFallingPieces, but with no diagonal slides and no result;
		// it also resets each piece's row to its current cell.
		for(int x=0; x<width; x++){
			for(int y=height-1; y>=0; y--){
				pieces[x][y].row = y;
				if(pieces[x][y].isOfType(PieceType.sqEmpty)){
					for(int ty=y-1; ty>=0 && !pieces[x][ty].isFixed(); ty--){
						pieces[x][ty].falling = true;
						pieces[x][ty].fallDistance ++;
						if(pieces[x][ty].fallDistance >height-1){
							System.out.println("WARNING");
						}
					}
				}
			}
		}

	}

	@Override
	public final void clearPiece(int aX, int aY) {
		switch(getPiece(aX, aY).getType()){
		case sqDown1:
		case sqDown2:
		case sqDown3:
			// Removing a drop piece lowers the on-board count and requests a new one at the next
			// settling pass; the type is read before the base clear runs.
			dropCount--;
			dropPending = true;
			break;
		default:
		}
		super.clearPiece(aX, aY);
		
	}

	@Override
	public final void applyFalls() {
		List exec = new ArrayList();
		// Moves each falling non-empty piece by columnShift and fallDistance and leaves a new
		// empty piece behind. Scanning from the highest row index up means a lower piece leaves
		// its cell before a piece above lands there: with an empty at y=5 and falls of 1 at y=4
		// and y=3, y=4 moves to 5 first, then y=3 moves to 4.
		for(int x=0; x<width; x++){
			for(int y=height-1; y>=0; y--){
				// exec holds destination cells, so a piece shifted right into a column not yet
				// scanned is not moved a second time.
				if(pieces[x][y].falling && !pieces[x][y].isOfType(PieceType.sqEmpty) && !exec.contains(new Cell(x, y))){
					// Apply column shift
					int x0 = pieces[x][y].columnShift;
					int y0 = pieces[x][y].fallDistance;
					if(x+x0 <0){
						System.out.println(("x:" + x + "x0:"+x0) + ", " + "WARNING");
						System.out.println(("y:" + y + "y0:"+y0) + ", " + "WARNING");
					}
					if(y+y0 > height-1){
						System.out.println(("x:" + x + "x0:"+x0) + ", " + "WARNING");
						System.out.println(("y:" + y + "y0:"+y0) + ", " + "WARNING");
					}
					
					
					
					pieces[x+x0][y+y0] = pieces[x][y];
					pieces[x][y] = new Piece(PieceType.sqEmpty);
					exec.add(new Cell(x+x0, y+y0));
				}
			}
		}

	}

	@Override
	public MultipleMatch getMatches() {
		
		MultipleMatch matches = new MultipleMatch();
		
		//	find horizontal matches
		for(int y=0; y<height; y++){
			// Stops two cells before the edge because a run starting later cannot reach three.
			for(int x=0; x<width-2;){
				Match one = new Match();
				one.add(new Cell(x, y));
				
				int ni = x+1;
				while(ni<width && pieces[x][y].isSameType(pieces[ni][y])){
					// An empty start cell never grows a run, so empty cells never form a match.
					if(pieces[x][y].isOfType(PieceType.sqEmpty)){
						break;
					}
					one.add(new Cell(ni, y));
					ni++;
				}
				if(one.size() >= 3)
					matches.add(one);
				// Jumping to the end of the run means runs never overlap, e.g. A A A B gives one
				// match 0..2 and then restarts at 3.
				x = ni;
			}
		}
		
		//find vertical matches
		for(int x=0; x<width; x++){
			for(int y=0; y<height-2;){
				Match one = new Match();
				one.add(new Cell(x, y));
				
				int ni = y+1;
				while(ni<height && pieces[x][y].isSameType(pieces[x][ni])){
					if(pieces[x][y].isOfType(PieceType.sqEmpty)){
						break;
					}
					one.add(new Cell(x, ni));
					ni++;
				}
				if(one.size() >= 3)
					matches.addMatch(one);
				y = ni;
			}
		}
	
		return matches;
	}

	@Override
	public ArrayList getFirstMatches() {
		// Match is returned as an ArrayList, so it is one: the swapped pair, or empty when no swap
		// matches.
		return findSolution();
	}

	@Override
	public final void resolve() {
		for(int x=0; x<width; x++){
			for(int y=height-1; y>=0; y--){
				pieces[x][y].column = x;
				pieces[x][y].row = y;
				// Only an empty cell under a colored or fixed piece is handled. A drop piece
				// diagonally above it may slide in if it has not moved yet and the cell beside the
				// empty one is not colored.
				if(pieces[x][y].isOfType(PieceType.sqEmpty) && y>0 
						&& ((pieces[x][y-1].isColored()||pieces[x][y-1].isFixed()))){
					if(x > 0 && y > 0 
							&& pieces[x-1][y-1].columnShift == 0 && pieces[x-1][y-1].fallDistance == 0 
								&& !pieces[x-1][y].isColored() && pieces[x-1][y-1].isDown()){
						pieces[x-1][y-1].falling = true;
						pieces[x-1][y-1].fallDistance += 1;
						pieces[x-1][y-1].shifted = true;
						pieces[x-1][y-1].columnShift++;
						// One diagonal slide per column per call; the scan then moves on to the
						// next column.
						break;
					}else if(x < width-1 && y > 0 
							&& pieces[x+1][y-1].columnShift == 0 && pieces[x+1][y-1].fallDistance == 0 
								&& !pieces[x+1][y].isColored() && pieces[x+1][y-1].isDown()){
						pieces[x+1][y-1].falling = true;
						pieces[x+1][y-1].fallDistance += 1;
						pieces[x+1][y-1].shifted = true;
						pieces[x+1][y-1].columnShift--;
						break;
					}
				}
			}
		}
		
		// Slides are applied at once; the vertical falls they leave behind are handled by the next
		// isAnimating call.
		applyFalls();
		
		settling = true;
	}

	@Override
	public final boolean isAnimating() {
		boolean r = false;
		
		if(settling){
			// The first empty cell in each column, taken before the falls and the refill; these
			// are the columns placeDropPiece may use.
			List empties = new ArrayList();
			for(int x=0; x<width; x++){
				for(int y=0; y<height; y++){
					if(pieces[x][y].isOfType(PieceType.sqEmpty)){
						empties.add(new Cell(x, y));
						break;
					}
				}
			}
			
			dropPieces();
			
			applyFalls();
			
			refillColumns();
			
			settling = false;
			// A new drop piece is wanted after one was cleared or while too few are on the board.
			if(dropPending || (dropCount < minDrops)){
				placeDropPiece(empties);
			}
			
			r = true;
		}else{
			if(markFallingPieces()){
				applyFalls();
				
				refillColumns();
				
				r = true;
			}
		}
		
		return r;
	}

	/**
	 * Used by generate to reject a board that already contains a run of three or more.
	 */
	protected boolean hasMatches() {
		return !getMatches().isEmpty();
	}

	/*
	 * At least one solution is enough
	 * 
	 */
	public Match findSolution(){
		// Tries, for each cell, a swap with the cell above, below, left and right, in that order.
		// Each trial swap that fails is undone, and the first swap that forms a match returns the
		// pair. Only the piece moved into (x,y) is tested, but the other piece is tested when the
		// loop reaches the reverse swap.
		Match sol = new Match();
		
		// Swaps happen on a copy, so this board is never changed; the copy is left swapped when a
		// pair is returned.
		Match3Board copy = new Match3Board(this);
		
		for(int x=0; x<width; x++){
			for(int y=0; y<height; y++){
				// check above
				if(y>0){
					copy.swapPieces(x, y, x, y-1);
					if(copy.createsMatchAt(x, y)){
						sol.add(new Cell(x, y));
						sol.add(new Cell(x, y-1));
						return sol;
					}else{
						copy.swapPieces(x, y, x, y-1);
					}
				}
				// check below
				if(y<height-1){
					copy.swapPieces(x, y, x, y+1);
					if(copy.createsMatchAt(x, y)){
						sol.add(new Cell(x, y));
						sol.add(new Cell(x, y+1));
						return sol;
					}else{
						copy.swapPieces(x, y, x, y+1);
					}
				}
				// check left
				if(x>0){
					copy.swapPieces(x, y, x-1, y);
					if(copy.createsMatchAt(x, y)){
						sol.add(new Cell(x, y));
						sol.add(new Cell(x-1, y));
						return sol;
					}else{
						copy.swapPieces(x, y, x-1, y);
					}
				}
				// check right
				if(x<width-1){
					copy.swapPieces(x, y, x+1, y);
					if(copy.createsMatchAt(x, y)){
						sol.add(new Cell(x, y));
						sol.add(new Cell(x+1, y));
						return sol;
					}else{
						copy.swapPieces(x, y, x+1, y);
					}
				}
			}
		}
		
		return sol;
	}

	

}

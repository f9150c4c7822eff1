/*
 * Turns one semicolon-separated level line into a LevelData2 and hands LevelParserBase the preset
 * and tutorial line arrays from LevelData. The line holds, in order: the id, the hint cells, a
 * hint position, then comma-separated board lines.
 */
package go.play.matchx.match3;

import go.play.matchx.common.level.LevelData;
import go.play.matchx.MainGame;
import go.play.matchx.common.level.LevelData2;
import go.play.matchx.common.level.LevelParserBase;

public final class LevelParser extends LevelParserBase {

    public LevelParser(MainGame game) {
        super(game);
    }

    @Override
    protected final LevelData2 parseLevel(String line) {
        LevelData2 result = new LevelData2(this);
        // For "5;3@2,7;;a,b" this gives id 5, hintCells [2,6], hintValues [2,0], hintTargets [2,6]
        // and lines ["a","b"]; the empty third token leaves position unset.
        String[] token = line.split(";");
        // level
        result.id = Integer.parseInt(token[0].trim());
        result.lines = token[3].split(",");;
        // Hint
        if (token[1].trim().length() > 0) {
            String[] hs = token[1].trim().split(",");
            result.hintCells = new int[hs.length];
            result.hintValues = new int[hs.length];
            result.hintTargets = new int[hs.length];
            for (int i = 0; i < hs.length; i++) {
                String t = hs[i].trim();
                // An entry is either "cell" or "cell@value"; without @, hintValues keeps Java's
                // default 0.
                if (t.contains("@")) {
                    result.hintCells[i] = Integer.parseInt(t.substring(0, t.indexOf("@")));
                    result.hintValues[i] = Integer.parseInt(t.substring(t.indexOf("@") + 1));
                } else {
                    result.hintCells[i] = Integer.parseInt(t);
                }
                // Cells are written 1-based and stored 0-based, and hintTargets receives the
                // converted index.
                result.hintCells[i]--;
                result.hintTargets[i] =  result.hintCells[i];
            }
        } else {
            // Empty hints give an empty array rather than null, since HintGuide tests
            // hintCells.length.
            result.hintCells = new int[0];
        }
       // Hint Target
       if (token[2].trim().length() > 0) {
            String[] ht = token[2].trim().split(",");
            result.position = new int[ht.length];
            result.position[0] = Integer.parseInt(ht[0].trim());
            // Both position values are converted from 1-based to 0-based like the hint cells.
            result.position[0]--;
            result.position[1] = Integer.parseInt(ht[1].trim());
            result.position[1]--;
        }
        return result;
    }

    @Override
    protected final String[] getPresetLines() {
        return LevelData.levelConfigs;
    }

    @Override
    protected final String[] getTutorialLines() {
        return LevelData.tutorials;
    }
}

package pattern;

/**
 * One dot of the 3 x 3 pattern grid, as stored in the pattern's JSON.
 */
public class PatternCell {
    public int row;
    public int column;

    public PatternCell(int row, int column) {
        this.row = row;
        this.column = column;
    }
}

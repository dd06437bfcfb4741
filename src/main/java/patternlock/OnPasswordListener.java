package patternlock;

/**
 * Receives the input of a PatternView.
 */
public interface OnPasswordListener {
    /**
     * The drawn cells as JSON of a list of PatternCell.
     */
    void onPatternComplete(String pattern);

    void onPatternProgress(int count);

    /**
     * A new drawing started, so a message about the previous one is out of date.
     */
    void clearMessage();
}

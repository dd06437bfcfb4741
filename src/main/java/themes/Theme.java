package themes;

/**
 * Keypad look: drawables for the digits 0 to 9, then the cancel button at index 10.
 */
public class Theme {
    public int[] normalDrawables;
    public int[] pressedDrawables;
    private final int id;
    private final int type;

    public Theme(int type, int id, int[] normalDrawables, int[] pressedDrawables) {
        this.type = type;
        this.id = id;
        this.normalDrawables = normalDrawables;
        this.pressedDrawables = pressedDrawables;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}

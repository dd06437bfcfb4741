/*
 * Holds two int ids set once in the static initializer.
 */
package app.res;

/**
 * Resource ids.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ResIds {

    public static final int resIdOne;
    public static final int resIdTwo;

    static {
        resIdOne = 2131361797;
        resIdTwo = 2131361820;
    }

}

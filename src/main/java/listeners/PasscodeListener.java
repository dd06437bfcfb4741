package listeners;

/**
 * Receives the input of a PasscodeView keypad.
 */
public interface PasscodeListener {
    /**
     * The first digit after a clear was typed.
     */
    void onInputStarted();

    void onInputLengthChanged(int length);

    /**
     * The digits in the list's toString form, for example "[1, 2, 3, 4]".
     */
    void onPasscodeEntered(String passcode);
}

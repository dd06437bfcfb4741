/*
 * Checks that the passcode keypad reports the code by itself once the typed digits reach the set
 * maximum length. The test class is its own listener and records each code it is given.
 */
package com.obralix.lock.themes.custom.passcode;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import listeners.PasscodeListener;

@RunWith(RobolectricTestRunner.class)
public class PasscodeViewTest implements PasscodeListener {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> entered = new ArrayList<>();

    private void type(PasscodeView view, int... digits) {
        for (int digit : digits) {
            // Digit d is tapped through the button at index d of numberButtonIds.
            view.findViewById(view.numberButtonIds[digit]).performClick();
        }
    }

    @Test
    public void keypadSubmitsByItselfAtTheStoredLength() {
        PasscodeView unlock = new PasscodeView(context, null);
        unlock.addPasscodeListener(this);
        // Splitting "[1, 2, 3, 4]" on commas gives four parts, so the maximum length is 4 and the
        // fourth tap submits.
        unlock.setMaxLength("[1, 2, 3, 4]".split(",").length);
        type(unlock, 1, 2, 3, 5);
        assertEquals("[1, 2, 3, 5]", entered.get(0));
    }

    @Override
    public void onInputStarted() {
    }

    @Override
    public void onInputLengthChanged(int length) {
    }

    @Override
    public void onPasscodeEntered(String passcode) {
        entered.add(passcode);
    }
}

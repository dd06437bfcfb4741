package com.obralix.lock.themes.custom.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.passcode.setup.PasscodeStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import listeners.EmailListener;
import locksetup.LockHelper;

@RunWith(RobolectricTestRunner.class)
public class PasscodeViewTest implements EmailListener {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> entered = new ArrayList<>();

    private PasscodeView keypad(int... digits) {
        PasscodeView view = new PasscodeView(context, null);
        view.addPasscodeListener(this);
        type(view, digits);
        return view;
    }

    private void type(PasscodeView view, int... digits) {
        for (int digit : digits) {
            view.findViewById(view.numberButtonIds[digit]).performClick();
        }
    }

    @Test
    public void passcodeIsConfirmedFromFourDigitsAndStoredAsTyped() {
        PasscodeView setup = keypad(1, 2, 3);
        setup.findViewById(R.id.imv_confirm).performClick();
        assertTrue(entered.isEmpty());
        type(setup, 4);
        setup.findViewById(R.id.imv_confirm).performClick();
        assertEquals("[1, 2, 3, 4]", entered.get(0));

        PasscodeStorage storage = new PasscodeStorage(context);
        storage.setPasswordType(1);
        storage.savePassword(entered.get(0));
        LockHelper lock = new LockHelper(context);
        assertEquals(1, lock.getLockType());
        assertEquals("[1, 2, 3, 4]", lock.getStore().getSavedPasscode(context));
    }

    @Test
    public void keypadSubmitsByItselfAtTheStoredLength() {
        PasscodeView unlock = new PasscodeView(context, null);
        unlock.addPasscodeListener(this);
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

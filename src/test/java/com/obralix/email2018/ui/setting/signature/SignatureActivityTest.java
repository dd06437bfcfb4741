/*
 * Checks that a signature typed into the change-signature dialog after the screen is recreated, as
 * on rotation, is saved and appears in four places: AccountManager, the recreated screen, a
 * freshly built signature screen and a new compose screen's signature field.
 */
package com.obralix.email2018.ui.setting.signature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.account.AccountManager;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.ui.compose.ComposeMailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {

    @Test
    public void theSignatureSavedFromADialogRecreatedByARotationReachesANewMail() {
        // The signature is read back through AccountManager for this current account.
        AccountManager.setCurrentAccount(new Account("me@mail.test"));
        ActivityController<SignatureActivity> controller = Robolectric.buildActivity(SignatureActivity.class).setup();
        controller.get().findViewById(R.id.lnl_signature).performClick();
        // Idling the main looper runs the work queued by the tap, so the dialog fragment is added
        // before the recreate.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate tears the activity down and builds a new one from its saved state. The dialog
        // found below is therefore the restored fragment of the new instance, not the one the
        // click opened.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SignatureActivity screen = controller.get();
        SignatureDialog dialog = (SignatureDialog) screen.getSupportFragmentManager().findFragmentByTag("ChangeSignatureDialog");
        ((EditText) dialog.getView().findViewById(R.id.edt_content)).setText("Best,\nAnn");
        dialog.getView().findViewById(R.id.btn_right).performClick();

        assertEquals("Best,\nAnn", AccountManager.getCurrentSignature());
        assertEquals("Best,\nAnn", ((TextView) screen.findViewById(R.id.tv_your_signature)).getText().toString());
        assertEquals("Best,\nAnn", ((TextView) Robolectric.buildActivity(SignatureActivity.class).setup().get()
                .findViewById(R.id.tv_your_signature)).getText().toString());
        // A new mail carries it.
        assertEquals("Best,\nAnn", ((EditText) Robolectric.buildActivity(ComposeMailActivity.class).setup().get()
                .findViewById(R.id.edt_signature)).getText().toString());
    }
}

/*
 * Checks the auto-BCC settings screen. setUp resets the stored switches and contact list for a
 * fixed current account, the test changes them through the screen's views, and a second
 * AutoBccActivity built afterwards must show the same state. The settings screen is then built to
 * confirm that its auto-BCC summary reads the on string. Clearing the list must empty both the
 * shown text and the saved contacts.
 */
package com.obralix.email2018.ui.setting.autobcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.account.AccountManager;
import app.util.AppPreferences;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.ui.setting.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoBccActivityTest {

    @Before
    public void setUp() {
        AccountManager.setCurrentAccount(new Account("me@mail.test"));
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setAutoBccEnabled(false);
        preferences.setAutoBccMeEnabled(true);
        preferences.setAutoBccOthersEnabled(false);
        preferences.saveBccContacts(new ArrayList<>());
    }

    private static AutoBccActivity open() {
        return Robolectric.buildActivity(AutoBccActivity.class).setup().get();
    }

    private static String saved(AutoBccActivity screen) {
        // Text of the others row, where the saved addresses appear; it is empty when none are
        // saved.
        return ((TextView) screen.findViewById(R.id.tv_bcc_others)).getText().toString();
    }

    @Test
    public void choicesSurviveARestartAndTheListCanBeEmptied() {
        AutoBccActivity screen = open();
        screen.findViewById(R.id.switch_auto_bcc).performClick();
        screen.findViewById(R.id.cb_bcc_others).performClick();
        EditText address = screen.findViewById(R.id.et_bcc_address);
        // An invalid address sets an error on the field and, as the list read later shows, is not
        // added.
        address.setText("not-an-address");
        screen.findViewById(R.id.btn_add_bcc_address).performClick();
        assertNotNull(address.getError());
        address.setText("boss@mail.test");
        screen.findViewById(R.id.btn_add_bcc_address).performClick();

        AutoBccActivity again = open();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_auto_bcc)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_bcc_me)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_bcc_others)).isChecked());
        assertEquals("boss@mail.test", saved(again));
        // getBccContacts puts the account's own address first because BCC-to-me is on, then the
        // saved others.
        List<String> bcc = new ArrayList<>();
        for (Contact contact : AppPreferences.getInstance().getBccContacts()) {
            bcc.add(contact.email);
        }
        assertEquals("[me@mail.test, boss@mail.test]", bcc.toString());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.noti_on), ((TextView) settings.findViewById(R.id.tvState_auto_bcc)).getText().toString());

        // Clearing is checked on a fresh screen and through getSavedBccContacts. That list stays
        // empty here even though BCC-to-me is still on, so it leaves out the account's own
        // address.
        again.findViewById(R.id.btn_clear_bcc_addresses).performClick();
        assertEquals("", saved(open()));
        assertTrue(AppPreferences.getInstance().getSavedBccContacts().isEmpty());
    }
}

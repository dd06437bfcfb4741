/*
 * Binds the auto-BCC switch and its two check boxes straight to AppPreferences, so each change is
 * written as soon as it is made. A text view shows the saved BCC addresses, one per line. Adding
 * an address and clearing the list both rewrite the whole stored contact list and then redraw that
 * text through showSavedAddresses.
 */
package com.obralix.email2018.ui.setting.autobcc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.util.AppPreferences;
import app.util.EmailValidator;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-BCC settings: on / off, a copy to the current account and / or to the saved addresses, and
 * the saved list itself (add an address, empty the list).
 */
public class AutoBccActivity extends BaseActivity {

    /**
     * Returned from getLoadingContainer as the frame that BaseActivity fills.
     */
    private FrameLayout viewBannerAds;
    private TextView tvBccOthers;
    private EditText etBccAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_bcc);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        getSupportActionBar().setTitle(getString(R.string.title_auto_bcc));
        viewBannerAds = findViewById(R.id.view_banner_ads);
        tvBccOthers = findViewById(R.id.tv_bcc_others);
        etBccAddress = findViewById(R.id.et_bcc_address);

        AppPreferences preferences = AppPreferences.getInstance();
        SwitchCompat switchAutoBcc = findViewById(R.id.switch_auto_bcc);
        switchAutoBcc.setChecked(preferences.isAutoBccEnabled());
        // The stored value is set before the listener is attached, so the initial setChecked does
        // not write the same value back.
        switchAutoBcc.setOnCheckedChangeListener((button, isChecked) -> preferences.setAutoBccEnabled(isChecked));
        CheckBox cbMe = findViewById(R.id.cb_bcc_me);
        cbMe.setChecked(preferences.isAutoBccMeEnabled());
        cbMe.setOnCheckedChangeListener((button, isChecked) -> preferences.setAutoBccMeEnabled(isChecked));
        CheckBox cbOthers = findViewById(R.id.cb_bcc_others);
        cbOthers.setChecked(preferences.isAutoBccOthersEnabled());
        cbOthers.setOnCheckedChangeListener((button, isChecked) -> preferences.setAutoBccOthersEnabled(isChecked));

        findViewById(R.id.btn_add_bcc_address).setOnClickListener(v -> addAddress());
        findViewById(R.id.btn_clear_bcc_addresses).setOnClickListener(v -> {
            // An empty list is stored rather than a removal, so the next read gives no addresses
            // and the redraw shows empty text.
            preferences.saveBccContacts(new ArrayList<>());
            showSavedAddresses();
        });
        showSavedAddresses();
    }

    /**
     * A valid address not yet in the list is added to it; anything else only shows why not.
     */
    private void addAddress() {
        String address = etBccAddress.getText().toString().trim();
        if (!EmailValidator.isValidEmail(address)) {
            // An empty field asks for an address, while any other rejected text reports a wrong
            // format.
            etBccAddress.setError(getString(address.isEmpty() ? R.string.msg_enter_email : R.string.msg_email_incorrect_format));
            return;
        }
        List<Contact> contacts = AppPreferences.getInstance().getSavedBccContacts();
        for (Contact contact : contacts) {
            if (contact.email.equalsIgnoreCase(address)) {
                etBccAddress.setText("");
                return;
            }
        }
        contacts.add(new Contact(address));
        // The whole list, with the new contact appended at the end, replaces the stored one.
        AppPreferences.getInstance().saveBccContacts(contacts);
        etBccAddress.setText("");
        showSavedAddresses();
    }

    private void showSavedAddresses() {
        List<String> addresses = new ArrayList<>();
        for (Contact contact : AppPreferences.getInstance().getSavedBccContacts()) {
            addresses.add(contact.email);
        }
        // Addresses appear in stored order. An empty list joins to an empty string.
        tvBccOthers.setText(TextUtils.join("\n", addresses));
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        return viewBannerAds;
    }
}

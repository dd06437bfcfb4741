/*
 * Builds an Account that holds only the name and e-mail read from the two intent extras; a missing
 * extra leaves its field null.
 */
package models;

import android.content.Intent;

import com.obralix.email2018.data.entity.Account;

/**
 * Reads the correspondent that MailDetailActivity.showContactInfo passes.
 */
public class DetailContactModel {

    public Account getContact(Intent intent) {
        Account account = new Account();
        account.setFullName(intent.getStringExtra("EXTRA_CONTACT_NAME"));
        account.setAccountEmail(intent.getStringExtra("EXTRA_CONTACT_EMAIL"));
        return account;
    }
}

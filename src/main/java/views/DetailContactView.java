/*
 * Declares the single callback through which the contact card receives the Account it shows.
 */
package views;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.ui.base.BaseView;

/**
 * A correspondent's card.
 */
public interface DetailContactView extends BaseView {

    void showContact(Account account);
}

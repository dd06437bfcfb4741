/*
 * Passes the intent to the model and shows the resulting account, which holds the name and e-mail,
 * on the view. handleIntent calls getView without a null check, so the view must be attached
 * first.
 */
package presenters;

import android.content.Intent;

import com.obralix.email2018.ui.base.BasePresenter;

import models.DetailContactModel;
import views.DetailContactView;

/**
 * Shows the correspondent a contact card was opened for.
 */
public class DetailContactPresenter extends BasePresenter<DetailContactView> {
    private final DetailContactModel model;

    public DetailContactPresenter(DetailContactModel model) {
        this.model = model;
    }

    public void handleIntent(Intent intent) {
        getView().showContact(model.getContact(intent));
    }
}

package contract;

import com.obralix.email2018.ui.base.MvpView;

/**
 * The mail detail screen as its presenter sees it.
 */
public interface MailDetailView extends MvpView {

    /**
     * false once a load of the body from the server has ended, whether or not a body came.
     */
    void onLoadingChanged(boolean isLoading);
}

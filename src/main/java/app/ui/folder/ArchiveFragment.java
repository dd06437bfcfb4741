/*
 * A MailFragment subclass whose only change is reporting folder type 8.
 */
package app.ui.folder;

import com.obralix.email2018.ui.main.MailFragment;

public class ArchiveFragment extends MailFragment {

    public ArchiveFragment() {
    }

    @Override
    protected int getFolderType() {
        return 8;
    }
}

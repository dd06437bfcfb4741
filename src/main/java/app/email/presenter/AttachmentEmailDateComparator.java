/*
 * Sorts emails newest first by dateLong.
 */
package app.email.presenter;

import com.obralix.email2018.data.entity.Email;

import java.util.Comparator;

class AttachmentEmailDateComparator implements Comparator<Email> {
    final EmailPresenter presenter;

    AttachmentEmailDateComparator(EmailPresenter p) {
        presenter = p;
    }

    @Override
    public int compare(Email p1, Email p2) {
        long t1 = p1.dateLong;
        long t2 = p2.dateLong;
        // Explicit comparison avoids casting a long difference to int; e.g. t1=100, t2=200 returns
        // 1, placing p2 before p1.
        return t2 > t1 ? 1 : (t2 == t1) ? 0 : -1;
    }
}

package app.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.paperdb.Paper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Room refuses the main (test) thread: direct DAO work runs on another thread, and results of the
 * repository's async calls are awaited by running the main looper.
 */
public final class DbTestSupport {

    /** Tasks the app has handed to RxJava and that have not run to their end, once counted. */
    public static final AtomicInteger busy = new AtomicInteger();

    private DbTestSupport() {
    }

    /** Counts the app's RxJava tasks in busy, until RxJavaPlugins.setScheduleHandler(null). */
    public static void countBackgroundWork() {
        busy.set(0);
        RxJavaPlugins.setScheduleHandler(task -> {
            busy.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    busy.decrementAndGet();
                }
            };
        });
    }

    public static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Empties every table and signs "me@example.com" in (the Paper keys AccountManager reads).
     */
    public static void reset() throws Exception {
        offMain(() -> {
            EmailRepository.getInstance().database.clearAllTables();
            return null;
        });
        Paper.book().destroy();
        Account account = new Account("me@example.com");
        account.folderNameInbox = "INBOX";
        account.folderNameSpam = "Spam";
        account.folderNameTrash = "Trash";
        Paper.book().write(AccountManager.CURRENT_ACCOUNT_EMAIL, "me@example.com");
        Paper.book().write(AccountManager.CURRENT_ACCOUNT, account);
    }

    /**
     * Waits until a write sent to the io thread (no result) shows up.
     */
    public static void eventually(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 500 && !offMain(check); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static <T> T await(AtomicReference<T> box) throws InterruptedException {
        for (int i = 0; i < 500 && box.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return box.get();
    }

    /**
     * The first non-null value of the LiveData.
     */
    public static <T> T await(LiveData<T> liveData) throws InterruptedException {
        AtomicReference<T> box = new AtomicReference<>();
        liveData.observeForever(value -> {
            if (value != null) box.set(value);
        });
        return await(box);
    }

    public static Email email(String id, String folder, long date) {
        Email email = new Email(id);
        email.accountEmail = "me@example.com";
        email.folderName = folder;
        email.dateLong = date;
        email.fromAddress = "from" + id + "@example.com";
        email.subject = "subject " + id;
        email.isUnRead = true;
        return email;
    }
}

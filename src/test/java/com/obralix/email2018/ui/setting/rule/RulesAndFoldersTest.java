/*
 * Runs the rule and folder screens against a local GreenMail server. setUp starts the server,
 * creates Bills and template mailboxes for one user, points the app at the server through a system
 * property and signs in; tearDown closes the store and stops the server. Tests act through the
 * screens' dialogs and then poll with await, which idles the main looper while background server
 * and database work finishes, until the server's folders, the stored rules or the list adapter
 * show the expected result. The helpers shown, row and indexOf find the dialog fragment, the
 * laid-out list row and the folder position that the next click needs.
 */
package com.obralix.email2018.ui.setting.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.account.EmailRepository;
import app.email.presenter.AccountManager;

import callback.ApiCallback;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Rule;

import mailserver.LocalMailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Rules and folders of the signed-in account, against the local mail server.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesAndFoldersTest {

    private static final String ANN = "ann@mail.test";

    /**
     * Started fresh for each test, so mailboxes and messages never carry over.
     */
    private LocalMailServer server;
    /**
     * The user whose mailboxes folder reads directly on the server.
     */
    private GreenMailUser ann;
    private Account account;

    @Before
    public void setUp() throws Exception {
        server = LocalMailServer.start(0, 0);
        ann = server.addUser(ANN, "secret");
        // Bills is an ordinary folder for rules to target. Template is there to check that the
        // folder screen leaves it out.
        server.greenMail().getManagers().getImapHostManager().createMailbox(ann, "Bills");
        server.greenMail().getManagers().getImapHostManager().createMailbox(ann, "template");
        // Set before the sign-in below and cleared in tearDown.
        System.setProperty("local.mail.server", server.setting());
        AtomicReference<Account> signedIn = new AtomicReference<>();
        // The account arrives through a callback, so it is captured in an AtomicReference and
        // await polls until it is set.
        AccountManager.getInstance().signIn(ANN, "secret", 4, new ApiCallback<Account>() {
            @Override
            public void onSuccess(Account result) {
                signedIn.set(result);
            }
        });
        await(() -> signedIn.get() != null);
        account = signedIn.get();
        // The signed-in account also becomes the current account of app.account.AccountManager, a
        // different class from the presenter AccountManager used for sign-in.
        app.account.AccountManager.setCurrentAccount(account);
    }

    @After
    public void tearDown() {
        // Tears down in reverse of setUp: the app's store, then the server, then the property.
        AccountManager.getInstance().closeStore();
        server.stop();
        System.clearProperty("local.mail.server");
    }

    @Test
    public void aRuleMadeHereMovesNewInboxMail() throws Exception {
        RulesManagerActivity screen = Robolectric.buildActivity(RulesManagerActivity.class).setup().get();
        addRule(screen, "invoice", 1);
        await(() -> rulesOf(screen).getAdapter() != null && rulesOf(screen).getAdapter().getItemCount() == 1);

        // The rule takes only mail newer than itself, and the Date header counts whole seconds.
        Thread.sleep(1100);
        // The match ignores case: the rule text is lowercase, while the subjects read Your
        // Invoice.
        server.addMail(ANN, "shop@mail.test", "Your Invoice 42", "Thanks", null);
        server.addMail(ANN, "bob@mail.test", "Lunch?", "Noon", null);
        // The rules start the moves of all matching mails at once; each must still take its own.
        for (int i = 43; i < 46; i++) server.addMail(ANN, "shop@mail.test", "Your Invoice " + i, "Thanks", null);
        // The loaded list must also hold one mail, so moved mail is left out of the result handed
        // back.
        AtomicReference<List<?>> inbox = new AtomicReference<>();
        AccountManager.getInstance().loadEmails("INBOX", 0, 14, account, new ApiCallback<List<com.obralix.email2018.data.entity.Email>>() {
            @Override
            public void onSuccessWithFolder(List<com.obralix.email2018.data.entity.Email> result, String folderName) {
                inbox.set(result);
            }
        });
        // Four moves, for the subjects numbered 42 through 45.
        await(() -> folder("Bills").getMessageCount() == 4 && inbox.get() != null);
        assertEquals("Lunch?", folder("INBOX").getMessages().get(0).getMimeMessage().getSubject());
        assertEquals(1, folder("INBOX").getMessageCount());
        assertEquals(1, inbox.get().size());
    }

    @Test
    public void aRuleIsEditedDisabledAndDeleted() throws Exception {
        RulesManagerActivity screen = Robolectric.buildActivity(RulesManagerActivity.class).setup().get();
        addRule(screen, "bob@mail.test", 0);
        await(() -> rulesOf(screen).getAdapter() != null && rulesOf(screen).getAdapter().getItemCount() == 1);

        row(rulesOf(screen), 0).performClick();
        View dialog = shown(screen, AddRuleDialogFragment.class).getView();
        assertEquals("bob@mail.test", ((TextView) dialog.findViewById(R.id.et_data_rule)).getText().toString());
        dialog.findViewById(R.id.cb_status_rule).performClick();
        dialog.findViewById(R.id.btn_add_rule).performClick();
        await(() -> storedRules().size() == 1 && storedRules().get(0).enabled == 0);

        // Deleting asks for confirmation; the positive button removes the rule from storage and
        // from the list.
        row(rulesOf(screen), 0).findViewById(R.id.btn_remove_rule).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> storedRules().isEmpty());
        assertEquals(0, rulesOf(screen).getAdapter().getItemCount());
    }

    @Test
    public void foldersAreCreatedRenamedAndDeletedOnTheServer() throws Exception {
        FolderManagerActivity screen = Robolectric.buildActivity(FolderManagerActivity.class).setup().get();
        // The template folder is a system folder, so it is not offered.
        assertEquals(-1, indexOf(screen, "template"));
        // The folder screen's add action uses the same id, action_add_rule, as the rules screen.
        shadowOf(screen).clickMenuItem(R.id.action_add_rule);
        View create = shown(screen, CreateFolderDialogFragment.class).getView();
        ((TextView) create.findViewById(R.id.et_folder_name)).setText("Work");
        create.findViewById(R.id.btn_add_folder).performClick();
        await(() -> folder("Work") != null && rulesOf(screen).getAdapter().getItemCount() == 2);

        // A rule that moves mail to the folder follows it.
        RulesManagerActivity rules = Robolectric.buildActivity(RulesManagerActivity.class).setup().get();
        // Work is named as the target so the effect of the rename on the rule can be seen.
        addRule(rules, "report", 1, "Work");
        await(() -> storedRules().size() == 1);

        row(rulesOf(screen), indexOf(screen, "Work")).findViewById(R.id.btn_rename_folder_item).performClick();
        View rename = shown(screen, RenameFolderDialogFragment.class).getView();
        ((TextView) rename.findViewById(R.id.et_folder_name)).setText("Job");
        rename.findViewById(R.id.btn_rename_folder).performClick();
        // The rule that targeted Work is removed rather than pointed at Job, as storedRules ends
        // empty.
        await(() -> folder("Job") != null && folder("Work") == null && storedRules().isEmpty());

        // The list can update later than the server, so the test waits for Job to appear before
        // looking up its row.
        await(() -> indexOf(screen, "Job") >= 0);
        row(rulesOf(screen), indexOf(screen, "Job")).findViewById(R.id.btn_delete_folder_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only Bills stays listed, and the server still has it.
        await(() -> folder("Job") == null && rulesOf(screen).getAdapter().getItemCount() == 1);
        assertNotNull(folder("Bills"));
    }

    @Test
    public void folderDialogsClosedBeforeTheServerAnswersLeaveTheScreenRunning() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // RxJava sends errors that no subscriber can receive, such as those arriving after
        // disposal, to this handler.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            FolderManagerActivity screen = Robolectric.buildActivity(FolderManagerActivity.class).setup().get();
            shadowOf(screen).clickMenuItem(R.id.action_add_rule);
            CreateFolderDialogFragment create = shown(screen, CreateFolderDialogFragment.class);
            // The folder exists, so the server refuses it.
            ((TextView) create.getView().findViewById(R.id.et_folder_name)).setText("Bills");
            create.getView().findViewById(R.id.btn_add_folder).performClick();
            create.dismissAllowingStateLoss();
            // Makes the dismissal take effect now, so the server's reply arrives after the
            // fragment is gone.
            screen.getSupportFragmentManager().executePendingTransactions();

            row(rulesOf(screen), indexOf(screen, "Bills")).findViewById(R.id.btn_rename_folder_item).performClick();
            RenameFolderDialogFragment rename = shown(screen, RenameFolderDialogFragment.class);
            ((TextView) rename.getView().findViewById(R.id.et_folder_name)).setText("Paid");
            rename.getView().findViewById(R.id.btn_rename_folder).performClick();
            rename.dismissAllowingStateLoss();
            screen.getSupportFragmentManager().executePendingTransactions();
            // The rename still completes on the server and shows in the list, even though its
            // dialog is gone.
            await(() -> folder("Paid") != null && indexOf(screen, "Paid") >= 0);
        } finally {
            // Reset in finally so the collecting handler does not outlive this test.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(new ArrayList<>(), errors);
    }

    /** Fills the add-rule dialog: type 0 sender / 1 subject, "contains", the first or named folder. */
    private void addRule(RulesManagerActivity screen, String data, int type, String... target) throws Exception {
        // The spinner search runs to the end, so if names repeat, the last match wins. With no
        // target the spinner keeps its first folder.
        shadowOf(screen).clickMenuItem(R.id.action_add_rule);
        View dialog = shown(screen, AddRuleDialogFragment.class).getView();
        ((Spinner) dialog.findViewById(R.id.sp_type_rule)).setSelection(type);
        dialog.findViewById(R.id.cb_compare_contain).performClick();
        ((TextView) dialog.findViewById(R.id.et_data_rule)).setText(data);
        Spinner folders = dialog.findViewById(R.id.sp_target_rule);
        for (int i = 0; target.length > 0 && i < folders.getCount(); i++) {
            if (target[0].equals(folders.getItemAtPosition(i))) folders.setSelection(i);
        }
        dialog.findViewById(R.id.btn_add_rule).performClick();
    }

    private static <T extends DialogFragment> T shown(FragmentActivity screen, Class<T> type) throws InterruptedException {
        // Dialog fragments are added through a transaction, so this polls until one of the type
        // has a created view. If several match, the last in the manager's list is returned.
        AtomicReference<T> found = new AtomicReference<>();
        await(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) found.set(type.cast(fragment));
            }
            return found.get() != null;
        });
        return found.get();
    }

    private static RecyclerView rulesOf(android.app.Activity screen) {
        // Both screens use the same RecyclerView id, so this serves either one.
        return screen.findViewById(R.id.rv_list_rules);
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list at a fixed 1080 by 1920 size so holders are bound.
        // findViewHolderForAdapterPosition returns null for a row that does not fit in that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int indexOf(FolderManagerActivity screen, String name) {
        // Matches the name against apiName of each adapter item and returns -1 if none matches.
        for (int i = 0; i < rulesOf(screen).getAdapter().getItemCount(); i++) {
            if (name.equals(screen.folderAdapter.getItem(i).apiName)) return i;
        }
        return -1;
    }

    private MailFolder folder(String name) {
        // Reads the mailbox straight from the server. It is null once the mailbox does not exist,
        // which the create, rename and delete checks rely on.
        return server.greenMail().getManagers().getImapHostManager().getFolder(ann, name);
    }

    private static List<Rule> storedRules() {
        // Blocks through await until the repository's callback fires, so each call sees the stored
        // rules at that moment. The checked InterruptedException is rethrown as an AssertionError
        // so the helper can be called inside await's lambdas.
        AtomicReference<List<Rule>> rules = new AtomicReference<>();
        EmailRepository.getInstance().getAllRulesAsync(rules::set);
        try {
            await(() -> rules.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return rules.get();
    }

    /** Server and database work runs off the main thread; its answers come back on the main looper. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows twenty seconds. Each round advances the main looper's clock by 50 ms, running
        // what falls due, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition met in the last round passes and a
        // timeout fails with this message.
        assertTrue("no answer in time", condition.getAsBoolean());
    }
}

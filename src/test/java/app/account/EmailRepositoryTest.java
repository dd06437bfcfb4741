package app.account;

import static app.account.DbTestSupport.await;
import static app.account.DbTestSupport.email;
import static app.account.DbTestSupport.eventually;
import static app.account.DbTestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.obralix.email2018.data.entity.BlackContact;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAction;
import com.obralix.email2018.data.entity.EmailDelete;
import com.obralix.email2018.data.entity.EmailProvidersWrapper;
import com.obralix.email2018.data.entity.FilterListEmail;
import com.obralix.email2018.data.entity.Rule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EmailRepositoryTest {

    private final EmailRepository repository = EmailRepository.getInstance();

    @Before
    public void setUp() throws Exception {
        DbTestSupport.reset();
    }

    /**
     * The callback fills an AtomicReference, and await idles the main looper until it is set. If
     * nothing arrives within await's 500 rounds, null is returned.
     */
    private FilterListEmail filterData(String folder, boolean withTrash) throws InterruptedException {
        AtomicReference<FilterListEmail> result = new AtomicReference<>();
        repository.getFilterListEmailAsync("me@example.com", folder, withTrash, result::set);
        return await(result);
    }

    @Test
    public void blacklistedSenderIsAddedOnceAndRemoved() throws Exception {
        BlackContact spammer = new BlackContact("spam@example.com", "me@example.com", 100);
        // Two entries for the same sender and account that differ only in their third value must
        // end up as one blocked contact.
        repository.addBlackContacts(Arrays.asList(spammer, new BlackContact("spam@example.com", "me@example.com", 200)));
        eventually(() -> !repository.database.blackContactDao().getBlackContactsByAccount("me@example.com").isEmpty());
        assertEquals(1, filterData("INBOX", false).getBlackContacts().size());

        // Removing through the first object alone must clear the sender, both in the table and in
        // the filter data.
        repository.removeBlackContacts(Collections.singletonList(spammer));
        eventually(() -> repository.database.blackContactDao().getBlackContactsByAccount("me@example.com").isEmpty());
        assertTrue(filterData("INBOX", false).getBlackContacts().isEmpty());
    }

    @Test
    public void rulesOfDeletedOrRenamedFolderAreRemoved() throws Exception {
        Rule deletedFolder = new Rule();
        deletedFolder.mailActionFolderName = "Old";
        Rule renamedFolder = new Rule();
        renamedFolder.mailActionFolderName = "Before";
        offMain(() -> {
            repository.database.ruleDao().insert(deletedFolder);
            return repository.database.ruleDao().insert(renamedFolder);
        });
        // hasRuleAsync must report true for Old, the folder a stored rule acts on.
        AtomicReference<Boolean> hasRule = new AtomicReference<>();
        repository.hasRuleAsync("Old", hasRule::set);
        assertTrue(await(hasRule));

        repository.deleteRulesByAccount("Old");
        repository.deleteRulesByFolder("Before", "me@example.com");
        // Both deletes run without a callback, so the test polls until no rules are left for the
        // account.
        eventually(() -> repository.database.ruleDao().getAllRules("me@example.com").isEmpty());
    }

    @Test
    public void folderWithPendingMoveIsNotCleared() throws Exception {
        // INBOX holds email 1, and a queued move brings email 9 into INBOX. With that move
        // pending, clearing the folder must leave email 1 in place.
        offMain(() -> {
            repository.database.emailDao().insertEmails(Collections.singletonList(email("1", "INBOX", 1)));
            return repository.database.emailActionDao().insertEmailAction(move("9", "Work", "INBOX"));
        });
        AtomicReference<Boolean> done = new AtomicReference<>();
        repository.deleteAllEmailsInFolderAsync("INBOX", "me@example.com", done::set);
        // The test waits only for the callback to arrive; its value is not checked.
        await(done);
        assertEquals(1, offMain(() -> repository.database.emailDao().getIdsInFolder("me@example.com", "INBOX")).size());
    }

    private static EmailAction move(String emailId, String from, String to) {
        EmailAction action = new EmailAction();
        action.accountEmail = "me@example.com";
        action.emailId = emailId;
        action.fromFolder = from;
        action.toFolder = to;
        return action;
    }

    @Test
    public void deletedMovedAndTrashedIdsAreHiddenUntilUndone() throws Exception {
        // Sets up four ways an id is hidden from INBOX: d1 deleted there, m1 moved to Work, t2
        // moved to Trash, and t1 already stored in Trash. With withTrash true, all four must be
        // among the deleted ids.
        EmailDelete deleted = new EmailDelete();
        deleted.emailId = "d1";
        deleted.folderName = "INBOX";
        deleted.accountEmail = "me@example.com";
        offMain(() -> {
            repository.database.emailDeleteDao().insert(Collections.singletonList(deleted));
            repository.database.emailActionDao().insertEmailAction(move("m1", "INBOX", "Work"));
            repository.database.emailActionDao().insertEmailAction(move("t2", "INBOX", "Trash"));
            return repository.database.emailDao().insertEmails(Collections.singletonList(email("t1", "Trash", 1)));
        });
        assertTrue(filterData("INBOX", true).getDeletedId().containsAll(Arrays.asList("d1", "m1", "t1", "t2")));

        // Once the delete row is removed, the filter data without trash must no longer list d1.
        repository.removeDeletedEmails(Collections.singletonList(deleted));
        eventually(() -> repository.database.emailDeleteDao().getDeletedIds("me@example.com").isEmpty());
        assertFalse(filterData("INBOX", false).getDeletedId().contains("d1"));
    }

    @Test
    public void moveBookkeepingRemovesActionsAndOldCopies() throws Exception {
        // Email 1 is stored in INBOX together with a queued move of it to Work.
        Email moved = email("1", "INBOX", 1);
        offMain(() -> {
            repository.database.emailDao().insertEmails(Collections.singletonList(moved));
            return repository.database.emailActionDao().insertEmailAction(move("1", "INBOX", "Work"));
        });
        List<EmailAction> actions = offMain(() -> repository.database.emailActionDao().getEmailActionsByAccount("me@example.com"));

        AtomicReference<List<EmailAction>> removedActions = new AtomicReference<>();
        // The queued actions are removed first and their count checked, then the INBOX copy.
        // Afterwards neither the action nor the INBOX copy of email 1 remains.
        repository.deleteEmailMoveActionsAsync(actions, removedActions::set);
        assertEquals(1, await(removedActions).size());
        AtomicReference<List<Email>> removedEmails = new AtomicReference<>();
        repository.syncDeleteOfflineEmailsAsync(Collections.singletonList(moved), removedEmails::set);
        await(removedEmails);

        assertTrue(offMain(() -> repository.database.emailActionDao().getEmailActionsByAccount("me@example.com")).isEmpty());
        assertNull(offMain(() -> repository.database.emailDao().getEmailById("1", "INBOX")));
    }

    @Test
    public void searchWithAttachmentFilterFindsOnlyMailWithAttachments() throws Exception {
        // Only email 1 has an attachment, and both subjects contain "subject". With the flags
        // passed to the search, exactly email 1 must come back.
        Email withFile = email("1", "INBOX", 2);
        withFile.isContainAttachment = true;
        offMain(() -> repository.database.emailDao().insertEmails(Arrays.asList(withFile, email("2", "INBOX", 1))));
        List<Email> found = await(repository.searchEmails("me@example.com", "INBOX", "subject",
                false, false, true, false, false, true, -1, -1));
        assertEquals(1, found.size());
        assertEquals("1", found.get(0).emailId);
    }

    @Test
    public void providerWhoseSmtpEntryHasNoPortGetsTheDefaultPort() {
        // The catalogue's only SMTP entry has a hostname but no port, yet getSMTPPort must still
        // return 993.
        EmailProvidersWrapper catalogue = new Gson().fromJson(
                "{\"provider\":[{\"servers\":{\"smtp\":[{\"hostname\":\"smtp.example.com\"}]}}]}",
                EmailProvidersWrapper.class);
        assertEquals(993, catalogue.getProviders().get(0).getSMTPPort());
    }
}

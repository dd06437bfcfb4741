/*
 * Runs an email search for the current account from five filter values exposed as LiveData, which
 * the screen sets. Each filter is a source of refreshTrigger, and any change sets the trigger to
 * true; switchMap then calls queryEmails, which reads every filter and asks EmailRepository for a
 * new result LiveData. The emails mediator forwards whatever that result emits to the UI.
 * initSources has to run before buildEmailSource, because buildEmailSource registers the fields
 * initSources creates.
 */
package viewmodel.mail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.account.AccountManager;
import app.account.EmailRepository;
import app.util.MailUtils;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;

import java.util.List;

public class EmailSearchViewModel extends AndroidViewModel {

    /**
     * Selects which of the unread, flagged and attachment flags queryEmails passes; 0 turns on all
     * three.
     */
    public MutableLiveData<Integer> filterKind;
    public MutableLiveData<Boolean> unreadOnly;
    public MutableLiveData<Boolean> flaggedOnly;
    public MutableLiveData<String> subject;
    public MutableLiveData<String> sender;
    public MediatorLiveData<List<Email>> emails;

    /**
     * Carries no meaning in its value; only the fact that it emitted tells switchMap to query
     * again.
     */
    private MediatorLiveData<Boolean> refreshTrigger;
    private LiveData<List<Email>> emailSource;

    public EmailSearchViewModel(@NonNull Application application) {
        super(application);

        initSources();
        emailSource = buildEmailSource();

        // Forwards every value of emailSource into the MediatorLiveData emails
        emails.addSource(emailSource, emails::setValue);
    }

    private LiveData<List<Email>> buildEmailSource() {

        refreshTrigger.addSource(filterKind, this::onFilterChanged);
        refreshTrigger.addSource(unreadOnly, this::onUnreadChanged);
        refreshTrigger.addSource(flaggedOnly, this::onFlaggedChanged);
        refreshTrigger.addSource(subject, this::onSubjectChanged);
        refreshTrigger.addSource(sender, this::onSenderChanged);

        // Anytime the boolean trigger is changed its value will be returned and transformed into something else.
        // We transformed it into the refreshed database emails query. It basically, listens to
        // changes in refreshTrigger and return the new data returned from the queryEmails.
        return Transformations.switchMap(refreshTrigger, this::queryEmails);
    }

    private void initSources() {
        filterKind = new MutableLiveData<>();
        unreadOnly = new MutableLiveData<>();
        flaggedOnly = new MutableLiveData<>();
        subject = new MutableLiveData<>();
        emailSource = new MutableLiveData<>();
        sender = new MutableLiveData<>();
        emails = new MediatorLiveData<>();
        refreshTrigger = new MediatorLiveData<>();

        // Sender gets no starting value here, so queries stay invalid and return nothing until
        // sender is set.
        filterKind.setValue(0);
        unreadOnly.setValue(false);
        flaggedOnly.setValue(false);
        subject.setValue("");
    }

    /**
     * Both the LiveData holders and their current values must be non-null before a query is built.
     */
    private boolean isQueryValid() {
        return MailUtils.allNotNull(sender, filterKind, unreadOnly, subject, flaggedOnly)
                && MailUtils.allNotNull(sender.getValue(), filterKind.getValue(), unreadOnly.getValue(),
                subject.getValue(), flaggedOnly.getValue());
    }

    /**
     * The trigger value is ignored; the query is rebuilt from the filters' current values on each
     * call.
     */
    private LiveData queryEmails(Boolean trigger) {
        Account account = AccountManager.getCurrentAccount();

        if (!isQueryValid()) {
            // Returning null lets switchMap stay without a source, so emails keeps its last list.
            return null;
        }

        int filterVal = filterKind.getValue();
        // Example: filter 2 gives only hasFlagged true; 1 and 3 select unread and attachments
        // alone, and values outside 0 to 3 turn all three off.
        boolean hasUnread = filterVal == 0 || filterVal == 1;
        boolean hasFlagged = filterVal == 0 || filterVal == 2;
        boolean hasAttachments = filterVal == 0 || filterVal == 3;

        return EmailRepository.getInstance().searchEmails(account.getAccountEmail(),
                subject.getValue(), sender.getValue(), hasUnread, hasFlagged, hasAttachments,
                unreadOnly.getValue(), flaggedOnly.getValue(), false, -1, -1);
    }

    /**
     * Each handler ignores the new value and just pulses the trigger, so any single filter change
     * starts a fresh query.
     */
    private void onFilterChanged(Integer value) {
        refreshTrigger.setValue(true);
    }

    private void onUnreadChanged(Boolean value) {
        refreshTrigger.setValue(true);
    }

    private void onFlaggedChanged(Boolean value) {
        refreshTrigger.setValue(true);
    }

    private void onSubjectChanged(String value) {
        refreshTrigger.setValue(true);
    }

    private void onSenderChanged(String value) {
        refreshTrigger.setValue(true);
    }
}

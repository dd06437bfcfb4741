/*
 * Provides the emails of one folder for the current account, filtered by a FilterType the UI can
 * change. initialize builds the chain: account rows from the database are mapped to the current
 * account, and filterType feeds switchMap, which runs the matching email DAO query each time the
 * filter changes. The constructor then wires both results into mediators, so initialize must run
 * before those addSource calls. The factory carries the folder and type into the constructor.
 */
package viewmodel.mail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.local.EmailDatabase;

import java.util.List;

import app.account.AccountManager;
import app.account.EmailRepository;
import app.util.AppLog;

public class MailListViewModel extends AndroidViewModel {

    public static class MailListViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private Application application;
        private String folder;
        private int type;

        public MailListViewModelFactory(Application application, String folder, int type) {
            this.application = application;
            this.folder = folder;
            this.type = type;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new MailListViewModel(application, folder, type);
        }
    }

    public LiveData<Account> currentAccount;
    private LiveData<List<Account>> accounts;
    private final MediatorLiveData<Account> mediatedAccount = new MediatorLiveData<>();

    private LiveData<List<Email>> emails;
    private final MediatorLiveData<List<Email>> emailList = new MediatorLiveData<>();

    /**
     * Starts as ALL in initialize; setting it reruns the email query.
     */
    public MutableLiveData<FilterType> filterType = new MutableLiveData<>();


    public MailListViewModel(@NonNull Application application, String folder, int type) {
        super(application);
        initialize(folder, type);

        mediatedAccount.addSource(currentAccount, mediatedAccount::setValue);
        emailList.addSource(emails, emailList::setValue);
    }

    /**
     * Matches the current account's email case-insensitively against each row; returns null when
     * no row matches.
     */
    private static Account findCurrentAccount(List<Account> accounts) {
        for (int i = 0; i < accounts.size(); i++) {
            if (AccountManager.getCurrentAccountEmail().equalsIgnoreCase(accounts.get(i).getAccountEmail())) {
                return accounts.get(i);
            }
        }
        return null;
    }

    private static LiveData<List<Email>> queryEmails(int type, String folder,
                                                     EmailDatabase database, FilterType filter) {
        Account account = AccountManager.getCurrentAccount();

        // With no valid account there is nothing to query, so null leaves the email list without a
        // source.
        if (AccountManager.isInvalidAccount(account)) {
            return null;
        }

        String accountEmail = account.getAccountEmail();
        // Folder name comes from the account, type and folder together, not from folder alone.
        String folderName = AccountManager.getFolderName(account, type, folder);
        AppLog.d("MailDebug", "MailListViewModel folderName : " + folderName);
        // A null filter is treated the same as ALL.
        if (filter == null || filter == FilterType.ALL) {
            return database.emailDao().getAll(accountEmail, folderName);
        } else if (filter == FilterType.UN_READ) {
            return database.emailDao().getUnread(accountEmail, folderName);
        } else if (filter == FilterType.FLAGGED) {
            return database.emailDao().getFlagged(accountEmail, folderName);
        } else if (filter == FilterType.WITH_ATTACHMENTS) {
            return database.emailDao().getWithAttachments(accountEmail, folderName);
        }
        // Only reached for a FilterType value not handled above.
        return null;
    }

    public void initialize(String folder, int type) {
        this.filterType.setValue(FilterType.ALL);
        // Both queries share this one database instance, captured by the switchMap lambda.
        EmailDatabase database = EmailRepository.getInstance().database;
        accounts = database.accountDao().getAccounts();
        currentAccount = Transformations.map(accounts, MailListViewModel::findCurrentAccount);
        // switchMap drops the previous query's LiveData when a new filter arrives, so only the
        // newest result reaches emails.
        emails = Transformations.switchMap(filterType, (FilterType filter) -> {
            return queryEmails(type, folder, database, filter);
        });

    }

    public MediatorLiveData<List<Email>> getEmailList() {
        return emailList;
    }
}

/*
 * Holds shared navigation state: the theme, the chosen folder's name, title and type, and the
 * emails picked in the list. Folder state starts on the inbox with type 1. The account list from
 * the database is mapped to the current account, and getAccount exposes it through a mediator.
 */
package viewmodel.mail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.ThemeObj;

import java.util.HashMap;
import java.util.List;

import app.account.AccountManager;
import app.account.EmailRepository;

public class NavigationViewModel extends AndroidViewModel {

    /**
     * Created empty; it holds no value until something sets it.
     */
    public MutableLiveData<ThemeObj> theme;
    public MutableLiveData<String> folderName;
    public MutableLiveData<String> folderTitle;
    public int folderType;
    public String selectedFolder;
    public final LiveData<List<Account>> accounts;

    private final LiveData<Account> accountSource;
    private final MediatorLiveData<Account> accountMediator = new MediatorLiveData<>();

    private final MediatorLiveData<List<Email>> emailMediator = new MediatorLiveData<>();
    /**
     * Keyed by string; created with no map in it, so readers see null until a map is set.
     */
    public MutableLiveData<HashMap<String, Email>> selectedEmails;

    /**
     * Same case-insensitive match as the mail list model: the first account whose email equals the
     * current account email, or null.
     */
    private static Account findCurrentAccount(List<Account> accounts) {
        for (int i = 0; i < accounts.size(); i++) {
            if (AccountManager.getCurrentAccountEmail().equalsIgnoreCase(accounts.get(i).getAccountEmail())) {
                return accounts.get(i);
            }
        }
        return null;
    }


    public NavigationViewModel(@NonNull Application application) {
        super(application);

        theme = new MutableLiveData<>();
        folderName = new MutableLiveData<>();
        // Name and title both start as the localized inbox string.
        folderName.setValue(application.getString(R.string.inbox));
        folderTitle = new MutableLiveData<>();
        folderTitle.setValue(application.getString(R.string.inbox));
        folderType = 1;

        accounts = EmailRepository.getInstance().database.accountDao().getAccounts();
        // Recomputed each time the account rows change, so the current account follows database
        // updates.
        accountSource = Transformations.map(accounts, NavigationViewModel::findCurrentAccount);

        // Add source to mediator
        accountMediator.addSource(accountSource, accountMediator::setValue);

        selectedEmails = new MutableLiveData<>();

    }


    public LiveData<Account> getAccount() {
        return accountMediator;
    }


}

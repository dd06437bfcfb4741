/*
 * Supplies one email, found by id and folder, as LiveData for a detail screen. The factory passes
 * the id and folder into the constructor, which asks EmailRepository for the matching LiveData and
 * forwards its values through the email mediator that getEmail exposes.
 */
package viewmodel.mail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.account.EmailRepository;

import com.obralix.email2018.data.entity.Email;

public class EmailViewModel extends AndroidViewModel {

    private final MediatorLiveData<Email> email = new MediatorLiveData<>();
    private LiveData<Email> emailSource;


    /**
     * The requested class is not consulted: the result is always an EmailViewModel, cast to T.
     */
    public static class EmailViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private Application application;
        private String emailId;
        private String folder;

        public EmailViewModelFactory(Application application, String emailId, String folder) {
            this.application = application;
            this.emailId = emailId;
            this.folder = folder;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new EmailViewModel(application, emailId, folder);
        }
    }

    // Constructor
    public EmailViewModel(@NonNull Application application, String emailId, String folder) {
        super(application);
        // Has to run first, because the next line registers emailSource, which stays null until
        // loadEmail sets it.
        this.loadEmail(emailId, folder);
        // Register new source
        email.addSource(emailSource, email::setValue);

    }

    public MediatorLiveData<Email> getEmail() {
        return email;
    }

    /**
     * Only assigns the field; the mediator keeps forwarding whatever source it was given in the
     * constructor.
     */
    public void loadEmail(String emailId, String folder) {
        EmailRepository repository = EmailRepository.getInstance();

        emailSource = repository.getEmailLiveData(emailId, folder);
    }

}

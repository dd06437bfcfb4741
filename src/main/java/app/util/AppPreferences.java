/*
 * Keeps app-wide settings in a private SharedPreferences file through one lazily created instance.
 * Each getter reads one boolean key with its own default, and each setter writes that key with
 * apply(). Auto-BCC depends on three flags: the master switch only counts when the "me" or
 * "others" flag is also on. When it counts, getBccContacts adds the current account, the saved
 * contact list (stored as Gson JSON), or both. Turning new-mail notification on or off also
 * registers or cancels the scheduler job.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Contact;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;

import scheduler.JobScheduler;

public class AppPreferences extends BasePreferences {

    /**
     * Shared by getInstance and initialize; whichever runs first fixes the Context, and a later
     * initialize call returns the existing instance and ignores its argument.
     */
    private static AppPreferences instance;

    public static AppPreferences getInstance() {
        if (instance == null) {
            if (BaseApplication.getInstance() == null) {
                // Without an initialize call, this accessor needs the application object to exist
                // already.
                throw new IllegalArgumentException("App can not be null");
            }
            instance = new AppPreferences(BaseApplication.getInstance());
        }
        return instance;
    }

    public static AppPreferences initialize(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * Returns a new list each call. For example, with the master switch, "me" and "others" on and
     * two saved contacts, it holds the account contact first and then the two saved ones. With the
     * master switch off, it is empty.
     */
    public List<Contact> getBccContacts() {
        List<Contact> bccContact = new ArrayList<>();
        if (!isAutoBccEnabled()) {
            return bccContact;
        }
        if (isAutoBccMeEnabled()) {
            // Needs a current account whenever "me" is on, since its email and display info build
            // the contact.
            bccContact.add(new Contact(AccountManager.getCurrentAccountEmail(), AccountManager.getCurrentAccount().getDisplayInfo()));
        }
        if (isAutoBccOthersEnabled()) {
            bccContact.addAll(getSavedBccContacts());
        }
        return bccContact;
    }

    public List<Contact> getSavedBccContacts() {
        Gson gson = new Gson();
        // Holds the JSON array written by saveBccContacts; a missing or empty value yields a new
        // empty list.
        String jsonString = preferences.getString("EmailBccOthers", null);
        if (TextUtils.isEmpty(jsonString)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Contact
        // objects rather than generic maps.
        List<Contact> bccContacts = gson.fromJson(jsonString, new TypeToken<ArrayList<Contact>>() {
        }.getType());
        return bccContacts;
    }

    public boolean isAutoBccEnabled() {
        // auto bcc only enabled when autobcc me or others enabled;
        if (!isAutoBccMeEnabled() && !isAutoBccOthersEnabled()) {
            return false;
        }
        // Defaults to false, so the master switch must be set explicitly even though "me" defaults
        // to true.
        return preferences.getBoolean("EnableAutoBcc", false);
    }

    /**
     * A null list leaves the stored list unchanged; an empty one clears it.
     */
    public void saveBccContacts(List<Contact> contacts) {
        if (contacts == null)
            return;
        // The whole stored list is replaced by the new JSON, not merged with it.
        Gson gson = new Gson();
        String jsonString = gson.toJson(contacts);
        editor.putString("EmailBccOthers", jsonString).apply();
    }

    private AppPreferences(Context context) {
        super(context);
    }

    @Override
    protected String getPreferencesName() {
        return "AppPrefers";
    }

    public boolean isAutoBccMeEnabled() {
        // Defaults to true, so on a fresh install the first check in isAutoBccEnabled passes and
        // the master switch decides.
        return preferences.getBoolean("EnableAutoBccMe", true);
    }

    public boolean isAutoBccOthersEnabled() {
        return preferences.getBoolean("EnableAutoBccOthers", false);
    }

    public boolean isAvatarEnabled() {
        return preferences.getBoolean("EnableAvatar", true);
    }

    public boolean isDisturbNotifyNewMailEnabled() {
        return preferences.getBoolean("KEY_ENABLE_DISTURB_NOTIFY_NEW_MAIL", false);
    }

    public boolean isNotifyNewMailEnabled() {
        return preferences.getBoolean("KEY_ENABLE_NOTIFY_NEW_MAIL", false);
    }

    public boolean isNotifySoundEnabled() {
        return preferences.getBoolean("EnableNotifySound", false);
    }

    public boolean isResizeEnabled() {
        return preferences.getBoolean("EnableResize", true);
    }

    public boolean isFirstTimeUse() {
        // True until setFirstTimeUseDone stores false.
        return preferences.getBoolean("FIRST_TIME_USE_APP", true);
    }

    public boolean isSyncNeeded() {
        // True until setSyncDone; resetSyncState sets it back to true.
        return preferences.getBoolean("NeedSync", true);
    }

    public void setFirstTimeUseDone() {
        editor.putBoolean("FIRST_TIME_USE_APP", false).apply();
    }

    public void setSyncDone() {
        editor.putBoolean("NeedSync", false).apply();
    }

    public void resetSyncState() {
        editor.putBoolean("NeedSync", true).apply();
    }

    public void setAutoBccEnabled(boolean enabled) {
        editor.putBoolean("EnableAutoBcc", enabled).apply();
    }

    public void setAutoBccMeEnabled(boolean enabled) {
        editor.putBoolean("EnableAutoBccMe", enabled).apply();
    }

    public void setAutoBccOthersEnabled(boolean enabled) {
        editor.putBoolean("EnableAutoBccOthers", enabled).apply();
    }

    public void setAvatarEnabled(boolean enabled) {
        editor.putBoolean("EnableAvatar", enabled).apply();
    }

    public void setDisturbNotifyNewMailEnabled(boolean enabled) {
        editor.putBoolean("KEY_ENABLE_DISTURB_NOTIFY_NEW_MAIL", enabled).apply();
    }

    public void setNotifyNewMailEnabled(boolean enable) {
        editor.putBoolean("KEY_ENABLE_NOTIFY_NEW_MAIL", enable).apply();
        // The flag is written before the job is registered or cancelled, so code reading these
        // preferences already sees the new state.
        if (enable) {
            JobScheduler.register(context, 0);
        } else {
            JobScheduler.cancelWorker();
        }
    }

    public void setNotifySoundEnabled(boolean enabled) {
        editor.putBoolean("EnableNotifySound", enabled).apply();
    }

    public void setResizeEnabled(boolean enabled) {
        editor.putBoolean("EnableResize", enabled).apply();
    }
}

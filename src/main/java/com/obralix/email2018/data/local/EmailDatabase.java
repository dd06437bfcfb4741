/*
 * Room database for accounts, mail, contacts, blocked contacts, deleted and pending mail actions,
 * signatures and rules, created once per process through getInstance. Its abstract DAO accessors
 * are implemented by Room. The migrations upgrade older on-disk schemas step by step to the
 * current version. The type converters let Room store fields that are not plain SQL types.
 */
package com.obralix.email2018.data.local;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.BlackContact;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAction;
import com.obralix.email2018.data.entity.EmailDelete;
import com.obralix.email2018.data.entity.Rule;
import com.obralix.email2018.data.entity.Signature;

import app.account.AccountDao;
import app.account.RuleDao;
import account.SignatureDao;
import account.StringListConverters;
import app.account.BlackContactDao;
import app.account.ContactDao;
import app.account.EmailActionDao;
import account.EmailConverters;
import account.FileConverters;
import account.EmailDao;
import account.EmailDeleteDao;
import app.account.FolderListConverters;

/**
 * Version 4 must match the last migration target; an install still at version 1 runs 1→2, 2→3 and
 * 3→4 in turn. Changing any entity schema without raising the version and adding a migration makes
 * Room fail on open.
 */
@Database(entities = {Account.class, Email.class, Contact.class, BlackContact.class, EmailDelete.class, EmailAction.class, Signature.class, Rule.class}, version = 4)
@TypeConverters({EmailConverters.class, StringListConverters.class, FolderListConverters.class, FileConverters.class})
public abstract class EmailDatabase extends RoomDatabase {

    // volatile makes a fully built instance visible to other threads for the double-checked
    // locking below.
    private static volatile EmailDatabase instance;

    // The second null check inside the lock stops two threads that both saw null from each
    // building a database. The application context is used so no shorter-lived context is held.
    public static EmailDatabase getInstance() {
        if (instance == null) {
            synchronized (EmailDatabase.class) {
                if (instance == null)
                    instance = Room.databaseBuilder(BaseApplication.getInstance(), EmailDatabase.class, "email.db")
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                            .build();
            }
        }
        return instance;
    }

    public abstract AccountDao accountDao();

    public abstract BlackContactDao blackContactDao();

    public abstract ContactDao contactDao();

    public abstract EmailActionDao emailActionDao();

    public abstract EmailDao emailDao();

    public abstract EmailDeleteDao emailDeleteDao();

    public abstract RuleDao ruleDao();

    public abstract SignatureDao signatureDao();

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NOT NULL with DEFAULT 0 gives every existing Email row a snoozedTime of 0.
            database.execSQL("ALTER TABLE Email  ADD COLUMN snoozedTime INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Nullable column, so existing rows get null inlineFiles.
            database.execSQL("ALTER TABLE Email  ADD COLUMN inlineFiles TEXT");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The DDL mirrors Rule's fields: timeCreated and enabled are primitives and so NOT
            // NULL, the strings are nullable, and ruleId autoincrements. Room checks the table
            // against the entity after migrating, so any mismatch fails. IF NOT EXISTS keeps the
            // statement from failing if the table is already present.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Rule` (`ruleId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "`email` TEXT, `typeRule` TEXT, `compareRule` TEXT, `dataRule` TEXT, "
                    + "`actionRule` TEXT, `mailActionFolderName` TEXT, `timeCreated` INTEGER NOT NULL, "
                    + "`enabled` INTEGER NOT NULL)");
        }
    };
}

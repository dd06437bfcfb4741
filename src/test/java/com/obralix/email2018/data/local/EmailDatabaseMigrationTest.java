/*
 * Turns a freshly built database file into one that reports schema version 3 and lacks the Rule
 * table. It then makes EmailDatabase.getInstance open the file again so the migration path runs,
 * and proves the Rule table works by inserting one rule and reading it back by its e-mail.
 */
package com.obralix.email2018.data.local;

import static app.account.DbTestSupport.offMain;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.obralix.email2018.data.entity.Rule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class EmailDatabaseMigrationTest {

    @Test
    public void version3DatabaseOpensWithRuleTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.deleteDatabase("email.db");
        // A version 3 file: today's tables without Rule, which MIGRATION_3_4 adds.
        EmailDatabase v4 = Room.databaseBuilder(context, EmailDatabase.class, "email.db").build();
        offMain(() -> {
            SupportSQLiteDatabase db = v4.getOpenHelper().getWritableDatabase();
            db.execSQL("DROP TABLE Rule");
            db.execSQL("DROP TABLE room_master_table");
            // Sets SQLite's user_version, the number Room compares with its own schema version
            // when the file is next opened.
            db.setVersion(3);
            return null;
        });
        v4.close();
        Field instance = EmailDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object shared = instance.get(null);
        // The static instance field is saved and cleared before getInstance is called, and
        // restored in finally so later tests get back the value it held.
        instance.set(null, null);
        try {
            EmailDatabase migrated = EmailDatabase.getInstance();
            Rule rule = new Rule();
            rule.email = "me@example.com";
            offMain(() -> migrated.ruleDao().insert(rule));
            assertEquals(1, (int) offMain(() -> migrated.ruleDao().getAllRules("me@example.com").size()));
        } finally {
            instance.set(null, shared);
        }
    }
}

/*
 * Room DAO for mail rules, keyed by the account address in Rule.email. Reads return rules oldest
 * first by timeCreated, either only the enabled ones or all of them. Single rules are inserted
 * (replacing a clashing key), updated or deleted by primary key.
 */
package app.account;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.obralix.email2018.data.entity.Rule;

import java.util.List;

/**
 * Mail rules of each account (Rule.email).
 */
@Dao
public interface RuleDao {

    /**
     * The enabled rules, oldest first.
     */
    @Query("SELECT * FROM Rule WHERE email = :email AND enabled = 1 ORDER BY timeCreated ASC")
    List<Rule> getRules(String email);

    /**
     * Includes disabled rules, unlike getRules.
     */
    @Query("SELECT * FROM Rule WHERE email = :email ORDER BY timeCreated ASC")
    List<Rule> getAllRules(String email);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Rule rule);

    @Update
    int update(Rule rule);

    @Delete
    int delete(Rule rule);

    /**
     * Removes the account's rules that move mail to folderName.
     */
    @Query("DELETE FROM Rule WHERE mailActionFolderName = :folderName AND email = :email")
    int deleteByFolder(String folderName, String email);

    /**
     * Counts the same set of rows that deleteByFolder removes for this account and folder.
     */
    @Query("SELECT COUNT(*) FROM Rule WHERE email = :email AND mailActionFolderName = :folderName")
    int countRules(String email, String folderName);
}

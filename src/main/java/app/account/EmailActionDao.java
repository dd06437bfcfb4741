/*
 * Room DAO for EmailAction rows: insert with replace, delete by entity, by list or by id, and
 * lookups of actions, action ids and email ids by account, email id and source or target folder.
 */
package app.account;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obralix.email2018.data.entity.EmailAction;

import java.util.List;

@Dao
public interface EmailActionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertEmailAction(EmailAction emailAction);

    @Delete
    int deleteEmailAction(EmailAction emailAction);

    @Delete
    int deleteEmailActions(List<EmailAction> emailActionList);

    /**
     * Returns the number of rows removed, which is 0 when no action has that id.
     */
    @Query("DELETE FROM EmailAction WHERE emailActionID = :emailActionID ")
    int deleteEmailActionById(int emailActionID);

    /**
     * Oldest createTime first. As in every LIKE query here, % and _ in the arguments act as
     * wildcards and ASCII case is ignored.
     */
    @Query("SELECT * FROM EmailAction WHERE accountEmail LIKE :accountEmail ORDER BY createTime ASC")
    List<EmailAction> getEmailActionsByAccount(String accountEmail);

    @Query("SELECT emailActionID FROM EmailAction WHERE emailId LIKE :emailID")
    List<Integer> getEmailActionIdsByEmailId(String emailID);

    @Query("SELECT emailId FROM EmailAction WHERE accountEmail LIKE :accountEmail AND fromFolder LIKE :folder")
    List<String> getEmailIdsFromFolder(String accountEmail, String folder);

    @Query("SELECT emailId FROM EmailAction WHERE accountEmail LIKE :accountEmail AND toFolder LIKE :folder")
    List<String> getEmailIdsToFolder(String accountEmail, String folder);

}

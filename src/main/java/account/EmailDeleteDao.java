/*
 * Room DAO for EmailDelete rows, the deletes still to be made on the server: it inserts them,
 * replacing clashing keys, lists the emailIds queued for an account, and removes rows by key once
 * they are done.
 */
package account;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obralix.email2018.data.entity.EmailDelete;

import java.util.List;

/**
 * Mail deleted locally whose delete on the server is pending.
 */
@Dao
public interface EmailDeleteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<EmailDelete> emailDeletes);

    @Query("SELECT emailId FROM EmailDelete WHERE accountEmail = :accountEmail")
    List<String> getDeletedIds(String accountEmail);

    @Delete
    int delete(List<EmailDelete> emailDeletes);
}

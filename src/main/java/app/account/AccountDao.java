/*
 * Room data-access interface for Account rows: an insert replaces any row with a conflicting key,
 * a delete matches the given entity, and the whole table is exposed as observable LiveData.
 */
package app.account;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obralix.email2018.data.entity.Account;

import java.util.List;

@Dao
public interface AccountDao
{

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertAccount(Account account);

    @Delete
    void deleteAccount(Account account);

    @Query("SELECT * FROM Account")
    LiveData<List<Account>> getAccounts();
}

/*
 * Room DAO for BlackContact rows: a bulk insert that replaces conflicting rows, a lookup by
 * account email and a bulk delete of given entities.
 */
package app.account;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obralix.email2018.data.entity.BlackContact;

import java.util.List;

@Dao
public interface BlackContactDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertBlackContacts(List<BlackContact> blackContactList);

    /**
     * LIKE treats % and _ in accountEmail as wildcards and ignores ASCII case.
     */
    @Query("SELECT * FROM BlackContact WHERE accountEmail LIKE :accountEmail")
    List<BlackContact> getBlackContactsByAccount(String accountEmail);

    @Delete
    int deleteBlackContacts(List<BlackContact> blackContactList);

}

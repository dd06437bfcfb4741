/*
 * Room DAO for Contact rows: a bulk insert that replaces conflicting rows, and a read of the whole
 * table.
 */
package app.account;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obralix.email2018.data.entity.Contact;

import java.util.List;

@Dao
public interface ContactDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertContacts(List<Contact> contactList);

    @Query("SELECT * FROM Contact")
    List<Contact> getAllContacts();

}

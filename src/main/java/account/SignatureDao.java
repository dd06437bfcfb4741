/*
 * Room DAO that stores one Signature, replacing a row with the same key, and returns its row id.
 */
package account;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.obralix.email2018.data.entity.Signature;

@Dao
public interface SignatureDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertSignature(Signature signature);
}

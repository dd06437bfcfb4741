/*
 * Implements ContactDao on a RoomDatabase with one reusable insert-or-replace adapter and a
 * full-table query that maps each row back to a Contact. Inserts run as a single transaction, and
 * each call asserts that it is not inside a suspending transaction.
 */
package app.account;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obralix.email2018.data.entity.Contact;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDaoImpl implements ContactDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  public ContactDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Contact` (`email`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact entity) {
        // A null email or name is bound as SQL NULL.
        if (entity.email == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.email);
        }
        if (entity.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.name);
        }
      }
    };
  }

  @Override
  public List<Long> insertContacts(List<Contact> contactList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All contacts go in one transaction, so a failure on any row rolls back the whole batch;
      // returns the rowids in input order.
      List<Long> _result = __insertionAdapterOfContact.insertAndReturnIdsList(contactList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Contact> getAllContacts() {
    final String _sql = "SELECT * FROM Contact";
    // Takes no bind arguments; the pooled statement is released in the finally block together with
    // the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Contact _item;
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        // Only email goes through the constructor; name is set afterwards and may be null.
        _item = new Contact(_tmpEmail);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Implements BlackContactDao on a RoomDatabase. The constructor builds the statement adapters
 * once; inserts and deletes each run the whole list in one transaction, and the lookup maps cursor
 * rows back to BlackContact objects. Each method first asserts that it is not inside a suspending
 * transaction.
 */
package app.account;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obralix.email2018.data.entity.BlackContact;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlackContactDaoImpl implements BlackContactDao {
  // Shared database handle that every adapter and query runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BlackContact> __insertionAdapterOfBlackContact;

  private final EntityInsertionAdapter<BlackContact> __insertionAdapterOfBlackContact_1;

  private final EntityDeletionOrUpdateAdapter<BlackContact> __deletionAdapterOfBlackContact;

  public BlackContactDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlackContact = new EntityInsertionAdapter<BlackContact>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `BlackContact` (`primaryKey`,`blackEmail`,`accountEmail`,`dateLong`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlackContact entity) {
        // A null string field is bound as SQL NULL, because binding a null string with bindString
        // is rejected.
        if (entity.primaryKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.primaryKey);
        }
        if (entity.blackEmail == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.blackEmail);
        }
        if (entity.accountEmail == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.accountEmail);
        }
        // dateLong is a primitive long, so it is bound directly with no null check.
        stmt.bindLong(4, entity.dateLong);
      }
    };
    this.__insertionAdapterOfBlackContact_1 = new EntityInsertionAdapter<BlackContact>(__db) {
      @Override
      public String createQuery() {
        // REPLACE deletes any row that conflicts on a unique key, primaryKey included, and then
        // inserts the new row, so re-adding an existing key overwrites its email, account and
        // date.
        return "INSERT OR REPLACE INTO `BlackContact` (`primaryKey`,`blackEmail`,`accountEmail`,`dateLong`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlackContact entity) {
        if (entity.primaryKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.primaryKey);
        }
        if (entity.blackEmail == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.blackEmail);
        }
        if (entity.accountEmail == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.accountEmail);
        }
        stmt.bindLong(4, entity.dateLong);
      }
    };
    this.__deletionAdapterOfBlackContact = new EntityDeletionOrUpdateAdapter<BlackContact>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only on primaryKey; a contact whose primaryKey is null matches no row,
        // because = NULL is never true in SQL.
        return "DELETE FROM `BlackContact` WHERE `primaryKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlackContact entity) {
        if (entity.primaryKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.primaryKey);
        }
      }
    };
  }

  // The whole list is inserted in one transaction: if any row throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back the batch. Returns one rowid per input element, in
  // order.
  @Override
  public List<Long> insertBlackContacts(List<BlackContact> blackContactList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfBlackContact_1.insertAndReturnIdsList(blackContactList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BlackContact> getBlackContactsByAccount(String accountEmail) {
    final String _sql = "SELECT * FROM BlackContact WHERE accountEmail LIKE ?";
    // Acquires a pooled query with one bind argument; it is released in the finally block after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, and a missing column throws rather than reading
      // the wrong field.
      final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
      final int _cursorIndexOfBlackEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "blackEmail");
      final int _cursorIndexOfAccountEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "accountEmail");
      final int _cursorIndexOfDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "dateLong");
      final List<BlackContact> _result = new ArrayList<BlackContact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlackContact _item;
        final String _tmpBlackEmail;
        _tmpBlackEmail = _cursor.getString(_cursorIndexOfBlackEmail);
        final String _tmpAccountEmail;
        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        final long _tmpDateLong;
        _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
        // primaryKey is assigned after construction, because the constructor takes only the
        // blocked email, the account and the date.
        _item = new BlackContact(_tmpBlackEmail,_tmpAccountEmail,_tmpDateLong);
        _item.primaryKey = _cursor.getString(_cursorIndexOfPrimaryKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the number of rows actually deleted, which can be lower than the list size when some
  // keys are absent; all the deletes commit or roll back together.
  @Override
  public int deleteBlackContacts(List<BlackContact> blackContactList) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfBlackContact.handleMultiple(blackContactList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}

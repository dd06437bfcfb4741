/*
 * Room DAO for the Email table, where a row is picked by account, folder and emailId. It inserts
 * rows, rewrites whole rows, and changes single columns in place. It reads a folder's mails newest
 * first by dateLong, either once or as LiveData that Room runs again whenever the table changes.
 * It deletes by row, folder, account or all rows. List-typed parameters such as the attachment
 * lists need a Room type converter, such as FileConverters, to be bound as JSON text.
 */
package account;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAttachmentFile;

import java.util.List;

/**
 * The Email table. A row is addressed by account, folder and server id.
 */
@Dao
public interface EmailDao {

    /**
     * REPLACE removes a stored row whose key clashes and inserts the new one; the row ids come
     * back in the order of the list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertEmails(List<Email> emails);

    /**
     * Writes every column of the row matched by the entity's primary key and returns how many rows
     * changed, 0 when no row has that key.
     */
    @Update
    int update(Email email);

    /**
     * Same whole-row write as update, matched by primary key; with no column subset given, every
     * column is written, not only the flags.
     */
    @Update
    int updateMaskState(Email email);

    /**
     * Returns the number of rows changed; 0 means the mail is not stored under that account and
     * folder.
     */
    @Query("UPDATE Email SET syncWithServerState = :status WHERE accountEmail = :accountEmail AND folderName = :folderName AND emailId = :emailId")
    int updateStatus(String accountEmail, String folderName, String emailId, String status);

    @Query("UPDATE Email SET isFlagged = :isFlagged, isUnRead = :isUnRead WHERE emailId = :emailId AND folderName = :folderName")
    int syncUpdateEmailFlag(boolean isFlagged, boolean isUnRead, String emailId, String folderName);

    @Query("UPDATE Email SET isContainAttachment = :isContainAttachment, attachFiles = :attachFiles, inlineFiles = :inlineFiles WHERE emailId = :emailId AND folderName = :folderName")
    int updateDownloadAttachmentState(boolean isContainAttachment, List<EmailAttachmentFile> attachFiles,
                                      List<EmailAttachmentFile> inlineFiles, String emailId, String folderName);

    /**
     * A plain List, so Room runs the query on the calling thread, which Room refuses when it is
     * the main thread.
     */
    @Query("SELECT * FROM Email WHERE accountEmail = :accountEmail AND folderName = :folderName ORDER BY dateLong DESC")
    List<Email> getEmailsOfFolder(String accountEmail, String folderName);

    /**
     * Unread mail of the folder already stored.
     */
    @Query("SELECT * FROM Email WHERE accountEmail = :accountEmail AND folderName = :folderName AND isUnRead = 1 ORDER BY dateLong DESC")
    List<Email> getPendingEmails(String accountEmail, String folderName);

    /**
     * Room emits null while no row matches, and emits again after any change to the Email table.
     */
    @Query("SELECT * FROM Email WHERE accountEmail = :accountEmail AND folderName = :folderName AND emailId = :emailId")
    LiveData<Email> getEmailLiveData(String accountEmail, String folderName, String emailId);

    /**
     * Null both when no row matches and when the stored body is null.
     */
    @Query("SELECT body FROM Email WHERE accountEmail = :accountEmail AND folderName = :folderName AND emailId = :emailId")
    String getEmailBody(String accountEmail, String folderName, String emailId);

    @Query("SELECT * FROM Email WHERE emailId = :emailId AND folderName = :folderName")
    Email getEmailById(String emailId, String folderName);

    @Query("SELECT * FROM Email WHERE emailId IN (:ids) AND folderName = :folderName")
    List<Email> getEmailsByIds(List<String> ids, String folderName);

    @Query("SELECT emailId FROM Email WHERE accountEmail = :accountEmail AND folderName = :folderName")
    List<String> getIdsInFolder(String accountEmail, String folderName);

    /**
     * The caller builds the SQL; observedEntities tells Room which table to watch, since it cannot
     * infer that from raw SQL, and the query must return Email columns.
     */
    @RawQuery(observedEntities = Email.class)
    LiveData<List<Email>> search(SupportSQLiteQuery query);

    @Query("SELECT * FROM Email WHERE accountEmail = :accountEmail AND folderName = :folderName ORDER BY dateLong DESC")
    LiveData<List<Email>> getAll(String accountEmail, String folderName);

    /**
     * This query and the flagged and attachment queries compare boolean columns with 1, the value
     * Room stores for true.
     */
    @Query("SELECT * FROM Email WHERE accountEmail = :accountEmail AND folderName = :folderName AND isUnRead = 1 ORDER BY dateLong DESC")
    LiveData<List<Email>> getUnread(String accountEmail, String folderName);

    @Query("SELECT * FROM Email WHERE accountEmail = :accountEmail AND folderName = :folderName AND isFlagged = 1 ORDER BY dateLong DESC")
    LiveData<List<Email>> getFlagged(String accountEmail, String folderName);

    @Query("SELECT * FROM Email WHERE accountEmail = :accountEmail AND folderName = :folderName AND isContainAttachment = 1 ORDER BY dateLong DESC")
    LiveData<List<Email>> getWithAttachments(String accountEmail, String folderName);

    /**
     * Rows are matched by primary key; returns how many were removed.
     */
    @Delete
    int deleteEmails(List<Email> emails);

    /**
     * Takes the folder first and the account second, unlike the other queries here.
     */
    @Query("DELETE FROM Email WHERE folderName = :folderName AND accountEmail = :accountEmail")
    int deleteAllInFolder(String folderName, String accountEmail);

    @Query("DELETE FROM Email WHERE accountEmail = :accountEmail")
    int deleteByAccount(String accountEmail);

    @Query("DELETE FROM Email")
    void deleteAll();
}

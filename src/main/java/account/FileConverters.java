/*
 * Room type converters that store a list of EmailAttachmentFile as JSON text and read it back with
 * one shared Gson; null stays null both ways.
 */
package account;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obralix.email2018.data.entity.EmailAttachmentFile;

import java.util.List;

/**
 * Stores attachment lists as JSON text.
 */
public class FileConverters {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromList(List<EmailAttachmentFile> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<EmailAttachmentFile> toList(String json) {
        // The TypeToken carries the element type past erasure, so Gson builds EmailAttachmentFile
        // objects rather than maps.
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<EmailAttachmentFile>>() {
        }.getType());
    }
}

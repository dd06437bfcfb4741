/*
 * Room type converters that store an account's ArrayList of EmailFolder as JSON text and read it
 * back through one shared Gson; null stays null in both directions.
 */
package app.account;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obralix.email2018.data.entity.EmailFolder;

import java.util.ArrayList;

/**
 * Stores an account's folder list as JSON text.
 */
public class FolderListConverters {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromList(ArrayList<EmailFolder> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static ArrayList<EmailFolder> toList(String json) {
        // The TypeToken names ArrayList itself, so Gson builds that concrete type with EmailFolder
        // elements.
        return json == null ? null : GSON.fromJson(json, new TypeToken<ArrayList<EmailFolder>>() {
        }.getType());
    }
}

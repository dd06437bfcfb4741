/*
 * Room type converters that store a list of Contact as JSON text in one column and read it back,
 * through one shared Gson; a null list or null text maps to null both ways.
 */
package account;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obralix.email2018.data.entity.Contact;

import java.util.List;

/**
 * Stores address lists (to, cc, bcc) as JSON text.
 */
public class EmailConverters {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromList(List<Contact> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<Contact> toList(String json) {
        // The TypeToken keeps the element type that erasure would drop, so Gson builds Contact
        // objects rather than generic maps.
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<Contact>>() {
        }.getType());
    }
}

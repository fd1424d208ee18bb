/*
 * Saves, removes and looks up favourite images by file name in a table of category and image-name
 * rows. Every call goes through the single database handle held in the Connection enum, so
 * Connection.INSTANCE.open must run before any of them. While the handle is null a call throws,
 * and after close the calls fail. The constructor ignores its context.
 */
package com.data.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// The favourites, kept in an SQLite database on the device. Its calls run on the database that
// the shared Connection holds open.
public class FavoriteDatabase {

    private static final String TABLE_FAVORITES = "favorites";

    public FavoriteDatabase(Context context) {
    }

    public void add(FavoriteImage image) {
        ContentValues values = new ContentValues();
        values.put("category", image.getCategory());
        values.put("image_name", image.getImageName());
        // No uniqueness is enforced here: adding the same image twice stores two rows, and
        // findByImageName then returns both.
        Connection.INSTANCE.database.insert(TABLE_FAVORITES, null, values);
    }

    // By image name alone.
    public void remove(FavoriteImage image) {
        // Every row with that name is deleted, whatever its category: ("Set A", "x.png") and ("s",
        // "x.png") both go.
        Connection.INSTANCE.database.delete(TABLE_FAVORITES, "image_name = ?", new String[]{image.getImageName()});
    }

    public List<FavoriteImage> findByImageName(String imageName) {
        List<FavoriteImage> found = new ArrayList<>();
        // Results come back oldest first by id, and an empty list means the name is not a
        // favourite.
        Cursor cursor = Connection.INSTANCE.database.query(TABLE_FAVORITES, new String[]{"category", "image_name"},
                "image_name = ?", new String[]{imageName}, null, null, "id");
        while (cursor.moveToNext()) {
            found.add(new FavoriteImage(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return found;
    }

    public enum Connection {
        INSTANCE;

        private SQLiteDatabase database;

        public void open(Context context) {
            // The helper is used once and only its writable database is kept. The table is created
            // the first time favorites.db is opened, and onUpgrade leaves existing data untouched.
            database = new SQLiteOpenHelper(context, "favorites.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " category TEXT, image_name TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }

        // Safe when already closed.
        public void close() {
            if (!isClosed()) {
                database.close();
            }
        }

        public boolean isClosed() {
            // Returns true both before open has ever been called and after close, so this check
            // and close work in any order.
            return database == null || !database.isOpen();
        }
    }
}

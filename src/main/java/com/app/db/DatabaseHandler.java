/*
 * Stores pairs of category id and image name in a local SQLite table and reads them back as
 * ImageItem objects. addImage writes through the writable database and skips a pair that is
 * already present. getAllImages returns every row in insertion order. The schema is version 1, and
 * an upgrade drops the table and rebuilds it empty.
 */
package com.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.item.ImageItem;

import java.util.ArrayList;
import java.util.List;

// Keeps the fetched images for offline use.
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "images.db";
    private static final String TABLE_IMAGES = "images";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An image fetched again on a later start is kept once.
        db.execSQL("CREATE TABLE " + TABLE_IMAGES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " cid TEXT, image TEXT, UNIQUE (cid, image))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored rows before the table is created again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
        onCreate(db);
    }

    public void addImage(ImageItem item) {
        ContentValues values = new ContentValues();
        values.put("cid", item.getCategoryId());
        values.put("image", item.getImage());
        // CONFLICT_IGNORE turns a repeat of an existing (cid, image) pair into a silent no-op:
        // adding ("s", "c.png") twice leaves one row, which keeps the first id. SQLite treats
        // nulls as distinct under UNIQUE, so pairs that hold a null are never merged.
        getWritableDatabase().insertWithOnConflict(TABLE_IMAGES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    // In the order stored.
    public List<ImageItem> getAllImages() {
        List<ImageItem> images = new ArrayList<>();
        // Columns are read by index, 0 for cid and 1 for image, which matches the order of this
        // projection.
        Cursor cursor = getReadableDatabase().query(TABLE_IMAGES, new String[]{"cid", "image"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            images.add(new ImageItem(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return images;
    }
}

/*
 * Opens db_fh.sqlite at version 1 and, on first creation, makes two tables of the same shape, fav
 * and history. Fav_History_Activity lists their rows and deletes them by id. createDataBase and
 * openDataBase both just open the database readable, which is enough to run onCreate on first use.
 */
package ixdafen.bangla.sharada;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Bookmarks (fav) and history, each row (id, word, updated_at), in their own database.
 */
public class DatabaseHelper_fh extends SQLiteOpenHelper {

    public DatabaseHelper_fh(Context context) {
        super(context, "db_fh.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids rise in insertion order, and each row's id is what the list pages use
        // to delete it.
        db.execSQL("CREATE TABLE fav (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, updated_at TEXT)");
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, updated_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDataBase() {
        getReadableDatabase();
    }

    public SQLiteDatabase openDataBase() {
        return getReadableDatabase();
    }
}

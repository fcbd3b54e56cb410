package ixdafen.bangla.sharada;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notes database: notes(id, heading, created_on, updated_at) and their revisions
 * notes_content(id, tid, content, updated_at), where tid is the note's id.
 */
public class NoteDbHelper extends SQLiteOpenHelper {

    public NoteDbHelper(Context context) {
        super(context, "notes.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY, heading TEXT, created_on TEXT, updated_at TEXT)");
        db.execSQL("CREATE TABLE notes_content (id INTEGER PRIMARY KEY AUTOINCREMENT, tid INTEGER, content TEXT, updated_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDatabase() {
        getReadableDatabase();
    }

    public SQLiteDatabase openDatabase() {
        return getReadableDatabase();
    }
}

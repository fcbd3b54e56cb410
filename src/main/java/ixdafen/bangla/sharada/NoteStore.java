/*
 * Writes to the notes database through NoteDbHelper, opening and closing a helper on each call.
 * Saving content adds a revision row to notes_content, linked to the note by tid, and refreshes
 * the note's updated_at. Renaming sets the heading. Both first insert the note row if its id is
 * new, giving created_on and updated_at the same time. Deleting removes the revisions, then the
 * note, and can close the calling activity.
 */
package ixdafen.bangla.sharada;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes notes: each save is a new revision, and the note keeps its created and modified dates.
 */
public class NoteStore {

    public static void saveContent(Context context, String id, String content) {
        NoteDbHelper helper = new NoteDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // One timestamp is used for the new revision and the note's updated_at, so both carry the
        // same time.
        String now = getDateTime();
        // Makes sure the note row exists before it is updated; INSERT OR IGNORE leaves an existing
        // row's created_on untouched.
        note_row(db, id, now);
        db.execSQL("INSERT INTO notes_content(tid, content, updated_at) VALUES(?, ?, ?)", new Object[]{id, content, now});
        db.execSQL("UPDATE notes SET updated_at = ? WHERE id = ?", new Object[]{now, id});
        helper.close();
    }

    public void updateTitle(Context context, int id, String title) {
        NoteDbHelper helper = new NoteDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // For a new id this creates the row so the heading has somewhere to go; an existing note's
        // updated_at is not touched by a rename.
        note_row(db, String.valueOf(id), getDateTime());
        db.execSQL("UPDATE notes SET heading = ? WHERE id = ?", new Object[]{title, id});
        helper.close();
    }

    /**
     * Removes the note and all its revisions; with close_screen the calling screen closes, as it
     * showed the note.
     */
    public void deleteNote(Context context, int id, boolean close_screen) {
        NoteDbHelper helper = new NoteDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Nothing links the two tables, so the revisions need their own delete by tid.
        db.execSQL("DELETE FROM notes_content WHERE tid = ?", new Object[]{id});
        db.execSQL("DELETE FROM notes WHERE id = ?", new Object[]{id});
        helper.close();
        // The screen is finished only when the context is an Activity; any other context just
        // deletes.
        if (close_screen && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Reads a flag from the "share" preferences; it defaults to false when the flag has never been
     * written.
     */
    public static boolean isShareFooterDisabled(Context context) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("share_footer_disabled", false);
    }

    private static void note_row(SQLiteDatabase db, String id, String now) {
        db.execSQL("INSERT OR IGNORE INTO notes(id, created_on, updated_at) VALUES(?, ?, ?)", new Object[]{id, now, now});
    }

    private static String getDateTime() {
        // The day comes first and the month is a name in the default locale, so these strings do
        // not sort in time order as text.
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}

/*
 * Exercises Note_Activity on notes written through NoteStore: the read-only view, editing by
 * double tap or the save item, title edits, delete, revision history, copy and share, and speech
 * input. A note is chosen by the int "id" extra, and the tests expect each saveContent call to add
 * one row to notes_content for that id, with the view showing the latest one. Tests reopen the
 * activity to check what was stored rather than what the open screen shows.
 */
package ixdafen.bangla.sharada;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper after setup runs tasks posted during launch, so the text view holds
     * the note before it is read.
     */
    Note_Activity open(int id) {
        Note_Activity a = Robolectric.buildActivity(Note_Activity.class, new Intent().putExtra("id", id)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static String shown(Activity a) {
        return ((TextView) a.findViewById(R.id.tvTextSpk)).getText().toString();
    }

    static EditText editor(Activity a) {
        return (EditText) a.findViewById(R.id.editTextSpk);
    }

    int count(String sql) {
        Cursor c = new NoteDbHelper(app).getReadableDatabase().rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Sends down, up, down and up at 0, 50, 150 and 200 ms at point (10,10). A DOWN takes its own
     * time as downTime, and an UP takes the time 50 ms earlier, which is its own DOWN's time; the
     * second UP therefore has downTime t+150 and eventTime t+200. The second tap begins 100 ms
     * after the first ends.
     */
    static void double_tap(View v) {
        long t = SystemClock.uptimeMillis();
        int[][] steps = {{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}};
        for (int[] s : steps) {
            v.dispatchTouchEvent(MotionEvent.obtain(s[1] == MotionEvent.ACTION_DOWN ? t + s[0] : t + s[0] - 50, t + s[0], s[1], 10, 10, 0));
        }
    }

    @Test
    public void opens_latest_revision_read_only_in_readable_colours_and_double_tap_edits() {
        NoteStore.saveContent(app, "7", "first text");
        new NoteStore().updateTitle(app, 7, "Shopping");
        NoteStore.saveContent(app, "7", "second text");
        Note_Activity a = open(7);
        String text = shown(a);
        // The heading lists title, creation time and last modified time, then a blank line and
        // only the newest revision.
        assertTrue(text, text.startsWith("Topic Name : Shopping\nCreated on : "));
        assertTrue(text.contains("\nLast Modified on: "));
        assertTrue(text.endsWith("\n\nsecond text"));
        assertEquals(View.GONE, editor(a).getVisibility());
        TextView view = (TextView) a.findViewById(R.id.tvTextSpk);
        // The background is a pale fixed colour that must differ from the text colour so the note
        // stays readable.
        assertNotEquals(view.getCurrentTextColor(), ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(Color.parseColor("#FFFDE7"), ((ColorDrawable) view.getBackground()).getColor());

        double_tap(view);
        assertEquals(View.VISIBLE, editor(a).getVisibility());
        assertEquals("second text", editor(a).getText().toString());
    }

    @Test
    public void save_in_editor_stores_a_new_revision_that_the_view_shows() {
        NoteStore.saveContent(app, "3", "draft");
        Note_Activity a = open(3);
        // In view mode the first save click opens the editor; the second stores the edited text as
        // a new revision beside "draft".
        shadowOf(a).clickMenuItem(R.id.menu_note_edit_save);
        assertEquals(View.VISIBLE, editor(a).getVisibility());
        editor(a).setText("final words");
        shadowOf(a).clickMenuItem(R.id.menu_note_edit_save);
        assertEquals(2, count("select * from notes_content where tid = 3"));
        assertTrue(shown(open(3)).endsWith("\n\nfinal words"));
    }

    @Test
    public void edit_title_cancel_keeps_and_update_changes_the_heading() {
        NoteStore.saveContent(app, "4", "body");
        new NoteStore().updateTitle(app, 4, "Old");
        int[] buttons = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE};
        String[] headings = {"Old", "New"};
        // The dialog is prefilled with "Old". The negative button keeps it and the positive button
        // stores "New"; idling lets the button handler finish before the note is reopened.
        for (int i = 0; i < buttons.length; i++) {
            Note_Activity a = open(4);
            shadowOf(a).clickMenuItem(R.id.menu_note_edit_title);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText input = (EditText) FavHistoryTest.find(shadowOf(dialog).getView(), EditText.class, null);
            assertEquals("Old", input.getText().toString());
            input.setText("New");
            dialog.getButton(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(shown(open(4)).startsWith("Topic Name : " + headings[i] + "\n"));
        }
    }

    @Test
    public void delete_removes_note_and_revisions_and_closes() {
        NoteStore.saveContent(app, "9", "a");
        NoteStore.saveContent(app, "9", "b");
        NoteStore.saveContent(app, "10", "other");
        Note_Activity a = open(9);
        shadowOf(a).clickMenuItem(R.id.menu_note_delete);
        // Both revisions and the notes row of 9 go, note 10 is untouched, and the activity
        // finishes.
        assertEquals(0, count("select * from notes_content where tid = 9"));
        assertEquals(0, count("select * from notes where id = 9"));
        assertEquals(1, count("select * from notes_content where tid = 10"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void edit_history_lists_every_revision_oldest_first() {
        NoteStore.saveContent(app, "2", "one");
        NoteStore.saveContent(app, "2", "two");
        Note_Activity a = open(2);
        shadowOf(a).clickMenuItem(R.id.menu_note_history_edit);
        String text = shown(a);
        // (?s) lets '.' cross newlines. Each revision follows three newlines and a "---edit on :
        // <time>---" line, then two newlines and its text, with "one" before "two" and "two" last.
        assertTrue(text, text.matches("(?s).*\n\n\n---edit on : [^\n]+---\n\none\n\n\n---edit on : [^\n]+---\n\ntwo"));
    }

    @Test
    public void copy_and_share_carry_text_footer_and_deep_link() {
        NoteStore.saveContent(app, "1", "hello note");
        Note_Activity a = open(1);
        shadowOf(a).clickMenuItem(R.id.menu_note_copy);
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the note plus a "Shared via" footer with the store link.
        assertTrue(copied.contains("hello note\n\nShared via : https://play.google.com/store/apps/details?id=ixdafen.bangla.sharada"));
        assertEquals("Text copied!\n Paste it anywhere....", ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(R.id.menu_note_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND in a chooser, and its text must equal the copied text
        // exactly.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(copied, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void speech_in_each_language_inserts_at_cursor_and_missing_recognizer_toasts() {
        NoteStore.saveContent(app, "6", "start end");
        Note_Activity a = open(6);
        int[] items = {R.id.menu_note_spk_ml, R.id.menu_note_spk_hn, R.id.menu_note_spk_en};
        String[] languages = {"bn-BD", "hi-IN", "en-IN"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(a).clickMenuItem(items[i]);
            // Each language item starts a recognizer request with its locale: bn-BD, hi-IN and
            // en-IN.
            assertEquals(languages[i], shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        }
        shadowOf(a).clickMenuItem(R.id.menu_note_speak);
        Intent speech = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<String> said = new ArrayList<String>();
        said.add("middle");
        shadowOf(a).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, said));
        assertEquals(View.VISIBLE, editor(a).getVisibility());
        // The first phrase plus a space goes in at the cursor, which starts at the end: "start
        // end" becomes "start endmiddle ". With the cursor at 6, after "start ", the next result
        // gives "start middle endmiddle ".
        assertEquals("start endmiddle ", editor(a).getText().toString());
        editor(a).setSelection(6);
        shadowOf(a).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, said));
        assertEquals("start middle endmiddle ", editor(a).getText().toString());

        // With checkActivities on and no recognizer registered, the start fails and a toast is
        // expected instead.
        shadowOf(a.getApplication()).checkActivities(true);
        shadowOf(a).clickMenuItem(R.id.menu_note_spk_en);
        assertEquals("Opps! Your device doesn't support Speech to Text", ShadowToast.getTextOfLatestToast());
    }
}

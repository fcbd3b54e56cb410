/*
 * Shows one stored note and lets the user edit it, dictate into it by speech recognition, retitle,
 * delete, copy or share it. The note id arrives as the intent extra "id", and each note query and
 * each NoteStore save, retitle or delete is keyed by it. One layout holds two modes. displayNote
 * shows a read-only TextView with a header of title and dates plus the note body. showEditor shows
 * an EditText holding the latest content. Each of the two reloads from NoteDbHelper and flips
 * which view is visible. Speech results come back through onActivityResult and are spliced into
 * the editor at the cursor. Colours come from the "share" preferences.
 */
package ixdafen.bangla.sharada;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Note_Activity extends BaseActivity{
    /**
     * Row id of the note being shown, taken from the "id" extra in onCreate; it stays 0 when the
     * intent carries no extras.
     */
    int id=0;
    EditText editText;
    TextView viewText;
    /**
     * Kept from onCreateOptionsMenu so showEditor can swap the icon of the menu item at index 1.
     */
    private Menu optionsMenu;
    /**
     * Filled by displayNote from the notes.heading column and used to prefill the title dialog; it
     * stays null until a heading has been read.
     */
    String noteTitle;
    NoteStore noteStore=new NoteStore();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_activity);
        editText = (EditText) findViewById(R.id.editTextSpk);
        viewText = (TextView) findViewById(R.id.tvTextSpk);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.RED);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().show();
        // The toolbar and status bar colour is read as a colour string under key "22221",
        // defaulting to red; a stored value Color.parseColor cannot read would throw here.
        int colorstart = Color.parseColor(getPreference("22221", "#ff0000"));
        int colorhighlighted = Color.parseColor(getPreference("22221", "#ff0000"));
        int colorende = Color.parseColor(getPreference("22221", "#ff0000"));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(colorstart));
        drawable.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(colorende));
        drawable.addState(new int[]{}, new ColorDrawable(colorhighlighted));
        fH_setTitle();
        toolbar.setBackgroundColor(Color.parseColor(getPreference("22221", "#ff0000")));
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            int persistedBackgroundColor = Color.parseColor(getPreference("22221", "#ff0000"));
            float[] hsv = new float[3];
            Color.colorToHSV(persistedBackgroundColor, hsv);
            // status bar is a slightly darker shade of the toolbar colour
            hsv[2] *= 0.8f;
            // Worked example with the default #ff0000: HSV (0, 1, 1) becomes (0, 1, 0.8), which
            // converts back to about #cc0000.
            window.setStatusBarColor(Color.HSVToColor(hsv));
        }
        // Without extras, or without the "id" key, id stays 0 and the queries below look up note
        // 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id=0;
            id= extras.getInt("id",0);
        }
        // The screen always opens in view mode showing only the latest revision.
        displayNote(Boolean.TRUE);
    }

    private void fH_setTitle() {
        getDelegate().getSupportActionBar().setTitle("Note");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 54 is the one startSpeechInput passes to startActivityForResult.
        switch (requestCode) {
            // result of the speech recognizer started in startSpeechInput
            case 54: {
                try {
                    // Dictation always lands in the editor, so view mode is left first; showEditor
                    // reloads the latest content before the text is inserted.
                    if(editText.getVisibility()== View.GONE){
                        showEditor();
                    }
                    // resultCode is not checked. If the recognizer is cancelled and data is null,
                    // or the list is empty, the exception falls into the empty catch and nothing
                    // changes.
                    ArrayList<String> captured = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String result = captured.get(0)+" ";
                    // getSelectionStart/End return -1 when there is no selection, hence the clamp
                    // to 0. Start and end may also be reversed. Example: start 5, end 2 with
                    // result "hello " gives replace(2, 5, ...) and the cursor ends at 8.
                    int start = editText.getSelectionStart();
                    start = Math.max(start, 0);
                    int end = editText.getSelectionEnd();
                    end = Math.max(end, 0);
                    int min = Math.min(start,end);
                    int max = Math.max(start,end);
                    editText.getText().replace(min, max, result,0, result.length());
                    editText.setSelection(min+result.length());
                }catch (Exception e){}
            }
            break;
            default:
                break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note, menu);
        optionsMenu=menu;
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_note_spk_ml:
                startSpeechInput(0);
                return true;
            case R.id.menu_note_spk_hn:
                startSpeechInput(1);
                return true;
            case R.id.menu_note_spk_en:
                startSpeechInput(2);
                return true;
            // The generic speak item uses the same Bangla mode as the explicit Bangla item.
            case R.id.menu_note_speak:
                startSpeechInput(0);
                return true;
            case R.id.menu_note_edit_save:
                // One item toggles: in edit mode it saves the current text as a new content entry
                // for this id, and in view mode it only opens the editor. Saving does not switch
                // back to view mode.
                if(editText.getVisibility()== View.VISIBLE){
                    NoteStore.saveContent(Note_Activity.this,String.valueOf(Note_Activity.this.id),editText.getText().toString());
                }
                if(viewText.getVisibility()== View.VISIBLE){
                    showEditor();
                }
                return true;
            case R.id.menu_note_edit_title: {
                // The store, the id and the input field are captured in finals so the Update
                // listener can use them after this method has returned.
                final NoteStore store = this.noteStore;
                String title = this.noteTitle;
                final int noteId = this.id;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LinearLayout dialogLayout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialogLayout.setOrientation(LinearLayout.VERTICAL);
                dialogLayout.setLayoutParams(layoutParams);
                dialogLayout.setGravity(Gravity.CLIP_VERTICAL);
                dialogLayout.setPadding(2, 2, 2, 2);
                TextView dialogTitle = new TextView(this);
                dialogTitle.setText("Update note title");
                dialogTitle.setPadding(40, 40, 40, 40);
                dialogTitle.setGravity(Gravity.CENTER);
                dialogTitle.setTextSize(20.0f);
                final EditText titleInput = new EditText(this);
                TextView titleLabel = new TextView(this);
                titleLabel.setText("Enter new note title");
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                labelParams.bottomMargin = 5;
                dialogLayout.addView(titleLabel, labelParams);
                titleInput.setHint("Untitled note");
                titleInput.setText(title);
                dialogLayout.addView(titleInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                builder.setView(dialogLayout);
                builder.setTitle("Update");
                builder.setCustomTitle(dialogTitle);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the stored title changes; noteTitle and the on-screen header keep
                        // the old text until displayNote runs again.
                        store.updateTitle(Note_Activity.this, noteId, titleInput.getText().toString());
                    }
                });
                AlertDialog dialog = builder.create();
                try {
                    dialog.show();
                } catch (Exception e) {}
                return true;
            }
            case R.id.menu_note_delete:
                noteStore.deleteNote(Note_Activity.this,this.id,true);
                return true;
            case R.id.menu_note_history_edit:
                // History mode: FALSE makes displayNote list every saved revision instead of only
                // the latest.
                displayNote(Boolean.FALSE);
                return true;
            case R.id.menu_note_copy:
                shareOrCopy(Boolean.FALSE);
                return true;
            case R.id.menu_note_share:
                shareOrCopy(Boolean.TRUE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * thisIsView TRUE shows the newest content entry, and FALSE shows every entry oldest first,
     * each with an "edit on" marker. Either way the screen switches to view mode and reapplies the
     * colours.
     */
    private void displayNote(Boolean thisIsView){
        viewText.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        NoteDbHelper db = new NoteDbHelper(Note_Activity.this);
        // Failures of either database step are ignored, and the queries below still run through
        // getReadableDatabase.
        try {
            db.createDatabase();
        } catch (Exception ioe) {
        }
        try {
            db.openDatabase();
        } catch (Exception sqle) {
        }
        String notes = "";
        // The header is built from every matching notes row. With no row, the header is empty and
        // noteTitle is left as it was.
        Cursor cc = db.getReadableDatabase().rawQuery("select heading,created_on,updated_at  from notes where id='"+Note_Activity.this.id+"' ", null);
        cc.moveToFirst();
        while (cc.isAfterLast() == false) {
            if(cc.getString(0)!=null){
                notes="Topic Name : " + cc.getString(0);
                this.noteTitle=cc.getString(0);
            }
            if(cc.getString(1)!=null){
                notes=notes+"\nCreated on : " + cc.getString(1);
            }
            if(cc.getString(2)!=null){
                notes=notes+"\nLast Modified on: " + cc.getString(2);
            }
            notes=notes+"\n\n";
            cc.moveToNext();
        }
        cc.close();
        String notesContent = "";
        if(thisIsView){
            // Ordering by id descending with "limit 0,1" picks the single newest revision. If
            // there is none, the content stays an empty string.
            cc = db.getReadableDatabase().rawQuery("select content from notes_content where tid='"+Note_Activity.this.id+"' order by id desc limit 0,1 ", null);
            cc.moveToFirst();
            while (cc.isAfterLast() == false) {
                notesContent = cc.getString(0);
                cc.moveToNext();
            }
        }
        else{
            // Ascending id gives oldest first. Each entry is prefixed with its updated_at, e.g.
            // "\n\n\n---edit on : <updated_at>---\n\n<content>".
            cc = db.getReadableDatabase().rawQuery("select content,updated_at from notes_content where tid='"+Note_Activity.this.id+"' order by id", null);
            cc.moveToFirst();
            while (cc.isAfterLast() == false) {
                notesContent=notesContent+"\n\n\n---edit on : "+cc.getString(1)+"---\n\n"+cc.getString(0);
                cc.moveToNext();
            }
        }
        cc.close();
        db.close();
        // In history mode the editor also receives the concatenated history, but showEditor
        // reloads only the latest entry before the editor is shown.
        editText.setText(notesContent);
        notes=notes+notesContent;
        viewText.setText(notes);
        // The listener returns true for every event, so the TextView consumes all touches. A
        // double tap is the gesture that opens the editor.
        viewText.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(Note_Activity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public final boolean onDoubleTap(MotionEvent event) {
                    Note_Activity.this.showEditor();
                    return super.onDoubleTap(event);
                }
            });
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                this.gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        try{
            // Text colour comes from key "78900" and background colour from key "78901", with
            // defaults from string resources. If either fails to parse, the catch leaves the
            // earlier colours in place.
            String colorPrimary = getPreference("78900", getResources().getString(R.string.font_color_default_70));
            String colorSecondary = getPreference("78901", getResources().getString(R.string.bg_color_default_71));
            LinearLayout lnLayou=(LinearLayout)findViewById(R.id.lnLayou);
            viewText.setBackgroundColor(Color.parseColor(colorSecondary));
            lnLayou.setBackgroundColor(Color.parseColor(colorSecondary));
            viewText.setTextColor(Color.parseColor(colorPrimary));
        }
        catch (Exception e){}
    }
    private String getPreference(String key, String defValue) {
        // All keys are read from the "share" preferences file.
        SharedPreferences preferences = getSharedPreferences("share", Context.MODE_PRIVATE);
        String opt =preferences.getString(key, defValue);
        return opt;
    }
    /**
     * The text comes from whichever view is visible; if both were visible, the editor's text would
     * win. The "Shared via" footer is appended unless NoteStore reports it disabled. share TRUE
     * opens a chooser for ACTION_SEND, and FALSE copies to the clipboard.
     */
    private void shareOrCopy(Boolean share){
        String msg="";
        if(viewText.getVisibility()==View.VISIBLE)
            msg=viewText.getText().toString();
        if(editText.getVisibility()==View.VISIBLE)
            msg=editText.getText().toString();
        if(!NoteStore.isShareFooterDisabled(this)){
            msg=msg+"\n\nShared via : "+getResources().getString(R.string.appDeepLink);
        }
        if(share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share to "));
        }
        else{
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("ML Classic",msg));
            Toast.makeText(this,"Text copied!\n Paste it anywhere....",Toast.LENGTH_LONG).show();
        }
    }
    private void showEditor(){
        // This relies on onCreateOptionsMenu having stored optionsMenu; item 1 gets the save icon
        // so the save/edit item now reads as save.
        optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_save_white_24dp_speak));
        viewText.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        NoteDbHelper db = new NoteDbHelper(Note_Activity.this);
        try {
            db.createDatabase();
        } catch (Exception ioe) {
        }
        try {
            db.openDatabase();
        } catch (Exception sqle) {
        }
        String notes = "";
        // The header is rebuilt here as in displayNote, but noteTitle is not updated in this path.
        Cursor cc = db.getReadableDatabase().rawQuery("select heading,created_on,updated_at  from notes where id='"+Note_Activity.this.id+"' ", null);
        cc.moveToFirst();
        while (cc.isAfterLast() == false) {
            if(cc.getString(0)!=null){
                notes="Topic Name : " + cc.getString(0);
            }
            if(cc.getString(1)!=null){
                notes=notes+"\nCreated on : " + cc.getString(1);
            }
            if(cc.getString(2)!=null){
                notes=notes+"\nLast Modified on: " + cc.getString(2);
            }
            notes=notes+"\n\n";
            cc.moveToNext();
        }
        cc.close();
        String notesContent = "";
        // Only the newest revision is loaded, so the editor always starts from the latest saved
        // text and never from the history view.
        cc = db.getReadableDatabase().rawQuery("select content from notes_content where tid='"+Note_Activity.this.id+"' order by id desc limit 0,1 ", null);
        cc.moveToFirst();
        while (cc.isAfterLast() == false) {
            notesContent = cc.getString(0);
            cc.moveToNext();
        }
        cc.close();
        db.close();
        editText.setText(notesContent);
        // The cursor goes to the end of the text so typing or dictation appends by default.
        editText.setSelection(editText.getText().length());
        notes=notes+notesContent;
        viewText.setText(notes);
        // This replaces displayNote's listener with one that ignores double taps, so touches on
        // the hidden viewer no longer reopen the editor.
        viewText.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(Note_Activity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public final boolean onDoubleTap(MotionEvent event) {
                    return super.onDoubleTap(event);
                }
            });
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                this.gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        try{
            String colorPrimary = getPreference("78900", getResources().getString(R.string.font_color_default_70));
            String colorSecondary = getPreference("78901", getResources().getString(R.string.bg_color_default_71));
            LinearLayout lnLayou=(LinearLayout)findViewById(R.id.lnLayou);
            editText.setBackgroundColor(Color.parseColor(colorSecondary));
            lnLayou.setBackgroundColor(Color.parseColor(colorSecondary));
            editText.setTextColor(Color.parseColor(colorPrimary));
        }
        catch (Exception e){}
    }
    /**
     * Mode 0 is Bangla, 1 is Hindi and any other value is English. Each mode sets the language,
     * model and preference extras to the same tag, plus a prompt.
     */
    private void startSpeechInput(int i){
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try{
            if(i==0){
                // "bd" is used when the TelephonyManager lookup throws; getNetworkCountryIso
                // otherwise supplies the lowercase network country code.
                String country="bd";
                try {
                    TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    country = tm.getNetworkCountryIso();
                }catch (Exception e){}
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "bn-BD");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "bn-BD");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "bn-BD");
                // Example: a network country of "in" switches to bn-IN, while "bd" keeps bn-BD.
                if(country.toLowerCase().contains("in")){
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,  "bn-IN");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,  "bn-IN");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"bn-IN");
                }
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.string_speak_tts_lng));
            }
            else if(i==1){
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,  "hi-IN");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,  "hi-IN");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "hi-IN");
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "हिंदी में बोलो\nShare & Save");
            }
            else{
                // Each later group of putExtra calls overwrites the same keys, so the intent
                // leaves this branch with en-IN.
                try{
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,  "en-US");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,  "en-US");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak in English \nShare & Save");
                }
                catch (ActivityNotFoundException a){}
                try{
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,  "en-UK");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,  "en-UK");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-UK");
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak in English \nShare & Save");
                }
                catch (ActivityNotFoundException a){}
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,  "en-IN");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,  "en-IN");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN");
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak in English \nShare & Save");
            }
        }catch (ActivityNotFoundException a){}
        try {
            // If no activity handles ACTION_RECOGNIZE_SPEECH, startActivityForResult throws
            // ActivityNotFoundException and the user sees a toast instead.
            startActivityForResult(intent, 54);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, "Opps! Your device doesn't support Speech to Text", Toast.LENGTH_LONG).show();
        }
    }

}

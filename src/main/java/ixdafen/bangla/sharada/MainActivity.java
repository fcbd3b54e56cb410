/*
 * Drives a dictionary screen. It looks up the word in the text field in a bundled SQLite database,
 * renders the matches as HTML in a WebView, and records searches in a history/bookmark database
 * and in SharedPreferences counters. onCreate runs a fixed sequence of setup calls, and several of
 * them depend on fields that earlier calls fill in: the theme, copy mode, install-day count and ad
 * flag. Lookups can start from typed text, a picked suggestion, a speech result, a launch extra, a
 * notification payload or the clipboard, and all of them end in show_wv. Interstitial ads are
 * gated by install age and by values read from Firebase Remote Config.
 */
package ixdafen.bangla.sharada;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    public SharedPreferences sharedPreferences;
    public TextToSpeech talker;
    /**
     * Ad unit id handed to the interstitial built in show_int_ad.
     */
    public String ad_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    protected static final int RESULT_SPEECH = 1;
    /**
     * Loaded from the "copy_load" preference, default 1; any nonzero value makes onCreate request
     * the overlay permission and start CopyService.
     */
    public int copy_mode_pef = 1;
    /**
     * Stored values are -1 (night), 0 (auto) and 1 (day); after thme_sett_load runs, an auto value
     * has been resolved to 1 or -1.
     */
    public int theme_mode_pref = 0;
    /**
     * Used as the CSS em multiplier for every line show_wv writes, loaded from "font_size_load"
     * with default 1.
     */
    public float font_size_pref = 1;
    /**
     * Assigned in load_auto and also used by the watcher that atv_update installs, so load_auto
     * must run first; onCreate keeps that order.
     */
    public Button clearbutton = null;
    /**
     * Holds the last word for which show_wv found at least one English-side match.
     */
    public String str_spk = "";
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private ClipboardManager cb;
    /**
     * Last HTML built by show_wv or received as an "html" notification; Share_html sends it as
     * plain text.
     */
    public String html_share = "";
    /**
     * Whole days since the first launch stored under "F_Date"; it stays 0 on the first launch.
     */
    public int f_inst_date_today = 0;
    public int day_usage = 0;
    /**
     * 1 allows the interstitial; day_usage, show_int_ad and new_app_dialogue can set it to 0
     * before show_int_ad checks it.
     */
    public int ad_show = 1;
    /**
     * Default of 3 used by day_usage; show_remote_config_fm_firebase overwrites it with the remote
     * or XML default value.
     */
    public int ad_show_min_day = 3;
    /**
     * Seconds to wait after an interstitial loads before showing it, replaced by the remote config
     * value.
     */
    public int ad_show_main_dict_time_sec = 45;
    /**
     * Epoch milliseconds of the first launch, or 0 when none has been stored yet.
     */
    long millis_dt = 0;
    /**
     * These counters mirror SharedPreferences keys of the same names, but only date_usage_stat
     * refreshes them; date_usage_stat_upd writes straight to preferences, so the fields keep the
     * values from the last reload.
     */
    int w_srch = 0;
    int m_srch = 0;
    int t_srch = 0;
    int to_main = 0;
    int e_srch_n = 0;
    int m_srch_n = 0;
    int w_say = 0;
    int w_pron = 0;
    int w_star = 0;
    int share_app = 0;
    int share_html = 0;
    int w_goo = 0;
    int noti_start = 1;
    int show = 1;
    /**
     * Set to 1 once a newline in the text has already triggered a lookup, so the Enter key handler
     * does not render the same word again.
     */
    int shown_enter = 0;
    /**
     * Becomes true when the launch extras carry a key containing "@$"; clip_board_Check then skips
     * the clipboard lookup.
     */
    public boolean noti_stat = false;
    /**
     * Request code for the overlay-permission settings screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 10101;
    /**
     * Only bgcolor is updated, by thme_sett_load; show_wv declares local variables with the same
     * names that shadow these fields.
     */
    String bgcolor = "White", l1_color = "#1828dd", l2_color = "#00bc19", hd1_color = "#ff1e1e", hd2_color = "#ff1e1e";
    private FirebaseAnalytics firebaseAnalytics;
    InterstitialAd mInterstitialAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Order matters. The database is prepared before anything queries it. The theme is
        // resolved before rendering. date_usage_stat fills f_inst_date_today before show_int_ad
        // reads it. new_app_dialogue may clear ad_show before show_int_ad checks it. load_auto
        // assigns clearbutton before atv_update's watcher uses it.
        db_access();
        thme_sett_load();
        copy_pref_sett_load();
        date_usage_stat();
        new_app_dialogue();
        show_remote_config_fm_firebase();
        req_focus_tv();
        start_copy_service();
        menu_call();
        load_auto();
        atv_update();
        fm_window();
        show_int_ad();
        firebase_analtics();

        // t_srch was read in date_usage_stat before fm_window's render increments the stored
        // count, so this still sees zero on a first run and opens the list screen with position 3.
        if (t_srch == 0) {
            start_setting_fh_misc(3);
            Toast.makeText(getBaseContext(), "Press back button to Start Dictionary", Toast.LENGTH_SHORT).show();
        }
        if (copy_mode_pef != 0) {
            m_over_lay_check();
        }

        // Runs after fm_window, so a notification payload can replace the page that the launch
        // word produced.
        extras_notfication();
        // Runs last and looks up clipboard text only when no notification payload arrived and the
        // "misc_last_copy" preference is true.
        clip_board_Check();

    }

    @Override
    public void recreate() {
        super.recreate();
    }

    /**
     * Returns true below API 23 or when the permission is already granted; otherwise it opens the
     * system settings screen and returns false, and the answer arrives in onActivityResult under
     * REQUEST_CODE.
     */
    public boolean checkDrawOverlayPermission() {
        boolean yes = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "Draw over other apps to Yes for enjoying copy to get meaning function", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
                yes = false;
            }
        }
        /* request permission via start activity for result */
        return yes;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** check if received result code
         is equal our requested code for draw permission  */
        if (requestCode == REQUEST_CODE) {
            if (Settings.canDrawOverlays(this)) {
                startService(new Intent(MainActivity.this, CopyService.class));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Speech results come back as a list; the first entry goes into the text field, and
            // that fires the same text watchers as typing does.
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    AutoCompleteTextView spk_atv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
                    spk_atv.setText(result.get(0));
                }
                break;
            }

        }
    }

    /**
     * The service is started here only when permission is already held; otherwise onActivityResult
     * starts it after the settings screen returns.
     */
    public void m_over_lay_check() {
        if (checkDrawOverlayPermission()) {
            startService(new Intent(MainActivity.this, CopyService.class));
        }
    }

    private void menu_call() {
        Button button1 = (Button) findViewById(R.id.button3);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
    }

    /**
     * Reloads the theme before each popup so that the backgrounds reflect the current hour when
     * the theme is auto.
     */
    public void showPopup(View v) {
        thme_sett_load();

        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        popup.getMenu();
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items 4, 5, 6 and 7 open the favourites/history screen with v_pos 0, 1, 2 and 3;
                // the other items map to bookmark, speak, speech input, share, store and mail
                // actions.
                switch (item.getItemId()) {
                    case R.id.item1:
                        fav_update();
                        break;
                    case R.id.item2:
                        text_to_speak();
                        break;
                    case R.id.item3:
                        Speech();
                        break;
                    case R.id.item4:

                        start_setting_fh_misc(0);
                        Toast.makeText(MainActivity.this, "Press long on the word to delete", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.item5:
                        start_setting_fh_misc(1);
                        Toast.makeText(MainActivity.this, "Press long on the word to delete", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.item8:
                        Share_html();
                        break;

                    case R.id.item6:
                        start_setting_fh_misc(2);
                        break;
                    case R.id.item7:
                        start_setting_fh_misc(3);
                        break;

                    case R.id.item9:
                        play_store_share();
                        break;
                    case R.id.item18:
                        go_play_store();
                        break;

                    case R.id.item27:

                        mail_to();

                        break;
                }
                return true;
            }
        });
    }

    /**
     * commit() writes synchronously, so a following read or recreate() sees the new value.
     */
    public void pref_save(String key, int value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void copy_pref_sett_load() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        copy_mode_pef = sharedPreferences.getInt("copy_load", 1);
    }

    /**
     * An auto setting (0) is resolved by the hour of day. For example, at hour 14 the test 14 > 6
     * && 14 < 18 passes and the day theme is chosen, while at hour 6 it fails and the night theme
     * is chosen; so hours 7 through 17 are day. Note that 06 is an octal literal with value 6.
     */
    public void thme_sett_load() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        theme_mode_pref = sharedPreferences.getInt("theme_load", 0);
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (theme_mode_pref == 0) {

            if (hours > 06 && hours < 18) {
                theme_mode_pref = 1;
            } else {
                theme_mode_pref = -1;
            }

        }
        AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        // Only the day theme also gives the text field its light blue background; the night theme
        // changes the layout backgrounds alone.
        if (theme_mode_pref == 1) {
            bgcolor = "White";
            bg_color_layout_view(bgcolor);
            tv.setBackgroundColor(0xffe2f0fa);

        }
        if (theme_mode_pref == -1) {
            bgcolor = "Black";
            bg_color_layout_view(bgcolor);
        }
    }

    public void font_size_pref_sett_save(String key, float value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Falls back to 1 when no size has been saved, which renders text at 1em.
     */
    public void font_size_pref_sett_load() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        font_size_pref = sharedPreferences.getFloat("font_size_load", 1);
    }

    /**
     * List positions 0, 1 and 2 are saved as 0, 1 and -1; recreate() then rebuilds the activity so
     * onCreate applies the new theme.
     */
    private void theme_option_menu() {
        thme_sett_load();
        final CharSequence[] items = {"Auto - Adjust with Time", "Day Mode", "Night Mode"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Theme");
        int pos = 0;
        if (theme_mode_pref == -1) {
            pos = 2;
        }
        if (theme_mode_pref == 0) {
            pos = 0;
        }
        if (theme_mode_pref == 1) {
            pos = 1;
        }
        builder.setSingleChoiceItems(items, pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                if (item == 0) {
                    pref_save("theme_load", 0);
                }
                if (item == 1) {
                    pref_save("theme_load", 1);
                }
                if (item == 2) {
                    pref_save("theme_load", -1);
                }
                recreate();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void req_focus_tv() {
        AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        tv.requestFocus();
    }

    /**
     * The "ML DB Ver 9.0" flag makes the delete of db.sqlite happen only once; after the flag is
     * stored, later launches keep the file. Both helpers' createDataBase calls then run with their
     * failures ignored, and both helpers are closed.
     */
    private void db_access() {
        if (status_check("ML DB Ver 9.0") == false) {
            try {
                deleteDatabase("db.sqlite");
            } catch (Exception e) {

            }
            status_update("ML DB Ver 9.0", true);
        }
        DatabaseHelper myDbHelper = new DatabaseHelper(this);
        try {
            myDbHelper.createDataBase();
        } catch (Exception e) {
        }
        DatabaseHelper_fh myDbHelper1 = new DatabaseHelper_fh(this);
        try {
            myDbHelper1.createDataBase();
        } catch (Exception e) {
        }
        try {
            myDbHelper1.close();
        } catch (Exception e) {
        }
        try {
            myDbHelper.close();
        } catch (Exception e) {
        }


    }

    /**
     * Reuses the package's launch intent but retargets it to Fav_History_Activity, passing v_pos
     * so that screen opens at the requested position; any failure is swallowed.
     */
    private void start_setting_fh_misc(Integer v_pos) {
        try {
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            LaunchIntent.setClass(MainActivity.this, Fav_History_Activity.class);
            Bundle b = new Bundle();
            b.putInt("v_pos", v_pos);
            LaunchIntent.putExtras(b);
            startActivity(LaunchIntent);
        } catch (Exception e) {
        }

    }


    /**
     * The intent's action is the package name and its class is CopyService; onCreate calls this
     * whether or not copy mode is on.
     */
    private void start_copy_service() {

        Intent i = new Intent(getPackageName());
        i.setClass(MainActivity.this, CopyService.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startService(i);
    }

    private void stop_copy_service() {
        Intent i = new Intent(getPackageName());
        i.setClass(MainActivity.this, CopyService.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        stopService(i);
    }

    /**
     * Fills the suggestion dropdown. The single-character regex matches only when the first
     * character lies outside U+0980–U+09FF, so ok is true exactly when the text starts with a
     * character from the Bengali Unicode block.
     */
    public void auto_tv() {
        AutoCompleteTextView auto_tv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        boolean ok;
        if (!auto_tv.getText().toString().substring(0, 1).matches(".*[^\u0980-\u09ff].*")) {
            ok = true;
        } else {
            ok = false;
        }
        DatabaseHelper myDbHelper = new DatabaseHelper(this);
        try {
            myDbHelper.openDataBase();
        } catch (Exception e) {
        }
        // Single quotes are doubled to keep the SQL literal intact, and the trailing % makes this
        // a prefix match, so "ab" becomes like 'ab%'; at most 207 rows are returned.
        Cursor c = myDbHelper.getReadableDatabase().rawQuery("Select word From eng_w_e_ml where word like" + " '" + auto_tv.getText().toString().replace("'", "''") + "%'" + " LIMIT 207", null);

        // Text that starts with a Bengali-block character is matched against eng_w_ml instead,
        // with duplicates removed by distinct.
        if (ok) {
            c.close();
            c = myDbHelper.getReadableDatabase().rawQuery("Select distinct word From eng_w_ml where word like" + " '" + auto_tv.getText().toString().replace("'", "''") + "%'" + " LIMIT 207", null);
        }

        ArrayList<String> strings = new ArrayList<String>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // Suggestions are lowercased before they are shown, whichever table they came from.
            String auto_upd = c.getString(0).toLowerCase();
            strings.add(auto_upd);
        }
        String[] mString = strings.toArray(new String[strings.size()]);
        c.close();
        ArrayAdapter<String> adapter_tv = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, mString);
        auto_tv.setAdapter(adapter_tv);
        myDbHelper.close();
        // typing this word with no matches shows the usage statistics
        if (c.getCount() == 0 && auto_tv.getText().toString().equals("Statsword")) {

            // Reloading the counters also runs day_usage, which increments the current day's
            // counter as a side effect.
            date_usage_stat();

            Toast.makeText(getBaseContext(), "OK" +
                    "Installed Days : " + String.valueOf(f_inst_date_today) + "\n" +
                    "Out Side Search : " + String.valueOf(w_srch) + "\n" +
                    "Main Dictionary Search : " + String.valueOf(m_srch) + "\n" +
                    "Total Word Searched : " + String.valueOf(t_srch) + "\n" +
                    "Go to Main Dict : " + String.valueOf(to_main) + "\n" +
                    "Eng Search Failed : " + String.valueOf(e_srch_n) + "\n" +
                    "Mal Search Failed : " + String.valueOf(m_srch_n) + "\n" +
                    "Word Say : " + String.valueOf(w_say) + "\n" +
                    "Pron : " + String.valueOf(w_pron) + "\n" +
                    "Starred : " + String.valueOf(w_star) + "\n" +
                    "Share app : " + String.valueOf(share_app) + "\n" +
                    "Share html : " + String.valueOf(share_html) + "\n" +
                    "Go Google : " + String.valueOf(w_goo) + "\n" +
                    "Theme : " + String.valueOf(theme_mode_pref) + "\n" +
                    "Copy : " + String.valueOf(copy_mode_pef)
                    + "\n" + "Day Usage::" + String.valueOf(day_usage)
                    + "\n" + "Ad Stat::" + String.valueOf(ad_show)
                    , Toast.LENGTH_LONG).show();

        }


    }

    /**
     * The watcher queries suggestions only once the text has more than one character, and only
     * then attaches the clear button's click handler; the button's visibility follows whether the
     * text is empty.
     */
    private void load_auto() {
        final AutoCompleteTextView a_tv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        clearbutton = (Button) findViewById(R.id.clearb);
        a_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 1) {
                    auto_tv();
                    clearbutton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            clear_atv();
                        }
                    });
                }

                if (s.length() > 0) {
                    clearbutton.setVisibility(View.VISIBLE);
                } else {
                    clearbutton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        a_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Inserts the raw field text with a timestamp into the fav table. Text that is blank after
     * trimming only produces a toast. Repeated taps insert repeated rows, since no duplicate check
     * is made here. Database errors are swallowed, and the helper is always closed.
     */
    private void fav_update() {
        AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        DatabaseHelper_fh myDbHelper1 = new DatabaseHelper_fh(this);
        try {
            myDbHelper1.openDataBase();
        } catch (Exception e) {
        }
        try {
            if (tv.getText().toString().trim().length() != 0) {
                SQLiteDatabase db = myDbHelper1.getReadableDatabase();
                String query = "INSERT INTO fav(word, updated_at) VALUES(?, ?)";
                db.execSQL(query, new Object[]{tv.getText().toString(), getDateTime()});

                Toast.makeText(getBaseContext(), "\"" + tv.getText().toString() + "\" successfully added to bookmarks", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getBaseContext(), "Nothing found to add Bookmark", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
        myDbHelper1.close();

    }

    /**
     * Setting empty text fires both text watchers, which hide the clear button.
     */
    public void clear_atv() {
        AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        tv.setText("");
    }

    /**
     * A newline in the text, for example from pasted multi-line input, triggers a lookup of the
     * trimmed text at once. Text longer than one character also (re)binds the suggestion click
     * handler through show_mean_at.
     */
    private void atv_update() {
        final AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (tv.getText().toString().contains("\n")) {
                        show_wv(tv.getText().toString().trim());
                        shown_enter = 1;
                    }
                } catch (Exception e) {
                }
                if (s.length() > 1) {
                    show_mean_at();
                }
                if (s.length() > 0) {
                    clearbutton.setVisibility(View.VISIBLE);
                } else {
                    clearbutton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a lookup. Returning false lets the
                // field still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (shown_enter == 0) {
                        show_wv(tv.getText().toString());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reinstalled on each qualifying text change; picking a suggestion renders whatever text the
     * field holds once the pick has been applied.
     */
    private void show_mean_at() {
        final AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        tv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                show_wv(tv.getText().toString());
            }
        });
    }

    public void pref_sett_load() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        copy_mode_pef = sharedPreferences.getInt("copy_load", 1);
        font_size_pref = sharedPreferences.getFloat("font_size_load", 1);
    }

    private void hide_key() {
        final AutoCompleteTextView texthide = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(texthide.getWindowToken(), 0);
    }

    /**
     * Uses the "word" launch extra when extras exist, otherwise an empty string, and renders it at
     * once.
     */
    public void fm_window() {
        String word = "";
        Bundle b = getIntent().getExtras();
        if (b != null) {
            word = b.getString("word");
        }
        AutoCompleteTextView atv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        atv.setText(word);
        show_wv(word);
    }

    /**
     * Builds the result page for one word, loads it into the WebView, logs it to history, and
     * counts the search. Preferences and theme are reloaded first so that font size and colours
     * are current.
     */
    private void show_wv(String word) {
        pref_sett_load();
        thme_sett_load();

        AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        // Local palette: day keeps the defaults, night switches to light text on black. Because
        // thme_sett_load has already resolved auto, one of the two branches below applies.
        String bgcolor = "White", l1_color = "#1828dd", l2_color = "#00bc19", hd2_color = "#ff1e1e";
        if (theme_mode_pref == 1) {
            bgcolor = "White";
            l1_color = "#1828dd";
            l2_color = "#00bc19";
            hd2_color = "#ff1e1e";
        }
        if (theme_mode_pref == -1) {
            bgcolor = "Black";
            l1_color = "#ffffff";
            l2_color = "#d1f3fc";
            hd2_color = "#e5ff00";
        }
        DatabaseHelper myDbHelper = new DatabaseHelper(this);
        WebView web = (WebView) findViewById(R.id.web_m);
        String html = "<html>";
        html = html + "<body bgcolor=" + '"' + bgcolor + '"' + "";
        try {
            myDbHelper.openDataBase();
        } catch (Exception e) {
        }
        try {
            Cursor c;
            int ser_no = 0;
            String line_color;
            // Forward lookup: eng_w_e_ml rows whose word equals the input are mapped to eng_w_ml
            // through mid = substr(eid,4,6) - 6003. For example, if that six-character slice reads
            // 006010, SQLite's numeric conversion gives 6010 - 6003 = 7. Quotes are stripped here
            // rather than doubled, so "don't" is searched as "dont". LIKE without wildcards is a
            // case-insensitive equality for ASCII text.
            c = myDbHelper.getReadableDatabase().rawQuery("select word,typ "
                    + " from eng_w_ml where mid in (select   substr(eid,4,6)-6003 from eng_w_e_ml where word like " + "'" + word.toString().trim().replace("'", "") + "')", null);
            int w_count = c.getCount();
            // The quoted heading is written only when there are matches, and only then does
            // str_spk change.
            if (w_count != 0) {
                html = html + "<span style=" + '"' + "color:" + hd2_color + "; " + "font-size:" + font_size_pref + "em; " + "text-decoration: none;" + '"' + ">"
                        + "<strong>" + '"' + word.trim().toString() + '"' + "</strong>"
                        + "</span><br/>";
                str_spk = word.trim().toString();
            }

            // Odd serial numbers use l2_color and even ones use l1_color, so rows 1, 2 and 3 get
            // l2, l1, l2.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                ser_no++;
                if (ser_no % 2 == 0) {
                    line_color = l1_color;
                } else {
                    line_color = l2_color;
                }
                html = html + "<span style=" + '"' + "color:" + line_color + "; " + "font-size:" + font_size_pref + "em;" + '"' + '>'
                        + ser_no + ".&ensp;" + c.getString(0).trim();
                // Each known type code appends a fixed parenthesized label; a code outside this
                // list appends nothing.
                String typ = c.getString(1).trim();
                if (typ.equals("n")) {
                    html = html + " (" + "\u09ac\u09bf\u09b6\u09c7\u09b7\u09cd\u09af" + ")";
                }
                if (typ.equals("v")) {
                    html = html + " (" + "\u0995\u09cd\u09b0\u09bf\u09af\u09bc\u09be" + ")";
                }
                if (typ.equals("art")) {
                    html = html + " (" + "\u09aa\u09cd\u09b0\u09ac\u09a8\u09cd\u09a7" + ")";
                }
                if (typ.equals("adv")) {
                    html = html + " (" + "\u09ac\u09bf\u09b6\u09c7\u09b7\u09a3\u09c7\u09b0 \u09ac\u09bf\u09b6\u09c7\u09b7\u09a3" + ")";
                }

                if (typ.equals("pro")) {
                    html = html + " (" + "\u09b8\u09b0\u09cd\u09ac\u09a8\u09be\u09ae" + ")";
                }

                if (typ.equals("prep")) {
                    html = html + " (" + "\u09aa\u09a6\u09be\u09a8\u09cd\u09ac\u09af\u09bc\u09c0 \u0985\u09ac\u09cd\u09af\u09af\u09bc" + ")";
                }
                if (typ.equals("phr")) {
                    html = html + " (" + "\u09ab\u09cd\u09b0\u09c7\u099c" + ")";
                }

                if (typ.equals("conj")) {
                    html = html + " (" + "\u09b8\u0982\u09af\u09cb\u0997" + ")";
                }

                if (typ.equals("intj")) {
                    html = html + " (" + "\u09ae\u09a7\u09cd\u09af\u09c7 \u09a8\u09bf\u0995\u09cd\u09b7\u09c7\u09aa" + ")";
                }

                if (typ.equals("abbr")) {
                    html = html + " (" + "\u09b8\u0982\u0995\u09cd\u09b7\u09c7\u09aa" + ")";
                }

                if (typ.equals("adj")) {
                    html = html + " (" + "\u09ac\u09bf\u09b6\u09c7\u09b7\u09a3" + ")";
                }

                html = html + " </span>" + "<br/>";
            }
            // Reverse lookup, tried only when nothing matched and the word starts with a
            // Bengali-block character: eng_w_ml words equal to the input give mids, and eng_w_e_ml
            // rows whose derived number is in that set are listed in lowercase without type
            // labels. If the word is empty, substring(0, 1) throws and the outer catch skips
            // rendering and counting.
            if (w_count == 0) {
                boolean ok;
                if (!word.substring(0, 1).matches(".*[^\u0980-\u09ff].*")) {
                    ok = true;
                } else {
                    ok = false;
                }
                if (ok) {
                    c.close();
                    c = myDbHelper.getReadableDatabase().rawQuery("select word "
                            + " from eng_w_e_ml where substr(eid,4,6)-6003 in(select   mid from eng_w_ml where word like " + "'" + word.toString().trim().replace("'", "") + "')", null);
                    w_count = c.getCount();
                    if (w_count != 0) {
                        html = html + "<span style=" + '"' + "color:" + hd2_color + "; " + "font-size:" + font_size_pref + "em; " +  "text-decoration: none;" + '"' + ">"
                                + "<strong>" + '"' + word.trim().toString() + '"' + "</strong>"
                                + "</span><br/>";
                    }

                    ser_no = 0;
                    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                        ser_no++;
                        if (ser_no % 2 == 0) {
                            line_color = l1_color;
                        } else {
                            line_color = l2_color;
                        }
                        html = html + "<span style=" + '"' + "color:" + line_color + "; " + "font-size:" + font_size_pref + "em;" + '"' + '>'
                                + ser_no + ".&ensp;" + c.getString(0).toLowerCase().trim()
                                + "</span> <BR/>";
                    }
                }
            }

            try {
                c.close();
                myDbHelper.close();
            } catch (Exception e) {
            }
            html = html + "</body></html>";
            // A successful lookup is added to history; a miss clears the text field, which also
            // hides the clear button through the watchers.
            if (w_count != 0) {
                history_update(word);
            } else {
                tv.setText("");
            }
            WebSettings settings = web.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            web.setScrollbarFadingEnabled(false);
            try {
                URLEncoder.encode(html, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // Both counters rise on every render that reaches this point, whether or not anything
            // matched.
            date_usage_stat_upd("t_srch");
            date_usage_stat_upd("m_srch");
            // A null base URL means the page loads with no origin for relative resources; the
            // keyboard is hidden so the result is visible.
            web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            hide_key();
            web.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);
        } catch (Exception e) {
        }
        // Assigned even when the try block failed, so the share text is whatever HTML had been
        // built by then.
        html_share = html;
    }

    /**
     * Adds one history row with the current timestamp for each successful lookup; failures are
     * ignored and the helper is closed.
     */
    private void history_update(String word) {
        DatabaseHelper_fh myDbHelper1 = new DatabaseHelper_fh(this);
        try {
            myDbHelper1.openDataBase();
        } catch (Exception e) {
        }

        try {
            SQLiteDatabase db = myDbHelper1.getReadableDatabase();
            String query = "INSERT INTO history(word, updated_at) VALUES(?, ?)";
            db.execSQL(query, new Object[]{word, getDateTime()});
        } catch (Exception e) {
        }
        myDbHelper1.close();

    }

    /**
     * The pattern gives day, abbreviated month name and four-digit year followed by 24-hour time;
     * the month name follows the device's default locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Each call shuts down any earlier engine and builds a new one. In onInit, Locale.UK is chosen
     * when the country variant is available and Locale.ENGLISH otherwise, but any status other
     * than ERROR then sets Locale.ENGLISH; on SUCCESS the field text is spoken, flushing the
     * queue.
     */
    private void text_to_speak() {
        date_usage_stat_upd("w_pron");
        final AutoCompleteTextView atv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        if (talker != null) talker.shutdown();
        talker = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (talker.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_COUNTRY_AVAILABLE)
                    talker.setLanguage(Locale.UK);
                else {
                    talker.setLanguage(Locale.ENGLISH);
                }
                if (status != TextToSpeech.ERROR)
                    talker.setLanguage(Locale.ENGLISH);
                if (status == TextToSpeech.SUCCESS)
                    talker.speak(atv.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        });
        talker.speak(atv.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Counts the request, then asks the system recognizer for free-form English input; the result
     * is handled in onActivityResult under REQ_CODE_SPEECH_INPUT. A device without a recognizer
     * gets a toast.
     */
    private void Speech() {
        date_usage_stat_upd("w_say");
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say a word");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(MainActivity.this, "Sorry! Your device doesn't support speech input", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Converts the last page to plain text and stores that back into html_share, so later shares
     * start from the stripped text.
     */
    private void Share_html() {
        String html_textPlainString = Html.fromHtml(html_share).toString();
        html_share = html_textPlainString;
        date_usage_stat_upd("share_html");
        try {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bangla Dictionary Pro");
            String sAux = html_share;
            i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
            startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Applies a notification payload. A colour string longer than 3 characters becomes the
     * background, and an invalid one is ignored inside bg_color_layout_view. The type chooses the
     * action: "html" loads and remembers the markup, "gplay" opens the store page for the package
     * given as action, "http" opens the action as a URI, and "word" looks the action up. An empty
     * type matches no branch.
     */
    private void get_notif(String type, String str_action, String color, Integer hide_time) {
        final WebView web = (WebView) findViewById(R.id.web_m);
        try {
            if (color.length() > 3) {
                bg_color_layout_view(color);
            }
        } catch (Exception e) {

        }
        try {
            // Hide times of 10 seconds or more hide the field and menu button; for example, 15
            // gives a 15000 ms countdown. Each 270 ms tick hides them again and dismisses the
            // keyboard, and onFinish shows them.
            if (hide_time > 9) {
                final AutoCompleteTextView atv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
                final Button button1 = (Button) findViewById(R.id.button3);
                new CountDownTimer(hide_time * 1000, 270) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        atv.setVisibility(View.GONE);
                        button1.setVisibility(View.GONE);
                        hide_key();
                    }

                    @Override
                    public void onFinish() {
                        atv.setVisibility(View.VISIBLE);
                        button1.setVisibility(View.VISIBLE);
                    }
                }.start();
            }
        } catch (Exception e) {

        }

        // JavaScript is enabled on the main WebView here whatever the type, so it stays on for
        // later renders too.
        web.getSettings().setDefaultTextEncodingName("utf-8");
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (type.equals("html")) {
            web.loadDataWithBaseURL(null, str_action, "text/html", "utf-8", null);
            html_share = str_action;
        }
        if (type.equals("gplay")) {
            getPackageName();
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + str_action));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            } catch (android.content.ActivityNotFoundException anfe) {
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + str_action));
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                } catch (Exception e) {
                }
            }
        }
        if (type.equals("http")) {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str_action));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            } catch (Exception e) {
            }
        }

        if (type.equals("word")) {
            try {
                final AutoCompleteTextView atv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
                atv.setText(str_action);
                show_wv(str_action);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tries the market: scheme first; when no app handles it, the web store page is opened
     * instead, and a further failure is ignored.
     */
    private void go_play_store() {
        String appPackageName = getPackageName();
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads every usage counter from preferences. On the first launch "F_Date" is missing, so the
     * current time is stored and f_inst_date_today stays 0. Otherwise the elapsed milliseconds are
     * divided by one day and truncated, so 2.9 days counts as 2.
     */
    public void date_usage_stat() {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        millis_dt = sharedPreferences.getLong("F_Date", 0);
        w_srch = sharedPreferences.getInt("w_srch", 0);
        m_srch = sharedPreferences.getInt("m_srch", 0);
        t_srch = sharedPreferences.getInt("t_srch", 0);
        e_srch_n = sharedPreferences.getInt("e_srch_n", 0);
        m_srch_n = sharedPreferences.getInt("m_srch_n", 0);
        to_main = sharedPreferences.getInt("to_main", 0);
        w_say = sharedPreferences.getInt("w_say", 0);
        w_pron = sharedPreferences.getInt("w_pron", 0);
        w_star = sharedPreferences.getInt("w_star", 0);
        share_app = sharedPreferences.getInt("share_app", 0);
        share_html = sharedPreferences.getInt("share_html", 0);
        w_goo = sharedPreferences.getInt("w_goo", 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        long theDate = System.currentTimeMillis();
        if (millis_dt == 0) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor.putLong("F_Date", theDate);
            editor.commit();
        } else {
            long dt = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
            f_inst_date_today = (int) ((theDate - millis_dt) / dt);
        }
        day_usage();
    }

    /**
     * Read, add one and commit for any key; a missing key starts from 0, so the first call stores
     * 1.
     */
    public void date_usage_stat_upd(String name) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int upd = sharedPreferences.getInt(name, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, upd + 1);
        editor.commit();
    }

    /**
     * Logs one SELECT_CONTENT event carrying the total search count, then publishes counters as
     * colon-joined user properties; for example, w_srch 2, m_srch 5 and t_srch 7 give "2:5:7".
     * Each setUserId call replaces the one before it, so the id left in place is the last one set.
     */
    public void firebase_analtics() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, t_srch);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Overall");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // 10000 ms is the minimum session length.
        firebaseAnalytics.setMinimumSessionDuration(10000);
        firebaseAnalytics.setSessionTimeoutDuration(1800000); // 30 minutes
        firebaseAnalytics.setUserId("Dist_1");
        firebaseAnalytics.setUserProperty("Dist_1", String.valueOf(w_srch) + ":" + String.valueOf(m_srch) + ":" + String.valueOf(t_srch));
        firebaseAnalytics.setUserId("Dist_2");
        firebaseAnalytics.setUserProperty("Dist_2", String.valueOf(to_main) + ":" + String.valueOf(e_srch_n) + ":" + String.valueOf(m_srch_n) + ":" + String.valueOf(w_say) + ":" + String.valueOf(w_pron));
        firebaseAnalytics.setUserId("Dist_3");
        firebaseAnalytics.setUserProperty("Dist_3", String.valueOf(w_star) + ":" + String.valueOf(share_app) + ":" + String.valueOf(share_html));
        firebaseAnalytics.setUserId("Dist_4");
        firebaseAnalytics.setUserProperty("Dist_4", String.valueOf(w_goo) + ":" + String.valueOf(theme_mode_pref) + ":" + String.valueOf(copy_mode_pef) + ":" + String.valueOf(day_usage));

        firebaseAnalytics.setUserId("Dist_Overall");
        firebaseAnalytics.setUserProperty("Dist_Overall", String.valueOf(t_srch));
        firebaseAnalytics.setUserId("Dist_Window");
        firebaseAnalytics.setUserProperty("Dist_Window", String.valueOf(w_srch));
        firebaseAnalytics.setUserId("Dist_Main");
        firebaseAnalytics.setUserProperty("Dist_Main", String.valueOf(m_srch));

    }

    /**
     * The key is the day index as a string, so day 4 uses key "4". day_usage holds the count read
     * before this call's increment. The day check here uses the field default, because onCreate
     * loads remote config only after date_usage_stat; show_int_ad repeats the check afterwards.
     */
    public void day_usage() {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        day_usage = sharedPreferences.getInt(String.valueOf(f_inst_date_today), 0);
        date_usage_stat_upd(String.valueOf(f_inst_date_today));
        if (f_inst_date_today < ad_show_min_day) {
            ad_show = 0;
        }
    }

    /**
     * Reloads the remote values, repeats the install-age check, and only when ad_show is still 1
     * requests an interstitial. When the ad loads, a timer of ad_show_main_dict_time_sec seconds
     * starts before it is shown; for example, 45 gives 45000 ms.
     */
    public void show_int_ad() {
        show_remote_config_fm_firebase();
        if (f_inst_date_today < ad_show_min_day) {
            ad_show = 0;
        }
        if (ad_show == 1) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(ad_id);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial(ad_show_main_dict_time_sec);
                }

            });
        }
    }

    /**
     * The ad is shown only if it is still loaded when the countdown ends; the per-second ticks do
     * nothing.
     */
    public void showInterstitial(final int time_sec) {
        new CountDownTimer(time_sec * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }.start();
    }

    /**
     * Concatenates the values of every extra whose key contains "@$", then splits once on the
     * first "@". For example, "word@apple" gives type "word" and action "apple". Without such keys
     * the type is empty and get_notif only applies the colour, hide-time and WebView settings.
     * hide_time falls back to 0 when the extra is absent.
     */
    private void extras_notfication() {
        String joint_value = "";
        boolean jt;
        String color = "";
        Integer hide_time = 0;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            for (String key : b.keySet()) {
                jt = key.contains("@$");
                if (jt == true) {
                    joint_value = joint_value + b.getString(key);
                    noti_stat = true;
                }
                noti_start = 1;
            }
            color = b.getString("color");
            hide_time = b.getInt("hide_time");
        }
        String str_type[] = joint_value.split("@", 2);
        String type = str_type[0], action = "";
        if (str_type.length == 2) {
            action = str_type[1];
        }
        get_notif(type, action, color, hide_time);
    }

    /**
     * Runs only for launches without a notification payload and when "misc_last_copy" is true
     * (default false). The first clip item is looked up if its text is shorter than 18 characters;
     * a missing clip or missing text throws, and the catch ignores it.
     */
    public void clip_board_Check() {
        if (!(noti_stat == true) && noti_state_false_d("misc_last_copy") == true) {
            try {
                cb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData cd = cb.getPrimaryClip();
                if (cd.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    String j = cd.getItemAt(0).getText().toString();
                    if (j.length() < 18) {
                        show_wv(j);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Opens a mail composer through a mailto: URI with a subject line, adding new-task and
     * from-background flags; the absence of a mail app is ignored.
     */
    private void mail_to() {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setType("message/rfc822");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_FROM_BACKGROUND);
        i.setData(Uri.parse("mailto:feedback@dictionary.example"));
        i.putExtra(Intent.EXTRA_SUBJECT, "Bangla Dictionary Pro Ver " + "0.90");
        try {
            startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Color.parseColor accepts names such as "White" and "Black" as well as "#rrggbb". An
     * unparseable string throws on the first call, so none of the three backgrounds changes.
     */
    private void bg_color_layout_view(String color) {
        ScrollView sv = (ScrollView) findViewById(R.id.sv_m);
        LinearLayout lv = (LinearLayout) findViewById(R.id.linearLayout2);
        RelativeLayout rv = (RelativeLayout) findViewById(R.id.relativeLayout1);
        try {
            sv.setBackgroundColor(Color.parseColor(color));
            lv.setBackgroundColor(Color.parseColor(color));
            rv.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
        }
    }

    /**
     * Counts the share and sends a short text with the store web link built from this package's
     * name.
     */
    private void play_store_share() {
        date_usage_stat_upd("share_app");
        String base_url = "https://play.google.com/store/apps/details?id=";
        try {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bangla Dictionary Pro");
            String sAux = "\n" + " Wonderful App" + " \n\n";
            sAux = sAux + base_url + getPackageName() + " \n\n";
            i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
            startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * The two readers differ only in their default: a missing key counts as true here and as false
     * in noti_state_false_d.
     */
    private boolean noti_state(String noti_stat) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreferences.getBoolean(noti_stat, true);
    }

    private boolean noti_state_false_d(String noti_stat) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreferences.getBoolean(noti_stat, false);
    }

    /**
     * A missing flag reads as false, which is what lets db_access run its one-time delete on a
     * fresh install.
     */
    private boolean status_check(String status) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreferences.getBoolean(status, false);
    }

    public void status_update(String key, Boolean value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Sets defaults from the XML resource and reads both numbers at once, so they come from the
     * values last activated or from the defaults. The fetch uses a one-hour cache and activates on
     * success, so fetched values reach only later reads, such as the second call from show_int_ad
     * or the next launch.
     */
    public void show_remote_config_fm_firebase() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        ad_show_min_day = (int) mFirebaseRemoteConfig.getDouble("ad_show_min_day");
        ad_show_main_dict_time_sec = (int) mFirebaseRemoteConfig.getDouble("ad_show_main_dict_time_sec");
        long cacheExpiration = 3600; // 1 hour in seconds.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });

    }

    /**
     * Counts launches under "usg", starting from 1 and storing the incremented value. The help
     * dialog appears when the value read is 3 or 4 or a multiple of 9, so on the 3rd, 4th, 9th and
     * 18th launches and so on. Showing the dialog also suppresses the interstitial for that
     * launch, because it runs before show_int_ad.
     */
    public void new_app_dialogue() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int usg = sharedPreferences.getInt("usg", 1);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("usg", usg + 1);
        editor.commit();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        WebView wv = new WebView(this);
        WebSettings wb_setting = wv.getSettings();
        wb_setting.setDefaultTextEncodingName("utf-8");
        wb_setting.setJavaScriptEnabled(true);
        wv.loadUrl("file:///android_asset/help/show.html");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // https links inside the help page open in an external viewer; any other URL keeps
                // loading inside the dialog's WebView.
                if (url != null && url.startsWith("https://")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
        alert.setView(wv);
        alert.setNegativeButton("Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // The positive button opens a fixed external link in a viewer app.
        alert.setPositiveButton("Install Bangla Ultimate",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String url = "https://goo.gl/SS0lzP";
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(myIntent);
                    }
                });
        if (usg == 3 || usg == 4 || usg % 9 == 0) {
            ad_show = 0;
            alert.show();
        }
    }

}

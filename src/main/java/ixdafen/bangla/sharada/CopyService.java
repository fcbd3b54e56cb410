/*
 * Runs in the background, watches the clipboard, and looks each copied text up in a bundled
 * dictionary database, showing the result as an HTML page in a floating overlay window.
 * onStartCommand calls performClipboardCheck, which refreshes messaging topic subscriptions, posts
 * the status notification and registers a clipboard listener. The listener uses the shared show
 * flag and a CountDownTimer so that a burst of clipboard changes opens only one popup, then calls
 * show_window. show_window tries a cascade of queries, where each runs only while the earlier ones
 * found nothing, builds the page and wires the window's buttons to speech, bookmark, store, share
 * and mail helpers. Usage counters and the first-use date are kept in default SharedPreferences,
 * and they decide the rating prompt and whether an interstitial ad is requested.
 */
package ixdafen.bangla.sharada;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A started, unbound service. The clipboard listener, the speech engine and the counter fields all
 * live on this one instance, which serves every clipboard change until onDestroy runs.
 */
@SuppressWarnings("ALL")
public class CopyService extends Service implements TextToSpeech.OnInitListener {
    private final String tag = "[[ClipboardWatcherService]] ";
    /**
     * Clipboard handle. performClipboardCheck sets it, the listener reads the current clip through
     * it, and onDestroy uses it to unregister.
     */
    private ClipboardManager cb;
    /**
     * Holds the listener that is currently registered, so that a later start command or onDestroy
     * can remove that exact instance.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private final String theme = "white";
    public SharedPreferences sharedPreferences;
    /**
     * copy_mode_pef is reloaded from the "copy_load" preference before each use. Modes 1 and 9
     * show numbered meanings with part-of-speech labels, and mode 9 also runs the extra fuzzy
     * tries. Mode -1 shows a comma list, and mode 0 suppresses both the window and the
     * notification. show is the popup gate used by the clipboard timer. theme_mode_pref is 0 for
     * auto, 1 for light and -1 for dark.
     */
    public int copy_mode_pef = 1, show = 1, theme_mode_pref = 0;
    /**
     * Font size in em units. It is spliced directly into every CSS font-size on the page, so the
     * default of 1 gives 1.0em.
     */
    public float font_size_pref = 1;
    /**
     * Speech engine. It is recreated on each speak tap and released in onDestroy.
     */
    public TextToSpeech talker;
    /**
     * Headword picked by whichever search succeeded. onInit speaks this value, not the raw copied
     * text.
     */
    public String str_spk = "";
    public View view = null;
    InterstitialAd mInterstitialAd;
    /**
     * f_inst_date_today holds whole days since the first recorded use, and day_usage holds how
     * many popups that day had before the current one. Both are filled by date_usage_stat, and
     * they drive the rating prompt and the ad gate ad_show.
     */
    public int f_inst_date_today = 0, day_usage = 0, ad_show = 1, ad_show_min_day = 3, ad_show_main_dict_time_sec = 45;
    public String ad_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * First-use time in epoch milliseconds. It stays 0 until the "F_Date" preference has been
     * written.
     */
    long millis_dt = 0;
    /**
     * In-memory copies of the preference counters with the same names. date_usage_stat loads them
     * and firebase_analtics reports them, so before the first popup of an instance they keep these
     * defaults.
     */
    int w_srch = 0, m_srch = 0, t_srch = 0, to_main = 0, e_srch_n = 0, m_srch_n = 0, w_say = 0, w_pron = 0, w_star = 0, share_app = 0, share_html = 0, w_goo = 0, noti_start = 1;
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public CopyService() {
    }

    @Override
    public IBinder onBind(Intent arg) {
        // Returning null makes the service unbindable, so it runs only through start commands.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid) {
        startService(new Intent(CopyService.this, MainActivity.class));
        super.onStart(intent, startid);
        startService(new Intent(CopyService.this, MyFirebaseMessagingService.class));
        performClipboardCheck();
    }

    @Override
    public void onDestroy() {
        // Unregisters the clipboard listener so that no popup is built after the service has
        // ended, then releases the speech engine if one was created.
        if (cb != null) cb.removePrimaryClipChangedListener(clipListener);
        if (talker != null) talker.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // Analytics reads the counter fields, which hold whatever the last date_usage_stat call
        // loaded in this instance, or 0 before any popup.
        firebase_analtics();
        performClipboardCheck();
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, which registers the listener anew.
        return Service.START_STICKY;
    }

    /**
     * Loads the theme choice, which defaults to 0 for auto, and the "noti_start" switch, which
     * defaults to 1 and lets notification_copy_service post the notification.
     */
    public void thme_sett_load() {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        theme_mode_pref = this.sharedPreferences.getInt("theme_load", 0);
        noti_start = this.sharedPreferences.getInt("noti_start", 1);
    }

    // sorting string array by specific field
    public static String[][] sort_array(String[][] arrStr, final int sortIndex) {
        // Sorts the rows in place by column sortIndex, ignoring case, and returns the same array.
        // Arrays.sort on objects is stable, so rows with equal keys keep the order the query
        // returned them in. Arrays with fewer than two rows come back untouched. Every row must
        // have a non-null element at sortIndex, or compare throws.
        if (arrStr.length >= 2) {
            Arrays.sort(arrStr, new Comparator<String[]>() {
                @Override

                public int compare(String[] a, String[] b) {
                    return a[sortIndex].compareToIgnoreCase(b[sortIndex]);
                }

            });
        }
        return arrStr;
    }

    /**
     * Builds and shows the lookup window for one copied text. The page is a single HTML string
     * grown through a cascade of searches, each guarded by w_count == 0, so the first search that
     * returns rows decides the content. ok records whether the text begins with a Bengali
     * character, which chooses between the reverse-lookup branches and the English branches.
     * tfr_word ends up as the word passed to the action buttons and history, and str_spk as the
     * word that is spoken.
     */
    @SuppressWarnings("UnusedAssignment")
    private void show_window(final String word) {
        // Initializing Window
        String tfr_word = "";

        // Both loaders must run before anything else, because the copy mode, font size and theme
        // steer every branch below.
        pref_sett_load();
        thme_sett_load();
        Calendar calendar = Calendar.getInstance(); // creates a new calendar instance
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        // The auto theme follows the local hour: hours 7 through 17 give light and every other
        // hour gives dark. For example, hours 6 and 18 both give dark, and hour 7 gives light.
        if (theme_mode_pref == 0) {
            if (hours > 6 && hours < 18) {
                theme_mode_pref = 1; //Light
            } else {
                theme_mode_pref = -1; //Dark
            }
        }

        // Row count of the most recent query. A nonzero value means a search succeeded, which
        // stops the later searches and enables the popup at the end.
        int w_count = 0;

        final WindowManager manager = (WindowManager)
                getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // A system alert window draws over other apps, so the popup appears on top of whatever
        // screen the text was copied from. This window type requires the app to hold the overlay
        // permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.alpha = 1.0f;
        layoutParams.packageName = getPackageName();
        layoutParams.buttonBrightness = 1f;
        // Reuses the platform toast animation when the window appears and disappears.
        layoutParams.windowAnimations = android.R.style.Animation_Toast;

        // layout that closes the popup window when the menu key is pressed
        FrameLayout interceptorLayout;
        // Root of the popup. The inflated layout is attached to this frame, and the frame itself
        // is what gets added to the window manager, so removing it removes the whole popup.
        interceptorLayout = new FrameLayout(this) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {

                // only care for the menu key
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    // On a MENU key press-down the frame removes itself and returns true to
                    // consume the event. Every other key goes through normal dispatch.
                    try {
                        // A null window token means the frame is not attached to a window, so
                        // there is nothing to remove.
                        if (getWindowToken() != null) {
                            try {
                                manager.removeView(this);
                            } catch (Exception e) {
                                System.exit(0);
                            }
                        }
                    } catch (Exception e) {
                        System.exit(0);
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };

        // View.inflate with a non-null root attaches the layout to that root and returns the root.
        // view is therefore interceptorLayout itself, and every findViewById below searches inside
        // it.
        final View view;
        // Define the view of the window
        view = View.inflate(getApplicationContext(), R.layout.copy_service_window, interceptorLayout);
        ScrollView sv = (ScrollView) view.findViewById(R.id.sv);
        TableRow tb1 = (TableRow) view.findViewById(R.id.tableRow1);
        TableRow star_row = (TableRow) view.findViewById(R.id.star_row);
        // These defaults match the light theme, so any other theme value still yields readable
        // text colors, though the backgrounds are then left as the layout defines them.
        String bgcolor, l1_color, l2_color, hd2_color;
        bgcolor = "White";
        l1_color = "#1828dd";
        l2_color = "#00bc19";
        hd2_color = "#ff1e1e";
        // Light theme: white backgrounds for the scroll view and both rows, with blue and green
        // item lines and a red heading.
        if (theme_mode_pref == 1) {
            sv.setBackgroundColor(Color.parseColor("White"));
            tb1.setBackgroundColor(Color.parseColor("White"));
            star_row.setBackgroundColor(Color.parseColor("White"));
            bgcolor = "White";
            l1_color = "#1828dd";
            l2_color = "#00bc19";
            hd2_color = "#ff1e1e";
        }
        // Dark theme: black backgrounds with light item colors and a yellow heading.
        if (theme_mode_pref == -1) {
            sv.setBackgroundColor(Color.parseColor("Black"));
            tb1.setBackgroundColor(Color.parseColor("Black"));
            star_row.setBackgroundColor(Color.parseColor("Black"));
            bgcolor = "Black";
            l1_color = "#ffffff";
            l2_color = "#d1f3fc";
            hd2_color = "#e5ff00";
        }

        // One helper serves every query in this method. It is closed after the searches and again
        // at the end of the popup setup.
        final DatabaseHelper myDbHelper = new DatabaseHelper(this);
//_________________________________________________________________Web

        WebView web = (WebView) view.findViewById(R.id.web);
        String html;

        boolean ok = false;

        // The page body takes the theme's background name, for example bgcolor="Black" for dark.
        html = "<html><body bgcolor=\"" + bgcolor + "\"";
        Cursor c = null;

        // A failure to open is ignored here. Any query error that follows lands in the catch after
        // the searches, and the page then keeps only what was built before the error.
        try {
            myDbHelper.openDataBase();
        } catch (Exception sqle) {
        }

        // search by matching the exact copied word to the word table to get its eid
        // if found show all meanings linked to that eid
        // if not found try spelling variations (shortened words and wildcard endings)
        try {
            // Running item number, used both for the numbering and for the alternating line
            // colors.
            int ser_no = 0;
//===========================================================================================search by eid
            c = myDbHelper.getReadableDatabase().rawQuery("select word,typ " +
                    " from eng_w_ml where mid in (select   substr(eid,4,6)-6003 from eng_w_e_ml where word like '" + word.toString().trim().replace("'", "") + "')", null);
            // The query matches the trimmed text, with quotes stripped, against the English word
            // column through LIKE, which in SQLite ignores ASCII case. It joins to meanings
            // through the derived key substr(eid,4,6)-6003 = mid. Column 0 is the meaning and
            // column 1 is its part-of-speech code.
            w_count = c.getCount();
            // On a hit, the copied text becomes the headword and the word to speak. On a miss, the
            // speak button is hidden.
            if (w_count != 0) {
                tfr_word = word;
                html += "<span style=\"color:" + hd2_color + "; " +
                        "font-size:" + font_size_pref + "em; " +
                        "text-decoration: none;\"><strong>\"" + word.trim().toString() + "\"</strong></span><br/>";
                str_spk = word.trim().toString();
            } else {
                View vw = view.findViewById(R.id.button_speak);
                vw.setVisibility(View.GONE);
            }
            //
            c.moveToFirst();
            // The loop runs zero times on an empty cursor, so the same rendering code serves both
            // a hit and a miss.
            while (c.isAfterLast() == false) {
                ser_no = ser_no + 1;
                String line_color;

                // Numbered style: odd items use l2_color and even items use l1_color. Item 1 is
                // therefore l2 and item 2 is l1.
                if (copy_mode_pef == 1 || copy_mode_pef == 9) {
                    if (ser_no % 2 == 0) {
                        line_color = l1_color;
                    } else {
                        line_color = l2_color;
                    }
                    html += "<span style=\"color:" + line_color + "; " +
                            "font-size:" + font_size_pref + "em;\">" + ser_no + ".&ensp;" + c.getString(0).trim();
                    // Each known code appends one Bengali part-of-speech label in parentheses. An
                    // unknown code appends nothing.
                    String typ = c.getString(1).trim();
                    if (typ.equals("n")) {
                        html += " (" + "বিশেষ্য" + ")";
                    }
                    if (typ.equals("v")) {
                        html += " (" + "ক্রিয়া" + ")";
                    }
                    if (typ.equals("art")) {
                        html += " (" + "প্রবন্ধ" + ")";
                    }
                    if (typ.equals("adv")) {
                        html += " (" + "বিশেষণের বিশেষণ" + ")";
                    }
                    if (typ.equals("pro")) {
                        html += " (" + "সর্বনাম" + ")";
                    }
                    if (typ.equals("prep")) {
                        html += " (" + "পদান্বয়ী অব্যয়" + ")";
                    }
                    if (typ.equals("phr")) {
                        html += " (" + "ফ্রেজ" + ")";
                    }
                    if (typ.equals("conj")) {
                        html += " (" + "সংযোগ" + ")";
                    }
                    if (typ.equals("intj")) {
                        html += " (" + "মধ্যে নিক্ষেপ" + ")";
                    }
                    if (typ.equals("abbr")) {
                        html += " (" + "সংক্ষেপ" + ")";
                    }
                    if (typ.equals("adj")) {
                        html += " (" + "বিশেষণ" + ")";
                    }
                    html += " </span><br/>";
                }
                // Compact mode lists the meanings separated by commas, with no numbers or labels.
                if (copy_mode_pef == -1) {
                    html += c.getString(0).trim() + ", ";
                }
                c.moveToNext();
            }
            // Compact output longer than 441 characters is cut to its first 405 characters plus
            // four dots, so a 500-character page becomes 409 characters. The count covers the
            // whole page, including the opening tag, and the cut can fall in the middle of a
            // meaning.
            if (copy_mode_pef == -1 && html.length() > 441) {
                html = html.substring(0, 405) + "....";
            }
//===========================================================================================search by sid
            if (w_count == 0) {
                // the copied text starts with a Bengali character
                if (word.substring(0, 1).matches(".*[^ঀ-৿].*") == false) {
                    ok = true;
                } else {
                    ok = false;
                }
                if (ok) {
                    String t_word = word;
                    // Reverse lookup: the Bengali text is matched against the meaning column, and
                    // the English words of the linked entries are listed.
                    c = myDbHelper.getReadableDatabase().rawQuery("select word " +
                            " from eng_w_e_ml where substr(eid,4,6)-6003 in(select   mid from eng_w_ml where word like '" + word.toString().trim().replace("'", "") + "')", null);
                    w_count = c.getCount();
                    // If the whole text has no match, the search is retried with its leading run
                    // of Bengali characters, such as the first word of a Bengali phrase that
                    // contains a space.
                    if (w_count == 0) {
                        String[] tml_word = word.split("[^ঀ-৿]");
                        t_word = tml_word[0];
                        c = myDbHelper.getReadableDatabase().rawQuery("select word " +
                                " from eng_w_e_ml where substr(eid,4,6)-6003 in(select   mid from eng_w_ml where word like '" + tml_word[0].toString().trim().replace("'", "") + "')", null);

                    }
                    // t_word is the text that actually matched, either the whole copy or its
                    // leading run, and it is the one shown in the heading.
                    w_count = c.getCount();
                    if (w_count != 0) {
                        tfr_word = word;
                        html += "<span style=\"color:" + hd2_color + "; " +
                                "font-size:" + font_size_pref + "em; " +
                                "text-decoration: none;\"><strong>\"" + t_word.trim().toString() + "\"</strong></span><br/>";
                    }
                    // Numbering restarts here. This list always uses the numbered style and
                    // lowercases each English word, whatever the copy mode.
                    ser_no = 0;
                    c.moveToFirst();
                    while (c.isAfterLast() == false) {
                        ser_no = ser_no + 1;
                        String line_color;
                        if (ser_no % 2 == 0) {
                            line_color = l1_color;
                        } else {
                            line_color = l2_color;
                        }
                        html += "<span style=\"color:" + line_color + "; " +
                                "font-size:" + font_size_pref + "em;\">" + ser_no + ".&ensp;" + c.getString(0).toLowerCase().trim() + "</span> <BR/>";
                        //
                        c.moveToNext();
                    }
                }
            }
//======================================================search by the first word
//                                                          (letters and apostrophes only)
            if (w_count == 0 && ok == false) {
                // Takes the first run of ASCII letters and apostrophes, so "Running, fast" gives
                // "Running". If the text starts with any other character, the first element is
                // empty and the search is skipped. If the text has no letters at all, split
                // returns an empty array and the index throws into the outer catch.
                String[] f_word = word.split("[^a-zA-Z']+");
                // Single letters are not looked up, and neither is anything containing "http",
                // such as a copied link.
                if (f_word[0].length() > 1 && f_word[0].contains("http") == false) {
                    String word_alt = f_word[0];
                    //
                    c = myDbHelper.getReadableDatabase().rawQuery("select word,typ " +
                            " from eng_w_ml where mid in (select   substr(eid,4,6)-6003 from eng_w_e_ml where word like '" + word_alt.toString().trim().replace("'", "") + "')", null);
                    // Uses the same meaning query as the exact search, applied to the extracted
                    // word. Quotes are stripped, so "don't" is queried as "dont".
                    w_count = c.getCount();
                    if (w_count != 0) {
                        tfr_word = word_alt;
                        html += "<span style=\"color:" + hd2_color + "; " +
                                "font-size:" + font_size_pref + "em; " +
                                "text-decoration: none;\"><strong>\"" + word_alt.toLowerCase().trim().toString() + "\"</strong></span><br/>";
                        str_spk = word_alt.trim().toString();
                    } else {
                        View vw = view.findViewById(R.id.button_speak);
                        vw.setVisibility(View.GONE);
                    }
                    // Renders the same way as the first search and continues its item count.
                    c.moveToFirst();
                    while (c.isAfterLast() == false) {
                        ser_no = ser_no + 1;
                        String line_color;

                        if (copy_mode_pef == 1 || copy_mode_pef == 9) {
                            if (ser_no % 2 == 0) {
                                line_color = l1_color;
                            } else {
                                line_color = l2_color;
                            }
                            html += "<span style=\"color:" + line_color + "; " +
                                    "font-size:" + font_size_pref + "em;\">" + ser_no + ".&ensp;" + c.getString(0).trim();
                            String typ = c.getString(1).trim();
                            if (typ.equals("n")) {
                                html += " (" + "বিশেষ্য" + ")";
                            }
                            if (typ.equals("v")) {
                                html += " (" + "ক্রিয়া" + ")";
                            }
                            if (typ.equals("art")) {
                                html += " (" + "প্রবন্ধ" + ")";
                            }
                            if (typ.equals("adv")) {
                                html += " (" + "বিশেষণের বিশেষণ" + ")";
                            }
                            if (typ.equals("pro")) {
                                html += " (" + "সর্বনাম" + ")";
                            }
                            if (typ.equals("prep")) {
                                html += " (" + "পদান্বয়ী অব্যয়" + ")";
                            }
                            if (typ.equals("phr")) {
                                html += " (" + "ফ্রেজ" + ")";
                            }
                            if (typ.equals("conj")) {
                                html += " (" + "সংযোগ" + ")";
                            }
                            if (typ.equals("intj")) {
                                html += " (" + "মধ্যে নিক্ষেপ" + ")";
                            }
                            if (typ.equals("abbr")) {
                                html += " (" + "সংক্ষেপ" + ")";
                            }
                            if (typ.equals("adj")) {
                                html += " (" + "বিশেষণ" + ")";
                            }
                            html += " </span><br/>";

                        }
                        if (copy_mode_pef == -1) {
                            html += c.getString(0).trim() + ", ";
                        }
                        c.moveToNext();
                    }
                    if (copy_mode_pef == -1 && html.length() > 441) {
                        html = html.substring(0, 405) + "....";
                    }
                }
            }
//===========================================================================================search after dropping trailing letters
            if (w_count == 0 && ok == false && copy_mode_pef > 0) {
                // Truncation stemming: each try drops one trailing letter and reruns the exact
                // query while the word is longer than two letters. Mode 1 allows up to three drops
                // and mode 9 a fourth. For "walked" the tries are "walke" and then "walk".
                String[] f_word = word.split("[^a-zA-Z']+");
                if (f_word[0].length() > 1 && f_word[0].contains("http") == false) {
                    String word_alt = f_word[0];
                    if (word_alt.length() > 2) {
                        // substring search
                        word_alt = word_alt.substring(0, word_alt.length() - 1);
                        c = myDbHelper.getReadableDatabase().rawQuery("select word,typ " +
                                " from eng_w_ml where mid in (select   substr(eid,4,6)-6003 from eng_w_e_ml where word like '" + word_alt.toString().trim().replace("'", "") + "')", null);
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0) {
                        // suffix search 1
                        word_alt = word_alt.substring(0, word_alt.length() - 1);
                        c = myDbHelper.getReadableDatabase().rawQuery("select word,typ " +
                                " from eng_w_ml where mid in (select   substr(eid,4,6)-6003 from eng_w_e_ml where word like '" + word_alt.toString().trim().replace("'", "") + "')", null);
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0) {
                        //suffix search 2
                        word_alt = word_alt.substring(0, word_alt.length() - 1);
                        c = myDbHelper.getReadableDatabase().rawQuery("select word,typ " +
                                " from eng_w_ml where mid in (select   substr(eid,4,6)-6003 from eng_w_e_ml where word like '" + word_alt.toString().trim().replace("'", "") + "')", null);
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                        //suffix search 3
                        word_alt = word_alt.substring(0, word_alt.length() - 1);
                        c = myDbHelper.getReadableDatabase().rawQuery("select word,typ " +
                                " from eng_w_ml where mid in (select   substr(eid,4,6)-6003 from eng_w_e_ml where word like '" + word_alt.toString().trim().replace("'", "") + "')", null);
                        w_count = c.getCount();
                    }
                    // On a hit, the heading first says that the exact text was not found, then
                    // names the shortened word that matched. That word also becomes the word to
                    // speak.
                    if (w_count != 0 && copy_mode_pef > 0) {
                        tfr_word = word_alt;
                        html += "<span style=\"color:" + hd2_color + "; " +
                                "font-size:" + font_size_pref + "em; " +
                                "text-decoration: none;\"><strong>" + "the exact word you copied not found showing  result for " + "</strong></span><br/>";
                        html += "<span style=\"color:" + hd2_color + "; " +
                                "font-size:" + font_size_pref + "em; " +
                                "text-decoration: none;\"><strong>\"" + word_alt.toLowerCase().trim().toString() + "\"</strong></span><br/>";
                        str_spk = word_alt.trim().toString();
                    } else {
                        View vw = view.findViewById(R.id.button_speak);
                        vw.setVisibility(View.GONE);
                    }
                    c.moveToFirst();
                    while (c.isAfterLast() == false) {
                        ser_no = ser_no + 1;
                        String line_color;
                        if (copy_mode_pef > 0) {
                            if (ser_no % 2 == 0) {
                                line_color = l1_color;
                            } else {
                                line_color = l2_color;
                            }
                            html += "<span style=\"color:" + line_color + "; " +
                                    "font-size:" + font_size_pref + "em;\">" + ser_no + ".&ensp;" + c.getString(0).trim();
                            String typ = c.getString(1).trim();
                            if (typ.equals("n")) {
                                html += " (" + "বিশেষ্য" + ")";
                            }
                            if (typ.equals("v")) {
                                html += " (" + "ক্রিয়া" + ")";
                            }
                            if (typ.equals("art")) {
                                html += " (" + "প্রবন্ধ" + ")";
                            }
                            if (typ.equals("adv")) {
                                html += " (" + "বিশেষণের বিশেষণ" + ")";
                            }
                            if (typ.equals("pro")) {
                                html += " (" + "সর্বনাম" + ")";
                            }
                            if (typ.equals("prep")) {
                                html += " (" + "পদান্বয়ী অব্যয়" + ")";
                            }
                            if (typ.equals("phr")) {
                                html += " (" + "ফ্রেজ" + ")";
                            }
                            if (typ.equals("conj")) {
                                html += " (" + "সংযোগ" + ")";
                            }
                            if (typ.equals("intj")) {
                                html += " (" + "মধ্যে নিক্ষেপ" + ")";
                            }
                            if (typ.equals("abbr")) {
                                html += " (" + "সংক্ষেপ" + ")";
                            }
                            if (typ.equals("adj")) {
                                html += " (" + "বিশেষণ" + ")";
                            }
                            html += " </span><br/>";
                        }
                        if (copy_mode_pef == -1) {
                            html += c.getString(0).trim() + ", ";
                        }
                        c.moveToNext();
                    }
                    if (copy_mode_pef == -1 && html.length() > 441) {
                        html = html.substring(0, 405) + "....";
                    }
                }
            }
//======================================================================spelling search with wildcard endings
            if (w_count == 0 && ok == false && copy_mode_pef > 0) {
                // Wildcard search: in LIKE each _ matches exactly one character, so word plus "_"
                // finds entries one letter longer and word plus "__" finds entries two letters
                // longer. For example, "walk_" matches "walks". Unlike the earlier queries, the
                // pattern here is passed as a bound argument, so apostrophes are kept. Each try
                // returns at most 405 rows, each holding the English word, the meaning and the
                // part-of-speech code.
                String[] f_word = word.split("[^a-zA-Z']+");
                String word_alt = f_word[0];
                if (word_alt.length() > 1 && word_alt.contains("http") == false) {
                    word_alt = f_word[0];
                    // Mode 1 tries one and two extra letters on the full word, then drops one
                    // letter and tries one extra letter. Mode 9 adds more padded tries, plus
                    // further drops while more than two letters remain.
                    if (word_alt.length() > 2) {
                        // substring search
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "_"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0) {
                        // suffix search 1
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "__"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                        // suffix search 11
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "__"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0) {
                        // suffix search 2
                        word_alt = word_alt.substring(0, word_alt.length() - 1);
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "_"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                        // suffix search 21
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "__"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                        // suffix search 22
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "__"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                        // suffix search 23
                        word_alt = word_alt.substring(0, word_alt.length() - 1);
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "_"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                        // suffix search 24
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "__"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                        // suffix search 25
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "__"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                        // suffix search 26
                        word_alt = word_alt.substring(0, word_alt.length() - 1);
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "_"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                        // suffix search 27
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "__"});
                        w_count = c.getCount();
                    }
                    if (word_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                        // suffix search 28
                        c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word,typ from eng_w_e_ml  " +
                                " inner join eng_w_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid " +
                                " where eng_w_e_ml.word like ? Limit 405", new String[]{word_alt.trim() + "__"});
                        w_count = c.getCount();
                    }

                    // The rows are copied into an array so they can be sorted by English word and
                    // grouped under headings.
                    if (w_count != 0) {
                        int arr_int = 0;
                        // The array is sized by the row count, so it holds at most 405 rows.
                        String[][] word_w_mean_arr = new String[w_count][3];
                        c.moveToFirst();
                        while (c.isAfterLast() == false) {
                            word_w_mean_arr[arr_int][0] = c.getString(0).trim();
                            word_w_mean_arr[arr_int][1] = c.getString(1).trim();
                            word_w_mean_arr[arr_int][2] = c.getString(2).trim();
                            arr_int++;
                            c.moveToNext();
                        }
                        /// sort array
                        String[][] show_mean_arr = sort_array(word_w_mean_arr, 0); // 0 is the English word
                        html += "<span style=\"color:" + hd2_color + "; " +
                                "font-size:" + font_size_pref + "em; " +
                                "text-decoration: none;\"><strong>" + "the exact word you copied not found showing  result for " + "</strong></span><br/>";

                        // A heading is emitted for the first row, and again whenever the English
                        // word differs from the previous row's; numbering restarts under each new
                        // heading. The change test is case-sensitive while the sort ignores case,
                        // so "Walk" and "walk" get separate headings, both printed in lowercase.
                        for (int i = 0; i < show_mean_arr.length; i++) {
                            String line_color = l2_color;
                            if (i == 0) {
                                // The first English word in sorted order becomes the word handed
                                // to the expand, search, bookmark and history actions.
                                tfr_word = show_mean_arr[i][0].toLowerCase();
                                html += "<span style=\"color:" + hd2_color + "; " +
                                        "font-size:" + font_size_pref + "em; " +
                                        "text-decoration: none;\"><strong>" + "\"" + show_mean_arr[i][0].toLowerCase().trim().toString() + "\"" + "</strong></span><br/>";
                            } else {
                                if (show_mean_arr[i - 1][0].equals(show_mean_arr[i][0]) == false) {
                                    html += "<span style=\"color:" + hd2_color + "; " +
                                            "font-size:" + font_size_pref + "em; " +
                                            "text-decoration: none;\"><strong>" + "\"" + show_mean_arr[i][0].toLowerCase().trim().toString() + "\"" + "</strong></span><br/>";
                                    ser_no = 0;
                                }
                            }
                            // Every item line in this list uses l2_color; only the numbers and
                            // headings vary.
                            if (copy_mode_pef == 1 || copy_mode_pef == 9) {
                                ser_no = ser_no + 1;
                                line_color = l2_color;
                                html += "<span style=\"color:" + line_color + "; " +
                                        "font-size:" + font_size_pref + "em;\">" + ser_no + ".&ensp;" + show_mean_arr[i][1];// the meaning, not the word
                                String typ = show_mean_arr[i][2];
                                if (typ.equals("n")) {
                                    html += " (" + "বিশেষ্য" + ")";
                                }
                                if (typ.equals("v")) {
                                    html += " (" + "ক্রিয়া" + ")";
                                }
                                if (typ.equals("art")) {
                                    html += " (" + "প্রবন্ধ" + ")";
                                }
                                if (typ.equals("adv")) {
                                    html += " (" + "বিশেষণের বিশেষণ" + ")";
                                }
                                if (typ.equals("pro")) {
                                    html += " (" + "সর্বনাম" + ")";
                                }
                                if (typ.equals("prep")) {
                                    html += " (" + "পদান্বয়ী অব্যয়" + ")";
                                }
                                if (typ.equals("phr")) {
                                    html += " (" + "ফ্রেজ" + ")";
                                }
                                if (typ.equals("conj")) {
                                    html += " (" + "সংযোগ" + ")";
                                }
                                if (typ.equals("intj")) {
                                    html += " (" + "মধ্যে নিক্ষেপ" + ")";
                                }
                                if (typ.equals("abbr")) {
                                    html += " (" + "সংক্ষেপ" + ")";
                                }
                                if (typ.equals("adj")) {
                                    html += " (" + "বিশেষণ" + ")";
                                }
                                html += " </span><br/>";
                            }
                            if (copy_mode_pef == -1) {
                                html += c.getString(0).trim() + ", ";
                            }
                        }
                        // Speech uses the stem that was searched, not any of the longer words it
                        // matched.
                        str_spk = word_alt.trim().toString();
                    } else {
                        View vw = view.findViewById(R.id.button_speak);
                        vw.setVisibility(View.GONE);
                    }
                }
                if (copy_mode_pef == -1 && html.length() > 441) {
                    html = html.substring(0, 405) + "....";
                }
            }
//===========================================================================================Bengali Search
            if (ok && w_count == 0 && copy_mode_pef > 0) {
                // Bengali fuzzy search, for text that starts with a Bengali character. It works on
                // the leading Bengali run and matches it against the meaning column with one to
                // four extra characters, dropping one trailing character between rounds. Mode 1
                // makes only the first one-extra try. Mode 9 makes all the tries while more than
                // two characters remain.
                String[] f_word = word.split("[^ঀ-৿]");
                String word_m_alt = f_word[0];

                // Runs of two characters or fewer are not searched in this block.
                if (word_m_alt.length() > 2 && w_count == 0) {
                    // substring search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "_'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "__'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "___'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "____'", null);
                    w_count = c.getCount();
                }
                // Drops one trailing character, then first tries the shortened run as an exact
                // match before padding it again.
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // drop the last letter
                    word_m_alt = word_m_alt.substring(0, word_m_alt.length() - 1);
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "_'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "__'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "___'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "____'", null);
                    w_count = c.getCount();
                }

                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // drop the last letter
                    word_m_alt = word_m_alt.substring(0, word_m_alt.length() - 1);
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "_'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "__'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "___'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "____'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // drop the last letter
                    word_m_alt = word_m_alt.substring(0, word_m_alt.length() - 1);
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "_'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "__'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "___'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "____'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // drop the last letter
                    word_m_alt = word_m_alt.substring(0, word_m_alt.length() - 1);
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "_'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "__'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "___'", null);
                    w_count = c.getCount();
                }
                if (word_m_alt.length() > 2 && w_count == 0 && copy_mode_pef == 9) {
                    // suffix search
                    c = myDbHelper.getReadableDatabase().rawQuery("select eng_w_e_ml.word,eng_w_ml.word " +
                            " from eng_w_ml  " +
                            " inner join eng_w_e_ml on substr(eng_w_e_ml.eid,4,6)-6003=eng_w_ml.mid" +
                            " where eng_w_ml.word like  '" + word_m_alt.toString().trim().replace("'", "") + "____'", null);
                    w_count = c.getCount();
                }
                // Each row holds the English word in column 0 and the meaning in column 1. Sorting
                // by meaning groups rows that share a meaning under one heading.
                if (w_count != 0) {
                    int arr_int = 0;
                    String[][] word_w_mean_arr = new String[w_count][2];
                    c.moveToFirst();
                    while (c.isAfterLast() == false) {
                        word_w_mean_arr[arr_int][0] = c.getString(0).trim();
                        word_w_mean_arr[arr_int][1] = c.getString(1).trim();
                        arr_int++;
                        c.moveToNext();
                    }
                    /// sort array
                    String[][] show_mean_arr = sort_array(word_w_mean_arr, 1); // 1 is the Bengali meaning
                    html += "<span style=\"color:" + hd2_color + "; " +
                            "font-size:" + font_size_pref + "em; " +
                            "text-decoration: none;\"><strong>" + "the exact word you copied not found showing  result for " + "</strong></span><br/>";

                    for (int i = 0; i < show_mean_arr.length; i++) {
                        String line_color;
                        if (ser_no % 2 == 0) {
                            line_color = l1_color;
                        } else {
                            line_color = l2_color;
                        }
                        if (i == 0) {
                            // The first meaning in sorted order becomes tfr_word for the actions.
                            // str_spk is left as it was.
                            tfr_word = show_mean_arr[i][1].toLowerCase();
                            html += "<span style=\"color:" + hd2_color + "; " +
                                    "font-size:" + font_size_pref + "em; " +
                                    "text-decoration: none;\"><strong>" + "\"" + show_mean_arr[i][1].toLowerCase().trim().toString() + "\"" + "</strong></span><br/>";
                        } else {
                            if (show_mean_arr[i - 1][1].equals(show_mean_arr[i][1]) == false) {
                                html += "<span style=\"color:" + hd2_color + "; " +
                                        "font-size:" + font_size_pref + "em; " +
                                        "text-decoration: none;\"><strong>" + "\"" + show_mean_arr[i][1].toLowerCase().trim().toString() + "\"" + "</strong></span><br/>";
                                ser_no = 0;
                            }
                        }
                        ser_no = ser_no + 1;
                        html += "<span style=\"color:" + line_color + "; " +
                                "font-size:" + font_size_pref + "em;\">" + ser_no + ".&ensp;" + show_mean_arr[i][0] + "<br/>";// the English word

                    }
                }
            }

//===========================================================================================
            c.close();
            // An exception in any search skips this close and the cursor close above it, and the
            // empty catch keeps the page exactly as it stood at that point.
            myDbHelper.close();
        } catch (Exception e) {
        }
        //===========================================================================================
        // Rating request or closing line
        //===========================================================================================
        if ((day_usage % 9 == 0) && (f_inst_date_today < ad_show_min_day) && day_usage > 3) {
            // The counters read here were stored by the previous popup, because date_usage_stat
            // runs only after the page is built. Before ad_show_min_day days have passed, the
            // prompt shows on every ninth use of a day, and after that on every 27th. It never
            // shows for the first four uses of a day, whose day_usage is 0 to 3. For example, on
            // day 1 with day_usage 9 it shows. On exactly day ad_show_min_day, neither branch
            // holds.
            html += "<p align=\"center\" style=\"font-size:.9234em;color:" + hd2_color + "\"> &hearts; &nbsp; &nbsp; &nbsp; " +
                    "If you like this app &nbsp; &nbsp; &nbsp;  &hearts; " +
                    "<br/> &hearts; &nbsp; Please rate it 5 Star &nbsp; &hearts;";
        } else if ((day_usage % 27 == 0) && (f_inst_date_today > ad_show_min_day) && day_usage > 3) {
            html += "<p align=\"center\" style=\"font-size:.9234em;color:" + hd2_color + "\"> &hearts; &nbsp; &nbsp; &nbsp; " +
                    "If you like this app &nbsp; &nbsp; &nbsp;  &hearts; " +
                    "<br/> &hearts; &nbsp; Please rate it 5 Star &nbsp; &hearts;";
        } else {
            // Without the prompt, the rate button is hidden and a small right-aligned credit line
            // closes the page.
            ImageButton btn_fv = (ImageButton) view.findViewById(R.id.button_gplay_f_star);
            btn_fv.setVisibility(View.GONE);
            html += "<p align=\"right\" style=\"font-size:.45em\">&hearts; By Demo Author" +
                    " - Pro Ver : 0.9 </p>";
        }
        html += "</body></html>";
        WebSettings ws = web.getSettings();
        // The page holds Bengali text, so the WebView must decode it as UTF-8. The same charset is
        // repeated in the MIME type passed to loadDataWithBaseURL.
        ws.setDefaultTextEncodingName("utf-8");
        // Scroll bars sit outside the content and stay visible instead of fading.
        web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        web.setScrollbarFadingEnabled(false);
        try {
            URLEncoder.encode(html, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // A null base URL loads the string as page data. The charset is given both in the MIME
        // type and as the encoding argument.
        web.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);

//________________________________________________________________________________Popup

        if (w_count != 0) {
            // When every search missed, none of this runs: there is no window, toast, history
            // entry or button wiring.
            if (copy_mode_pef != 0) {
                // Counts the lookup, then refreshes the day counters and decides on an ad before
                // the window is added.
                date_usage_stat_upd("t_srch");
                date_usage_stat_upd("w_srch");
                date_usage_stat();
                show_int_ad(); // to display interstitial ad based no of usage
                // Adding the frame attaches it to a window and gives it a non-null window token.
                // The button handlers check that token before removing the frame.
                manager.addView(view, layoutParams);
            } else {
                // Mode 0 never shows the window, even on a hit. It counts the lookup under
                // m_srch_n for Bengali text or e_srch_n otherwise, and shows a toast instead.
                if (ok) {
                    date_usage_stat_upd("m_srch_n");
                } else {
                    date_usage_stat_upd("e_srch_n");
                }
                Toast.makeText(getBaseContext(), "Sorry No Result Found : Demo Author", Toast.LENGTH_SHORT).show();
            }

            // Define the remove button

            try {
                // The close button only detaches the window. The lookup has already been counted
                // and recorded by this point.
                final ImageButton btn = (ImageButton) view.findViewById(R.id.button_close);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The token check skips removal when the frame is no longer attached,
                            // for example after another button has already removed it.
                            if (view.getWindowToken() != null) {
                                manager.removeView(view);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }

            try {
                final ImageButton btn = (ImageButton) view.findViewById(R.id.button_speak);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the raw copied text. text_to_speak recreates the engine, and
                        // onInit then speaks str_spk, the chosen headword.
                        text_to_speak(word);
                    }
                });
            } catch (Exception e) {
            }
            try {
                final ImageButton btn = (ImageButton) view.findViewById(R.id.button_expnd);
                // The word is copied into a final local because an anonymous listener can only
                // capture effectively final values, and tfr_word is reassigned above.
                final String finalTfr_word = tfr_word;
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (view.getWindowToken() != null) {
                            manager.removeView(view);
                        }
                        start_main_dict(finalTfr_word);
                    }
                });
            } catch (Exception e) {
            }

            try {
                final ImageButton btn = (ImageButton) view.findViewById(R.id.button_srch);
                final String finalTfr_word = tfr_word;
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (view.getWindowToken() != null) {
                            manager.removeView(view);
                        }
                        start_gweb(finalTfr_word);

                    }
                });
            } catch (Exception e) {
            }

            try {
                final ImageButton btn = (ImageButton) view.findViewById(R.id.button_gplay);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (view.getWindowToken() != null) {
                            manager.removeView(view);
                        }
                        go_play_store();
                    }
                });
            } catch (Exception e) {
            }

            try {
                final ImageButton btn = (ImageButton) view.findViewById(R.id.button_gplay_f_star);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (view.getWindowToken() != null) {
                            manager.removeView(view);
                        }
                        go_play_store();
                    }
                });
            } catch (Exception e) {
            }

            try {
                final ImageButton btn = (ImageButton) view.findViewById(R.id.button_share);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (view.getWindowToken() != null) {
                            manager.removeView(view);
                        }
                        play_store_share();
                    }
                });
            } catch (Exception e) {
            }

            try {
                final ImageButton btn = (ImageButton) view.findViewById(R.id.button_mail_to);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (view.getWindowToken() != null) {
                            manager.removeView(view);
                        }
                        mail_to();
                    }
                });
            } catch (Exception e) {
            }

            try {
                final ImageButton btn = (ImageButton) view.findViewById(R.id.button_fav);
                final String finalTfr_word = tfr_word;
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Bookmarking leaves the window open, unlike the other action buttons,
                        // which remove it first.
                        fav_update(finalTfr_word);
                    }
                });
            } catch (Exception e) {
            }

            if (w_count != 0) {
                final String finalTfr_word = tfr_word;
                // Every successful lookup is recorded in history, including in mode 0, where no
                // window is shown.
                history_update(finalTfr_word);
            }

            try {
                // Second close of the helper. The first close already ran after the searches,
                // unless a search threw before reaching it.
                myDbHelper.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on each start command. It refreshes the topic subscriptions and the notification from
     * preferences, then registers a fresh clipboard listener in place of any earlier one.
     */
    private void performClipboardCheck() {
        Firebase_subs_topic();
        // The saved copy mode decides the notification, so mode 0 posts none.
        pref_sett_load();
        if (copy_mode_pef != 0) {
            notification_copy_service();
        }
        cb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // A repeated start command replaces the listener, and onDestroy removes it.
        cb.removePrimaryClipChangedListener(clipListener);
        cb.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                final ClipData cd = cb.getPrimaryClip();
                // Only text-like clips are handled, and only the first item is read. An item
                // without text makes toString throw, and the catch drops that clipboard change.
                if (cd.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML) ||
                        cd.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT) ||
                        cd.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                        cd.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                    try {
                        final String j = cd.getItemAt(0).getText().toString();
                        // The copy mode is reloaded so that a change in settings applies to the
                        // next copy without restarting the service.
                        pref_sett_load();
                        if (j != null && show == 1) {
                            // The timer runs for 4536 ms and ticks every 9 ms. Only the first tick
                            // that still sees show == 1 opens a window. Later ticks, including
                            // those of any other timer, skip until a timer finishes.
                            CountDownTimer count_timer = new CountDownTimer(4536, 9) {
                                // The first tick fires almost at once. show_window runs on the
                                // main thread, since the timer was created in a listener callback
                                // that runs there.
                                public void onTick(long millisUntilFinished) {
                                    if (show == 1) {
                                        show_window(j);
                                        show = 0;
                                        // The gate is also written under "show" in preferences.
                                        // The in-memory field is what the ticks test.
                                        pref_save("show", 0);
                                    }
                                }

                                public void onFinish() {
                                    // Reopens the gate 4536 ms after this timer started, so copies
                                    // within that span after a popup are ignored.
                                    show = 1;
                                    pref_save("show", 1);
                                }
                            };
                            count_timer.start();
                        }

                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Reads the copy mode, defaulting to 1, and the font size, defaulting to 1 em, from default
     * preferences into fields.
     */
    public void pref_sett_load() {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        copy_mode_pef = this.sharedPreferences.getInt("copy_load", 1);
        font_size_pref = this.sharedPreferences.getFloat("font_size_load", 1);
    }

    /**
     * Opens the app's own launcher activity with the word in the "word" extra, and counts the
     * action under to_main.
     */
    private void start_main_dict(String word) {
        date_usage_stat_upd("to_main");

        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        Bundle b = new Bundle();
        b.putString("word", word);
        LaunchIntent.putExtras(b);
        startActivity(LaunchIntent);
    }

    /**
     * Builds the launcher intent to reuse its setup, retargets it to G_Web_Activity with the word
     * in the "word" extra, and counts the action under w_goo.
     */
    private void start_gweb(String word) {
        date_usage_stat_upd("w_goo");
        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        LaunchIntent.setClass(this, G_Web_Activity.class);
        Bundle b = new Bundle();
        b.putString("word", word);
        LaunchIntent.putExtras(b);
        startActivity(LaunchIntent);
    }

    /**
     * Inserts the word with a timestamp into the fav table of the second database and confirms
     * with a toast. Failures to open or insert are silent.
     */
    private void fav_update(String word) {
        date_usage_stat_upd("w_star");
        final DatabaseHelper_fh myDbHelper1 = new DatabaseHelper_fh(this);

        try {
            myDbHelper1.openDataBase();
        } catch (Exception sqle) {
        }
        try {
            SQLiteDatabase db = myDbHelper1.getReadableDatabase();
            String query = "INSERT INTO fav(word, updated_at) VALUES(?, ?)";
            db.execSQL(query, new Object[]{word, getDateTime()});
            // This toast is reached only when the insert did not throw.
            Toast.makeText(getBaseContext(), "\"" + word + "\" successfully added to bookmarks", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
        }
        try {
            myDbHelper1.close();
        } catch (Exception e) {
        }
    }

    /**
     * Same insert as fav_update, but into history, with no counter and no toast.
     */
    private void history_update(String word) {
        final DatabaseHelper_fh myDbHelper1 = new DatabaseHelper_fh(this);

        try {
            myDbHelper1.openDataBase();
        } catch (Exception sqle) {
        }
        try {
            SQLiteDatabase db = myDbHelper1.getReadableDatabase();
            String query = "INSERT INTO history(word, updated_at) VALUES(?, ?)";
            db.execSQL(query, new Object[]{word, getDateTime()});

        } catch (Exception e) {
        }
        try {
            myDbHelper1.close();
        } catch (Exception e) {
        }
    }

    /**
     * Counts a pronunciation tap, releases any previous engine, and starts a new one with this
     * service as its init listener. The engine starts asynchronously, so the calls below can run
     * before it is ready. onInit speaks str_spk once initialization has finished.
     */
    private void text_to_speak(String word) {
        date_usage_stat_upd("w_pron");
        if (talker != null) talker.shutdown();
        talker = new TextToSpeech(this, this);

        talker.setLanguage(Locale.ENGLISH);
        // Prefers British English when the engine reports that country variant as available.
        if (talker.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            talker.setLanguage(Locale.UK);
        }
        talker.speak(word, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * First picks UK English if available, else generic English. Then any status other than ERROR
     * switches to generic English. Status 0 is SUCCESS, in which case str_spk is spoken and any
     * queued speech is flushed.
     */
    @Override
    public void onInit(int status) {
        if (talker.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            talker.setLanguage(Locale.UK);
        } else {
            talker.setLanguage(Locale.ENGLISH);
        }
        if (status != TextToSpeech.ERROR) {
            talker.setLanguage(Locale.ENGLISH);
        }
        if (status == 0) {
            talker.speak(str_spk, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Tries the store app through a market URI. If no app handles that URI, it falls back to the
     * web page for the same package. NEW_TASK is required because the activity is started from a
     * service context.
     */
    private void go_play_store() {
        String appPackageName = getPackageName();
        try {
            Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        } catch (ActivityNotFoundException anfe) {
            try {
                // The fallback needs only a browser. If that also fails, nothing happens.
                Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens a mail composer addressed to the feedback address with a fixed subject. If no app can
     * handle the intent, the failure is ignored.
     */
    private void mail_to() {
        String mailto = "mailto:";
        String mailto_id = "feedback@mail.example";
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setType("message/rfc822");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_FROM_BACKGROUND);
        i.setData(Uri.parse(mailto + mailto_id));
        String Subject = "Bangla Dictionary Pro Ver 0.90";
        i.putExtra(Intent.EXTRA_SUBJECT, Subject);

        try {
            startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Shares a short text with the store link for this package through the system chooser targets,
     * and counts the action under share_app.
     */
    private void play_store_share() {
        date_usage_stat_upd("share_app");
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String Subject = "Bangla Dictionary Pro";
            i.putExtra(Intent.EXTRA_SUBJECT, Subject);
            String sAux = "\n Wonderfull App \n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the day, a month abbreviation in the device locale, a four-digit year and 24-hour
     * time. As text, these values sort by day of month first, not chronologically.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Shows a toast and returns false, leaving the event unhandled.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Toast.makeText(getBaseContext(), "Back", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Builds the status notification; tapping it opens MainActivity.
     */
    public void notification_copy_service() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.mipmap.ic_copy_service_start);
        mBuilder.setContentTitle("Copy to Get Meaning Started");
        mBuilder.setContentText("No Need to Open Dictionary");
        // setColor is only applied on API 21 and above. A missing color resource is ignored.
        if (Build.VERSION.SDK_INT >= 21){
            try {
                mBuilder.setColor(getResources().getColor(R.color.color_Noti_Pro));
            }catch (Exception e){

            }
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse the same pending intent,
        // updating its contents.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        thme_sett_load();
        if(noti_start ==1) {
            // A fixed id means each posting replaces the earlier notification instead of adding
            // another. Nothing is posted while "noti_start" is not 1.
            mNotificationManager.notify(9234, mBuilder.build());
        }
    }


    // all the firebase remote config service reference
    public void show_remote_config_fm_firebase() {
        // Values are read immediately after the defaults are set and before fetch is called, so
        // they come from the defaults or from config activated earlier. The asynchronous fetch
        // result is not activated in this method.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Set default Remote Config parameter values
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // get values
        ad_show_min_day = (int) mFirebaseRemoteConfig.getDouble("ad_show_min_day");
        // The remote value is a double and is truncated to an int, so 2.9 becomes 2.
        ad_show_main_dict_time_sec = (int) mFirebaseRemoteConfig.getDouble("ad_show_main_dict_time_sec");

        // Fetch remote config from server
        long cacheExpiration = 3600; // 1 hour in seconds.
        // Values cached for less than 3600 seconds are reused instead of contacting the server.
        mFirebaseRemoteConfig.fetch(cacheExpiration);
    }

    /**
     * Each of the five topics is subscribed when its preference is true, which is the default, and
     * unsubscribed otherwise. Because this runs on every start, the subscriptions follow the
     * current settings.
     */
    private void Firebase_subs_topic() {
        if (noti_state("noti_word_of_day")) {
            FirebaseMessaging.getInstance().subscribeToTopic("noti_word_of_day");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("noti_word_of_day");
        }
        if (noti_state("noti_today_spl")) {
            FirebaseMessaging.getInstance().subscribeToTopic("noti_today_spl");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("noti_today_spl");
        }
        if (noti_state("noti_fun")) {
            FirebaseMessaging.getInstance().subscribeToTopic("noti_fun");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("noti_fun");
        }
        if (noti_state("noti_info")) {
            FirebaseMessaging.getInstance().subscribeToTopic("noti_info");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("noti_info");
        }
        if (noti_state("noti_motivation")) {
            FirebaseMessaging.getInstance().subscribeToTopic("noti_motivation");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("noti_motivation");
        }

    }

    /**
     * Reads a boolean preference that defaults to true, so a topic that has never been set counts
     * as enabled.
     */
    private boolean noti_state(String noti_stat) {
        boolean noti_p;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        noti_p = sharedPreferences.getBoolean(noti_stat, true);

        return noti_p;
    }

    /**
     * Adds one to the named int preference, starting from 0 when the key is absent, so a first
     * call stores 1. commit writes synchronously, so the new value is saved before the method
     * returns.
     */
    public void date_usage_stat_upd(String name) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int upd = sharedPreferences.getInt(name, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, upd + 1);
        editor.commit();

    }

    /**
     * Loads all usage counters into fields, records the first-use date if it is missing, computes
     * the day index, and then updates the per-day count through day_usage.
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
        theme_mode_pref = theme_mode_pref;
        copy_mode_pef = copy_mode_pef;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long theDate = System.currentTimeMillis();
        // The first call stores the current time as the first-use date and leaves
        // f_inst_date_today at its current value, which is 0 in a fresh instance.
        if (millis_dt == 0) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor.putLong("F_Date", theDate);
            editor.commit();
        } else {
            // days since the first recorded use
            long dt = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
            // Integer division gives whole days, so 60 hours after the first use gives 2.
            f_inst_date_today = (int) ((theDate - millis_dt) / dt);
        }
        // Must run after f_inst_date_today is set, because day_usage uses that value as its
        // preference key.
        day_usage();
    }

    /**
     * Logs one content-selection event with the overall search count, enables collection, and
     * reports the three search counters as user properties.
     */
    public void firebase_analtics() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, t_srch);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Overall");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Sessions shorter than 10000 ms are not counted, and a session ends after 1800000 ms (30
        // minutes) of inactivity.
        firebaseAnalytics.setMinimumSessionDuration(10000);
        firebaseAnalytics.setSessionTimeoutDuration(1800000);
        firebaseAnalytics.setUserId("Dist_Overall");
        firebaseAnalytics.setUserProperty("Dist_Overall", String.valueOf(t_srch));
        firebaseAnalytics.setUserId("Dist_Window");
        firebaseAnalytics.setUserProperty("Dist_Window", String.valueOf(w_srch));
        firebaseAnalytics.setUserId("Dist_Main");
        firebaseAnalytics.setUserProperty("Dist_Main", String.valueOf(m_srch));
    }

    /**
     * Uses the day index as a preference key, for example "2" for the third day. It reads how many
     * popups that day already had into day_usage, then increments the stored value. Before
     * ad_show_min_day days have passed, ad_show is cleared so that show_int_ad skips the request.
     */
    public void day_usage() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        day_usage = sharedPreferences.getInt(String.valueOf(f_inst_date_today), 0);// no of useage made in that specified date
        date_usage_stat_upd(String.valueOf(f_inst_date_today));
        if (f_inst_date_today < ad_show_min_day) {
            ad_show = 0;
        }
    }

    /**
     * Creates a fresh interstitial for each popup. The request is sent only when ad_show is 1, and
     * the listener then shows the ad one second after it loads.
     */
    public void show_int_ad() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(ad_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (ad_show == 1) {
            mInterstitialAd.loadAd(adRequest);
        }

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial(1);// time delay in seconds
            }
        });
    }

    // shows the loaded interstitial after time_sec seconds
    public void showInterstitial(int time_sec) {
        // The timer runs for time_sec seconds with one-second ticks, so an argument of 1 gives
        // 1000 ms. Only onFinish acts.
        CountDownTimer ad = new CountDownTimer(time_sec * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // The ad is shown only if it is still loaded when the timer ends.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        };
        ad.start();
    }

    /**
     * Stores an int under key and commits synchronously; the clipboard gate uses it to save
     * "show".
     */
    public void pref_save(String key, int value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}

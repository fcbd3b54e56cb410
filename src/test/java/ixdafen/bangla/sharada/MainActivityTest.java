/*
 * Drives MainActivity under Robolectric and judges each user path only by what it leaves behind:
 * the last page loaded into the WebView, the search box and its suggestion adapter, rows in the
 * dictionary database, toasts, dialogs and the intents the activity started. The helpers start the
 * activity, read the rendered page, query a table and click popup menu items. Preferences written
 * through prefs persist across the repeated starts within one test, so several tests change a key
 * and then start again to see the effect. Other tests count launches the same way.
 */
package ixdafen.bangla.sharada;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same Robolectric application the activity runs in, so prefs is the store the activity
     * reads; each write uses commit so it is on disk before the next start.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * setup() runs create, start, postCreate, resume and visible, so all launch work, including
     * handling of intent extras, is done when the activity is returned.
     */
    MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String page(Activity a) {
        return shown((WebView) a.findViewById(R.id.web_m));
    }

    /** The page a WebView shows. A loadData call, taken as the last load, shows its unencoded page up to the first '#'. */
    static String shown(WebView web) {
        ShadowWebView.LoadData d = shadowOf(web).getLastLoadData();
        ShadowWebView.LoadDataWithBaseURL b = shadowOf(web).getLastLoadDataWithBaseURL();
        // Text without a '#' comes back whole, because split then gives one element; "abc#x" gives
        // "abc". With neither kind of load recorded the result is "".
        return d != null ? d.data.split("#", -1)[0] : b == null ? "" : b.data;
    }

    static AutoCompleteTextView box(Activity a) {
        return (AutoCompleteTextView) a.findViewById(R.id.autoCompleteTextView1);
    }

    /**
     * Collects column 0 of every row as a string in cursor order; no rows gives an empty list,
     * which prints as "[]".
     */
    static ArrayList<String> rows(Context c, String sql) {
        Cursor cur = new DatabaseHelper_fh(c).getReadableDatabase().rawQuery(sql, null);
        ArrayList<String> out = new ArrayList<String>();
        while (cur.moveToNext()) out.add(cur.getString(0));
        cur.close();
        return out;
    }

    /**
     * Clicking button3 makes the activity show its PopupMenu; the newest popup is then taken and
     * its listener is called directly with the item of the given id. findItem yields null for an
     * id that is not in that menu.
     */
    void click_menu(MainActivity a, int item) {
        a.findViewById(R.id.button3).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void typing_two_letters_lists_english_and_bengali_suggestions() {
        MainActivity a = start(new Intent());
        box(a).setText("bo");
        // Setting the text triggers the activity's own lookup, so the adapter is read only
        // afterwards; "bo" must give exactly one English suggestion.
        ListAdapter ad = box(a).getAdapter();
        assertEquals(1, ad.getCount());
        assertEquals("book", ad.getItem(0));
        box(a).setText("বা");
        // The adapter is fetched again because the Bengali prefix is expected to produce a fresh
        // list, which must hold both words.
        ad = box(a).getAdapter();
        ArrayList<Object> words = new ArrayList<Object>();
        for (int i = 0; i < ad.getCount(); i++) words.add(ad.getItem(i));
        assertTrue(words.toString(), words.contains("বাড়ি") && words.contains("বাবা"));
    }

    @Test
    public void enter_and_picked_suggestion_show_numbered_meanings_and_record_history() {
        MainActivity a = start(new Intent());
        // The trailing newline submits the word, so the page must show the quoted headword and
        // numbered meanings joined by &ensp;, and history gains exactly one row.
        box(a).setText("book\n");
        assertTrue(page(a).contains("\"book\""));
        assertTrue(page(a).contains("1.&ensp;বই (বিশেষ্য)"));
        assertTrue(page(a).contains("3.&ensp;সংরক্ষণ করা (ক্রিয়া)"));
        assertEquals("[book]", rows(a, "select word from history").toString());

        box(a).setText("water");
        // Position 0 with null parent and view picks the first suggestion for "water" without a
        // real list view.
        box(a).getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(page(a).contains("পানি (বিশেষ্য)"));
    }

    @Test
    public void bengali_input_lists_english_words_and_unknown_word_clears_the_box() {
        // Theme -1 is set before the start so the page is rendered with the black background and
        // its highlight colour; the "word" extra makes the activity look the word up at launch.
        prefs.edit().putInt("theme_load", -1).commit();
        MainActivity a = start(new Intent().putExtra("word", "বাড়ি"));
        assertTrue(page(a).contains("1.&ensp;house"));
        assertTrue(page(a).contains("2.&ensp;home"));
        assertTrue(page(a).contains("bgcolor=\"Black\"") && page(a).contains("#e5ff00"));
        // An unknown word clears the box and adds nothing to history, so history still holds only
        // the launch word.
        box(a).setText("qwertyz\n");
        assertEquals("", box(a).getText().toString());
        assertEquals("[বাড়ি]", rows(a, "select word from history").toString());
    }

    @Test
    public void menu_items_bookmark_speak_open_pages_share_rate_and_mail() {
        MainActivity a = start(new Intent());
        // Drops the intents started during launch, such as the first-run page and the overlay
        // permission request seen in other tests, so the reads below see only menu-driven intents.
        shadowOf(a).clearNextStartedActivities();
        click_menu(a, R.id.item1);
        // With an empty box the bookmark item only shows a toast.
        assertEquals("Nothing found to add Bookmark", ShadowToast.getTextOfLatestToast());

        box(a).setText("book");
        click_menu(a, R.id.item1);
        assertEquals("[book]", rows(a, "select word from fav").toString());
        click_menu(a, R.id.item2);
        assertEquals("book", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        click_menu(a, R.id.item3);
        // The recognizer request is taken and answered with one phrase; the first recognised
        // phrase is expected to land in the box.
        Intent speech = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> said = new ArrayList<String>();
        said.add("friend");
        shadowOf(a).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, said));
        assertEquals("friend", box(a).getText().toString());

        // Items 4 to 7 each open Fav_History_Activity with v_pos equal to their index, 0 to 3.
        int[] pages = {R.id.item4, R.id.item5, R.id.item6, R.id.item7};
        for (int i = 0; i < pages.length; i++) {
            click_menu(a, pages[i]);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(Fav_History_Activity.class.getName(), next.getComponent().getClassName());
            assertEquals(i, next.getIntExtra("v_pos", -1));
        }

        box(a).setText("book");
        // An ENTER key event is a second way to submit, besides a newline in the text.
        box(a).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(page(a).contains("1.&ensp;বই (বিশেষ্য)"));
        click_menu(a, R.id.item8);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the page as plain text: &ensp; becomes the U+2002 en space and no
        // span markup remains.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("1.\u2002বই (বিশেষ্য)"));
        assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).contains("<span"));

        click_menu(a, R.id.item9);
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("details?id=ixdafen.bangla.sharada"));
        click_menu(a, R.id.item18);
        assertEquals("market://details?id=ixdafen.bangla.sharada", shadowOf(a).getNextStartedActivity().getDataString());
        click_menu(a, R.id.item27);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }

    @Test
    public void rate_falls_back_to_the_web_link_without_a_market_app() {
        MainActivity a = start(new Intent());
        shadowOf(a).clearNextStartedActivities();
        // With checkActivities on, starting an intent that no activity resolves throws. Only the
        // https store link is registered, so the market link fails and the web link is expected
        // instead.
        shadowOf(a.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=ixdafen.bangla.sharada"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        click_menu(a, R.id.item18);
        assertEquals(web.getDataString(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void push_message_posts_a_notification_whose_tap_opens_the_word_recoloured_and_hides_the_search_bar() {
        // The service is created directly and handed a message. The "@$" value has the form
        // action@argument, as "word@" here and "html@" in the next test.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<String, String>();
        data.put("@$", "word@water");
        data.put("color", "#ffeeaa");
        data.put("hide_time", "12");
        service.onMessageReceived(new RemoteMessage(data, "Word of the Day", "Learn: water"));
        // Notification id 2124 is the one the service posts under; its contentIntent holds the tap
        // intent.
        android.app.Notification n = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2124);
        assertEquals("Learn: water", n.extras.getString(android.app.Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        MainActivity a = start(tap);
        assertTrue(page(a).contains("পানি (বিশেষ্য)"));
        // hide_time "12" must keep the box hidden at 1 second of idle time and show it again by 13
        // seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, box(a).getVisibility());
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, box(a).getVisibility());

        data.put("@$", "word@book");
        // With null title and body the title falls back to app_name, and the tap intent carries
        // the raw "@$" string.
        service.onMessageReceived(new RemoteMessage(data, null, null));
        n = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2124);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("word@book", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("@$"));
    }

    @Test
    public void push_html_action_shows_the_html_recoloured_and_short_hide_time_keeps_the_bar() {
        Bundle b = new Bundle();
        b.putString("@$", "html@<b>Today special</b>");
        b.putString("color", "#ffeeaa");
        b.putInt("hide_time", 5);
        // Here the extras come as a Bundle with hide_time as an int. The html action loads the
        // markup through loadDataWithBaseURL, and "#ffeeaa" becomes the opaque colour 0xffffeeaa
        // on relativeLayout1.
        MainActivity a = start(new Intent().putExtras(b));
        assertEquals("<b>Today special</b>", shadowOf((WebView) a.findViewById(R.id.web_m)).getLastLoadDataWithBaseURL().data);
        assertEquals(0xffffeeaa, ((ColorDrawable) a.findViewById(R.id.relativeLayout1).getBackground()).getColor());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With hide_time 5 the box is still visible after one second, unlike the 12 above.
        assertEquals(View.VISIBLE, box(a).getVisibility());
    }

    @Test
    public void last_copied_text_is_looked_up_only_when_misc_last_copy_is_on() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "friend"));
        // With misc_last_copy unset, the copied word is ignored at launch.
        assertFalse(page(start(new Intent())).contains("বন্ধু"));
        prefs.edit().putBoolean("misc_last_copy", true).commit();
        assertTrue(page(start(new Intent())).contains("বন্ধু"));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "friend friend friend"));
        // A clip of three words is not looked up even with the key on.
        assertFalse(page(start(new Intent())).contains("বন্ধু"));
    }

    @Test
    public void first_run_opens_misc_page_and_help_shows_on_third_fourth_and_ninth_start() {
        MainActivity a = start(new Intent());
        // The first start shows a toast and opens Fav_History_Activity with v_pos 3. The loop
        // drains every started intent because others, such as the overlay request, may come before
        // it.
        assertTrue(ShadowToast.showedToast("Press back button to Start Dictionary"));
        boolean found = false;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && i.getComponent().getClassName().endsWith("Fav_History_Activity") && i.getIntExtra("v_pos", -1) == 3;
        }
        assertTrue(found);
        StringBuilder shown = new StringBuilder();
        for (int start = 2; start <= 9; start++) {
            // reset clears the latest dialog, so null means this start showed none. Starts 2 to 9
            // must show help only on 3, 4 and 9.
            ShadowAlertDialog.reset();
            start(new Intent());
            if (ShadowAlertDialog.getLatestAlertDialog() != null) shown.append(start).append(' ');
        }
        assertEquals("3 4 9 ", shown.toString());
    }

    @Test
    public void statsword_shows_usage_figures() {
        MainActivity a = start(new Intent().putExtra("word", "book"));
        // "Statsword" typed in the box acts as a command; the count is 1 because of the launch
        // lookup of "book".
        box(a).setText("Statsword");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Total Word Searched : 1"));
    }

    @Test
    public void start_creates_databases_resets_dictionary_once_per_version_and_starts_copy_service() {
        MainActivity a = start(new Intent());
        // Launch is expected to start CopyService and to ask for the overlay permission.
        assertEquals(CopyService.class.getName(), shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
        boolean asked = false;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            asked |= Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction());
        }
        assertTrue(asked);
        // A marker row survives the next start while "ML DB Ver 9.0" is set; once the key is
        // removed, the following start resets the table and the marker is gone.
        new DatabaseHelper(app).getWritableDatabase().execSQL("insert into eng_w_e_ml(word, eid) values('marker','EML006004')");
        start(new Intent());
        assertEquals(1, count_marker());
        prefs.edit().remove("ML DB Ver 9.0").commit();
        start(new Intent());
        assertEquals(0, count_marker());

        // With copy_load 0 a fresh activity must not ask for the overlay permission.
        prefs.edit().putInt("copy_load", 0).commit();
        shadowOf(a.getApplication()).clearNextStartedActivities();
        a = start(new Intent());
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertNotEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, i.getAction());
        }
    }

    /**
     * Counts marker rows with a bound parameter and closes both the cursor and the helper before
     * returning.
     */
    int count_marker() {
        DatabaseHelper h = new DatabaseHelper(app);
        Cursor c = h.getReadableDatabase().rawQuery("select * from eng_w_e_ml where word = ?", new String[]{"marker"});
        int n = c.getCount();
        c.close();
        h.close();
        return n;
    }
}

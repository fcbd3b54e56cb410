/*
 * Robolectric tests that drive CopyService through the clipboard. Each test starts the service,
 * puts text on the clipboard and reads the HTML in the floating window the service adds through
 * the window manager. Preferences written by the settings pages, such as copy_load, theme_load,
 * font_size_load and the noti_ switches, are set directly to check how they shape the
 * notification, the topic subscriptions and the window. MainActivityTest's helpers read the
 * WebView's content and query the databases.
 */
package ixdafen.bangla.sharada;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CopyServiceTest {
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    CopyService start() {
        // Builds and creates the service, then delivers one start command with flags 0 and start
        // id 1.
        return Robolectric.buildService(CopyService.class).create().startCommand(0, 1).get();
    }

    List<View> windows() {
        // The shadow window manager lists the views the service has added as windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Copies the text and returns the page of the window it opens, or null when none opens. */
    String copy(String text) {
        // The count is taken first, so a new window is recognised by the list growing rather than
        // by any window being open.
        int before = windows().size();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        // Runs pending main-thread work so the service can react to the new clip and add its
        // window.
        ShadowLooper.idleMainLooper();
        // The newest window is the one this copy opened.
        String page = windows().size() > before ? page(windows().get(windows().size() - 1)) : null;
        // Lets five seconds of delayed main-thread work run after the page is read, so it settles
        // before the next copy.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return page;
    }

    static String page(View window) {
        // The window's layout holds its page in the WebView R.id.web.
        return MainActivityTest.shown((WebView) window.findViewById(R.id.web));
    }

    @Test
    public void start_posts_notification_subscribes_topics_per_misc_switches() {
        start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(9234);
        assertEquals("Copy to Get Meaning Started", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("[noti_fun, noti_info, noti_motivation, noti_today_spl, noti_word_of_day]", FirebaseMessaging.getInstance().topics.toString());

        // The earlier notification is cleared so that a null afterwards shows the next start
        // posted nothing.
        nm.cancelAll();
        prefs.edit().putBoolean("noti_fun", false).putInt("noti_start", 0).commit();
        start();
        assertNull(shadowOf(nm).getNotification(9234));
        assertFalse(FirebaseMessaging.getInstance().topics.contains("noti_fun"));

        prefs.edit().putInt("noti_start", 1).putInt("copy_load", 0).commit();
        start();
        assertNull(shadowOf(nm).getNotification(9234));
    }

    @Test
    public void copied_word_opens_window_with_meanings_and_goes_to_history() {
        start();
        String page = copy("book");
        assertTrue(page.contains("<strong>\"book\"</strong>"));
        assertTrue(page.contains("1.&ensp;বই (বিশেষ্য)"));
        assertTrue(page.contains("By Demo Author"));
        // A lookup also records the copied word in the history table.
        assertEquals("[book]", MainActivityTest.rows(app, "select word from history").toString());
        assertEquals(View.VISIBLE, windows().get(0).findViewById(R.id.button_speak).getVisibility());
        // The rating button stays hidden on this first use.
        assertEquals(View.GONE, windows().get(0).findViewById(R.id.button_gplay_f_star).getVisibility());
    }

    @Test
    public void lookup_stages_find_each_kind_of_copied_text() {
        // Theme 1 is Day Mode, so the colours in the expected HTML do not depend on the clock.
        prefs.edit().putInt("theme_load", 1).commit();
        start();
        // Each case pairs copied text with a fragment the page must contain. The cases cover a
        // Bengali word, a phrase reduced to its first word, trailing punctuation, an inflected
        // form shown as "showing result for" its base, word beginnings in English and in Bengali,
        // and a Bengali entry with numbered meanings.
        String[][] cases = {
                {"বই", "1.&ensp;book"},
                {"বই পড়া", "<strong>\"বই\"</strong>"},
                {"good morning!", "<strong>\"good\"</strong>"},
                {"played", "showing  result for </strong></span><br/><span style=\"color:#ff1e1e; font-size:1.0em; text-decoration: none;\"><strong>\"play\""},
                {"boo", "<strong>\"book\"</strong>"},
                {"wat", "<strong>\"water\"</strong>"},
                {"বাড়", "<strong>\"বাড়ি\"</strong></span><br/><span style=\"color:#1828dd; font-size:1.0em;\">1.&ensp;house<br/><span style=\"color:#00bc19; font-size:1.0em;\">2.&ensp;home"},
        };
        for (String[] c : cases) {
            String page = copy(c[0]);
            assertNotNull(c[0], page);
            assertTrue(c[0] + ": " + page, page.contains(c[1]));
        }
        // A null result means no window opened: with the default copy mode, none opens for unknown
        // text, a link or "bookings".
        assertNull(copy("zzzzq"));
        assertNull(copy("http://x"));
        assertNull(copy("bookings"));
    }

    @Test
    public void copy_modes_theme_and_font_size_shape_the_window() {
        // Mode 9, labelled "more spelling tries", finds "book" for "bookings", unlike the default
        // mode.
        prefs.edit().putInt("copy_load", 9).commit();
        start();
        assertTrue(copy("bookings").contains("<strong>\"book\"</strong>"));
        // Compact mode shows the meanings joined by commas, the night theme gives a black
        // background, and a font size of 1.5 is used as 1.5em even though no settings button
        // offers it.
        prefs.edit().putInt("copy_load", -1).putInt("theme_load", -1).putFloat("font_size_load", 1.5f).commit();
        String page = copy("water");
        assertTrue(page, page.contains("জল, পানি, জল দেওয়া, "));
        assertTrue(page.contains("bgcolor=\"Black\"") && page.contains("font-size:1.5em"));

        // With mode 0 (Off) a copy opens no window and leaves only a toast.
        prefs.edit().putInt("copy_load", 0).commit();
        int open = windows().size();
        assertNull(copy("book"));
        assertEquals(open, windows().size());
        assertEquals("Sorry No Result Found : Demo Author", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rating_line_shows_on_ninth_use_of_an_early_day() {
        // Stores the current time as F_Date and a count of 9 under key "0". The first copy after
        // start has no rating line, the second has it, and it also shows the rating button.
        prefs.edit().putLong("F_Date", System.currentTimeMillis()).putInt("0", 9).commit();
        start();
        assertFalse(copy("book").contains("Please rate it 5 Star"));
        String page = copy("book");
        assertTrue(page.contains("Please rate it 5 Star"));
        assertEquals(View.VISIBLE, windows().get(windows().size() - 1).findViewById(R.id.button_gplay_f_star).getVisibility());
    }

    @Test
    public void window_buttons_speak_bookmark_expand_search_rate_share_mail_and_close() {
        CopyService s = start();
        copy("played");
        View w = windows().get(0);
        w.findViewById(R.id.button_speak).performClick();
        assertEquals("played", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        w.findViewById(R.id.button_fav).performClick();
        assertEquals("[play]", MainActivityTest.rows(app, "select word from fav").toString());

        w.findViewById(R.id.button_expnd).performClick();
        // The window is gone after expand, but the remaining buttons are clicked on the same view
        // w and still start their activities.
        assertTrue(windows().isEmpty());
        Intent main = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("play", main.getStringExtra("word"));
        w.findViewById(R.id.button_srch).performClick();
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(G_Web_Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("play", web.getStringExtra("word"));
        w.findViewById(R.id.button_gplay).performClick();
        assertEquals("market://details?id=ixdafen.bangla.sharada", shadowOf(s).getNextStartedActivity().getDataString());
        w.findViewById(R.id.button_share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(s).getNextStartedActivity().getAction());
        w.findViewById(R.id.button_mail_to).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(s).getNextStartedActivity().getAction());

        copy("book");
        windows().get(0).findViewById(R.id.button_close).performClick();
        assertTrue(windows().isEmpty());
        copy("book");
        // dispatchKeyEvent returning true shows the window handled the menu key itself.
        assertTrue(windows().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(windows().isEmpty());
    }
}

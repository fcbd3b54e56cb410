/*
 * Robolectric tests for Fav_Notification_Activity, opened with an "id" extra. Notification rows
 * are either put into tbl_notification of the dictionary database or served by a local HTTP
 * server, whose address goes into the server_url setting read by AppHelper.getServerUrl. The tests
 * then check the action bar, the HTML last loaded into the activity's webView, its background, the
 * progress bar, the banner and the share intent.
 */
package ixdafen.bangla.sharada;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import notificationserver.NotificationServer;

@RunWith(RobolectricTestRunner.class)
public class FavNotificationTest {
    final Context app = RuntimeEnvironment.getApplication();

    Fav_Notification_Activity open(int id) {
        return Robolectric.buildActivity(Fav_Notification_Activity.class, new Intent().putExtra("id", id)).setup().get();
    }

    void store(String id, String color, String imageT) {
        // The values fill the table's ten columns in its own column order, with the two zeros
        // fixed.
        new DatabaseHelper(app).getWritableDatabase().execSQL("INSERT INTO tbl_notification VALUES(?, ?, ?, ?, ?, 0, 0, ?, ?, ?)",
                new Object[]{id, "Fun Fact", "Bees dance to talk", "<p>Bees dance.</p>", color, imageT, "fun", "2026-12-31 10:00:00"});
    }

    static String web(Fav_Notification_Activity a) {
        // Returns the HTML of the last loadDataWithBaseURL call on the activity's WebView.
        return shadowOf(a.webView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Checks up to 400 times, about 25 ms apart, running main-thread work each time so results
     * from background work get delivered; the final assert fails if the condition never became
     * true.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    @Test
    public void stored_notification_shows_titles_and_html_styled_by_preferences_or_its_own_colour() {
        app.getSharedPreferences("share", 0).edit().putString("font_size", "large").commit();
        store("7", "#FFFFFF", "");
        store("8", "#e3f2fd", "");
        Fav_Notification_Activity a = open(7);
        assertEquals("Fun Fact", a.getSupportActionBar().getTitle());
        assertEquals("Bees dance to talk", a.getSupportActionBar().getSubtitle());
        assertTrue(web(a), web(a).startsWith("<style>p  {       margin: 0;       padding: 0;       color: #212121;       font-size: 133%;}"));
        assertTrue(web(a).endsWith("<p>Bees dance.</p>"));
        assertEquals(Color.parseColor("#FFFDE7"), shadowOf(a.webView).getBackgroundColor());

        a = open(8);
        assertEquals("<p>Bees dance.</p>", web(a));
        assertEquals(Color.parseColor("#e3f2fd"), shadowOf(a.webView).getBackgroundColor());
    }

    @Test
    public void unknown_notification_is_fetched_from_the_server_stored_and_shown() throws Exception {
        // Port 0 lets the stub server take any free port; the setting below is built from the port
        // it got.
        HttpServer server = NotificationServer.start(0, Paths.get("stubs/server/notifications.tsv"));
        try {
            app.getSharedPreferences("share", 0).edit().putString("server_url", "http://localhost:" + server.getAddress().getPort() + "/notification").commit();
            final Fav_Notification_Activity a = open(101);
            // The placeholder stays until the fetch finishes.
            assertEquals("<div align=center><i>Please Wait ....</i></div>", web(a));
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return "Word of the Day".equals(a.getSupportActionBar().getTitle());
                }
            });
            assertTrue(web(a).endsWith("<p>Book means <b>বই</b>.</p><div>\"Read a book every day.\"</div>"));
            // The fetched notification is also stored, with subj "word".
            android.database.Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("select heading, subj from tbl_notification where id = 101", null);
            assertTrue(c.moveToFirst());
            assertEquals("word", c.getString(1));
            c.close();

        } finally {
            server.stop(0);
        }
        // This second server counts requests and answers every path with the four-byte body
        // "exit".
        final int[] asked = {0};
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked[0]++;
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("exit".getBytes());
            exchange.close();
        });
        server.start();
        try {
            app.getSharedPreferences("share", 0).edit().putString("server_url", "http://localhost:" + server.getAddress().getPort() + "/notification").commit();
            Fav_Notification_Activity missing = open(55);
            await(() -> asked[0] > 0);
            // Waits about 600 ms more to show the placeholder stays and no second request is made.
            for (int i = 0; i < 12; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("<div align=center><i>Please Wait ....</i></div>", web(missing));
            assertEquals(1, asked[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void image_id_starts_a_load_whose_failure_hides_the_progress_bar() throws Exception {
        store("9", "#ffffff", "1a2B3c4D5e6F");
        final Fav_Notification_Activity a = open(9);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.progressBar.getVisibility() == View.GONE;
            }
        });
        assertNull(a.imageView1.getDrawable());
    }

    @Test
    public void banner_shows_unless_ad_free() {
        store("7", "#ffffff", "");
        LinearLayout main = (LinearLayout) open(7).findViewById(R.id.mainNotification);
        assertNotNull(FavHistoryTest.find(main, AdView.class, null));
        app.getSharedPreferences("share", 0).edit().putBoolean("ad_free", true).commit();
        main = (LinearLayout) open(7).findViewById(R.id.mainNotification);
        assertNull(FavHistoryTest.find(main, AdView.class, null));
    }

    @Test
    public void share_button_sends_image_through_file_provider_with_link_and_text() {
        store("8", "#e3f2fd", "");
        Fav_Notification_Activity a = open(8);
        a.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        FavHistoryTest.find(a.findViewById(R.id.relative_rl_frg), FloatingActionButton.class, null).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://ixdafen.bangla.sharada.fileprovider/images/image.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("https://play.google.com/store/apps/details?id=ixdafen.bangla.sharada\n\nBees dance.", send.getStringExtra(Intent.EXTRA_TEXT).trim());
        assertTrue(new File(app.getCacheDir(), "images/image.png").length() > 0);
    }
}

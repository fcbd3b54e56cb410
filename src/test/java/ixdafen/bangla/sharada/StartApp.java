/*
 * Renders a screen as plain text from one test method, choosing the path by system property:
 * "note" wins over "notification", which wins over the default launch of the main screen. Each
 * path builds its activity with setup, waits where content arrives later, and prints text; HTML
 * pages go through Html.fromHtml first.
 */
package ixdafen.bangla.sharada;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Html;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric as Android's launcher does and prints what the screen shows.
 * Run: mvn -B -q test -Dtest=StartApp [-Dword=book]; -Dnote=ID opens the note screen and
 * -Dnotification=ID the notification screen, each with the extra "id".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("note") != null) {
            // One revision is saved under the id first so the screen has content; an id that is
            // not an int makes parseInt throw NumberFormatException.
            NoteStore.saveContent(app, System.getProperty("note"), "A note saved by StartApp");
            Note_Activity note = Robolectric.buildActivity(Note_Activity.class,
                    new Intent(app, Note_Activity.class).putExtra("id", Integer.parseInt(System.getProperty("note")))).setup().get();
            System.out.println(((TextView) note.findViewById(R.id.tvTextSpk)).getText());
            return;
        }
        if (System.getProperty("notification") != null) {
            Fav_Notification_Activity screen = Robolectric.buildActivity(Fav_Notification_Activity.class,
                    new Intent(app, Fav_Notification_Activity.class).putExtra("id", Integer.parseInt(System.getProperty("notification")))).setup().get();
            // Polls up to 100 times at 50 ms, about 5 seconds, while the page still says "Please
            // Wait". Idling delivers posted results; after the limit, whatever is loaded is
            // printed.
            for (int i = 0; i < 100 && shadowOf(screen.webView).getLastLoadDataWithBaseURL().data.contains("Please Wait"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            System.out.println(screen.getSupportActionBar().getTitle() + " / " + screen.getSupportActionBar().getSubtitle());
            System.out.println(Html.fromHtml(shadowOf(screen.webView).getLastLoadDataWithBaseURL().data).toString());
            return;
        }
        // The manifest's launcher intent starts MainActivity as a home-screen tap would; "word"
        // adds the extra that makes it look the word up at launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("word") != null) {
            launch.putExtra("word", System.getProperty("word"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Robolectric records started services without running them, so each recorded intent is
        // built as CopyService and given one start command with flags 0 and start id 1.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(CopyService.class, service).create().startCommand(0, 1);
            System.out.println("Started " + service.getComponent().getShortClassName());
        }
        WebView web = (WebView) main.findViewById(R.id.web_m);
        // Reads the page with the same rule as MainActivityTest.
        String page = MainActivityTest.shown(web);
        System.out.println("Search box: " + ((TextView) main.findViewById(R.id.autoCompleteTextView1)).getText());
        System.out.println(Html.fromHtml(page).toString());
    }
}

package ixdafen.bangla.sharada;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Html;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android's launcher does and prints what the screen shows.
 * Run: mvn -B -q test -Dtest=StartApp [-Dword=book]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("word") != null) {
            launch.putExtra("word", System.getProperty("word"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(CopyService.class, service).create().startCommand(0, 1);
            System.out.println("Started " + service.getComponent().getShortClassName());
        }
        WebView web = (WebView) main.findViewById(R.id.web_m);
        String page = shadowOf(web).getLastLoadData() == null ? "" : shadowOf(web).getLastLoadData().data;
        System.out.println("Search box: " + ((android.widget.TextView) main.findViewById(R.id.autoCompleteTextView1)).getText());
        System.out.println(Html.fromHtml(page).toString());
    }
}

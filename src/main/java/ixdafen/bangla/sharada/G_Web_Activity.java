/*
 * Fills the screen with a WebView that loads a web search for the "word" extra; if the extra is
 * missing, the search is for an empty string.
 */
package ixdafen.bangla.sharada;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web search for the "word" extra.
 */
public class G_Web_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of passing them to
        // another app.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        String word = getIntent().getStringExtra("word");
        // Uri.encode turns spaces into %20, so "by heart" becomes q=by%20heart.
        web.loadUrl("https://www.google.com/search?q=" + Uri.encode(word == null ? "" : word));
    }
}

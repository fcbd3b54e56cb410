/*
 * Shows a single stored notification by id in a WebView with an optional image, and lets the user
 * share that image and text. onCreate builds the view stack programmatically, then calls
 * loadNotification, which reads the row from tbl_notification. If the row or its HTML is missing,
 * NotificationFetchTask posts a Volley request, stores the returned record with a
 * delete-then-insert, and calls loadNotification again. The shared fields html, previousHtml,
 * bitmap and counter carry state between those calls and the share button. The counter field makes
 * sure at most one server fetch is started per activity instance.
 */
package ixdafen.bangla.sharada;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Every view except the toolbar, the RelativeLayout and the LinearLayout is created in code, so
 * the order of addView calls decides the on-screen order: spacer, spacer, progress bar, image,
 * optional ad block, WebView.
 */
public class Fav_Notification_Activity extends BaseActivity {
    String fontColor, bgColor, fontSize;
    DatabaseHelper dbHelper;
    Cursor cursor;
    WebView webView;
    LinearLayout main;
    RelativeLayout relativeLayout;
    ImageView imageView1;
    ProgressBar progressBar;
    Bitmap bitmap;
    /**
     * previousHtml holds the record's HTML before any style block is prepended, and the share
     * button reads it as the text to send.
     */
    String previousHtml, tempText = "";
    /**
     * Incremented only through the post-increment checks in loadNotification, so only the first
     * check that finds it at 0 starts a fetch.
     */
    Integer counter = 0;
    String screenTitle = "History";
    public int i = 1, j = 0;
    public float scaleFactor = 1;
    int id = 0;
    String heading = "";
    String subHeading = "";
    /**
     * html starts as this placeholder and keeps it until a row with more than three characters of
     * HTML is read.
     */
    String loadingHtml = "<div align=center><i>Please Wait ....</i></div>";
    String html = loadingHtml;
    String colorHex = "";
    String imageId = "";
    Boolean showImage = true;
    AppHelper adHelper = new AppHelper();
    /**
     * imageUrl is a field, not a local, so a later row whose image id is too short keeps the
     * previous URL.
     */
    String imageUrl = "";
    Integer ntOpenCount = 0, dtOpenCount = 0;
    FloatingActionButton fab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours and font size are read again in loadNotification, so the values used there win
        // for the rendered page.
        fontColor = getPreference("78900",getResources().getString(R.string.font_color_default_70));
        bgColor = getPreference("78901",getResources().getString(R.string.bg_color_default_71));
        fontSize = getPreference("font_size","medium");
        dbHelper = new DatabaseHelper(this);
        setContentView(R.layout.fav_notification_detail);
        relativeLayout= (RelativeLayout) findViewById(R.id.relative_rl_frg);

        webView = new WebView(this);
        // The same HTML is loaded now and again after a short delay; the second call uses an empty
        // base URL instead of null.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        final String initialHtml = html;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                webView.loadDataWithBaseURL("", initialHtml, "text/html",
                        "UTF-8", null);


            }
        }, 63);



        previousHtml=html;


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.RED);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setHomeButtonEnabled(true);
        getDelegate().getSupportActionBar().setTitle("Notification");
        // The toolbar colour and the status bar colour come from the same preference, whose
        // default is pure red. The status bar gets the darkened variant.
        toolbar.setBackgroundColor(Color.parseColor(getPreference("44441","#ff0000")) );
        // setStatusBarColor and setIndeterminateTintList need API 21, so older devices keep the
        // theme defaults.
        if (android.os.Build.VERSION.SDK_INT >=21){
            getWindow().setStatusBarColor(darkenColor(Color.parseColor(getPreference("44441","#ff0000"))  ));
        }

        main = (LinearLayout) findViewById(R.id.mainNotification);


        TextView textView1 = new TextView(this);
        TextView textView2 = new TextView(this);
        textView1.setText("Database Password");
        textView2.setText("YOUR_DATABASE_PASSWORD");

        /**** Hidden placeholder text views added to the layout ******/
        textView1.setVisibility(View.INVISIBLE);
        // INVISIBLE, unlike GONE, keeps the views' layout space, so they act as vertical spacers
        // in the LinearLayout.
        textView2.setVisibility(View.INVISIBLE);
        main.addView(textView1);
        main.addView(textView2);
        // The spinner stays visible until the Glide listener or its catch block hides it. If no
        // image URL is ever built, nothing hides it.
        progressBar = new ProgressBar(this);
        progressBar.setBackgroundColor(Color.parseColor(bgColor));

        if (android.os.Build.VERSION.SDK_INT >=21){
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(darkenColor(Color.parseColor(getPreference("44441","#ff0000")) )));
        }
        progressBar.setIndeterminate(true);

        main.addView(progressBar);
        imageView1 = new ImageView(this);

        imageView1.setDrawingCacheEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = 0;
            // loadNotification runs before imageView1 and the WebView are attached. That works
            // because it only configures these existing objects and loads content into them.
            id = extras.getInt("id", 0);
            loadNotification(id);
        }
        main.addView(imageView1);

        /*** Google AD code ***/
        try {
            // The ad is built only when the app isn't ad-free. Any exception here is swallowed, so
            // the activity still opens without the banner.
            if (!AppHelper.isAdFree(getApplicationContext())) {
                AdView mAdView = new AdView(getApplicationContext());
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(getResources().getString(R.string.bnr_ad_id));
                MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.str_App_ID));

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                textView1 = new TextView(this);
                textView2 = new TextView(this);
                textView1.setText("Database Password");
                textView2.setText("YOUR_DATABASE_PASSWORD");
                /**** Hidden placeholder text views placed above and below the ad ******/
                textView1.setVisibility(View.INVISIBLE);
                textView2.setVisibility(View.INVISIBLE);

                main.addView(textView1);
                main.addView(mAdView);
                main.addView(textView2);

            }

        } catch (Exception e) {
        }
        /*** Google AD code end***/

        main.addView(webView);


        // The share button is placed in the outer RelativeLayout rather than the LinearLayout, so
        // it floats over the content.
        fab = new FloatingActionButton(Fav_Notification_Activity.this);
        fab.setImageResource(R.drawable.ic_share_fab);
        fab.setSize(FloatingActionButton.SIZE_MINI);

        // The tint uses the darkened toolbar colour, and the icon is filtered with the background
        // colour preference, defaulting to white.
        fab.setBackgroundTintList(ColorStateList.valueOf(darkenColor(Color.parseColor(getPreference("44441",getResources().getString(R.string.bg_color_default_71))))));
        fab.setColorFilter(Color.parseColor(getPreference("78901","#ffffff")));

        relativeLayout.setPadding(45, 45, 45, 45);
        relativeLayout.addView(fab);

        // The cast to RelativeLayout.LayoutParams is valid only because addView has already
        // assigned parameters from the RelativeLayout parent. Reading them before addView would
        // fail.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fab.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        fab.setLayoutParams(layoutParams);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*** The below code will store bitmap in FILEPROVIDER path &
                 share the same path through other apps****/
                try {
                    // The cached bitmap comes from the Glide listener. Write failures are
                    // swallowed, and the share step below runs either way with whatever file sits
                    // at cache/images/image.png.
                    File file = new File(Fav_Notification_Activity.this.getCacheDir(), "images");
                    file.mkdirs();
                    FileOutputStream stream = new FileOutputStream(file + "/image.png");
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                } catch (Exception e) {

                }
                File file = new File(Fav_Notification_Activity.this.getCacheDir(), "images");
                File newFile = new File(file, "image.png");
                // The authority string must match the provider declared for the app, and the
                // cache/images directory must be among the provider's paths, or getUriForFile
                // throws.
                Uri contentUri = FileProvider.getUriForFile(Fav_Notification_Activity.this, "ixdafen.bangla.sharada.fileprovider", newFile);
                if (contentUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                    shareIntent.setType(getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // The extra text is the deep-link string resource, a blank line, then
                    // previousHtml reduced to plain text by Html.fromHtml.
                    shareIntent.putExtra(Intent.EXTRA_TEXT,(getResources().getString(R.string.appDeepLink)+"\n\n"+Html.fromHtml(previousHtml).toString()));
                    startActivity(Intent.createChooser(shareIntent, "Choose an app"));

                }
            }
        });
}

    /*
     * Darkens a color by reducing its brightness to 80%.
     */
    private static int darkenColor(int color) {
        // Only the HSV value component is scaled. For example, #ff0000 becomes HSV (0, 1, 1), the
        // value drops to 0.8, and the result is #cc0000.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        color = Color.HSVToColor(hsv);
        return color;
    }

    /*
     * This function displays the notification based on Id passed.
     * Logic is
     * If corresponding notification record is present in local storage, then load it locally.
     * If record does not exists in local storage, then fetch from server and load based on the response recieved.
     */
    final void loadNotification(final int id) {
        fontColor = getPreference("78900",getResources().getString(R.string.font_color_default_70));
        bgColor = getPreference("78901",getResources().getString(R.string.bg_color_default_71));
        fontSize = getPreference("font_size","medium");
        // The id is concatenated directly into the SQL. The column order here fixes the indexes 0
        // to 8 used by the getString and getInt calls below.
        String selectQuery = "select  heading,sub_heading,html,color,nt_open,dt_open,imageT,subj,fd_validity from tbl_notification where id=" + String.valueOf(id) ;
        /*** Fetching  data from local DB ***/
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // When no row exists, the fetch is started only if counter was 0. After the fetch's
        // callback calls this method again, counter is already at least 1, so a missing record
        // can't trigger endless refetching.
        cursor = db.rawQuery(selectQuery, null);

        //If no rows then fetch from server, once for this screen
        if (cursor.getCount() == 0 && counter++ == 0) {
            //Instantiate AsyncTask
            new NotificationFetchTask().execute(new Integer[]{id});

        }

        //If result obtained, then process it.
        cursor.moveToFirst();
        // The loop runs once per matching row, and each row overwrites the title, html and
        // colours. With zero rows the loop is skipped and the placeholder HTML stays on screen.
        while (!cursor.isAfterLast()) {


            heading = cursor.getString(0);
            subHeading = cursor.getString(1);
            /*** Showing the title and subtitle in toolbar ****/
            try {


                getDelegate().getSupportActionBar().setTitle(heading);

                getDelegate().getSupportActionBar().setSubtitle(subHeading);
                // Subtitles longer than 36 characters are wrapped in <small> to shrink them in the
                // toolbar.
                if (subHeading.length() > 36)
                { getDelegate().getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + subHeading + "</small>"));
                }

            } catch (Exception e) {
            }
            // HTML of three characters or fewer counts as empty. It then triggers the single
            // allowed fetch, sharing the counter with the no-row case, and html keeps its earlier
            // value.
            if (cursor.getString(2).length() > 3) {

                html = cursor.getString(2);
            } else if (counter++ == 0) {
                new NotificationFetchTask().execute(new Integer[]{id});
            }


            colorHex = cursor.getString(3);
            ntOpenCount = cursor.getInt(4);
            dtOpenCount = cursor.getInt(5);

            imageId = cursor.getString(6);
            try {
                // Both topic names are unsubscribed once the notification is opened. The validity
                // string has dashes, spaces and colons stripped: subj "x", validity "1-2 3:4" and
                // id 5 give "fcm_x_1234_5" and "fcm_x_5". A null column makes the concatenation or
                // replaceAll throw, which the catch ignores.
                String subjectTopic = "fcm_" + cursor.getString(7) + "_" + id;
                String subjectExpiryTopic = "fcm_" + cursor.getString(7) + "_" + cursor.getString(8).replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "") + "_" + id;
                FirebaseMessaging.getInstance().unsubscribeFromTopic(subjectExpiryTopic);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(subjectTopic);


            } catch (Exception e) {

            }


            /********* Loading Image **************/
            if (imageId.length() > 7) {
                // Image ids longer than seven characters are turned into a Google Drive
                // direct-view URL.
                imageUrl = "https://drive.google.com/uc?export=view&id=" + imageId;

            }
            if (imageUrl.length() > 7) {


                try {
                    // Glide loads asynchronously. The listener below runs later on the main
                    // thread, after this method has returned.
                    RequestBuilder<Drawable> fullImageRequ = Glide.with(this)
                            .load(imageUrl)

                            .apply(new RequestOptions());

                    fullImageRequ

                            .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide continue its default handling: it shows
                            // any error drawable, or sets the loaded drawable on imageView1.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The bitmap is kept for sharing only when the drawable is a
                            // BitmapDrawable. Other drawable types make the cast throw, and bitmap
                            // keeps its previous value.
                            progressBar.setVisibility(View.GONE);
                            try {
                                BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
                                if (bitmapDrawable.getBitmap() != null) {
                                    bitmap = bitmapDrawable.getBitmap();
                                }
                            } catch (Exception e) {
                            }

                            return false;
                        }


                    });



                    fullImageRequ


                            .into(imageView1);


                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);

                }


            }


            /********* End Loading Image ****************/

            ntOpenCount = ntOpenCount + 1;
            dtOpenCount = dtOpenCount + 1;

            // previousHtml is captured before the style block is prepended, so the shared text
            // holds only the record's own HTML.
            previousHtml=html;    /*** This html is taken for sharing***/
            // The colour "#ffffff", in any letter case, means the user's theme applies: background
            // and font colour come from preferences, and a style block sets the text size. Any
            // other colour is used directly as the background, and the HTML is left unstyled.
            if(colorHex.equalsIgnoreCase("#ffffff")){
                webView.setBackgroundColor(Color.parseColor(bgColor));
                main.setBackgroundColor(Color.parseColor(bgColor));
                relativeLayout.setBackgroundColor(Color.parseColor(bgColor));


                // Size mapping: small is 75%, medium 100%, large 133% and x-large 198%. Any other
                // preference value keeps the 100% default.
                String fontSizePercent = "100%";
                if(fontSize.equals("small")){
                    fontSizePercent = "75%";
                }
                if(fontSize.equals("medium")){
                    fontSizePercent ="100%";
                }

                if(fontSize.equals("large")){
                    fontSizePercent ="133%";
                }
                if(fontSize.equals("x-large")){
                    fontSizePercent ="198%";
                }
                String style = "<style>p  " +
                        "{       margin: 0;" +
                        "       padding: 0;" +
                        "       color: " + fontColor + ";" +
                        "       font-size: " + fontSizePercent + ";" +
                        "}" +
                        "div {" +
                        "       color: " + fontColor + ";" +
                        "       font-size: " + fontSizePercent + ";" +
                        "}" +
                        "</style>";

                // Prepending a style block before the content is enough for the WebView to apply
                // the rules to the p and div elements that follow.
                html = style + html;


            }
            else{
                // Color.parseColor throws on a malformed or null colour string, and nothing here
                // catches that.
                webView.setBackgroundColor(Color.parseColor(colorHex));
                main.setBackgroundColor(Color.parseColor(colorHex));
                relativeLayout.setBackgroundColor(Color.parseColor(colorHex));
            }


            // The page is loaded immediately and reloaded after a delay, the same way as in
            // onCreate.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            final String htmlToLoad = html;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    webView.loadDataWithBaseURL("", htmlToLoad, "text/html",
                            "UTF-8", null);


                }
            }, 63);

            cursor.moveToNext();
        }

        // The cursor is stored in a field, and the fetch callback's finally block also closes it.
        // Closing an already closed cursor has no effect.
        cursor.close();
    }

    /*
    This function calls server URL to fetch the notification based on id and loads .
     */
    final class NotificationFetchTask extends AsyncTask {


        /**
         * The constructor is private, but the outer activity can still create the task because it
         * is an inner class.
         */
        private NotificationFetchTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] integers) {


            // The single Integer argument is the notification id, and getParams reads it later
            // from id[0].
            final Integer[] id = (Integer[]) integers;
            // doInBackground only builds and queues the request. Volley performs the network call
            // on its own threads and delivers both callbacks on the main thread, so
            // loadNotification can touch the views safely.
            String nt = AppHelper.getServerUrl(getApplicationContext());
            StringRequest req = new StringRequest(Request.Method.POST, nt, new Response.Listener<String>() {
                @Override
                public void onResponse(String responseString) {
                    try {
                        // The literal response "exit" skips parsing, but loadNotification is still
                        // called below and renders whatever is stored locally.
                        if (!responseString.equals("exit")) {
                            JSONArray main = new JSONArray(responseString);

                            JSONObject jsonObject1 = main.getJSONObject(0);


                            JSONObject jsonObject2 = main.getJSONObject(1);
                            // The records are expected in the "first" array of the second element
                            // of the top-level JSON array. A shorter array or a missing key
                            // throws, and the outer catch swallows it.
                            JSONArray resultArray = jsonObject2.getJSONArray("first");

                            //Loop through the Array
                            for (int i2 = 0; i2 < resultArray.length(); i2++) {
                                JSONObject jsonObject3 = resultArray.getJSONObject(i2);

                                /******* Deleting the corresponding record from local DB and saving the new response to local DB  ********/
                                try {

                                    // Deleting by id before executing the server-supplied insert
                                    // keeps a single local row per notification.
                                    String del = "Delete from tbl_notification where id=?";
                                    dbHelper.getWritableDatabase().execSQL(del, new Object[]{jsonObject3.getString("id")});
                                    // The activity id is replaced with the server's id, so later
                                    // reloads query the record that was just stored.
                                    Fav_Notification_Activity.this.id = Integer.parseInt(jsonObject3.getString("id"));
                                } catch (Exception e) {

                                }
                                /*** now insert the new record ****/
                                try {
                                    // The value of "ins" is executed as a complete SQL statement
                                    // against the local database.
                                    String ins = jsonObject3.getString("ins");
                                    if (ins != null) {
                                        dbHelper.getWritableDatabase().execSQL(ins);
                                    }
                                    loadNotification(Fav_Notification_Activity.this.id);
                                } catch (Exception e) {

                                } finally {
                                    // The finally block closes the cursor opened by the nested
                                    // loadNotification call, even if the insert or load failed.
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {

                    }

                    // This runs after every successful response, including "exit" and parse
                    // failures. Since counter is already nonzero, it only re-renders from local
                    // data.
                    loadNotification(Fav_Notification_Activity.this.id);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                /*Values sent with the request*/
                @Override
                public Map<String, String> getParams() {
                    // The POST form fields are "l" = "18", an empty "d" and "p" = the notification
                    // id. AppHelper then adds its own shared request fields.
                    Map<String, String> extra = new HashMap<>();
                    extra.put("l", "18");
                    extra.put("d", "");
                    extra.put("p", String.valueOf(id[0]));
                    adHelper.addRequestParams(extra,getApplicationContext());




                    return extra;
                }
            };

            // A new request queue is created for each fetch. Because that happens once per
            // activity at most, only one such queue is ever created.
            Volley.newRequestQueue(Fav_Notification_Activity.this).add(req);
           // The null result makes onPostExecute a no-op. All real work happens in the Volley
           // callbacks.
           return null;
        }


        @Override
        protected void onPostExecute(Object o) {



        }
    }

    /**
     * All settings are read from the private SharedPreferences file "share". The given default is
     * returned when the key has never been written.
     */
    private String getPreference(String name, String defValue) {
        SharedPreferences prefs = getSharedPreferences("share", Context.MODE_PRIVATE);
        return prefs.getString(name, defValue);
    }

}

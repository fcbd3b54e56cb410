/*
 * Shows a swipeable pager of dictionary meanings, one page per word stored in a table of a second
 * database; the launching intent chooses that table and the first page, and the default table is
 * "History". onCreate reads the extras, then load_activity fills word_arr_title from the table
 * before building the pager. The adapter copies that array when it is constructed, so the array
 * must be loaded first. Each page calls show_wv, which rereads the copy, font and theme
 * preferences and builds an HTML page from the main dictionary database.
 */
package ixdafen.bangla.sharada;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;

public class Fav_History_meaning_Activity extends Activity {
    private static final String TAG = "Main";
    ViewPager viewPager;
    MyPagerAdapter myPagerAdapter;
    private ProgressDialog progressBar;
    String word =  "";
    /**
     * Index of the page shown first; replaced by the "pos" extra, or 0 when extras exist without
     * that key.
     */
    Integer pos=0;
    /**
     * Name of the table read by load_mean_name_with_word. It is concatenated into the SQL text, so
     * it must be a table in the database opened by DatabaseHelper_fh.
     */
    String typ="History";
    /**
     * Holds the page titles, one per table row. It starts empty, so a table with no rows gives a
     * pager with no pages.
     */
    public String[] word_arr_title = new String[0];
    public SharedPreferences sharedPreferences;


    public int copy_mode_pef = 1; //-1 close 1 open
    /**
     * 1 selects the light palette, -1 the dark palette, and 0 picks one by the hour in show_wv;
     * the value is reread before each page is built.
     */
    public int theme_mode_pref = 0;
    /**
     * Multiplier written as an em value into every font-size style in show_wv.
     */
    public float font_size_pref = 1.0f;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before load_activity, because typ and pos decide which table is read and which
        // page opens.
        fm_fhList();
        load_activity(pos);


    }

    /**
     * Order matters: the words are loaded before the adapter is created, because the adapter
     * snapshots the array's length and reference when it is constructed.
     */
    private void load_activity(int tab_pos){

        load_mean_name_with_word(typ);
        setContentView(R.layout.fav_history_window);
        viewPager = (ViewPager) findViewById(R.id.myviewpager);
        myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(tab_pos);
        PagerTabStrip strip = (PagerTabStrip)findViewById(R.id.titlestrip);
    }

    /**
     * When extras exist, all three fields are overwritten; a missing string key gives null and a
     * missing "pos" gives 0.
     */
    public void fm_fhList (){
        Bundle b = getIntent().getExtras();
        if(b != null) {
            word = b.getString("word");
            pos = b.getInt("pos");
            typ = b.getString("typ");
        }
    }


    /**
     * Reads every row of table For and takes column index 1 as the word; the rows keep the order
     * the query returns.
     */
    private void load_mean_name_with_word(String For){

        DatabaseHelper_fh myDbHelper1 = new DatabaseHelper_fh(this);
        ArrayList<String> word__arr = new ArrayList<String>();
        try {
            // A failure to open is swallowed, and getReadableDatabase below is still attempted.
            myDbHelper1.openDataBase();

        }catch (Exception e){}
        SQLiteDatabase db2  = myDbHelper1.getReadableDatabase();
        String select_string5 = "Select * From "+For;
        Cursor Cur_fh=db2.rawQuery(select_string5, null);
        Integer i = 0;

        for (Cur_fh.moveToFirst(); !Cur_fh.isAfterLast(); Cur_fh.moveToNext()) {
            String word_cp = "";
            try {
                word_cp= String.valueOf(Cur_fh.getString(1));
            }catch (Exception e){}
            word__arr.add(word_cp);

            // The array is rebuilt on every row, so after the loop it holds every row in query
            // order. With no rows it is never assigned and stays empty.
            String[] word_arr_title_cp = word__arr.toArray(new String[word__arr.size()]);

            word_arr_title = word_arr_title_cp;}
        // The cursor is closed before its helper.
        Cur_fh.close();
        try {

            myDbHelper1.close();
        }catch (Exception e){}
    }


    /**
     * Copy mode -1 gives a plain comma list; every other mode (1, 9 and 0) gives coloured numbered
     * lines. Both settings are reread each time a page is built.
     */
    public void pref_sett_load(){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        copy_mode_pef = sharedPreferences.getInt("copy_load", 1);
        font_size_pref = sharedPreferences.getFloat("font_size_load", 1.0f);}


    /**
     * Defaults to 1 when no theme is saved, so the light palette is used; only a stored 0 makes
     * show_wv follow the time of day.
     */
    public void thme_sett_load(){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        theme_mode_pref = sharedPreferences.getInt("theme_load", 1);}


    /**
     * Builds the full HTML for one word: it resolves the theme, looks up meanings, and falls back
     * to a reverse lookup when the word starts with a Bengali character. If both lookups find
     * nothing, it returns a not-found page. Any exception in the query block is swallowed, and the
     * HTML built up to that point is returned.
     */
    private String show_wv(String word) {
        pref_sett_load();
        thme_sett_load();
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 7 to 17 pick the light theme, others the dark one; at 18:30 the hour is 18, which
        // is not below 18, so the page is dark.
        if(theme_mode_pref == 0){if(hours>6 && hours<18){
            theme_mode_pref = 1;
        }else {theme_mode_pref = -1;};}
        // These defaults equal the light palette, so any stored theme value other than 1 or -1
        // still renders light.
        String bgcolor = "White";
        String l1_color = "#1828dd";
        String l2_color = "#00bc19";
        String hd2_color = "#ff1e1e";
        if(theme_mode_pref == 1){
            bgcolor = "White";
            l1_color = "#1828dd";
            l2_color = "#00bc19";
            hd2_color = "#ff1e1e";
        }
        if(theme_mode_pref == -1){
            bgcolor = "Black";
            l1_color = "#ffffff";
            l2_color = "#d1f3fc";
            hd2_color = "#e5ff00";
        }

        DatabaseHelper myDbHelper = new DatabaseHelper(this);
        String html = "<html><body bgcolor=\"" + bgcolor + "\"";
        try {
            myDbHelper.openDataBase();

        }catch (Exception e){}
        try {
            SQLiteDatabase db  = myDbHelper.getReadableDatabase();
            // Finds meaning rows whose mid equals the number computed from up to six characters of
            // eid, starting at the fourth, minus 6003, for English entries matching the word.
            // Single quotes are stripped from the word before it goes into the SQL. LIKE without
            // wildcards matches the whole word, ignoring ASCII case.
            String selectquery = "select word,typ  from eng_w_ml where mid in (select   substr(eid,4,6)-6003 from eng_w_e_ml where word like '" + word.toString().trim().replace("'", "") + "')";
            Cursor c=db.rawQuery(selectquery,null);
            Integer ser_no = 0;

            // The count decides whether the heading is shown and whether the reverse lookup is
            // tried.
            int w_count = c.getCount();

            if(w_count != 0){html = html + "<span style=\"color:" + hd2_color + "; font-size:" + font_size_pref + "em; text-decoration: none;\"><strong>\"" + word.trim().toString()+"\"" + "</strong></span>" + "<br/>";}
            for ( c.moveToFirst(); !c.isAfterLast(); c.moveToNext())

            {
                String line_color;
                ser_no++;
                // In every mode except -1, each meaning gets a numbered line: odd numbers use
                // l2_color and even numbers l1_color. The type code in column 1 is mapped to a
                // Bengali part-of-speech label, and unknown codes add no label.
                if(copy_mode_pef != -1){

                    if (ser_no % 2 == 0) {line_color = l1_color;}else {line_color = l2_color;}
                    html = html + "<span style=\"color:" + line_color + "; font-size:" + font_size_pref + "em;\">" + ser_no.toString() + ".&ensp;" + c.getString(0).trim();
                    // This local shadows the activity's typ field; it does not change which table
                    // is paged.
                    String typ = c.getString(1).trim();
                    if(typ.equals("n")){html = html + " (" + "বিশেষ্য" + ")";}
                    if(typ.equals("v")){html = html + " (" + "ক্রিয়া" + ")";}
                    if(typ.equals("art")){html = html + " (" + "প্রবন্ধ" + ")";}
                    if(typ.equals("adv")){html = html + " (" + "বিশেষণের বিশেষণ" + ")";}
                    if(typ.equals("pro")){html = html + " (" + "সর্বনাম" + ")";}
                    if(typ.equals("prep")){html = html + " (" + "পদান্বয়ী অব্যয়" + ")";}
                    if(typ.equals("phr")){html = html + " (" + "ফ্রেজ" + ")";}
                    if(typ.equals("conj")){html = html + " (" + "সংযোগ" + ")";}
                    if(typ.equals("intj")){html = html + " (" + "মধ্যে নিক্ষেপ" + ")";}
                    if(typ.equals("abbr")){html = html + " (" + "সংক্ষেপ" + ")";}
                    if(typ.equals("adj")){html = html + " (" + "বিশেষণ" + ")";}
                    html = html + " </span>" + "<br/>";

                }
                // Copy mode -1 appends only the meaning text followed by ", ", with no numbers,
                // colours or font size.
                if(copy_mode_pef == -1){ html = html + c.getString(0).trim() + ", ";}

            }
            // The length counts the whole HTML, including the body tag and the heading, not only
            // the meanings; a 500-character string is cut to its first 405 characters plus "....",
            // giving 409.
            if(copy_mode_pef == -1 && html.length()>441){html = html.substring(0, 405) + "....";}
            if (w_count == 0){

                // The pattern matches when any character lies outside the Bengali Unicode block,
                // so ok is true only when the first character is Bengali. An empty word throws
                // here and falls to the outer catch.
                boolean ok = (!word.substring(0, 1).matches(".*[^\u0980-\u09FF].*"));
                if(ok){

                    // Reverse lookup: lists the English words whose computed number matches the
                    // mid of a meaning row equal to the word.
                    selectquery = "select word  from eng_w_e_ml where substr(eid,4,6)-6003 in(select   mid " +

                            "from eng_w_ml where word like '" + word.toString().trim().replace("'", "") + "')";
                    // The first cursor is closed before the variable is reused for the second
                    // query.
                    c.close();
                    c=db.rawQuery(selectquery,null);
                    w_count = c.getCount();
                    if(w_count != 0){html = html + "<span style=\"color:" + hd2_color + "; font-size:" + font_size_pref + "em; text-decoration: none;\"><strong>\"" + word.trim().toString()+"\"" + "</strong></span>" + "<br/>";}
                    String line_color;
                    // Numbering restarts at 1, and the English words are lowercased.
                    ser_no = 0;
                    for ( c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
                    {
                        ser_no++;
                        if (ser_no % 2 == 0) {line_color = l1_color ;}else {line_color = l2_color;}
                        html = html + "<span style=\"color:" + line_color + "; font-size:" + font_size_pref + "em;\">" + ser_no.toString() + ".&ensp;" +  c.getString(0).toLowerCase().trim() +  "</span> <BR/>";



                    }}}
            try{

                c.close();
                myDbHelper.close();}catch (Exception e){}

            // Reached when nothing was found: either both lookups were empty, or the word was not
            // Bengali. It replaces everything built so far, including the body tag.
            if (w_count == 0){html =  "<html><p align=center>" + "<span style=\"color:" + hd2_color + "; font-size:" + font_size_pref + "em; text-decoration: none;\"><strong>Word Not Found in Dictionary</strong></span>" + "</p>";}
            html = html +"</body></html>";
        }catch (Exception e){}

        // Runs even when the query block threw, so the helper is closed on that path too; a
        // repeated close is wrapped in try.
        try {myDbHelper.close();}catch (Exception e){}





        return html;
    }


    //----------------------Begin Paging Adapter---------------------
    private class MyPagerAdapter extends PagerAdapter {
        int NumberOfPages = Fav_History_meaning_Activity.this.word_arr_title.length;
        String[] title = Fav_History_meaning_Activity.this.word_arr_title;



        public int getCount() {
            return NumberOfPages;
        }

        /**
         * Each page's key object is the LinearLayout itself, as returned by instantiateItem.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Builds one page: a vertical layout holding a WebView filled with the HTML that show_wv
         * returns for the word at this position.
         */
        public Object instantiateItem(ViewGroup container, int position) {



            WebView web =  new WebView(Fav_History_meaning_Activity.this);

            LinearLayout layout = new LinearLayout(Fav_History_meaning_Activity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams llParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setBackgroundColor(0xff0e7803);
            layout.setLayoutParams(llParams);

            // The page title doubles as the word being looked up.
            String word=(String) getPageTitle(position);
            String mime = "text/html";
            web.loadDataWithBaseURL(null, show_wv(word), mime, "utf-8", null);

            web.loadDataWithBaseURL(null, show_wv(word), "text/html; charset=utf-8", "utf-8", null);
            web.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.addView(web);

            ListView listv = new ListView (Fav_History_meaning_Activity.this);
            Bundle b = getIntent().getExtras();
            String word1="";
            if(b != null) {
                word1 = b.getString("word");
            }

            String word2 = word1.replaceAll(" ", "+");






            layout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {

                }});
            // The same layout is added to the container and returned, which is what
            // isViewFromObject and destroyItem rely on.
            container.addView(layout);
            return layout;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        /**
         * The position must be below title.length; the pager's title strip shows this text.
         */
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
    //----------------------End Paging Adapter---------------------
}

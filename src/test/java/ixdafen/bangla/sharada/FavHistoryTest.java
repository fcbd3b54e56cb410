/*
 * Robolectric tests for Fav_History_Activity's pages, Fav_History_meaning_Activity and
 * G_Web_Activity. Rows are inserted straight into db_fh.sqlite and the pager is opened at a chosen
 * v_pos. Views built in code are found by a depth-first search on type and text. Setting changes
 * are then checked both in the preferences and in what CopyService does next.
 */
package ixdafen.bangla.sharada;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavHistoryTest {
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    Activity pages(int v_pos) {
        return Robolectric.buildActivity(Fav_History_Activity.class, new Intent().putExtra("v_pos", v_pos)).setup().get();
    }

    static View find(View v, Class<?> type, String text) {
        // Searches depth-first, parent before children. It returns the first view of the given
        // type; when text is not null, that view must also be a TextView, such as a check box or
        // radio button, whose text equals it exactly.
        if (type.isInstance(v) && (text == null || (v instanceof TextView && text.equals(((TextView) v).getText().toString())))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    void add(String table, String word) {
        // A fixed timestamp lets the row's date column be checked exactly.
        new DatabaseHelper_fh(app).getWritableDatabase().execSQL("INSERT INTO " + table + "(word, updated_at) VALUES(?, ?)", new Object[]{word, "17-Dec-2026 10:00:00"});
    }

    @Test
    public void bookmarks_list_opens_meaning_pager_and_long_press_deletes() {
        prefs.edit().putInt("copy_load", 9).commit();
        add("fav", "book");
        add("fav", "zebra");
        Activity a = pages(0);
        ViewPager pager = (ViewPager) a.findViewById(R.id.myviewpager);
        assertEquals("Bookmarks", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        ListView list = (ListView) find(pager, ListView.class, null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.textViewSer)).getText().toString());
        assertEquals("zebra", ((TextView) row.findViewById(R.id.textViewWord)).getText().toString());
        assertEquals("17-Dec-2026 10:00:00", ((TextView) row.findViewById(R.id.textViewDt)).getText().toString());

        list.performItemClick(row, 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Fav_History_meaning_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("zebra", open.getStringExtra("word"));
        assertEquals(1, open.getIntExtra("pos", -1));
        assertEquals("fav", open.getStringExtra("typ"));

        Activity meaning = Robolectric.buildActivity(Fav_History_meaning_Activity.class, open).setup().get();
        ViewPager mp = (ViewPager) meaning.findViewById(R.id.myviewpager);
        assertEquals(1, mp.getCurrentItem());
        assertEquals("zebra", mp.getAdapter().getPageTitle(1));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < mp.getChildCount(); i++) {
            View page = find(mp.getChildAt(i), WebView.class, null);
            if (page != null) shown.append(MainActivityTest.shown((WebView) page));
        }
        assertTrue(shown.toString().contains("Word Not Found in Dictionary"));
        assertTrue(shown.toString().contains("1.&ensp;বই (বিশেষ্য)"));

        // Position 0 maps through ids to book's row id, and the list is rebuilt with only zebra.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[zebra]", MainActivityTest.rows(app, "select word from fav").toString());
    }

    @Test
    public void history_page_lists_history_in_table_order() {
        // With no extras the meaning pager has no pages.
        Activity empty = Robolectric.buildActivity(Fav_History_meaning_Activity.class).setup().get();
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.myviewpager)).getAdapter().getCount());
        add("history", "water");
        add("history", "book");
        ViewPager pager = (ViewPager) pages(1).findViewById(R.id.myviewpager);
        assertEquals("History", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // Both list pages may be built, so the list that has rows is taken; the fav table is empty
        // here, so that list is History.
        ListView history = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView l = (ListView) find(pager.getChildAt(i), ListView.class, null);
            if (l != null && l.getAdapter().getCount() > 0) history = l;
        }
        // The rows appear in the order they were inserted.
        assertEquals("water", ((ListViewAdapter) history.getAdapter()).word[0]);
        assertEquals("book", ((ListViewAdapter) history.getAdapter()).word[1]);
    }

    @Test
    public void settings_change_the_next_window_and_lookup() {
        Activity a = pages(2);
        View root = a.findViewById(R.id.myviewpager);
        assertTrue(((CompoundButton) find(root, CompoundButton.class, "On")).isChecked());
        find(root, CompoundButton.class, "Compact list").performClick();
        find(root, CompoundButton.class, "Night Mode").performClick();
        find(root, CompoundButton.class, "Large").performClick();
        assertEquals(-1, prefs.getInt("copy_load", 1));
        assertEquals(-1, prefs.getInt("theme_load", 0));
        assertEquals(1.3f, prefs.getFloat("font_size_load", 1), 0);

        Robolectric.buildService(CopyService.class).create().startCommand(0, 1);
        // Reuses CopyServiceTest's copy helper; a new instance reads the same application and
        // windows.
        String page = new CopyServiceTest().copy("book");
        assertTrue(page, page.contains("বই, গ্রন্থ, ") && page.contains("bgcolor=\"Black\"") && page.contains("font-size:1.3em"));
    }

    @Test
    public void misc_switches_change_notification_topics_and_last_copy_lookup() {
        Activity a = pages(3);
        View root = a.findViewById(R.id.myviewpager);
        CompoundButton started = (CompoundButton) find(root, CompoundButton.class, "Copy to Get Meaning Started notification");
        assertTrue(started.isChecked());
        started.performClick();
        find(root, CompoundButton.class, "Word of the Day").performClick();
        CompoundButton last = (CompoundButton) find(root, CompoundButton.class, "Look up the last copied text when the dictionary opens");
        assertFalse(last.isChecked());
        last.performClick();
        assertEquals(0, prefs.getInt("noti_start", 1));
        assertFalse(prefs.getBoolean("noti_word_of_day", true));
        assertTrue(prefs.getBoolean("misc_last_copy", false));

        Robolectric.buildService(CopyService.class).create().startCommand(0, 1);
        assertFalse(FirebaseMessaging.getInstance().topics.contains("noti_word_of_day"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("noti_fun"));
        assertNull(shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9234));
    }

    @Test
    public void web_search_shows_the_word() {
        Activity a = Robolectric.buildActivity(G_Web_Activity.class, new Intent().putExtra("word", "by heart")).setup().get();
        WebView web = (WebView) find(a.getWindow().getDecorView(), WebView.class, null);
        // The space in the word is sent as %20.
        assertEquals("https://www.google.com/search?q=by%20heart", shadowOf(web).getLastLoadedUrl());
    }
}

/*
 * Shows a four-page ViewPager. The first two pages list the rows of the fav and history tables.
 * The other two are built in code as radio groups and check boxes that write straight into the
 * default SharedPreferences. Pages are created in instantiateItem and removed in destroyItem, so a
 * page that is built again reads the database or the preferences afresh. Tapping a list row opens
 * Fav_History_meaning_Activity with the word, its position and the table name, and a long press
 * deletes the row by id and reloads the list.
 */
package ixdafen.bangla.sharada;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Bookmarks, History, Settings and Misc on one pager; the "v_pos" extra picks the first page.
 */
public class Fav_History_Activity extends Activity {
    ViewPager viewPager;
    /**
     * Its length is the page count, and each entry is the title of the page at that position.
     */
    final String[] titles = {"Bookmarks", "History", "Settings", "Misc"};
    /**
     * Used only for positions 0 and 1, and also as the SQL table names.
     */
    final String[] tables = {"fav", "history"};
    public SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the adapter is set, because the settings pages read it while they are
        // being built.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setContentView(R.layout.fav_history_window);
        viewPager = (ViewPager) findViewById(R.id.myviewpager);
        viewPager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return titles.length;
            }

            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                // Positions 0 and 1 become lists of tables[position]; positions 2 and 3 go to
                // setting_page, which tells them apart by position.
                View page = position < 2 ? list_page(tables[position]) : setting_page(position);
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Set after the adapter so the requested page exists; with no v_pos extra the pager starts
        // at Bookmarks.
        viewPager.setCurrentItem(getIntent().getIntExtra("v_pos", 0));
    }

    /**
     * ids is shared by load_list and the long-press listener. It holds each row's database id at
     * the row's list position, so a position can be turned back into a row id to delete.
     */
    private ListView list_page(final String typ) {
        final ListView listv = new ListView(this);
        final ArrayList<String> ids = new ArrayList<String>();
        load_list(listv, typ, ids);
        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Fav_History_Activity.this, Fav_History_meaning_Activity.class);
                // The word is read from the list's current adapter, so after a reload it matches
                // the rebuilt list.
                i.putExtra("word", ((ListViewAdapter) listv.getAdapter()).word[position]);
                i.putExtra("pos", position);
                i.putExtra("typ", typ);
                startActivity(i);
            }
        });
        listv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DatabaseHelper_fh myDbHelper1 = new DatabaseHelper_fh(Fav_History_Activity.this);
                // The table name comes from tables and only the id is bound. A helper is opened
                // and closed for each delete.
                myDbHelper1.getWritableDatabase().execSQL("DELETE FROM " + typ + " WHERE id = ?", new Object[]{ids.get(position)});
                myDbHelper1.close();
                Toast.makeText(Fav_History_Activity.this, "Deleted", Toast.LENGTH_SHORT).show();
                // Reloading refills ids and replaces the adapter, so positions and ids stay
                // aligned after the row is removed.
                load_list(listv, typ, ids);
                return true;
            }
        });
        return listv;
    }

    /**
     * ids is cleared first so that it matches the new adapter index for index. ser is a running
     * number starting at 1, not the row id: if rows with ids 1 and 2 exist and id 1 is deleted,
     * the remaining row shows "1" while ids holds "2".
     */
    private void load_list(ListView listv, String typ, ArrayList<String> ids) {
        ArrayList<String> ser = new ArrayList<String>(), word = new ArrayList<String>(), dt = new ArrayList<String>();
        ids.clear();
        DatabaseHelper_fh myDbHelper1 = new DatabaseHelper_fh(this);
        Cursor c = myDbHelper1.getReadableDatabase().rawQuery("SELECT id, word, updated_at FROM " + typ, null);
        // On an empty table, moveToFirst fails and isAfterLast is true, so the loop does not run
        // and the list gets an empty adapter.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            ids.add(c.getString(0));
            ser.add(String.valueOf(ids.size()));
            word.add(c.getString(1));
            dt.add(c.getString(2));
        }
        c.close();
        myDbHelper1.close();
        listv.setAdapter(new ListViewAdapter(this, ser.toArray(new String[0]), word.toArray(new String[0]), dt.toArray(new String[0])));
    }

    /**
     * Position 2 gets the three radio groups; any other position gets the check boxes.
     */
    private View setting_page(int position) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(24, 24, 24, 24);
        if (position == 2) {
            // The labels and values are paired by index. copy_load is stored as an int: On is 1,
            // "more spelling tries" is 9, Compact list is -1 and Off is 0. The default of 1 checks
            // On.
            radio_pref(page, "Copy to Get Meaning", "copy_load", 1,
                    new String[]{"On", "On with more spelling tries", "Compact list", "Off"}, new float[]{1, 9, -1, 0}, false);
            radio_pref(page, "Theme", "theme_load", 0,
                    new String[]{"Auto - Adjust with Time", "Day Mode", "Night Mode"}, new float[]{0, 1, -1}, false);
            // Only the font size is stored as a float, and its default of 1 checks Normal.
            radio_pref(page, "Font Size", "font_size_load", 1,
                    new String[]{"Small", "Normal", "Large", "Extra Large"}, new float[]{0.8f, 1, 1.3f, 1.6f}, true);
        } else {
            // noti_start is kept as an int 1 or 0 and the others as booleans. Every notification
            // switch defaults to on, and misc_last_copy defaults to off.
            check_pref(page, "Copy to Get Meaning Started notification", "noti_start", true, true);
            check_pref(page, "Word of the Day", "noti_word_of_day", true, false);
            check_pref(page, "Today's Special", "noti_today_spl", true, false);
            check_pref(page, "Fun", "noti_fun", true, false);
            check_pref(page, "Info", "noti_info", true, false);
            check_pref(page, "Motivation", "noti_motivation", true, false);
            check_pref(page, "Look up the last copied text when the dictionary opens", "misc_last_copy", false, false);
        }
        ScrollView sv = new ScrollView(this);
        sv.addView(page);
        return sv;
    }

    /**
     * Checks the button whose value equals the stored one, comparing as floats, with int settings
     * widened first. If the stored value matches none of the buttons, such as a font size of 1.5,
     * no button is checked. Each button's tag carries its value so the listener can read it back.
     */
    private void radio_pref(LinearLayout page, String title, final String key, float def, String[] labels, final float[] values, final boolean is_float) {
        TextView tv = new TextView(this);
        tv.setText(title);
        page.addView(tv);
        RadioGroup group = new RadioGroup(this);
        float current = is_float ? sharedPreferences.getFloat(key, def) : sharedPreferences.getInt(key, (int) def);
        for (int i = 0; i < labels.length; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setText(labels[i]);
            // Generated ids keep the buttons distinct across the several groups on one page, so
            // group.check and findViewById hit the right button.
            rb.setId(View.generateViewId());
            rb.setTag(values[i]);
            group.addView(rb);
            if (values[i] == current) {
                // This runs before the listener is attached, so the initial selection writes
                // nothing back.
                group.check(rb.getId());
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag is the Float autoboxed from values[i].
                float value = (Float) group.findViewById(checkedId).getTag();
                if (is_float) {
                    sharedPreferences.edit().putFloat(key, value).commit();
                } else {
                    // The float is cast back for int settings, so for example -1f is stored as -1.
                    sharedPreferences.edit().putInt(key, (int) value).commit();
                }
            }
        });
        page.addView(group);
    }

    /**
     * With as_int the setting is stored as 1 or 0, and the box is checked only when the stored int
     * equals 1; otherwise a boolean is stored. The initial state is set before the listener, so
     * building the page writes nothing.
     */
    private void check_pref(LinearLayout page, String label, final String key, boolean def, final boolean as_int) {
        CheckBox cb = new CheckBox(this);
        cb.setText(label);
        cb.setChecked(as_int ? sharedPreferences.getInt(key, def ? 1 : 0) == 1 : sharedPreferences.getBoolean(key, def));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (as_int) {
                    sharedPreferences.edit().putInt(key, isChecked ? 1 : 0).commit();
                } else {
                    sharedPreferences.edit().putBoolean(key, isChecked).commit();
                }
            }
        });
        page.addView(cb);
    }
}

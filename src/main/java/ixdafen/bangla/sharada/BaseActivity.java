package ixdafen.bangla.sharada;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompat activity that the note and notification screens extend.
 */
public class BaseActivity extends AppCompatActivity {
}

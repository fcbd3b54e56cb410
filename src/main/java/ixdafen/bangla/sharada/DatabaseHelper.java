/*
 * Opens the dictionary database db.sqlite at version 1. The first time it is created, onCreate
 * builds it by running the SQL script in the asset db.sql, one statement at a time. createDataBase
 * and openDataBase both just call getReadableDatabase, so whichever runs first triggers onCreate.
 * onUpgrade is empty, so raising the version would leave the existing tables as they are.
 */
package ixdafen.bangla.sharada;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The English–Bengali dictionary database db.sqlite: eng_w_e_ml (English words), eng_w_ml
 * (Bengali meanings) and tbl_notification. It is filled from the asset db.sql when created.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept so that onCreate can reach the app's assets.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, "db.sqlite", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("db.sql")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // asset as one string.
            String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Statements are split on a semicolon followed by a newline, so each statement in the
            // script must end that way; a semicolon in the middle of a line stays inside its
            // statement.
            for (String statement : sql.split(";\n")) {
                // Skips blank pieces, such as the empty text after the script's last ";\n".
                if (statement.trim().length() > 0) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // onCreate cannot throw a checked exception, so a read failure is rethrown unchecked
            // and stops the database from being created.
            throw new SQLException("db.sql", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDataBase() {
        getReadableDatabase();
    }

    public SQLiteDatabase openDataBase() {
        return getReadableDatabase();
    }
}

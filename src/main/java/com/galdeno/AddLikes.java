/*
 * Keeps a local list of users who sent a like, one row per name. Constructing it sets the newLike
 * preference to "yes". addUser opens the database, creates the Likes table if needed, and inserts
 * the name unless a scan finds it already stored.
 */
package com.galdeno;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class AddLikes {
    Context contex;
    SQLiteDatabase inboxDB;

    public AddLikes(Context c) {
        this.contex = c;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contex).edit();
        editor.putString("newLike", "yes");
        editor.commit();
    }

    public void addUser(String msgFrom) {
        try {
            inboxDB = contex.openOrCreateDatabase("\\database\\LikesDB.db", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
            inboxDB.execSQL("Create Table Likes(userName text)");
        } catch (Exception e) {
        }

        Cursor cursur = inboxDB.rawQuery("SELECT * FROM Likes", null);
        if (cursur.moveToFirst()) {
            while (!cursur.isAfterLast()) {
                String name = cursur.getString(0);
                // On a match the cursor and database are closed before the early return, because
                // the close calls further down are skipped.
                if (msgFrom.equals(name)) {
                    cursur.close();
                    inboxDB.close();
                    return;
                }
                cursur.moveToNext();
            }
        }
        cursur.close();

        ContentValues contentValues = new ContentValues();
        contentValues.put("userName", msgFrom);

        // -1 signals a failed insert, and the only report of it is a toast.
        long check = inboxDB.insert("Likes", null, contentValues);
        if (check == -1) {
            Toast.makeText(contex, "Error", Toast.LENGTH_LONG).show();
        }
        inboxDB.close();
    }
}

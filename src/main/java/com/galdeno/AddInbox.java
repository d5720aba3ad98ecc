/*
 * Records a message sender in a local inbox table, keeping one row per sender with the latest
 * timestamp and a color value from the caller. Constructing it sets the newMSG preference to
 * "yes". Each addUser call opens the database, creates My_Inbox if needed, scans for the sender,
 * inserts a new row or updates the existing one, then closes the database.
 */
package com.galdeno;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;

public class AddInbox {
    Context contex;
    SQLiteDatabase inboxDB;
    public static String gcm;

    public AddInbox(Context c) {
        this.contex = c;
        // commit writes synchronously, so the newMSG flag is stored before the constructor
        // returns.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contex).edit();
        editor.putString("newMSG", "yes");
        editor.commit();
    }

    public void addUser(String msgFrom, String left) {
        try {
            inboxDB = contex.openOrCreateDatabase("\\database\\InboxDB.db", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
            // Once the table exists this statement throws, and the empty catch lets later calls
            // reuse the table.
            inboxDB.execSQL("Create Table My_Inbox(userName text,dTime text,color text)");
        } catch (Exception e) {
        }

        boolean isExist = false;
        Cursor cursur=inboxDB.rawQuery("SELECT * FROM My_Inbox",null);
        if (cursur.moveToFirst()) {
            while (!cursur.isAfterLast()) {
                String name = cursur.getString(0);
                // Column 0 is userName per the create statement; msgFrom must be non-null because
                // equals is called on it.
                if (msgFrom.equals(name)) {
                    isExist = true;
                    break;
                }
                cursur.moveToNext();
            }
        }
        cursur.close();

        ContentValues contentValues = new ContentValues();
        contentValues.put("userName", msgFrom);
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        // The time is formatted in the device's default locale and time zone and stored as plain
        // text.
        String date = dateFormat.format(Calendar.getInstance().getTime());
        contentValues.put("dTime", date);
        contentValues.put("color", left);
        if (!isExist) {
            long check = inboxDB.insert("My_Inbox", null, contentValues);
            // insert reports failure by returning -1 rather than throwing.
            if (check == -1) {
                Toast.makeText(contex, "Error", Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                // Updates only the row the exact scan above found.
                inboxDB.update("My_Inbox", contentValues, "userName = ?", new String[]{String.valueOf(msgFrom)});
            } catch (SQLException e) {
                e.toString();
            }
        }
        inboxDB.close();
    }
}

/*
 * Appends chat messages to a local database that has one table per gcmId, named "Table" followed
 * by the id. Each addConversation call opens the database and creates that table if it is absent.
 * It then URL-encodes the message text, inserts it with the image URL and side flag, and closes
 * the database.
 */
package com.galdeno;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SQLConversation {
    SQLiteDatabase conversationDB;
    Context context;

    public SQLConversation(Context context) {
        this.context = context;

    }

    public void addConversation(String message, String imageUrl, String isLeft, String gcmId) {
        // quoteIdentifier wraps the name in double quotes and doubles any embedded quote, so gcmId
        // a"b gives "Tablea""b".
        String TABLE_NAME = quoteIdentifier("Table" + gcmId);
        try {
            conversationDB =  context.openOrCreateDatabase("\\database\\ConversationDB.db", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
            conversationDB.execSQL("Create Table " + TABLE_NAME + "(msg text,imgUrl text,isLeft text)");
        } catch (Exception e) {
        }

        ContentValues contentValues = new ContentValues();

        String key = null;
        try {
            // Text is stored encoded, so "hi there" becomes "hi+there". UTF-8 is a required
            // charset, so this catch does not trigger in practice.
            key = URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentValues.put("msg", key);
        contentValues.put("imgUrl", imageUrl);
        contentValues.put("isLeft", isLeft);
        long check = conversationDB.insert(TABLE_NAME, null, contentValues);
        if (check == -1) {
            Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
        }
        conversationDB.close();
    }

    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

}

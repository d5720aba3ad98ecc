/*
 * Checks that AddLikes.addUser keeps each name once: adding ann, bob and ann leaves rows ann and
 * bob, read back straight from the LikesDB database.
 */
package com.galdeno;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lostphone.tracker.AppTest;

import org.junit.Test;

public class AddLikesTest extends AppTest {

    @Test
    public void keepsEachNameOnce() {
        AddLikes likes = new AddLikes(app());
        likes.addUser("ann");
        likes.addUser("bob");
        likes.addUser("ann");
        // Opened by the same name, backslashes included, to read what addUser wrote.
        SQLiteDatabase db = app().openOrCreateDatabase("\\database\\LikesDB.db", 0, null);
        StringBuilder names = new StringBuilder();
        try (Cursor cursor = db.rawQuery("SELECT userName FROM Likes", null)) {
            while (cursor.moveToNext()) {
                names.append(cursor.getString(0)).append(' ');
            }
        }
        db.close();
        assertEquals("ann bob ", names.toString());
    }
}

/*
 * Tests that Conversation sends typed texts to the contact's token through the backend, shows them
 * and keeps them across a reopen, shows an incoming push only when it comes from the open contact,
 * and leaves a destroyed chat's list untouched. The helpers build on one another: account signs a
 * phone up and reads back its id, open signs in as 1301 and fills Conversation's static fields
 * before the activity is built, and relayed sends through devicetodevice.php and turns the one
 * push captured for tok-1301 into the RemoteMessage the service would get.
 */
package com.draverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.lostphone.tracker.AppTest;
import com.lostphone.tracker.MessagingService;
import com.lostphone.tracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationTest extends AppTest {
    private ActivityController<Conversation> controller;

    /** Makes sure the account exists at the backend and returns its id. */
    private static String account(String phone) {
        // The signup reply is ignored, so calling this again for a phone already signed up (open
        // does so for 1301 every time) still works as long as the lookup below finds the account.
        post("signup_aug_2024.php", "phone", phone, "pin", "1234", "email", "", "lat", "1", "lon", "2",
                "gcmID", "tok-" + phone, "device_maker", "m", "device_model", "x");
        // Takes the first "id":"digits" pair of the lookup reply; a reply containing "id":"42"
        // gives "42".
        Matcher m = Pattern.compile("\"id\":\"(\\d+)\"").matcher(post("get_devicenew.php", "phone", phone, "pin", "1234"));
        assertTrue(m.find());
        return m.group(1);
    }

    /** Opens the chat with that contact as the inbox row does, signed in as 1301. */
    private Conversation open(String contact) {
        account("1301");
        // commit writes synchronously, so the sign-in is stored before the activity below reads
        // it.
        prefs().edit().putString("Phone", "1301").putString("gcmID", "tok-1301").commit();
        Conversation.gcmID = "tok-" + contact;
        Conversation.name = "Phone: " + contact;
        Conversation.userName = contact;
        Conversation.id = account(contact);
        Conversation.status = "online";
        Conversation.imgUrl = "no";
        controller = Robolectric.buildActivity(Conversation.class).setup();
        Conversation chat = controller.get();
        // Runs the work the activity posted during setup before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /**
     * Idles first so posted list updates are applied; texts then yields each visible text followed
     * by a newline, so two messages read "a\nb\n".
     */
    private String shown(Conversation chat) {
        shadowOf(Looper.getMainLooper()).idle();
        return texts(chat.findViewById(R.id.listView2));
    }

    /** What the backend relays to this device (tok-1301) after the contact's device sent it. */
    private static RemoteMessage relayed(String from, String text) {
        account(from);
        post("devicetodevice.php", "to", "tok-1301", "message", text, "phone", from, "type", "MSG",
                "pic", "no", "name", "null", "myID", "tok-" + from);
        // The second relayed call in one test also expects exactly one push, so takePushes returns
        // only pushes not taken before.
        List<Map<String, String>> pushes = backend.takePushes("tok-1301");
        assertEquals(1, pushes.size());
        return new RemoteMessage(pushes.get(0));
    }

    private static void send(Conversation chat, String text) {
        ((EditText) chat.findViewById(R.id.edtMsg)).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void sentTextsArePushedShownAndKeptEmptyIsNot() {
        Conversation chat = open("1302");
        // An empty text must add nothing to the list.
        send(chat, "");
        assertEquals("", shown(chat));

        send(chat, "hello there");
        send(chat, "and more");
        assertEquals("hello there\nand more\n", shown(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.edtMsg)).getText().toString());

        List<Map<String, String>> pushes = new ArrayList<>();
        // The sends finish off the main thread, so pushes are gathered across polls until both
        // have arrived; addAll is false on a poll that brings nothing, which keeps the loop going.
        waitFor(() -> pushes.addAll(backend.takePushes("tok-1302")) && pushes.size() >= 2);
        assertEquals(2, pushes.size());
        for (Map<String, String> push : pushes) {
            assertEquals("MSG", push.get("type"));
            assertEquals("1301", push.get("phone"));
            // The two pushes may arrive in either order, so each is matched against both texts.
            assertTrue(push.get("message").equals("hello there") || push.get("message").equals("and more"));
        }
        chat.finish();
        // A new chat with the same contact shows both texts again, which proves they were stored,
        // not just kept in the finished activity.
        assertEquals("hello there\nand more\n", shown(open("1302")));
    }

    @Test
    public void incomingFromThisContactIsShownAndKeptOthersAreNot() {
        Conversation chat = open("1303");
        // The service is created directly and fed messages by hand, as the messaging library
        // would.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(relayed("1303", "hi back"));
        // Sent by 1304 while the chat with 1303 is open, so it must not appear.
        service.onMessageReceived(relayed("1304", "not yours"));
        assertEquals("hi back\n", shown(chat));

        chat.finish();
        assertEquals("hi back\n", shown(open("1303")));
    }

    @Test
    public void closedChatTakesNoMorePushes() {
        ListView list = open("1305").findViewById(R.id.listView2);
        // The list is held from before the destroy so it can still be inspected afterwards.
        controller.pause().stop().destroy();
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(relayed("1305", "too late"));
        shadowOf(Looper.getMainLooper()).idle();
        // A still-null adapter shows the late push put nothing on the closed chat's list.
        assertNull(list.getAdapter());
    }
}

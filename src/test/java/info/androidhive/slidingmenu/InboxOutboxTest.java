/*
 * Tests the inbox screen opened from the ly_inbox tile. Entries are stored locally through
 * AddInbox before open, and the screen then fetches their details from the backend, so the
 * accounts are created with signUp first. open resets InboxOutbox.contact and returns the list
 * view. The failure test swaps Url.get_inbox for a server that counts requests, and restores it in
 * finally so later tests use the real address.
 */
package info.androidhive.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.draverix.Conversation;
import com.galdeno.AddInbox;
import com.lostphone.tracker.R;

import java.util.concurrent.atomic.AtomicInteger;

import main.Url;

import org.junit.Test;

public class InboxOutboxTest extends DeviceScreenTest {

    private ListView open() {
        // contact is static and survives from one test to the next, so it is reset before each
        // open.
        InboxOutbox.contact = 0;
        return tile(R.id.ly_inbox).getView().findViewById(R.id.listView);
    }

    @Test
    public void storedContactsComeBackAsRows() throws Exception {
        String first = signUp("7104001", "1234", "1", "2");
        String second = signUp("7104002", "1234", "1", "2");
        AddInbox inbox = new AddInbox(app());
        // Three entries are stored but two rows are expected, so the "0" entry never becomes a
        // row.
        inbox.addUser("0", "1");
        inbox.addUser(first, "1");
        inbox.addUser(second, "0");
        ListView list = open();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(row(list, 1)).contains("7104002"));
        assertFalse(texts(list).contains("Online Support"));

        // The edit icon on the first row starts Conversation and fills its static userName, id and
        // gcmID from that contact: here 7104001, the id signUp returned, and tok-7104001.
        row(list, 0).findViewById(R.id.imgEdit).performClick();
        assertEquals(Conversation.class.getName(), next(home).getComponent().getClassName());
        assertEquals("7104001", Conversation.userName);
        assertEquals(first, Conversation.id);
        assertEquals("tok-7104001", Conversation.gcmID);

        // The profile button replaces the screen with TrackDeviceFragment for that row's phone.
        row(list, 1).findViewById(R.id.btnViewProfile).performClick();
        assertTrue(frame() instanceof TrackDeviceFragment);
        assertEquals("7104002", TrackDeviceFragment.phone);
    }

    @Test
    public void inboxThatKeepsFailingIsAskedFourTimesThenShownAsNetworkError() {
        AddInbox inbox = new AddInbox(app());
        inbox.addUser("0", "1");
        inbox.addUser("7", "1");
        AtomicInteger requests = new AtomicInteger();
        String url = Url.get_inbox;
        // Every reply is "IOError", and the counter shows the screen makes four requests in all
        // before it shows the network-error toast.
        Url.get_inbox = replying("IOError", requests) + "/get_inbox.php";
        try {
            open();
            toast("Network Error! please contact us");
            assertEquals(4, requests.get());
        } finally {
            Url.get_inbox = url;
        }
    }

    @Test
    public void emptyInboxSaysSo() {
        // When only the "0" entry is stored, the screen reports an empty inbox.
        new AddInbox(app()).addUser("0", "1");
        open();
        toast("Inbox is empty!");
    }
}

/*
 * Tests the two entry points of MessagingService against the backend. A new token must be stored
 * under gcmID and uploaded for the signed-in phone, which is checked by waiting for the update
 * flag and reading the device back. A SOUND push sent by one device to another's token must create
 * exactly one media player and start it.
 */
package com.lostphone.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class MessagingServiceTest extends AppTest {

    private MessagingService service() {
        return Robolectric.buildService(MessagingService.class).create().get();
    }

    @Test
    public void newTokenIsStoredAndReachesTheBackend() {
        // The account starts with token old-1701, so finding new-1701 later proves the upload
        // replaced it.
        post("signup_aug_2024.php", "phone", "1701", "pin", "1234", "email", "", "lat", "1", "lon", "2",
                "gcmID", "old-1701", "device_maker", "m", "device_model", "x");
        prefs().edit().putString("Phone", "1701").commit();
        service().onNewToken("new-1701");
        assertEquals("new-1701", prefs().getString("gcmID", ""));
        // The upload runs in the background; the update flag reads "saved" once it is done, so the
        // backend is queried only after that.
        waitFor(() -> "saved".equals(prefs().getString("update", "")));
        assertTrue(post("get_devicenew.php", "phone", "1701", "pin", "1234").contains("\"gcmID\":\"new-1701\""));
    }

    @Test
    public void soundPushRings() {
        post("signup_aug_2024.php", "phone", "1702", "pin", "1234", "email", "", "lat", "1", "lon", "2",
                "gcmID", "tok-1702", "device_maker", "m", "device_model", "x");
        // Only the push captured for tok-1703 matters here; the service receives it no matter
        // which account owns that token.
        post("devicetodevice.php", "to", "tok-1703", "message", "", "phone", "1702", "type", "SOUND",
                "pic", "no", "name", "null", "myID", "tok-1702");
        // Registers the default alarm sound with Robolectric's media player so a player given that
        // source can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo());
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player created from here on, so the count below covers all players the
        // push made.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));

        service().onMessageReceived(new RemoteMessage(backend.takePushes("tok-1703").get(0)));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}

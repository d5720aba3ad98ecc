package com.lostphone.tracker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

import com.galdeno.AddInbox;
import com.galdeno.SQLConversation;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obronix.PHPUpdateToken;

import java.util.Map;

import main.Url;

/**
 * Receives this app's pushes: the data SendPush posted (the backend adds "id", the sender's
 * account id) and new tokens of this device.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("gcmID", token);
        editor.commit();
        new PHPUpdateToken(this).returnPHPJson(pref.getString("Phone", ""), token, Url.updateTokenUrl);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        if ("MSG".equals(type)) {
            String message = data.get("message");
            String pic = data.get("pic");
            // Stored under the sender's id, the table Conversation.getConversation reloads and the
            // inbox key; color "1" marks an incoming contact.
            new SQLConversation(this).addConversation(message, pic != null ? pic : "no", "yes", data.get("id"));
            new AddInbox(this).addUser(data.get("id"), "1");
            // Conversation shows it only when "userName" is the phone of the open thread.
            Intent intent = new Intent("com.pushnotifications.DISPLAY_MESSAGE");
            intent.setPackage(getPackageName());
            intent.putExtra("message", message);
            intent.putExtra("userName", data.get("phone"));
            sendBroadcast(intent);
        } else if ("SOUND".equals(type)) {
            RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)).play();
        }
    }
}

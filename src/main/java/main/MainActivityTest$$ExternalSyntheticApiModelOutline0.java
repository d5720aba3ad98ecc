/*
 * Static helpers that each wrap one platform call: building a Notification.Builder bound to a
 * channel id, creating a NotificationChannel from id, name and importance, and forwarding a
 * receiver registration to a Conversation. The argument types alone decide which overload of m is
 * picked.
 */
package main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.draverix.Conversation;

public final /* synthetic */ class MainActivityTest$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ Notification.Builder m(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    /**
     * Returns whatever Conversation.registerReceiver returns for the given receiver, filter and
     * int argument.
     */
    public static /* synthetic */ Intent m(Conversation conversation, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return conversation.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ void m() {}

    public static /* synthetic */ void m$1() {}
}

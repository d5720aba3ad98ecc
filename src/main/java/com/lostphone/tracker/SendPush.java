package com.lostphone.tracker;

import android.content.Context;

import com.obronix.PHPDataPost_nodialog;

import java.util.HashMap;

import main.Url;

/**
 * Asks the server to relay a push (a chat message, or "SOUND" to ring) to the device whose push
 * token is "to"; the other values tell the receiver who sent it.
 */
public class SendPush {
    Context context;

    public SendPush(Context context) {
        this.context = context;
    }

    public void sendPush(String to, String message, String phone, String type, String pic, String name, String myID) {
        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata.put("to", to);
        postdata.put("message", message);
        postdata.put("phone", phone);
        postdata.put("type", type);
        postdata.put("pic", pic);
        postdata.put("name", name);
        postdata.put("myID", myID);
        PHPDataPost_nodialog mPost = new PHPDataPost_nodialog();
        mPost.phpCall(postdata, Url.sendPush);
    }
}

package com.obronix;

import android.content.Context;

import java.util.HashMap;

/**
 * Sends a crash report (subject, stack trace and the user's email) to the server; the reply is
 * not used.
 */
public class PHPSendError {
    Context context;

    public PHPSendError(Context context) {
        this.context = context;
    }

    public void returnPHPJson(String subject, String trace, String email, String url) {
        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata.put("subject", subject);
        postdata.put("trace", trace);
        postdata.put("email", email);
        PHPDataPost_nodialog mPost = new PHPDataPost_nodialog();
        mPost.phpCall(postdata, url);
    }
}

package com.obronix;

import android.content.Context;

import java.util.HashMap;

/**
 * Tells the server whether this phone shares its location; the reply is not used.
 */
public class PHPShareLocation {
    Context context;

    public PHPShareLocation(Context context) {
        this.context = context;
    }

    public void returnPHPJson(String phone, String share, String url) {
        HashMap<String, String> postdata = new HashMap<String, String>();
        postdata.put("phone", phone);
        postdata.put("share", share);
        PHPDataPost_nodialog mPost = new PHPDataPost_nodialog();
        mPost.phpCall(postdata, url);
    }
}

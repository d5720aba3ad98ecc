package com.obronix;

import android.content.Context;

import java.util.HashMap;

/**
 * Posts a device's phone and tracking pin to a server URL and hands the reply to the delegate on
 * the main thread, or null when the request failed.
 */
public class PHPGetDevice {
    Context context;

    public PHPGetDevice(Context context) {
        this.context = context;
    }

    public void returnPHPJson(IPHPResponse delegate, String phone, String pin, String url) {
        HashMap<String, String> data = new HashMap<>();
        data.put("phone", phone);
        data.put("pin", pin);
        // PHPDataPost2 marks a failed request with "Error: ", which reaches the delegate as null.
        new PHPDataPost2().phpCall(data, url, output ->
                delegate.processJsonResponseFinish(output.startsWith("Error: ") ? null : output));
    }
}

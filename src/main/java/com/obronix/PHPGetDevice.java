package com.obronix;

import android.content.Context;
import android.os.AsyncTask;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts a device's phone and tracking pin to a server URL on a background thread and hands the
 * reply to the delegate on the main thread, or null when the request failed.
 */
public class PHPGetDevice {
    Context context;

    public PHPGetDevice(Context context) {
        this.context = context;
    }

    public void returnPHPJson(IPHPResponse delegate, String phone, String pin, String url) {
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.delegate = delegate;
        sendPostReqAsyncTask.execute(phone, pin, url);
    }

    private StringBuilder inputStreamToString(InputStream is) {
        String rLine;
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return answer;
    }

    class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

        public IPHPResponse delegate = null;

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("phone", params[0]));
            nameValuePairs.add(new BasicNameValuePair("pin", params[1]));

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParameters = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
                HttpConnectionParams.setSoTimeout(httpParameters, 6000);

                HttpPost httpPost = new HttpPost(params[2]);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                return inputStreamToString(is).toString();
            } catch (IOException e) {
                // null tells the delegate that the request failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            delegate.processJsonResponseFinish(result);
        }
    }
}

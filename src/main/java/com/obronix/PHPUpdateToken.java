/*
 * Sends the device's phone number and push token to a server URL and records in preferences
 * whether the server accepted them. returnPHPJson starts SendPostReqAsyncTask. Its doInBackground
 * posts the two values as a form and reads the whole reply through inputStreamToString.
 * onPostExecute then runs on the main thread and writes update=saved only when the reply is
 * exactly "1". An IOException produces a null result, which leaves the preference untouched.
 */
package com.obronix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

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

public class PHPUpdateToken {
    Context context;
    private ProgressDialog progressDialog;

    public PHPUpdateToken(Context context) {
        this.context = context;
    }

    /**
     * The argument order phone, token, url must match the indices 0, 1 and 2 that doInBackground
     * reads.
     */
    public void returnPHPJson(String phone, String  token, String url) {
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(phone, token, url);
    }

    /**
     * Joins the lines with their terminators removed, so a reply of "1\n" becomes "1". On a read
     * error it returns whatever was read before the failure.
     */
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

            String paramPhone = params[0];
            String paramToken = params[1];
            String url = params[2];

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("phone", paramPhone));
            nameValuePairs.add(new BasicNameValuePair("token", paramToken));


            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParameters = httpClient.getParams();

                // Both limits are 6000 ms: the first applies to opening the connection, the second
                // to waiting for data on it.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
                HttpConnectionParams.setSoTimeout(httpParameters, 6000);

                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                String answer = inputStreamToString(is).toString();
                is.close();
                // Shutting down the connection manager releases the client that was created for
                // this single request.
                httpClient.getConnectionManager().shutdown();
                return answer;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the request failed. Any reply other than "1" is also ignored, so
            // this code only ever sets the flag to saved and never clears it.
            if (result != null) {
                if (result.equals("1")) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putString("update", "saved");
                    editor.commit();
                }
            }

        }
    }
}

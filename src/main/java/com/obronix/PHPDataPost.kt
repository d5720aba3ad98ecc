/*
 * Sends a form-encoded POST through the shared Volley queue while a progress dialog is shown, and
 * hands the reply text to the delegate. The dialog is shown before queuing and cancelled by
 * whichever listener runs.
 */
package com.obronix

import android.app.ProgressDialog
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import main.VolleySingleton

class PHPDataPost {
    fun phpCall(dataParams: HashMap<String, String>, url: String, delegate: IPHPResponse, loadDialog: ProgressDialog) {
        loadDialog.show()
        val responseListener = Response.Listener<String> { response ->
            try {
                loadDialog.cancel()
                delegate.processJsonResponseFinish(response)
            } catch (e: Exception) {
            }
        }
        val responseErrorListener = Response.ErrorListener { error ->
            try {
                // The same callback receives both outcomes: the raw body on success, or "Error: "
                // plus the Volley message on failure.
                delegate.processJsonResponseFinish("Error: " + error.message)
                loadDialog.cancel()
            } catch (e: Exception) {
            }
        }
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url, responseListener, responseErrorListener) {
            override fun getParams(): Map<String, String> {
                return dataParams
            }
        }
        // Timeout starts at 10000 ms with 3 retries, and multiplier 1 doubles it each retry, so
        // attempts wait 10, 20, 40 and then 80 s.
        stringRequest.retryPolicy = DefaultRetryPolicy(10000, 3, 1f)
        val volleySingleton = VolleySingleton.instance
        volleySingleton?.addToRequestQueue(stringRequest)
    }
}

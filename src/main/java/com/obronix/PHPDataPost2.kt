/*
 * Posts form fields with Volley without a dialog and reports through the delegate's single
 * callback: the raw body on success, or "Error: " plus the Volley message on failure. A null
 * message yields "Error: null".
 */
package com.obronix

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import main.VolleySingleton

class PHPDataPost2 {
    fun phpCall(dataParams: HashMap<String, String>, url: String, delegate: IPHPResponse) {
            val responseListener = Response.Listener { response: String -> delegate.processJsonResponseFinish(response) }
            val responseErrorListener = Response.ErrorListener { error: VolleyError -> delegate.processJsonResponseFinish("Error: " + error.message) }
            val stringRequest: StringRequest =
                object : StringRequest(Method.POST, url, responseListener, responseErrorListener) {
                    override fun getParams(): MutableMap<String, String> {
                        return dataParams
                    }
                }
            stringRequest.retryPolicy = DefaultRetryPolicy(10000, 3, 1f)
            val volleySingleton = VolleySingleton.instance
            // When the singleton instance is null, the request is never queued and the delegate is
            // never called.
            volleySingleton?.addToRequestQueue(stringRequest)
    }
}

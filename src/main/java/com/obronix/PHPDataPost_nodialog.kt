/*
 * Fire-and-forget form POST: both listeners are empty, so callers learn nothing about the outcome
 * and must not wait on it.
 */
package com.obronix

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import main.VolleySingleton

class PHPDataPost_nodialog {
    fun phpCall(dataParams: HashMap<String, String>, url: String) {
            val responseListener = Response.Listener<String?> { response: String? -> }
            val responseErrorListener = Response.ErrorListener { error: VolleyError? -> }
            val stringRequest: StringRequest =
                object : StringRequest(Method.POST, url, responseListener, responseErrorListener) {
                    override fun getParams(): MutableMap<String, String> {
                        return dataParams
                    }
                }
            // Uses the same policy as the other posters: a 10 s first timeout and up to 3 retries,
            // with the timeout doubling each time because the multiplier is 1.
            stringRequest.retryPolicy = DefaultRetryPolicy(10000, 3, 1f)
            val volleySingleton = VolleySingleton.instance
            volleySingleton?.addToRequestQueue(stringRequest)
    }
}

/*
 * Application base class that stores itself in a static instance when created. It lazily builds
 * one Volley request queue from the application context and puts every added request on it under a
 * fixed tag.
 */
package main

import androidx.multidex.MultiDexApplication

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

abstract class VolleySingleton : MultiDexApplication() {
    private var requestQueue: RequestQueue? = null
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getRequestQueue(): RequestQueue? {
        // The queue is built on first use and reused afterwards.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(applicationContext)
        }
        return requestQueue
    }

    fun <T> addToRequestQueue(request: Request<T>) {
        // every request gets the shared tag
        request.tag = TAG
        getRequestQueue()?.add(request)
    }

    companion object {
        private val TAG = "VolleySingleton"
        /**
         * Synchronized getter; the value is set only in onCreate.
         */
        @get:Synchronized
        var instance: VolleySingleton? = null
            private set
    }
}

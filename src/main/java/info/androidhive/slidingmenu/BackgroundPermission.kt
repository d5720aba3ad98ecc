/*
 * Guides the user to grant location access that works in the background, from either a Fragment or
 * an Activity host. The permission asked for depends on the API level. checkPermission shows an
 * explanatory dialog when the permission is missing, and requestPermission chooses between that
 * dialog and a direct system request. Direct requests use code 22 and requests started from the
 * dialog's "Turn ON" button use code 11, so the host's onRequestPermissionsResult can tell the two
 * paths apart.
 */
package info.androidhive.slidingmenu

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lostphone.tracker.R

object BackgroundPermission {
    /**
     * Up to API 28 there is no separate background permission and fine location covers it; from
     * API 29 ACCESS_BACKGROUND_LOCATION is asked for instead.
     */
    private fun permission(): String = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
        Manifest.permission.ACCESS_FINE_LOCATION else Manifest.permission.ACCESS_BACKGROUND_LOCATION

    fun checkPermission(title: String, msg: String, context: Fragment): Boolean {

        // Below API 23 permissions are granted at install, so this returns true there; otherwise,
        // while the permission is missing, it shows the dialog without requesting and returns
        // false.
        return if (ContextCompat.checkSelfPermission(
                context.requireActivity().applicationContext,
                permission()
            ) != PackageManager.PERMISSION_GRANTED
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) {
            dialog(title, msg, context)
            false
        } else {
            true
        }
    }

    fun requestPermission(title: String, msg: String, context: Fragment) {
        // This is true once the user has denied the permission without choosing not to be asked
        // again, so the dialog explains before any request is made.
        if (context.shouldShowRequestPermissionRationale(permission())) {
            dialog(title, msg, context)
        } else {
            context.requestPermissions(arrayOf(permission()), 22)
        }
    }


    fun dialog(title: String, msg: String, context: Fragment) {
        val view = LayoutInflater.from(context.requireActivity()).inflate(R.layout.permission_dialog, null)
        val builder = AlertDialog.Builder(context.requireActivity())
        builder.setView(view)
        // Not cancelable, so Back and outside taps do nothing; only the two buttons close it.
        builder.setCancelable(false)
        val dialog = builder.create()
        val txtTitle = view.findViewById<TextView>(R.id.tvTitle)
        txtTitle.text = title
        val txtMsg = view.findViewById<TextView>(R.id.tvMsg)
        txtMsg.text = msg
        val btnYes = view.findViewById<TextView>(R.id.btnyes)
        btnYes.text = "Turn ON"
        btnYes.setOnClickListener { v ->
            context.requestPermissions(arrayOf(permission()), 11)
            dialog.cancel()
        }
        val btnNo = view.findViewById<TextView>(R.id.btnno)
        btnNo.text = "No Thanks"
        btnNo.setOnClickListener { v -> dialog.cancel() }
        dialog.show()
    }

    // The Activity form, for CheckBackgroundPermission: the same check, request and dialog, with
    // the results arriving in the activity's onRequestPermissionsResult under the same codes.
    fun checkPermission(title: String, msg: String, context: Activity): Boolean {
        if (ContextCompat.checkSelfPermission(context.applicationContext, permission()) != PackageManager.PERMISSION_GRANTED
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) {
            dialog(title, msg, context)
            return false
        }
        return true
    }

    fun requestPermission(title: String, msg: String, context: Activity) {
        if (context.shouldShowRequestPermissionRationale(permission())) {
            dialog(title, msg, context)
        } else {
            context.requestPermissions(arrayOf(permission()), 22)
        }
    }

    fun dialog(title: String, msg: String, context: Activity) {
        val view = LayoutInflater.from(context).inflate(R.layout.permission_dialog, null)
        val dialog = AlertDialog.Builder(context).setView(view).setCancelable(false).create()
        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<TextView>(R.id.tvMsg).text = msg
        val btnYes = view.findViewById<TextView>(R.id.btnyes)
        btnYes.text = "Turn ON"
        btnYes.setOnClickListener {
            context.requestPermissions(arrayOf(permission()), 11)
            dialog.cancel()
        }
        val btnNo = view.findViewById<TextView>(R.id.btnno)
        btnNo.text = "No Thanks"
        btnNo.setOnClickListener { dialog.cancel() }
        dialog.show()
    }
}

/*
 * Asks for fine location from a Fragment host. checkPermission goes straight to requestPermission
 * when the permission is missing. That either shows an explanatory dialog or issues the system
 * request with code 2. The dialog's "Turn ON" button requests with code 1, and both results reach
 * the fragment's onRequestPermissionsResult.
 */
package info.androidhive.slidingmenu

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lostphone.tracker.R

object ForegroundPermission {
    fun checkPermission(title: String, msg: String, context: Fragment): Boolean {
        // requireActivity throws when the fragment is not attached, so a detached fragment reports
        // false and nothing is shown.
        if (context.activity == null) return false

        // From API 23 a missing permission starts the request flow and returns false; below that,
        // install-time granting makes the result true.
        return if (ContextCompat.checkSelfPermission(
                context.requireActivity().applicationContext,
                ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) {
            requestPermission(title, msg, context)
            false
        } else {
            true
        }
    }


    fun requestPermission(title: String, msg: String, context: Fragment) {
        if (context.shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
            dialog(title, msg, context)
        } else {
            context.requestPermissions(arrayOf(ACCESS_FINE_LOCATION), 2)
        }
    }

    fun dialog(title: String, msg: String, context: Fragment) {
        val view = LayoutInflater.from(context.requireActivity()).inflate(R.layout.permission_dialog, null)
        val builder = AlertDialog.Builder(context.requireActivity())
        builder.setView(view)
        builder.setCancelable(false)
        val dialog = builder.create()

        val txtTitle = view.findViewById<TextView>(R.id.tvTitle)
        txtTitle.text = title
        val txtMsg = view.findViewById<TextView>(R.id.tvMsg)
        txtMsg.text = msg
        // Buttons are looked up as Button here, so the layout's btnyes and btnno views must be
        // Buttons or this cast fails.
        val btnYes = view.findViewById<Button>(R.id.btnyes)
        btnYes.text = "Turn ON"
        btnYes.setOnClickListener {
            context.requestPermissions(
                arrayOf(ACCESS_FINE_LOCATION),
                1
            )
            dialog.cancel()
        }
        val btnNo = view.findViewById<Button>(R.id.btnno)
        btnNo.text = "No Thanks"
        btnNo.setOnClickListener { dialog.cancel() }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }
}

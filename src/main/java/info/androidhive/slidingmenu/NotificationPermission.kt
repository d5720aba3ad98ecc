/*
 * Asks for permission to post notifications from an Activity. checkPermission shows the
 * explanatory dialog when the permission is missing. requestPermission shows that dialog only when
 * a rationale is due and otherwise requests directly with code 2, while the dialog's "Allow"
 * button requests with code 1.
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
import com.lostphone.tracker.R

object NotificationPermission {
    fun checkPermission(title: String, msg: String, context: Activity): Boolean {

        // POST_NOTIFICATIONS exists only from API 33; the level check makes older devices, where
        // notifications need no runtime grant, return true instead of always showing the dialog.
        return if (ContextCompat.checkSelfPermission(
                context.applicationContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ) {
            dialog(title, msg, context)
            false
        } else {
            true
        }
    }

    fun requestPermission(title: String, msg: String, context: Activity) {
        if (context.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            dialog(title, msg, context)
        } else {
            context.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 2)
        }
    }

    fun dialog(title: String, msg: String, context: Activity) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.permission_dialog, null)
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        // Cancelable is off, so the dialog closes only through its buttons; "Cancel" just closes
        // it without making any request.
        builder.setCancelable(false)
        val dialog = builder.create()

        val txtTitle = view.findViewById<TextView>(R.id.tvTitle)
        txtTitle.text = title
        val txtMsg = view.findViewById<TextView>(R.id.tvMsg)
        txtMsg.text = msg
        val btnYes = view.findViewById<TextView>(R.id.btnyes)
        btnYes.text = "Allow"
        btnYes.setOnClickListener {
            context.requestPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                1
            )
            dialog.cancel()
        }
        val btnNo = view.findViewById<TextView>(R.id.btnno)
        btnNo.text = "Cancel"
        btnNo.setOnClickListener { dialog.cancel() }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }
}

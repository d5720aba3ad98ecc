/*
 * Gates location permissions for a fragment. checkPermission reports whether both entries of the
 * shared permissionRequired array are granted, and opens a custom dialog if not. requestPermission
 * asks the system directly or falls back to that dialog, and the dialog's confirm button issues
 * the request itself. The fragment's onRequestPermissionsResult receives request code 22 from
 * requestPermission and 11 from the dialog.
 */
package info.androidhive.slidingmenu

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.lostphone.tracker.R

object BackgroundPermissionFragment {
    /**
     * This is the singleton's shared, mutable state. Index 0 stays fine location, and index 1 is
     * replaced in place by each public method's version check, keeping that value for every later
     * call.
     */
    val permissionRequired = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

     /**
      * Below Android 6 permissions are granted at install, so true is returned with no check.
      * Otherwise both array entries must be granted, and a false result means the dialog has
      * already been shown.
      */
     fun checkPermission(title : String, msg : String, context: Fragment): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        // From Android 10 on, background location must be asked for separately
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            permissionRequired[1] = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        }

        if (ContextCompat.checkSelfPermission(
                context.activity!!.applicationContext,
                permissionRequired[0]
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context.activity!!.applicationContext,
                permissionRequired[1]
            ) == PackageManager.PERMISSION_GRANTED
       ) {
            return true
        }
        dialog(title, msg, context)
        return false
    }

    fun requestPermission(title : String, msg : String, context: Fragment){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            permissionRequired[1] = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        }
        // The system is asked directly only when neither permission calls for a rationale. If
        // either does, the explanatory dialog is shown first.
        if (!context.shouldShowRequestPermissionRationale(permissionRequired[0]) && !context.shouldShowRequestPermissionRationale(permissionRequired [1])) {
            context.requestPermissions(
                requested(context),
                22
            )
        } else {
            dialog(title, msg, context)
        }
    }

    // From Android 11 the system ignores background location asked for together with foreground
    // location, so foreground is asked for alone first, and background alone once it is granted.
    private fun requested(context: Fragment): Array<String> =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) permissionRequired
        else if (ContextCompat.checkSelfPermission(context.requireContext(), permissionRequired[0]) != PackageManager.PERMISSION_GRANTED) arrayOf(permissionRequired[0])
        else arrayOf(permissionRequired[1])

    fun dialog(title : String, msg : String, context: Fragment){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            permissionRequired[1] = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        }
        // The layout is inflated with a null parent because the dialog supplies the container. The
        // window background is then made transparent so only the layout's own drawing shows.
        val view = LayoutInflater.from(context.activity!!).inflate(R.layout.permission_dialog,null)

        val dialogBuilder = AlertDialog.Builder(context.activity!!).setView(view)
        // The dialog can be closed only through its two buttons.
        dialogBuilder.setCancelable(false)

        val dialog = dialogBuilder.create()
        val window = dialog!!.getWindow()
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
        val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
        tvMsg.text = msg
        val btnYes = view.findViewById<TextView>(R.id.btnyes)
        btnYes.text = "Turn ON"
        btnYes.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Request code 11 marks a request started from this dialog, apart from the direct
                // one sent with 22.
                context.requestPermissions(
                    requested(context),
                    11
                )
                dialog.cancel()
            }
        })
        val btnNo = view.findViewById<TextView>(R.id.btnno)
        btnNo.text = "No Thanks"
        btnNo.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.cancel()
            }
        })
        dialog.show()
    }
}

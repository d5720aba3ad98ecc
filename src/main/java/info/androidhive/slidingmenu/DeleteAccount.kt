/*
 * Deletes the signed-in account after the user confirms: it posts the stored phone and pin to the
 * delete endpoint, blanks the stored credentials and opens SignUp. The POST is not awaited, so
 * local data is cleared whatever the server answers.
 */
package info.androidhive.slidingmenu

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import dorteren.faisal.mobilelocationtracker.SignUp
import com.lostphone.tracker.R
import com.obronix.PHPDataPost_nodialog
import main.MainActivityTest
import main.Url

class DeleteAccount : Activity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)


        // Below API 23 no dialog is shown: credentials are blanked and SignUp opens directly, with
        // no request to the server.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog("Delete Account", "Are you sure to delete your account?")

        } else {
            deletecache()
            startActivity(Intent(applicationContext, SignUp::class.java))
            finish()
        }
    }


    fun dialog(title: String, msg: String) {
        val view = LayoutInflater.from(this).inflate(R.layout.permission_dialog, null)
        val builder = AlertDialog.Builder(this)
        builder.setView(view)
        builder.setCancelable(false)
        val dialog = builder.create()
        val txtTitle = view.findViewById<TextView>(R.id.tvTitle)
        txtTitle.text = title
        val txtMsg = view.findViewById<TextView>(R.id.tvMsg)
        txtMsg.text = msg
        val btnYes = view.findViewById<TextView>(R.id.btnyes)
        btnYes.text = "Yes"
        btnYes.setOnClickListener {
            delete()
            dialog.cancel()
        }
        val btnNo = view.findViewById<TextView>(R.id.btnno)
        btnNo.text = "No"
        btnNo.setOnClickListener {
            // Declining opens MainActivityTest; this screen is not finished.
            startActivity(Intent(applicationContext, MainActivityTest::class.java))
            dialog.cancel()
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun delete() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val mobile = sharedPreferences.getString("Phone", "")
        val pin = sharedPreferences.getString("Pin", "")
        // The map must be built before deletecache runs, because that call overwrites both keys
        // with empty strings and the post would then send blanks.
        val map = HashMap<String, String>().also {
            it["phone"] = mobile.toString()
            it["pin"] = pin.toString()
        }

        PHPDataPost_nodialog().phpCall(map, Url.deleteAccount)
        deletecache()
        startActivity(Intent(applicationContext, SignUp::class.java))
        // finish removes this screen, so Back from SignUp does not return to it.
        finish()
    }

    fun deletecache() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = sharedPreferences.edit()
        editor.putString("Phone", "")
        editor.putString("Pin", "")
        editor.putString("Email", "")
        // commit writes synchronously, so SignUp, started right after, already reads the blank
        // values; keys are set to "" rather than removed.
        editor.commit()
    }
}

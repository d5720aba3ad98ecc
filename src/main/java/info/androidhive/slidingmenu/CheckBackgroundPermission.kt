/*
 * Shows a screen offering to share location while the app is in the background, and most paths end
 * by starting MainActivityTest and finishing. The "on" button continues at once when
 * BackgroundPermission.checkPermission returns true; otherwise the outcome returns through
 * onRequestPermissionsResult. A grant under request code 11 or 22 stores shareLoc "yes" and
 * reports it through changeLocStatus before leaving.
 */
package info.androidhive.slidingmenu

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.lostphone.tracker.R
import com.obronix.PHPShareLocation

import main.MainActivityTest
import main.Url

class CheckBackgroundPermission : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_permission)
        val btnOn = findViewById<Button>(R.id.btnOn)
        val btnNo = findViewById<Button>(R.id.btnNo)
        btnOn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When true is returned the permission is already held, and this path writes no
                // shareLoc value.
                if (BackgroundPermission.checkPermission("Background Location Permission", "If you want to share location with your connected devices while app in background, then you must select \n'Allow all the time'", this@CheckBackgroundPermission))
                {
                    startActivity(Intent(this@CheckBackgroundPermission, MainActivityTest::class.java))
                    finish()
                }
            }

        })
        // Declining skips the permission check entirely and leaves shareLoc untouched.
        btnNo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@CheckBackgroundPermission, MainActivityTest::class.java))
                finish()
            }

        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request delivers no results, and nothing is done for it.
        if (grantResults.isEmpty()) return
        // Code 11 comes from the dialog's confirm button and code 22 from a direct
        // requestPermission call.
        if (requestCode == 11) {
            // Only the first permission of the request is checked.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                changeLocStatus("yes")
                startActivity(Intent(this, MainActivityTest::class.java))
                finish()
            } else {
                // A denial of the dialog-initiated request leads to another attempt through
                // requestPermission, and this activity is not finished here.
                BackgroundPermission.requestPermission("Background Location Permission", "If you want to share location with your connected devices while app in background, then you must select \n'Allow all the time'", this)
            }
        } else if (requestCode == 22) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                changeLocStatus("yes")
                startActivity(Intent(this, MainActivityTest::class.java))
                finish()
            } else {
                // A denial still continues to MainActivityTest, and shareLoc is not written.
                val toast = Toast.makeText(this, "Share Location is Deactivated\nBackground apermission is denied", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                startActivity(Intent(this, MainActivityTest::class.java))
                finish()
            }
        }
    }

    /**
     * Saves the value with commit, which writes synchronously. It then passes the value, the
     * stored "Phone" value (empty string if none is saved) and Url.shareUrl to
     * PHPShareLocation.returnPHPJson.
     */
    fun changeLocStatus(prefVal: String?) {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = pref.edit()
        editor.putString("shareLoc", prefVal)
        editor.commit()
        val phpShareLocation = PHPShareLocation(this)
        phpShareLocation.returnPHPJson(pref.getString("Phone", ""), prefVal, Url.shareUrl)
    }
}

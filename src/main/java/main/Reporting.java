/*
 * Crash report screen. It reads the saved ErrorReport.txt into one string. With no network it
 * shows a dialog that only closes the screen; otherwise it sends the text with the app version and
 * stored email and moves on to MainActivityTest. The file is read in onCreate before alert runs,
 * so alert sees the whole trace.
 */
package main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import dorteren.faisal.mobilelocationtracker.ConnectionDetector;

import com.lostphone.tracker.R;
import com.obronix.PHPSendError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Reporting extends Activity {
    private String trace = "";
    public static String error;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A missing or unreadable file is ignored, leaving trace empty or holding the lines read
        // so far. Each line gets a newline back, so a two-line file gives "a\nb\n".
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(openFileInput("ErrorReport.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                trace += line + "\n";
            }
            reader.close();
        } catch (IOException e) {
        }

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        // Check if Internet present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            // Ask user to connect to Internet
            noNet("There is no internet connection. Please try again");
        }else {
            alert("Sorry! app crash. Error report sent to developer");
        }
    }

    public void alert(String error) {
            String version = "";
            // version stays empty if the package lookup fails, giving the subject "MobileTracking
            // App Crash ()".
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Falls back to a fixed default address when no Email preference is stored.
            String email = prefs.getString("Email", "App@error.com");
            PHPSendError php = new PHPSendError(this);
            String subject = "MobileTracking App Crash (" + version + ")";
            php.returnPHPJson(subject, "" + trace, "" + email, Url.sendMailUrl);
            // Starts the main screen and closes this one right after handing the report to
            // PHPSendError.
            Intent intent = new Intent(Reporting.this, MainActivityTest.class);
            startActivity(intent);
            finish();
        }

        public void noNet(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                this);
        alertDialog.setTitle("Sorry!");

        // The dialog is not cancelable, so the only way out is the ok button, which finishes the
        // activity.
        alertDialog.setMessage(msg).setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        finish();



                    }
                });
        alertDialog.create().show();


    }
}

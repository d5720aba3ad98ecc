/*
 * Registers this device's account by posting the entered phone and pin, together with device
 * details, to the sign-up URL. The server's JSON reply is then handled in
 * processJsonResponseFinish. On success code "1", the entered values and the server-supplied
 * settings are saved to default shared preferences. On later launches, a non-empty "Phone" entry
 * makes onCreate go straight to MainActivityTest. Before that, a reply whose adStyle is "55"
 * routes through notification, which fills Conversation's static fields and posts a notification
 * that opens Conversation. The phone and pin fields must be bound in onCreate before callserver or
 * the reply handler runs.
 */
package dorteren.faisal.mobilelocationtracker;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverix.Conversation;
import com.lostphone.tracker.R;
import com.obronix.IPHPResponse;
import com.obronix.PHPDataPost;
import com.galdeno.AddInbox;

import info.androidhive.slidingmenu.NotificationPermission;

import java.util.HashMap;

import main.MainActivityTest;
import main.NotificationHelper;
import main.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the IPHPResponse argument to PHPDataPost in callserver; processJsonResponseFinish is
 * this class's implementation of that interface.
 */
public class SignUp extends Activity implements IPHPResponse {
    Button signUp;
    EditText phone, pin;
    String language;
    private SharedPreferences prefs;
    FusedLocationProviderClient mFusedLocationClient;
    private ProgressDialog progressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onResume() {
        super.onResume();
        // mFirebaseAnalytics is assigned in onCreate, which the activity lifecycle always runs
        // before onResume, so it is set here.
        mFirebaseAnalytics.setCurrentScreen(this, "Track app: SignUp", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signup2);

        TextView privacy = findViewById(R.id.privacy);
        privacy.setMovementMethod(LinkMovementMethod.getInstance());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        language = preferences.getString("Language","");
        preferences.getString("gcmID","");



        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        phone = findViewById(R.id.userName);
        pin = findViewById(R.id.password);


        signUp = findViewById(R.id.next);

        // The listener is attached before the already-registered check, but that check finishes
        // the activity, so the button is only usable for unregistered users.
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exact emptiness is rejected, so input made only of spaces still passes and
                // is sent as typed.
                if (!phone.getText().toString().equals("") && !pin.getText().toString().equals("")) {
                    callserver();

                } else {
                    Toast.makeText(getApplicationContext(),"Error! Please fill all details",Toast.LENGTH_LONG).show();
                }

            }
        });


        // Already registered: skip sign-up
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Phone", "").equals("")) {
            startActivity(new Intent(getApplicationContext(), MainActivityTest.class));
            finish();
            return;
        }

        // Reached only when no phone is stored, so the notification-permission prompt is shown
        // only on the sign-up path.
        NotificationPermission.INSTANCE.checkPermission("Allow Notification!", "Lost phone tracking required notification permission for communication between connected devices", this);



    }

    void callserver() {
        String manufacturer = Build.MANUFACTURER;
        String model        = Build.MODEL;




        // The "email" key carries the app version name from getVersionName. Latitude and longitude
        // are fixed at "0.0", and gcmID is an empty string if no token was ever stored under that
        // key.
        HashMap<String, String> data = new HashMap();
        data.put("phone", phone.getText().toString());
        data.put("pin", pin.getText().toString());
        data.put("email", getVersionName());
        data.put("lat", "0.0");
        data.put("lon", "0.0");
        data.put("gcmID", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("gcmID", ""));


        data.put("device_maker", ""+manufacturer);
        data.put("device_model", ""+model);


        // This local dialog shadows the unused field of the same name and is handed to phpCall
        // along with the request.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");

        new PHPDataPost().phpCall(data, Url.signUpUrl2, this, progressDialog);


    }

    // Returns the app's version name, or "14" if it cannot be read
    String getVersionName() {
        // The variable name aside, this holds the version name, which processJsonResponseFinish
        // also stores under the "Email" preference.
        String email = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            email = pInfo.versionName;
        } catch (Exception e) {
            email = "14";
        }
        return email;
    }


    private NotificationHelper noti;



    /**
     * Each constant is both the switch selector in sendNotification and the id passed to
     * noti.notify, so posting the same constant twice replaces the earlier notification.
     */
    private static final int NOTI_PRIMARY1 = 1100;
    private static final int NOTI_PRIMARY2 = 1101;
    private static final int NOTI_SECONDARY1 = 1200;
    private static final int NOTI_SECONDARY2 = 1201;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void sendNotification(int primary, String title, String body, PendingIntent pIntent) {
        // A new helper is built on every call and overwrites the field.
        noti = new NotificationHelper(this);

        Notification.Builder nb = null;
        // Only NOTI_SECONDARY1 uses the caller's body. The other three cases replace it with a
        // string resource, and any unmatched value leaves nb null, so nothing is posted.
        switch (primary) {
            case NOTI_PRIMARY1:
                String body1 = getString(R.string.primary1_body);
                nb = noti.getNotification1(title, body1);
                break;
            case NOTI_PRIMARY2:
                String body2 = getString(R.string.primary2_body);
                nb = noti.getNotification1(title, body2);
                break;
            case NOTI_SECONDARY1:
                nb = noti.getNotification2(title, body);
                break;
            case NOTI_SECONDARY2:
                String body2_secondary = getString(R.string.secondary2_body);
                nb = noti.getNotification2(title, body2_secondary);
                break;
        }

        if (nb != null) {
            nb.setContentIntent(pIntent).setAutoCancel(true);
            noti.notify(primary, nb);
        }
    }


    void notification(){

        // A missing or unrecognised language, including the default "", falls through to the
        // English title and text.
        String lang = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Language", "");
        String title;
        String text;

        if (lang.equals("indonesian")) {
            title = "Klik untuk Dukungan Online";
            text = "24/7 bantuan yang tersedia";
        } else if (lang.equals("french")) {
            title = "Cliquez pour le support en ligne";
            text = "24/7 aide disponible";
        } else if (lang.equals("arabic")) {
            title = "اضغط هنا للدعم على الانترنت";
            text = "24/7 مساعدة متوفرة";
        } else {
            title = "Click for Online Support";
            text = "24/7 help available";
        }

        int notificationID = 0;



        // These static fields are set before the Intent for Conversation is built, so the
        // notification's target screen is prepared with the support contact's details.
        Conversation.userName = "Online Support";
        Conversation.imgUrl = "no";
        Conversation.status = "online";
        Conversation.gcmID = "SUPPORT_FCM_TOKEN_PLACEHOLDER";
        Conversation.name = "Online Support";
        Conversation.id = "0";

        AddInbox addInbox = new AddInbox(getApplicationContext());
        addInbox.addUser("0", "1");


        Intent myIntent = new Intent(this, Conversation.class);

        myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;

        // FLAG_IMMUTABLE is passed only from API 23 (M) up; older releases get no flags. The
        // request code is notificationID, which is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, notificationID, myIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, notificationID, myIntent, 0);
        }


        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.iconn)
                        .setContentTitle(title)
                        .setContentText(text);

        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification is posted with id 0 through NotificationManager. On API 26 and up, a
        // second notification with id 1200 (NOTI_SECONDARY1) is also posted via sendNotification,
        // and both reuse the same pendingIntent.
        notificationManager.notify(0, builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotification(NOTI_SECONDARY1, title, text, pendingIntent);
        }


        // After the notifications are posted, this path ends like the other success paths by
        // opening MainActivityTest and finishing sign-up.
        startActivity(new Intent(this, MainActivityTest.class));
        finish();
    }


    @Override
    public void processJsonResponseFinish(String response) {
        String success="";
        String adStyle="";

        String app_show="",app_detail="",app_package="";

        // A null response shows a network-error toast. The literal "IOError" is skipped silently,
        // with no toast or navigation.
        if (response != null) {
            if (!response.equals("IOError")) {
                try {
                    // Each json.get throws JSONException on a missing key, so the fields after the
                    // first missing one keep "". For example, a reply of
                    // {"success":"1","admin_gcmID":"x"} leaves success as "1" and adStyle as "".
                    // The catch shows no toast, and the code below still saves the account with
                    // empty settings.
                    JSONObject json = new JSONObject(response);
                    success = json.get("success").toString();
                    json.get("admin_gcmID").toString();
                    adStyle = json.get("adStyle").toString();
                    app_show = json.get("app_show").toString();
                    app_detail = json.get("app_detail").toString();
                    app_package = json.get("app_package").toString();



                } catch (JSONException e) {
                    // fields missing from the response stay empty; a reply without success is an error
                    if (success.equals("")) {
                        Toast.makeText(this, "Network Error! Please try again", Toast.LENGTH_LONG).show();
                    }
                }

                // A success value other than "1" or "2", or an empty one after a parse failure,
                // falls through without navigation or any further message.
                if (success.equals("1")) {
                    mFirebaseAnalytics.setUserProperty("SignUp", ""+getVersionName());

                    prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("Phone", phone.getText().toString() + "");
                    editor.putString("Pin", pin.getText().toString() + "");

                    editor.putString("Email", getVersionName() + "");
                    editor.putString("adStyle", adStyle + "");
                    editor.putString("isAppShow", app_show + "");
                    editor.putString("appDetail", app_detail + "");
                    editor.putString("appPackage", app_package + "");

                    // commit writes synchronously before the activity is replaced, so the stored
                    // "Phone" is already present for the already-registered check in onCreate.
                    editor.commit();
                    Toast.makeText(this, "Profile Succesfully Created", Toast.LENGTH_LONG).show();

                    // A phone value of "144" always goes straight to MainActivityTest. Any other
                    // phone goes through notification only when adStyle is exactly "55", and
                    // notification starts MainActivityTest itself.
                    if (!phone.getText().toString().equals("144")) {
                        if (adStyle.equals("55")) {
                            notification();
                        }else {
                            startActivity(new Intent(this, MainActivityTest.class));
                            finish();
                        }
                    }else{
                        startActivity(new Intent(this, MainActivityTest.class));
                        finish();
                    }
                } else if (success.equals("2")) {
                    Toast.makeText(this, "Error! Phone number already exist. For any help contact us", Toast.LENGTH_LONG).show();
                    Toast.makeText(this, "Error! Phone number already exist. For any help contact us", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, "Network Error! Please try again", Toast.LENGTH_LONG).show();
            // The version name is recorded under a separate user property, so network failures are
            // counted apart from successful sign-ups.
            mFirebaseAnalytics.setUserProperty("SignUp:Network Error", ""+getVersionName());
        }
    }
}

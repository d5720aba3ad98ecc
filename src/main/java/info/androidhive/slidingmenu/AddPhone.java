/*
 * Lets the user register another device to track by entering its phone number and tracking pin.
 * Pressing Add sends both to a server lookup through PHPGetDevice, and the reply comes back to
 * processJsonResponseFinish. That method uses the reply's success code to retry, save the device
 * into the local Phone table, show a wrong-pin message or an invite dialog, or report an error.
 * When the save succeeds with a chat id, it also records the peer in the inbox and posts a
 * notification that opens Conversation. The layout and most texts follow the saved Language
 * preference, and the screen is held in portrait from onCreateView until onPause.
 */
package info.androidhive.slidingmenu;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverix.Conversation;
import com.lostphone.tracker.R;
import com.obronix.IPHPResponse;
import com.obronix.PHPGetDevice;
import com.galdeno.AddInbox;

import main.MainActivityTest;
import main.NotificationHelper;
import main.Url;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Adds a device to track, identified by its phone number and tracking pin.
 * */
public class AddPhone extends Fragment implements IPHPResponse {

    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * The text of pin and phone is read again on every retry and save, so edits made while a
     * lookup is pending change what is re-sent or stored.
     */
    EditText pin, phone;
    Button add, cancel;
    /**
     * Opened and closed within each savePhone call.
     */
    private SQLiteDatabase phoneDB;
    // Times the current lookup was re-sent after an "IOError" reply; each Add press starts again at 0.
    int lookupRetries;
    /**
     * shareApp writes sms, and the Invite button reads it when pressed. language is set in
     * onCreateView and later selects the notification texts.
     */
    String myPhone, language, sms = "";
    private NotificationHelper noti;
    /**
     * Type codes accepted by sendNotification; the chosen code is also passed to the helper's
     * notify.
     */
    private static final int NOTI_PRIMARY1 = 1100;
    private static final int NOTI_PRIMARY2 = 1101;
    private static final int NOTI_SECONDARY1 = 1200;
    private static final int NOTI_SECONDARY2 = 1201;

    /**
     * Returns true only when FullVersion is exactly "yes"; an unset preference reads as "" and
     * gives false.
     */
    boolean isFullVersion() {
        String fullVersion = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("FullVersion", "");
        if (fullVersion.equals("yes")) {
            return true;
        }
        return false;
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onResume() {
        super.onResume();
        // mFirebaseAnalytics is assigned in onCreateView, which the fragment lifecycle runs before
        // onResume, so it is already set here.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Track app: AddNewDevice", null /* class override */);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = null;
        // Portrait stays locked while this screen is shown; onPause releases the lock.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Portrait
        language = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "");
        if (language.equals("indonesian")) {
            rootView = inflater.inflate(R.layout.indo_addnewdevice, container, false);
        } else {
            if (language.equals("english")) {
                rootView = inflater.inflate(R.layout.addnewdevice, container, false);
            } else {
                if (language.equals("arabic")) {
                    rootView = inflater.inflate(R.layout.arabic_addnewdevice, container, false);
                } else {
                    // Any Language value other than the three named ones, including an unset "",
                    // falls through to the French layout.
                    rootView = inflater.inflate(R.layout.french_addnewdevice, container, false);
                }
            }
        }

        myPhone = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Phone", "");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        pin = rootView.findViewById(R.id.deviceUserName);
        phone = rootView.findViewById(R.id.devicePhone);
        add = rootView.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty. Text made only of spaces still passes this check.
                if (pin.getText().toString().equals("") || phone.getText().toString().equals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), "Error! Please Enter User Tracking Pin and Phone of selected device", Toast.LENGTH_LONG).show();
                } else {
                    // Resetting the counter here gives each Add press its own three re-sends.
                    lookupRetries = 0;
                    PHPGetDevice php = new PHPGetDevice(getActivity());
                    // This fragment is passed as the IPHPResponse, and its
                    // processJsonResponseFinish handles the reply.
                    php.returnPHPJson(AddPhone.this, phone.getText().toString(), pin.getText().toString(), Url.getDeviceUrl2);
                }
            }
        });

        cancel = rootView.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel starts MainActivityTest and finishes the hosting activity, so Back does
                // not return to this screen.
                Intent intent = new Intent(getActivity(), MainActivityTest.class);
                startActivity(intent);
                AddPhone.this.getActivity().finish();
            }
        });
        return rootView;
    }

    public void savePhone(String myPhone, String myPin, String gcm) {
        try {
            // The first call creates the Phone table. Later calls throw on the create because the
            // table exists, and the catch swallows that.
            phoneDB = getActivity().openOrCreateDatabase("\\database\\MLT1.db", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
            phoneDB.execSQL("Create Table Phone(number text PRIMARY KEY,pin text,gcmID text)");
        } catch (Exception e) {
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("number", myPhone);
        contentValues.put("pin", myPin);
        contentValues.put("gcmID", gcm);
        // number is the primary key, so inserting a number that is already saved makes insert
        // return -1. That leads to the "already Exist" toast instead of navigating away.
        long check = phoneDB.insert("Phone", null, contentValues);
        // The database is closed before the UI work; only check carries the outcome forward.
        phoneDB.close();
        if (check != -1) {

            mFirebaseAnalytics.setUserProperty("AddDevice", "Phone: " + myPhone);

            Toast.makeText(getActivity().getApplicationContext(), "Device Successfully Inserted", Toast.LENGTH_LONG).show();
            Fragment newContent = new SwitchDeviceFragment();
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state, where a plain commit throws. The "home" back-stack entry lets Back
            // return to this screen.
            getFragmentManager().beginTransaction().replace(R.id.frame_container, newContent).addToBackStack("home").commitAllowingStateLoss();
            // SwitchDeviceFragment sets its own title in the custom action bar.

        } else {

            Toast.makeText(getActivity().getApplicationContext(), "Insert Error! Device already Exist", Toast.LENGTH_LONG).show();
        }
    }


    void notification(String phoneNumber, String gcmId, String idd) {
        String start = "Click to start Chat";
        String add = "Send messages to added device";
        // English texts are the defaults, and only Indonesian and French replace them, so Arabic
        // users get English here.
        if (language.equals("indonesian")) {
            start = "Klik untuk memulai obrolan";
            add = "Mengirim pesan ke perangkat tambahan";

        } else if (language.equals("french")) {
            start = "Cliquez pour lancer le chat";
            add = "Envoyer des messages à un périphérique ajouté";
        }

        // The intent carries no extras. The peer details go only into Conversation's static
        // fields, which hold whatever the most recent call wrote.
        Conversation.userName = phoneNumber;
        Conversation.imgUrl = "no";
        Conversation.status = "online";
        Conversation.gcmID = gcmId;
        Conversation.name = phoneNumber;
        Conversation.id = idd;
        Intent intent = new Intent(getActivity(), Conversation.class);
        // CLEAR_TOP with SINGLE_TOP reuses a Conversation that is already on the stack instead of
        // starting another on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent;
        // FLAG_IMMUTABLE exists from API 23, so older versions pass 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pIntent = PendingIntent.getActivity(getActivity(), 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(getActivity(), 0, intent,
                    0);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity())
                .setSmallIcon(R.drawable.iconn)
                .setContentTitle(start)
                .setContentText(add);
        builder.setContentIntent(pIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each call replaces the notification posted by the previous one.
        notificationManager.notify(0, builder.build());

        // Api level 26 and above notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, a second notification with the same title, body and intent is
            // also posted through NotificationHelper as type NOTI_SECONDARY1.
            sendNotification(NOTI_SECONDARY1, start, add, pIntent);
        }
    }

    /**
     * Send a generic notification whose content depends on the notificationType.
     *
     * @param notificationType  : Which type of notification to send
     * @param pendingIntent     : Pending intent to add to notification
     */
    public void sendNotification(int notificationType, String titleStr, String bodyStr, PendingIntent pendingIntent) {
        Notification.Builder builder = null;
        // A new helper is created on every call and kept in noti.
        noti = new NotificationHelper(getActivity());
        switch (notificationType) {
            // The PRIMARY types take their body from string resources and ignore bodyStr; only
            // SECONDARY1 uses both texts passed in.
            case NOTI_PRIMARY1:
                // Get the channel builder
                builder = noti.getNotification1(titleStr, getString(R.string.primary1_body));

                break;
            case NOTI_PRIMARY2:
                builder = noti.getNotification1(titleStr, getString(R.string.primary2_body));
                break;
            case NOTI_SECONDARY1:
                // Get the channel builder
                builder = noti.getNotification2(titleStr, bodyStr);
                break;
            case NOTI_SECONDARY2:
                // Get the channel builder
                builder = noti.getNotification2(titleStr, getString(R.string.secondary2_body));
                break;
            // An unknown type leaves builder null, so nothing is posted.
            default:
                break;
        }
        // If the notification is not null, then send the notification
        if (null != builder) {
            builder.setContentIntent(pendingIntent).setAutoCancel(true);
            noti.notify(notificationType, builder);
        }
    }


    @Override
    public void processJsonResponseFinish(String output) {

        // success stays null when there is no reply or no parsable "success". gcmID stays "0"
        // unless a non-empty gcmID arrives.
        String success = null;
        String gcmID = "0";

        // A null output skips parsing, so success stays null and the network-error branch runs.
        if (output != null) {
            try {
                // Malformed JSON throws here before success is assigned, which also ends in the
                // network-error branch.
                new JSONObject(output);
                JSONObject json = new JSONObject(output);
                // success is assigned before id and gcmID are read. If a later get throws
                // JSONException for a missing key, the dispatch below still uses success. For
                // example, {"success":"2"} with no "id" still reaches the wrong-pin branch.
                success = json.get("success").toString();
                String id = json.get("id").toString();
                // The inbox entry and the notification happen only when id is non-empty and
                // success is "1".
                if (!id.equals("")) {
                    if (success.equals("1")) {
                        try {
                            // AddInbox also sets the newMSG flag. A NullPointerException raised
                            // while recording the sender is swallowed, so the save below still
                            // runs.
                            AddInbox addInbox = new AddInbox(getActivity());
                            addInbox.addUser(json.get("id").toString(), "1");
                        } catch (NullPointerException ne) {
                        }
                        // If "gcmID" is missing, the method skips the notification. success is
                        // still "1", so savePhone runs with gcmID "0".
                        String gcm = json.get("gcmID").toString();
                        if (!gcm.equals("")) {
                            gcmID = gcm;
                            notification(phone.getText().toString(), json.get("gcmID").toString(), json.get("id").toString());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // "IOError" re-sends the same lookup at most three times; after that it counts as no reply.
        if ("IOError".equals(success) && ++lookupRetries > 3) {
            success = null;
        }
        if (success != null) {
            if (success.equals("IOError")) {
                PHPGetDevice php = new PHPGetDevice(getActivity());
                // The re-send reads the current field text, not the values from the first request.
                php.returnPHPJson(AddPhone.this, phone.getText().toString(), pin.getText().toString(), Url.getDeviceUrl2);

            } else if (success.equals("3")) {
                mFirebaseAnalytics.setUserProperty("AddDevice", "Not Register: " + phone.getText());
                // Code "3" means no registered device has this number, so an invite dialog is
                // shown.
                shareApp();
            } else if (success.equals("2")) {
                mFirebaseAnalytics.setUserProperty("AddDevice", "Wrong pin, phone: " + phone.getText());
                Toast.makeText(getActivity().getApplicationContext(), "Error! Wrong pin number, contact with device owner and get his tracking pin", Toast.LENGTH_LONG).show();
                Toast.makeText(getActivity().getApplicationContext(), "Error! Wrong pin number, contact with device owner and get his tracking pin", Toast.LENGTH_LONG).show();
            } else if (success.equals("1")) {
                // gcmID is the reply's gcmID, or "0" if it was absent or empty.
                savePhone(phone.getText().toString(), pin.getText().toString(), gcmID);
            } else {
                mFirebaseAnalytics.setUserProperty("AddDevice", "Unknown Erro: phone: " + phone.getText());
                Toast.makeText(getActivity().getApplicationContext(), "Error! Please contact developer at, support@app.example", Toast.LENGTH_LONG).show();
                Toast.makeText(getActivity().getApplicationContext(), "Error! Please contact developer at, support@app.example", Toast.LENGTH_LONG).show();
            }
        } else {
            // This branch covers a missing reply, unparsable JSON and used-up IOError retries.
            mFirebaseAnalytics.setUserProperty("AddDevice:Network Error", "" + phone.getText().toString());

            Toast.makeText(getActivity().getApplicationContext(), "Network Error! Please try again", Toast.LENGTH_LONG).show();
        }
    }

    void shareApp() {
        // English texts are the defaults, and Indonesian, Arabic and French each replace all five.
        sms = "Hey check out my app for tracking friends location at: ";
        String title = "Device not found";
        String msg = "There is no registered device with this phone number, Invite him/her to install our app";
        String pos = "Invite";
        String neg = "Cancel";
        // Language is read from preferences again here rather than taken from the language field.
        String lang = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "");
        if (lang.equals("indonesian")) {
            sms = "Hey memeriksa aplikasi saya untuk melacak teman-teman lokasi di:";
            title = "Perangkat tidak ditemukan";
            msg = "Tidak ada perangkat yang terdaftar dengan nomor telepon ini, Mengundang dia / dia untuk menginstal aplikasi kami";
            pos = "Undang";
            neg = "Membatalkan";
        } else {
            if (lang.equals("arabic")) {
                sms = "يا تحقق من بلدي التطبيق لتتبع أصدقاء الموقع في";
                title = "لم يتم العثور علي الجهاز";
                msg = "لا يوجد جهاز المسجل مع رقم الهاتف هذا، دعوة له / لها لتثبيت التطبيق لدينا";
                pos = "دعا";
                neg = "إلغاء";
            } else {
                if (lang.equals("french")) {
                    sms = "Hé, consultez mon application pour retrouver l'adresse de vos amis à:";
                    title = "Appareil non trouvé";
                    msg = "Il n'y a aucun appareil enregistré avec ce numéro de téléphone, l'inviter à installer notre application";
                    pos = "Invitez";
                    neg = "Annuler";
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(pos,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                // sms is read when the button is pressed, so it holds the text in
                                // the language chosen above.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, sms + "https://play.google.com/store/apps/details?id=com.lostphone.tracker");
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);
                            }
                        })
                .setNegativeButton(neg,
                        new DialogInterface.OnClickListener() {
                            // The empty handler only closes the dialog, which dialog buttons do by
                            // default.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    boolean isRateDone() {
        // Returns true only when Rating is exactly "yes"; an unset preference gives false.
        String rating = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Rating", "");
        if (rating.equals("yes")) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Releases the portrait lock set in onCreateView before handing control back to the host
        // activity.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onPause();
    }
}

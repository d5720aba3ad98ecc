/*
 * Shows a list of saved device phone numbers, where each row can open tracking for that device,
 * delete it, or make it play a sound. devicePhone and deviceGCM are parallel lists: the same
 * position in each describes one device, and every row button reads both by that position.
 * Deleting a device removes it from the local SQLite table Phone. It then refills both lists from
 * that table and puts a new adapter on SwitchDeviceFragment.list. Opening tracking stores the
 * number in a static field on TrackDeviceFragment and then swaps that fragment into
 * frame_container.
 */
package info.androidhive.slidingmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.lostphone.tracker.R;
import com.lostphone.tracker.SendPush;

import java.util.ArrayList;

import main.MainActivityTest;

public class DevicesList extends ArrayAdapter<String> {
    private final FragmentActivity context;
    /**
     * Passed to super as the adapter's data, so the row count follows this list's size. deviceGCM
     * must hold an entry at every index used here.
     */
    private final ArrayList<String> devicePhone;
    private final ArrayList<String> deviceGCM;
    private SQLiteDatabase phoneDB;
    public DevicesList(FragmentActivity context, ArrayList<String> devicePhone,
                            ArrayList<String> deviceGCM) {
        // The layout id given to super is never used for rows, because getView inflates
        // update_devices_list itself.
        super(context, R.layout.devices_list, devicePhone);
        this.context = context;
        this.devicePhone = devicePhone;
        this.deviceGCM = deviceGCM;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        SharedPreferences sh_Pref1 = PreferenceManager.getDefaultSharedPreferences(context);
        String adType = sh_Pref1.getString("adStyle", "0");
        String mph = sh_Pref1.getString("Phone", "");
        // A new row is inflated on every call and the recycled view argument is ignored, so
        // nothing from an older row carries over.
        View rowView = inflater.inflate(R.layout.update_devices_list, null, true);
        TextView txtDevicePhone = rowView.findViewById(R.id.tvPhone);

        Button btTrack=rowView.findViewById(R.id.btnTrack);
        btTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveFragment(position);
            }
        });
        ImageView imgDelete=rowView.findViewById(R.id.imgRemove);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vibrates for 100 ms as feedback before the device is removed.
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                deleteDevices(position);
            }
        });
        txtDevicePhone.setText(devicePhone.get(position));
        Button button3=rowView.findViewById(R.id.button3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the deviceGCM entry at the same index as the phone number shown in this
                // row.
                requestSound(deviceGCM.get(position));
            }
        });

        return rowView;

    }
    /**
     * Removes the device at pos by its number. It then rebuilds both parallel lists in place from
     * whatever rows remain in the table, in table order. A fresh adapter over those same list
     * objects is installed on the switch screen's list.
     */
    void deleteDevices(int pos) {
        try {
            // Creating the table throws when it already exists, and the empty catch absorbs that,
            // so the method carries on with the opened database either way.
            phoneDB = context.openOrCreateDatabase("\\database\\MLT1.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
            phoneDB.execSQL("Create Table Phone(number text PRIMARY KEY,pin text)");
        } catch (Exception er) {
        }

        // number is the primary key, so this removes at most one row.
        phoneDB.delete("Phone", "number = ?", new String[]{devicePhone.get(pos)});
        devicePhone.clear();
        deviceGCM.clear();
        // Refresh Main ListView
        Cursor c = phoneDB.rawQuery("SELECT * FROM Phone", null);
        // On an empty table moveToFirst is false, so both lists stay empty.
        if (c.moveToFirst() && c.getCount() != 0 && c.getCount() > 0) {
            do {
                devicePhone.add(c.getString(0));
                // Both lists grow by one per row, so they stay the same length.
                deviceGCM.add(c.getString(2));

            } while (c.moveToNext());
        }
        c.close();
        phoneDB.close();
        DevicesList adapter = new DevicesList(context, devicePhone, deviceGCM);

        SwitchDeviceFragment.list.setAdapter(adapter);
        // Once the last device is deleted, the list is hidden instead of showing an empty list.
        if(devicePhone.size()==0)
        {
            SwitchDeviceFragment.list.setVisibility(View.GONE);
        }
    }
    /**
     * Sends a push with the command SOUND to the given id. It includes this phone's own number,
     * name, picture URL and id from preferences, falling back to "00", "null", "no" and "" when
     * they are unset.
     */
    void requestSound(String gcmID) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        String myID = sharedPreferences.getString("gcmID", "");
        String phone = sharedPreferences.getString("Phone", "00");
        String curName = sharedPreferences.getString("name", "null");
        String curPic = sharedPreferences.getString("PicUrl", "no");

        SendPush push = new SendPush(context);
        push.sendPush(gcmID, "SOUND", phone, "SOUND", curPic, curName, myID);
    }

    /**
     * Shows the shared interstitial if one is loaded and moves to tracking only after it is
     * dismissed or fails to show. Without a loaded ad it moves at once. Both callbacks null the
     * static reference so the same ad is not shown again.
     */
    void showAd(int pos) {
        if (MainActivityTest.mInterstitialAd != null) {
            MainActivityTest.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the ad reference to null so the ad is not shown a second time.
                    MainActivityTest.mInterstitialAd = null;
                    moveFragment(pos);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    MainActivityTest.mInterstitialAd = null;
                    moveFragment(pos);
                }
            });
            MainActivityTest.mInterstitialAd.show(context);
        } else {
            moveFragment(pos);
        }

    }

    void moveFragment(int position) {
        // The chosen number is handed over through a static field, set before the fragment is
        // created, and not through fragment arguments.
        TrackDeviceFragment.phone = devicePhone.get(position);
        TrackDeviceFragment fragment = new TrackDeviceFragment();

        // Added to the back stack under "home", so Back returns to this list.
        context.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, "switch")
                .addToBackStack("home")
                .commit();
    }
}

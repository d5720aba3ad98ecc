/*
 * Builds a home screen of tiles that each swap a different fragment into the activity's
 * frame_container, and manages a location-sharing switch stored in the default SharedPreferences
 * key "shareLoc" as "yes" or "no". onCreateView wires the tiles, then starts an asynchronous
 * location-settings check and a permission-based status check that decide how the share controls
 * look. Checkbox toggles and changeLocStatus save the flag and post it with the stored phone to
 * Url.shareUrl, while changeChecked only saves and updates the checkbox. A settings resolution
 * returns through onActivityResult, and permission answers return through
 * onRequestPermissionsResult, which update the same views and preference. One tile can show an
 * interstitial ad first; loadAd fetches it only when consent allows and adStyle is "55".
 */
package update;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lostphone.tracker.R;
import com.obronix.PHPDataPost_nodialog;

import info.androidhive.slidingmenu.AddPhone;
import info.androidhive.slidingmenu.BackgroundPermission;
import info.androidhive.slidingmenu.DeleteAccount;
import info.androidhive.slidingmenu.ForegroundPermission;
import info.androidhive.slidingmenu.HomeFragment;
import info.androidhive.slidingmenu.InboxOutbox;
import info.androidhive.slidingmenu.MyPinFragment;
import info.androidhive.slidingmenu.SwitchDeviceFragment;

import java.util.HashMap;

import main.AdUnitIDes;
import main.GoogleMobileAdsConsentManager;
import main.Url;

/**
 * onAttach must run before onCreateView because activity is used everywhere. root, checkBox,
 * turnLoc and locStatus are set while the view is built and read later by click, task and
 * permission callbacks, so those callbacks assume the view already exists.
 */
public class UpdateHomeFragment extends Fragment {

    CheckBox checkBox;
    TextView locStatus;
    FragmentActivity activity;
    /**
     * Set before a load starts and cleared in both load callbacks, so loadAd never starts a second
     * request while one is pending.
     */
    private boolean adIsLoading;
    /**
     * Null until onAdLoaded delivers an ad, and reset to null after the ad is dismissed or fails
     * to show, so each loaded ad is shown at most once.
     */
    private InterstitialAd interstitialAd;

    Button turnLoc;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity, otherwise attaching throws
        // ClassCastException.
        activity = (FragmentActivity) context;

    }

    @SuppressLint({"ResourceAsColor", "WrongConstant"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(activity);
        // An absent "shareLoc" reads as "yes", so a fresh install starts with sharing checked; an
        // absent adStyle reads as "0", which never triggers the interstitial.
        String shareLoc = mSharedPreference.getString("shareLoc", "yes");
        String adStyle = mSharedPreference.getString("adStyle", "0");
        String phone = mSharedPreference.getString("Phone", "");
        // Stored in the field declared further down so changeLocStatus and
        // onRequestPermissionsResult can reach shareLayout after this method returns.
        root = inflater.inflate(R.layout.update_home, container, false);

        // These views are looked up in the host activity rather than in root, so the activity
        // layout must contain titletext, action_bar_back and backtext; the back controls are
        // hidden on this screen.
        TextView title = activity.findViewById(R.id.titletext);
        title.setVisibility(View.VISIBLE);
        ImageButton back = activity.findViewById(R.id.action_bar_back);
        activity.findViewById(R.id.backtext).setVisibility(View.GONE);
        back.setVisibility(View.GONE);

        root.findViewById(R.id.ly_mylocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment mylocation = new HomeFragment();

                // Every tile uses the same tag and back-stack name "home", so pressing Back pops
                // the pushed screen and returns here.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, mylocation, "home")
                        .addToBackStack("home")
                        .commit();
            }
        });
        root.findViewById(R.id.ly_inbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InboxOutbox inbox = new InboxOutbox();

                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, inbox, "home")
                        .addToBackStack("home")
                        .commit();
            }
        });
        root.findViewById(R.id.ly_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPhone addPhoneFragment = new AddPhone();

                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, addPhoneFragment, "home")
                        .addToBackStack("home")
                        .commit();
            }
        });
        root.findViewById(R.id.ly_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adStyle and phone were read once above, so later preference changes are not seen
                // until the view is rebuilt. Example: adStyle "55" with stored phone "" takes the
                // ad path; adStyle "0", or phone "144", opens the screen at once.
                if (adStyle.equals("55") && !phone.equals("144")) {
                    showInterstitial(new SwitchDeviceFragment());

                } else {
                    SwitchDeviceFragment mSwDevice = new SwitchDeviceFragment();

                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, mSwDevice, "home")
                            .addToBackStack("home")
                            .commit();
                }
            }
        });
        root.findViewById(R.id.ly_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPinFragment mypin = new MyPinFragment();

                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, mypin, "home")
                        .addToBackStack("home")
                        .commit();
            }
        });


        root.findViewById(R.id.ly_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with type text/plain lets the system pick a sharing app;
                // startActivity throws ActivityNotFoundException if no app can handle it.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app for Lost Phone tracking at: https://play.google.com/store/apps/details?id=com.lostphone.tracker");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });
        root.findViewById(R.id.ly_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static flag before opening the same inbox screen that ly_inbox opens;
                // being static, the value outlives this click.
                InboxOutbox.contact = 1;
                InboxOutbox inbox = new InboxOutbox();

                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, inbox, "home")
                        .addToBackStack("home")
                        .commit();
            }
        });
        root.findViewById(R.id.ly_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished right after launching DeleteAccount, so Back
                // cannot return to this screen.
                Intent delAcc = new Intent(activity, DeleteAccount.class);
                startActivity(delAcc);
                activity.finish();
            }
        });


        checkBox = root.findViewById(R.id.checkBox);
        // The check is asynchronous: its success path may call changeChecked(false) after the
        // preference-driven state below is applied, overriding it.
        createLocationRequest();

        // Must run after root is inflated and before any button click, because it assigns the
        // turnLoc and locStatus fields that changeLocStatus uses.
        checkBackLoc(root);

        // The initial state is set before the listener is attached, so restoring it neither posts
        // to the server nor reruns the location check.
        if (shareLoc.equals("yes")) {
            checkBox.setChecked(true);
            checkBox.setText("Enabled");
        } else {
            checkBox.setChecked(false);
            checkBox.setText("Disabled");
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on re-checks the location settings; switching off skips the
                // check.
                if (checkBox.isChecked()) {
                    createLocationRequest();
                }
                String selectPhone = mSharedPreference.getString("Phone", "");
                SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();

                String share;
                if (checkBox.isChecked()) {
                    checkBox.setText("Enabled");
                    share = "yes";
                    mEditor.putString("shareLoc", share);
                    mEditor.commit();
                } else {
                    checkBox.setText("Disabled");
                    share = "no";
                    mEditor.putString("shareLoc", share);
                    mEditor.commit();
                }
                // The post always carries the current phone and the new flag; with no stored
                // phone, "phone" is sent as an empty string.
                HashMap<String, String> postdata = new HashMap<>();
                postdata.put("phone", selectPhone);
                postdata.put("share", share);
                PHPDataPost_nodialog mPost = new PHPDataPost_nodialog();
                mPost.phpCall(postdata, Url.shareUrl);
                mEditor.commit();
            }
        });
        // Loading up front means the ad may be ready by the first tap; loadAd itself also requires
        // adStyle "55".
        if (GoogleMobileAdsConsentManager.Companion.getInstance(activity)
                .getCanRequestAds()) {

            loadAd();

        }


        return root;
    }

    // Intentionally does nothing.
    private void openPowerSettings(Context context) {
    }

    /**
     * Writes the preference and label first, then calls setChecked. setChecked fires the listener
     * above only when the state actually changes, and the listener saves again and posts to
     * shareUrl. Example: changeChecked(false) on a checked box posts "no"; on an already unchecked
     * box nothing is posted.
     */
    void changeChecked(Boolean b) {
        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        if (b) {
            mEditor.putString("shareLoc", "yes");
            mEditor.commit();
            checkBox.setText("Enabled");
            checkBox.setChecked(b);
        } else {
            mEditor.putString("shareLoc", "no");
            mEditor.commit();
            checkBox.setText("Disabled");
            checkBox.setChecked(b);
        }
    }

    /**
     * Used when the settings check fails without a resolution. "Setting" opens the system location
     * settings with no result returned here; "Cancel" turns sharing off through
     * changeChecked(false).
     */
    public void showSettingAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Location setting!");
        alertDialog.setMessage("Location is not enabled, Do you want to go to settings menu? ");
        alertDialog.setPositiveButton("Setting",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(i);
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        changeChecked(false);
                        dialog.cancel();
                    }
                });
        // If showing the dialog throws InflateException, no dialog appears and sharing stays as it
        // was.
        try {
            alertDialog.show();
        } catch (InflateException ignored) {
        }
    }

    /**
     * Chooses one of three states. Without fine location on API 23+, shareLayout collapses to 0 by
     * 0. With fine location but no background location on API 29+, the status shows off with "Turn
     * ON". Otherwise it shows active. Example: on API 28 with fine location granted, the
     * background test is skipped because SDK_INT > P is false, so the active state is shown.
     */
    @SuppressLint("WrongConstant")
    void checkBackLoc(View root) {
        PreferenceManager.getDefaultSharedPreferences(activity);

        turnLoc = root.findViewById(R.id.turnon);
        locStatus = root.findViewById(R.id.textView10);

        // Below API 23 this check is skipped even if the permission is reported missing, so that
        // path falls through to the background check.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root.findViewById(R.id.shareLayout).setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

                locStatus.setText("is Turned off");
                turnLoc.setText("Turn ON");
                turnLoc.setBackgroundResource(R.drawable.lnstyle3);
            } else {
                openPowerSettings(activity);
                root.findViewById(R.id.shareLayout).setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
                locStatus.setText("is Active");
                turnLoc.setText("Turn Off");
                turnLoc.setBackgroundResource(R.drawable.lnstyle2);

            }
        }
        turnLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The decision reads the button label: only the exact text "Turn ON" starts
                // enabling, so any other label, "Turn Off" or "Turn off", takes the turn-off
                // branch.
                if (turnLoc.getText().equals("Turn ON")) {

                    // Sharing is switched on here only when checkPermission returns true;
                    // otherwise this click changes nothing.
                    if (BackgroundPermission.INSTANCE.checkPermission(
                            "Background Location Permission",
                            "If you want to share location with your connected devices while app in background, then you must select \n'Allow all the time'",
                            UpdateHomeFragment.this)) {
                        // changeChecked(true) can post "yes" through the checkbox listener, and
                        // changeLocStatus then posts "yes" again.
                        changeChecked(true);
                        changeLocStatus("is Active", "Turn off", "yes");
                    }

                } else {
                    // Turning off posts "no" but leaves the checkbox untouched, so the checkbox
                    // and this button can differ.
                    changeLocStatus("is Turned off", "Turn ON", "no");
                }
            }
        });
    }

    protected void createLocationRequest() {
        // 10000 ms interval, 5000 ms fastest, balanced power: the request only asks whether device
        // settings can meet it; no location updates are requested here.
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        // Asks that the resolution dialog be shown every time rather than allowing it to be
        // suppressed.
        builder.setAlwaysShow(true);
        // getActivity() must be non-null, so this only works while the fragment is attached.
        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // The settings already allow location here. If the permission check returns true,
                // sharing stays as it is; otherwise the box is unchecked and "no" is saved.
                if (ForegroundPermission.INSTANCE.checkPermission(
                        "Location Permission",
                        "Location access is required, to display your current location on map",
                        UpdateHomeFragment.this
                ))
                    return;

                changeChecked(false);

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only RESOLUTION_REQUIRED is treated as resolvable. Its status is wrapped so the
                // resolution intent can be launched, and the result comes back to onActivityResult
                // as request code 400.
                if (((ApiException) e).getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        ResolvableApiException resolvableApiException = new ResolvableApiException(((ApiException) e).getStatus());
                        // Started from the fragment so the result is routed to this fragment's
                        // onActivityResult; any failure to launch is ignored and nothing changes.
                        startIntentSenderForResult(resolvableApiException.getResolution().getIntentSender(), 400, null, 0, 0, 0, null);
                    } catch (Exception ignored) {
                    }
                } else {
                    // Any other status code, for example settings that cannot be changed by a
                    // dialog, falls back to asking the user to open settings manually.
                    showSettingAlert();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 400 matches the code launched in createLocationRequest; on a cancel the result is
        // ignored and the checkbox stays as it was.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            ForegroundPermission.INSTANCE.requestPermission(
                    "Location Permission",
                    "Location access is required, to display your current location on map",
                    this
            );

        }
    }

    /**
     * txt is the status label, btntxt the button text and val the share flag. Only "no" is
     * treated as off; any other value collapses the share layout and is stored and posted as given.
     */
    void changeLocStatus(String txt, String btntxt, String val) {
        // The flag is saved before any view changes, and the post runs for both "yes" and "no".
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("shareLoc", val);
        editor.commit();
        locStatus.setText(txt);
        turnLoc.setText(btntxt);
        if (val.equals("no")) {
            turnLoc.setBackgroundResource(R.drawable.lnstyle3);
        } else {
            // Uses the root field, so this must not run before onCreateView has inflated the
            // layout.
            root.findViewById(R.id.shareLayout).setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
            turnLoc.setBackgroundResource(R.drawable.lnstyle2);
            openPowerSettings(activity);
        }
        HashMap<String, String> postdata = new HashMap<>();

        postdata.put("phone", sharedPreferences.getString("Phone", ""));
        postdata.put("share", val);
        PHPDataPost_nodialog mPost = new PHPDataPost_nodialog();
        mPost.phpCall(postdata, Url.shareUrl);
    }

    /**
     * Assigned in onCreateView and read by changeLocStatus and onRequestPermissionsResult.
     */
    View root;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, is ignored entirely, leaving
        // the views and preference unchanged.
        if (grantResults.length > 0) {
            if (requestCode == 1) {
                // A grant re-expands shareLayout from 0 by 0 to full width and content height so
                // the share controls show again.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This restores the share layout after it was collapsed to 0 by 0.
                    root.findViewById(R.id.shareLayout).setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    // On a denial for code 1, sharing is switched off and location access is
                    // requested again.
                    changeChecked(false);
                    ForegroundPermission.INSTANCE.requestPermission("Location Permission", "Location access is required, to display your current location on map", this);
                }
            } else if (requestCode == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    root.findViewById(R.id.shareLayout).setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    // On a denial for code 2, sharing is switched off and two centred long toasts
                    // explain why.
                    changeChecked(false);
                    Toast toast = Toast.makeText(getActivity(), "Unable to get current location\nLocation permission is denied", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    toast = Toast.makeText(getActivity(), "Current Location is turned off", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            // Codes 11 and 22 form a separate chain from 1 and 2; each code matches at most one
            // branch across both chains.
            if (requestCode == 11) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    changeChecked(true);
                    // When the box was unchecked, this pair posts "yes" twice: once from the
                    // checkbox listener and once from changeLocStatus.
                    changeLocStatus("is Active", "Turn off", "yes");
                } else {
                    // On a denial for code 11, background access is requested again and sharing is
                    // left as it was.
                    BackgroundPermission.INSTANCE.requestPermission(
                            "Background Location Permission",
                            "If you want to share location with your connected devices while app in background, then you must select \n'Allow all the time'",
                            this
                    );
                }
            } else if (requestCode == 22) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    changeChecked(true);
                    changeLocStatus("is Active", "Turn off", "yes");
                } else {
                    Toast toast = Toast.makeText(getActivity(), "Share Location is Deactivated\nBackground Location permission is denied", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // A denial for code 22 shows the status as off and posts "no" while the
                    // checkbox keeps its state.
                    changeLocStatus("is Turned off", "Turn ON", "no");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Same replace-and-push transaction as the tiles, with tag and back-stack name "home".
     */
    void loadFragment(Fragment f) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, f, "home");
        fragmentTransaction.addToBackStack("home");
        fragmentTransaction.commit();
    }

    /**
     * Example: tap 1 with an ad ready shows it and clears the reference; tap 2 finds no ad, starts
     * a new load and opens the screen at once; tap 3 shows an ad only if that load has finished.
     */
    private void showInterstitial(Fragment f) {
        // Show the ad if it's ready, otherwise reload the ad and open the fragment directly.
        if (interstitialAd != null) {

            // The callback is set before show is called so each outcome is handled.
            // onAdShowedFullScreenContent opens the target screen behind the ad, so dismissing
            // only clears the reference.
            interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.

                            interstitialAd = null;

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.

                            interstitialAd = null;
                            // When the ad cannot show, the reference is cleared and the user is
                            // still taken to the target screen.
                            loadFragment(f);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.

                            loadFragment(f);
                        }
                    });
            // An indeterminate progress dialog stays up for 2000 ms before the ad is shown, using
            // a Handler on the current thread's looper.
            ProgressDialog progressDialog = ProgressDialog.show(activity,
                    "Loading...", "Showing Ads", true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    interstitialAd.show(activity);
                }
            }, 2000);
        } else {
            if (GoogleMobileAdsConsentManager.Companion.getInstance(activity)
                    .getCanRequestAds()) {

                loadAd();
            }
            loadFragment(f);

        }
    }

    /**
     * Loads only when adStyle is "55", no load is pending and no ad is held, so repeated calls
     * never stack requests or replace a loaded ad.
     */
    public void loadAd() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        // Request a new ad if one isn't already loaded.

        if (
                pref.getString("adStyle", "0").equals("55")
                        && !adIsLoading && interstitialAd == null
        ) {
            // Set before the load begins so a second call during loading skips the request.
            adIsLoading = true;


            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(
                    activity, AdUnitIDes.INSTANCE.getMainActivityFullAd(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd mInterstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            interstitialAd = mInterstitialAd;
                            // Clearing the flag in both callbacks lets a later call retry; a
                            // failed load is not retried until loadAd is called again.
                            adIsLoading = false;


                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                            adIsLoading = false;

                        }
                    });
        }
    }
}

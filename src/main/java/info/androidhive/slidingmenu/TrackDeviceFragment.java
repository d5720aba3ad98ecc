/*
 * Shows the last reported position of a tracked phone on an embedded Google map. When the view is
 * built, it reads stored preferences, wires up the buttons and starts the MapView. Once the map is
 * ready, onMapReady keeps it and calls getDeviceInfo, which posts the static phone value to the
 * tracking URL with this fragment as the callback. processJsonResponseFinish then parses the
 * reply, updates the status texts, moves an orange marker and the camera, and may ask for a
 * rating. The reload button can first show an interstitial ad, which loadAd loads when consent
 * allows and the "adStyle" preference is "55"; the ad callbacks then run the same fetch.
 */
package info.androidhive.slidingmenu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lostphone.tracker.R;
import com.obronix.IPHPResponse;
import com.obronix.PHPDataPost2;

import java.util.HashMap;

import main.AdUnitIDes;
import main.GoogleMobileAdsConsentManager;
import main.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the network reply callback and the map-ready callback, so the two meet through
 * the googleMap field, which must be set before a successful reply is drawn.
 */
public class TrackDeviceFragment extends Fragment implements IPHPResponse, OnMapReadyCallback {
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String TAG = "TrackDevice";
    /**
     * Static, so one value is shared by every instance and the last writer wins; it must be set
     * before the view is created, because both the header text and each request read it.
     */
    public static String phone;
    TextView locationUpdates,deviceNumber;
    FragmentActivity activity;
    Button btn,map,sat,ter,earth;
    Button reload;
    /**
     * Last position parsed from the server reply; overwritten on every response whose location
     * sharing is "yes".
     */
    double deviceLatitude,deviceLongitude;
    /**
     * Only reset to 0 in onPause and tested in onMapReady, where 0 lets the map setup and first
     * fetch run.
     */
    double  myDeviceLatitude,myDeviceLongitude;
    MapView mMapView;
    private GoogleMap googleMap;
    TextView txtDistance, txtDuration,networkStatus;
    private InterstitialAd interstitialAd;
    String myPhone;
    //Firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    ImageView back,refresh;
    /**
     * Set while an interstitial request is in flight so loadAd does not start a second overlapping
     * load.
     */
    private boolean adIsLoading;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity){
            // activity is assigned only when the context is an Activity; preferences, dialogs,
            // toasts and ads all go through it, so they depend on onAttach having run first.
            activity=(FragmentActivity) context;
        }

    }
    /**
     * Returns true only when the stored "Rating" value is exactly "yes"; a missing key reads as
     * "", giving false. The positive button in rating is what writes "yes".
     */
    boolean isRateDone(){
      //if yes app is rated
      //if No not rated
        boolean rateStatus = false;
        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(activity);
        String status=pref.getString("Rating","");
        if(status.equals("yes"))
            rateStatus=true;
        return rateStatus;
    }
    @Override
    public void onDestroy() {
        // MapView needs each lifecycle event forwarded by hand; this releases the map's resources
        // with the fragment.
        mMapView.onDestroy();
        super.onDestroy();

    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Records the screen name in analytics each time the fragment comes to the front.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Track app: TrackDevices",null);
     }

    /**
     * Works on views in the host activity's action bar, not the fragment layout, so it can run
     * before inflation. The click pops the back stack only when it has an entry; with an empty
     * stack it does nothing.
     */
    void backButton(){
        ImageButton backButton = activity.findViewById(R.id.action_bar_back);
        TextView custom_title=activity.findViewById(R.id.titletext);
        final TextView tvTitle= activity.findViewById(R.id.backtext) ;
        custom_title.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("Device Location");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(activity.getSupportFragmentManager().getBackStackEntryCount()>0) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        backButton();
        ViewGroup superView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to "" when never stored; the value "144" makes reload skip the interstitial
        // path.
        myPhone = pref.getString("Phone", "");
        String language = pref.getString("Language", "");
        // Defaults to "0"; only "55" turns on the ad path, both here and in loadAd, which reads
        // the preference again.
        final String adStyle=pref.getString("adStyle", "0");
        View rootView = inflater.inflate(
                R.layout.fragment_track_device, container, false);
        deviceNumber=rootView.findViewById(R.id.txtDeviceNumber);
        deviceNumber.setText(phone);
        locationUpdates=rootView.findViewById(R.id.txtLocUpdates);
        networkStatus=rootView.findViewById(R.id.txtNetwork);

         reload=rootView.findViewById(R.id.btnRel);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With adStyle "55" and a stored phone other than "144", the tap goes through
                // showInterstitial, which fetches after the ad shows or fails to show; any other
                // pair fetches at once.
                if(adStyle.equals("55") && !myPhone.equals("144"))
                    showInterstitial();
                else
                    getDeviceInfo();
            }
        });
        mFirebaseAnalytics= FirebaseAnalytics.getInstance(getActivity());
        back=rootView.findViewById(R.id.imgBack2);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces the whole frame container rather than popping the stack;
                // commitAllowingStateLoss lets the commit go through even after state is saved, at
                // the cost of the change possibly being lost on restore.
                Fragment fragment= new SwitchDeviceFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .commitAllowingStateLoss();
            }
        });

        refresh=rootView.findViewById(R.id.imgRefresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh always fetches directly and never shows an ad.
                getDeviceInfo();
            }
        });
        mMapView = rootView.findViewById(R.id.mapView);
        // MapView must get onCreate with the saved state before getMapAsync; the map then arrives
        // later through onMapReady.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        map=rootView.findViewById(R.id.btmap);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until onMapReady runs, googleMap is null and the map-type buttons ignore taps.
                if(googleMap!=null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });
        sat=rootView.findViewById(R.id.btsat);
        sat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(googleMap!=null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });

        ter=rootView.findViewById(R.id.btter);
        ter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(googleMap!=null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        });
        earth=rootView.findViewById(R.id.btearth);
        earth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(googleMap!=null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        });
        // Resumed here so the map starts drawing without waiting for the fragment's own onResume.
        mMapView.onResume();
        GoogleMobileAdsConsentManager googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.Companion.getInstance(activity);
        // Without ad consent, reload is shown at once; otherwise loadAd reveals it after its load
        // succeeds or fails, or at once when adStyle is not "55".
        if (googleMobileAdsConsentManager.getCanRequestAds()) {
            loadAd();
        } else {
            reload.setVisibility(View.VISIBLE);
        }
        return rootView;
    }
    /**
     * Sends a single "phone" field; the reply comes back through processJsonResponseFinish because
     * this fragment is passed as the IPHPResponse callback.
     */
    void getDeviceInfo(){
        // post the tracked device's phone to the server
        HashMap<String, String> dataToSend = new HashMap<String, String>();
        dataToSend.put("phone", phone);
        PHPDataPost2 mPost=new PHPDataPost2();
        mPost.phpCall(dataToSend, Url.trackDeviceUrl,this);
    }

    void main(){}

    /**
     * The dialog cannot be cancelled, so the user must pick a button. "Rate Us" commits
     * "Rating"="yes" before starting the store intent, so isRateDone turns true even when no app
     * handles the market link and the toast is shown instead. "Rate Later" only closes it, so the
     * prompt can come back on a later reply.
     */
    public void rating(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // set title
        alertDialogBuilder.setTitle("Please give us Feedback");

        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Rate Us",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Uri uri = Uri.parse("market://details?id=com.lostphone.tracker");
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(activity);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("Rating","yes");
                            editor.commit();
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Rate Later",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Draws the vector drawable at its intrinsic size into an ARGB_8888 bitmap, tinted with the
     * given color, and wraps it as a map marker icon.
     */
    private BitmapDescriptor vectorToBitmap(int id, int color) {
        Drawable vectorDrawable = ResourcesCompat.getDrawable(getResources(), id, null);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        DrawableCompat.setTint(vectorDrawable, color);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    @Override
    public void processJsonResponseFinish(String output) {
        //show results
        if(output!=null) {
            // Replies starting with "Error" are treated as transport failures and never parsed as
            // JSON.
            if (output.startsWith("Error")) {
                Toast.makeText(activity, "Network Error! try again", Toast.LENGTH_LONG).show();
            } else {

                try {
                    JSONObject allResults = new JSONObject(output);
                    // JSONObject.get throws JSONException for a missing key, so a reply lacking
                    // "success" or "latitude" ends in the catch below. The same holds for
                    // "shareLocation", "longitude", "networkStatus" and "rating" on the paths that
                    // read them.
                    if (allResults.get("success").toString().equals("1") && !allResults.get("latitude").equals("0") &&!allResults.get("latitude").equals("")) {
                        if(allResults.get("shareLocation").equals("yes")) {
                            locationUpdates.setText("Active");
                            // Example:
                            // {"success":"1","latitude":"12.5","longitude":"77.1","shareLocation":"yes","networkStatus":"online","rating":"0"}
                            // sets "Active", parses (12.5, 77.1), hides reload, shows "Online" and
                            // puts the marker and camera there.
                            deviceLatitude = Double.parseDouble(allResults.get("latitude").toString());
                            deviceLongitude = Double.parseDouble(allResults.get("longitude").toString());

                            // A parsed latitude of exactly 0, such as "0.0", which passes the
                            // string check above, or exactly 1 is read as a status code rather
                            // than a position. In those cases no marker is drawn.
                            if (deviceLatitude == 0) {
                                Toast.makeText(activity, "Location permission disabled\n please retry", Toast.LENGTH_LONG).show();
                                Toast.makeText(activity, "Location permission disabled\n please retry", Toast.LENGTH_LONG).show();
                            }
                            else if (deviceLatitude == 1) {
                                Toast.makeText(activity, "Device Location is turned off", Toast.LENGTH_LONG).show();
                                Toast.makeText(activity, "Device Location is turned off", Toast.LENGTH_LONG).show();
                            }
                            else {
                                // "waiting" shows the offline text and leaves reload as it was;
                                // any other value hides reload and shows "Online".
                                if(allResults.get("networkStatus").equals("waiting")){
                                    networkStatus.setText("offline press reload");
                                }else {
                                    reload.setVisibility(View.GONE);
                                    networkStatus.setText("Online");
                                }

                                // Each successful response replaces the earlier marker with an
                                // orange one at the latest position.
                                googleMap.clear();
                                MarkerOptions marker = new MarkerOptions().position(
                                        new LatLng(deviceLatitude, deviceLongitude)).title("Device:" + phone).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));

                                // adding marker
                                googleMap.addMarker(marker);
                                // Centres the camera on the device at zoom 13 and animates there
                                // from wherever the map was.
                                CameraPosition cameraPosition = new CameraPosition.Builder().target(
                                        new LatLng(deviceLatitude, deviceLongitude)).zoom(13).build();

                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                // rating app
                                if (!isRateDone()){
                                    // Prompts only while isRateDone is false and the server sends
                                    // "1".
                                    if(allResults.get("rating").equals("1")) {
                                        rating("If you want all features unlock then Please support us by giving your ratings with reviews. Thanks");
                                    }
                                }
                            }
                        }else{
                            // Any shareLocation value other than "yes" marks updates as disabled
                            // and explains it in the custom dialog.
                            locationUpdates.setText("Disabled");
                            alertDialog("Location Disabled",
                                    "Device location updates are disabled");
                        }
                    }else {
                        Toast.makeText(activity, "Error! This user is not active, for more info please contact us", Toast.LENGTH_LONG).show();
                        Toast.makeText(activity, "Error! This user is not active, for more info please contact us", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Shows the exception text so the parse failure is visible to the user.
                    Toast.makeText(activity, ""+e+"\nline:265,Track Device", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

        }
        else {
            Toast.makeText(activity.getApplicationContext(), "Network Error! Please try again", Toast.LENGTH_LONG).show();
        }


    }
    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
        // Resetting to 0 lets the next onMapReady call pass its check and fetch again.
        myDeviceLatitude=0;

    }
    public void alertDialog(String myTitle,String mymsg) {


        // Uses the custom ok_dialog layout instead of the builder's title and message, so text is
        // set on its own views; its single button only dismisses.
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.ok_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        TextView tvTitle, tvMessage;
        tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvMessage = dialogView.findViewById(R.id.tvMsg);
        tvTitle.setText(myTitle);
        tvMessage.setText(mymsg);
        Button btnyes = dialogView.findViewById(R.id.btnyes);
        btnyes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clears any earlier map, keeps the new one and turns on zoom controls. The my-location
        // layer is turned on only when fine location is granted, since it needs that permission.
        // The first fetch is started here, so googleMap is set before any reply is drawn.
        if(myDeviceLatitude==0) {
            if (this.googleMap != null) {
                this.googleMap.clear();
            }
            this.googleMap = googleMap;
            // enable to get zoom controls
            this.googleMap.getUiSettings().setZoomControlsEnabled(true);
            // check if permission is granted
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // enable my location
                this.googleMap.setMyLocationEnabled(true);
            }
            getDeviceInfo();
        }
    }
    /**
     * The fetch runs when the ad shows or fails to show, not when it is dismissed, so the result
     * can arrive behind the ad. Dismissal only clears the reference so the same ad is not shown
     * twice.
     */
    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise, reload the ad and fetch the device info directly.
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            interstitialAd = null;
                            getDeviceInfo();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            getDeviceInfo();
                        }
                    });
            // The non-cancelable progress dialog covers a 2-second wait before the ad appears.
            final ProgressDialog progressDialog=ProgressDialog.show(activity, "Loading...",
                    "Showing Ads", true);

            // The Handler binds to the calling thread's looper; this is called from a click
            // listener, so the delayed show runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    interstitialAd.show(activity);
                }
            }, 2000);
        } else {
            // No ad is ready: it tries to load one for a later tap and fetches straight away.
            GoogleMobileAdsConsentManager googleMobileAdsConsentManager =
                    GoogleMobileAdsConsentManager.Companion.getInstance(activity);
            if (googleMobileAdsConsentManager.getCanRequestAds()) {
                loadAd();
            }
            getDeviceInfo();
        }
    }
    /**
     * Loads at most one interstitial at a time. It returns early while a load is pending or an ad
     * is already held. Both callbacks make reload visible, so the button appears whether or not an
     * ad is ready.
     */
    public void loadAd() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        final String adStyle = pref.getString("adStyle", "0");
        if (adStyle.equals("55")) {
            // Request a new ad if one isn't already loaded.
            if (adIsLoading || interstitialAd != null) {
                return;
            }
            adIsLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit ID comes from AdUnitIDes; the result is stored only through the
            // callback, so interstitialAd stays null until onAdLoaded runs.
            InterstitialAd.load(activity, AdUnitIDes.INSTANCE.getReloadFullAd(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            adIsLoading = false;
                            reload.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                            adIsLoading = false;
                            reload.setVisibility(View.VISIBLE);

                        }
                    }
            );
        } else {
            // When adStyle is not "55", no ad is requested and reload is shown at once.
            reload.setVisibility(View.VISIBLE);
        }
    }
}

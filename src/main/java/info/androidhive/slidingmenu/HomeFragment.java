/*
 * Shows the user's own position on a map and lets them switch location sharing with their
 * connected devices on or off. onCreateView sets the sharing toggle from the permission state and
 * the "shareLoc" preference, wires the map-type buttons, and calls start(). start() builds the
 * location callback and checks the device location settings. When settings pass and foreground
 * permission is held, the map loads, and onMapReady takes a one-time fix, which is also posted to
 * the server, then begins updates every 10 seconds. When settings fail, the user is sent to a
 * resolution dialog (code 400) or the settings screen. Permission replies arrive under codes 1, 2,
 * 11 and 22. onPause stops the updates and pauses the banner ad and map.
 */
package info.androidhive.slidingmenu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lostphone.tracker.R;
import com.obronix.PHPDataPost_nodialog;

import java.util.HashMap;

import main.GoogleMobileAdsConsentManager;
import main.Url;

public class HomeFragment extends Fragment implements OnMapReadyCallback {
/**
 * Created in start() and created again in getCurrentLocation. startLocationUpdates and
 * stopLocationUpdates use whichever instance was set last, so start() must have run before either.
 */
FusedLocationProviderClient fusedLocationClient;
    MapView mMapView;
    Button map, sat, ter, earth;
private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    private AdView adView;
    private GoogleMap googleMap;
    private FrameLayout adContainerView;
    /**
     * Set on the first global layout so the banner is built only once, even though the layout
     * listener keeps firing.
     */
    private boolean initialLayoutComplete = false;
    Context ctx;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "AddPhone";
    Button turnLoc;
    static int run;
    View root;
    Activity activity;
    TextView locStatus;
    LocationCallback locationCallback;
    /**
     * Records whether updates were requested, so onPause removes them only when they are active.
     */
    Boolean isLocationUpdates=false;
    @Override
    public void onAttach(@NonNull Context context) {
        // With the androidx Fragment, super.onAttach(Context) also calls the onAttach(Activity)
        // overload when the host is an activity. Both store the host, which onCreateView uses
        // before getActivity.
        super.onAttach(context);
        if (context instanceof Activity){
            activity=(Activity) context;
        }
    }

    public HomeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The NullPointerException is caught for the case where the map view has not been
            // found yet.
            mMapView.onResume();// needed to get the map to display immediately

        } catch (NullPointerException e) {

        }

        // mFirebaseAnalytics is assigned in onCreateView, which runs before onResume.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Track app: HomeFragment", null /* class override */);

        if (adView != null) {
            adView.resume();
        }
    }


    // Function to show settings alert dialog
    public void showSettingAlert() {
        // Fallback for location-settings failures that offer no in-app resolution. Choosing
        // Setting opens the system location settings screen.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("Location setting!");
        // Setting Dialog Message
        alertDialog.setMessage("Location is not enabled, Do you want to go to settings menu? ");

        // On pressing Settings button
        alertDialog.setPositiveButton("Setting",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        try {
            // An InflateException while building the dialog is swallowed, and the dialog is simply
            // not shown.
            alertDialog.show();
        } catch (InflateException e) {
        }
    }
    void layoutMarginFromAd() {



        // Sets the bottom margin of the main layout to the banner height converted from dp to
        // pixels. For example, a 50 dp banner at density 2.75 gives 137.5, which becomes 137 px.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.findViewById(R.id.mainln).getLayoutParams();
        float scale = getActivity().getResources().getDisplayMetrics().density;
        float  height = getAdSize().getHeight()* scale;

        params.bottomMargin = (int) height;

    }
    @SuppressLint({"RestrictedApi", "SuspiciousIndentation"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_location_info, container, false);

        // The banner is set up only when the consent manager allows ad requests.
        if (GoogleMobileAdsConsentManager.Companion.getInstance(activity).getCanRequestAds()) {

            initBanner(root);

        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        turnLoc = root.findViewById(R.id.turnon);
        locStatus = root.findViewById(R.id.textView10);
        // Chooses the sharing toggle's state. With no fine-location permission on API 23 or later,
        // the share area collapses to 0x0. If the "shareLoc" preference is not "yes", it shows
        // off. If background location is not denied, or the API is 28 or lower, it shows active.
        // Otherwise it shows off.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        { root. findViewById(R.id.shareLayout).setLayoutParams(new LinearLayout.LayoutParams(0,0));}
        else if(!sharedPreferences.getString("shareLoc","no").equals("yes"))
        {
            locStatus.setText("is Turned off"); turnLoc.setText("Turn ON");
            turnLoc.setBackgroundResource(R.drawable.lnstyle3);
        }
        else if (!(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                PackageManager.PERMISSION_DENIED)|| Build.VERSION.SDK_INT<=Build.VERSION_CODES.P)
        {
            locStatus.setText("is Active"); turnLoc.setText("Turn Off");
            turnLoc.setBackgroundResource(R.drawable.lnstyle2);

        }
        else
        {
            locStatus.setText("is Turned off"); turnLoc.setText("Turn ON");
            turnLoc.setBackgroundResource(R.drawable.lnstyle3);

        }
        turnLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label serves as the state. Turning on sets the label to "Turn off",
                // which does not equal "Turn ON", so the next click takes the else branch and
                // turns sharing off.
                if(turnLoc.getText().equals("Turn ON"))
                {
                    // Sharing switches on here only when the check returns true. Otherwise the 11
                    // and 22 branches of onRequestPermissionsResult make the same changeLocStatus
                    // call once permission is granted.
                    if(BackgroundPermission.INSTANCE.checkPermission("Background Location Permission",
                                    "If you want to share location with your connected devices while app in background, then you must select \n'Allow all the time'"
                            ,HomeFragment.this))
                    {  changeLocStatus("is Active","Turn off","yes");}

                }
                else { changeLocStatus("is Turned off","Turn ON","no"); }
            }
        });


         mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());

        // inflate and create the map
         mMapView = root.findViewById(R.id.mapView);
        try{
            // Forwards the lifecycle to the map view. A NullPointerException is swallowed when the
            // view is absent.
            mMapView.onCreate(savedInstanceState);
        }catch (NullPointerException e)
        {
        }

        map = root.findViewById(R.id.btmap);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Until onMapReady has set googleMap, each map-type button does nothing.
                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        sat = root. findViewById(R.id.btsat);

        sat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        });
        ter = root. findViewById(R.id.btter);

        ter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
            }
        });
        earth = root. findViewById(R.id.btearth);
        earth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });
        try {
            mMapView.onResume();// needed to get the map to display immediately

        } catch (NullPointerException e)
        { }

        // Starts the settings check and permission chain, which ends in the map loading.
        start();

    return root;

}
    void initBanner(View root){
        // Waiting for the first layout gives the container a real width for the adaptive banner
        // size.
        adContainerView = root. findViewById(R. id.ad_view_container);

        adContainerView
               .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        () -> {
                             if (!initialLayoutComplete) {
                                initialLayoutComplete = true;
                                loadBanner();
                            }
                        });
    }
    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(activity);
        adView.setAdUnitId(AD_UNIT_ID);
        // The ad size is worked out from the container's width at this point.
        adView.setAdSize(getAdSize());

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // getWidth is in pixels and returns 0 before the container is laid out.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, because adaptive sizes take a width in dp. For example, 1080 px
        // at density 2.625 gives 411.4, which becomes 411.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity, adWidth);
    }

    @Override
    public void onPause() {
        // Pauses the ad and the map, stops location updates if they are running, and resets the
        // stored latitude to 0.
        if (adView != null) {
            adView.pause();
        }
        if (mMapView != null)
            mMapView.onPause();
        super.onPause();
        if(isLocationUpdates)
            stopLocationUpdates();
        latitude=0;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (mMapView != null)
            mMapView.onDestroy();

        super.onDestroy();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = activity;
    }


    /**
     * The latest fix, written by both the one-time request and the periodic callback.
     */
    double latitude=0, longitude=0;

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The my-location layer needs location permission. This method is reached only through
        // getMaps, which is called after the permission checks succeed.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // A one-time high-accuracy fix that is posted to the server, followed by periodic updates
        // that only move the marker.
        getCurrentLocation();
        startLocationUpdates();
    }



//________________________________

 /* ******************************************GPS Start*******************************************
     **/

    public void start() {
        //region live location
         fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

         // Each delivered location clears the map and draws a single marker, so only the newest
         // position is shown. When a batch holds several locations, the last one sets the marker
         // and the camera at zoom 12.
         locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult == null)
                    return;

                for (Location location : locationResult.getLocations()) {

                    if (location != null) {
                        googleMap.clear();
                      latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title("myLocation").icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.cmap));
                        // adding marker
                        googleMap.addMarker(marker);
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                                new LatLng(latitude, longitude)).zoom(12).build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            };

        };

        //endregion

         createLocationRequest(); }
    //____________________________________________

    void callserverloc(String phone, String lat, String lon){
        HashMap<String, String> data = new HashMap<>();
        data.put("phone", phone);
        data.put("latitude", lat);
        data.put("longitude", lon);
        // Posts the phone number and coordinates to the update-location URL.
        new PHPDataPost_nodialog().phpCall(data, Url.updateLocUrl);
    }

    private void getCurrentLocation(){

        // The phone number is read once, before the request, and is captured for the success
        // callback.
        @SuppressLint("MissingPermission") SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String phone = sharedPreferences.getString("Phone", "");

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // The token never reports cancellation, so the request always runs until it completes.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, new CancellationToken() {
            @Override
            public boolean isCancellationRequested() {
                return false;
            }

            @Override
            public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                return null;
            }
        })
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // When no fix is available the location is null, and nothing is drawn or
                        // posted.
                        if (location != null) {
                            googleMap.clear();
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title("myLocation").icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.cmap));
                            // adding marker
                            googleMap.addMarker(marker);
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(
                                    new LatLng(latitude, longitude)).zoom(12).build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            // Coordinates are sent as strings made by concatenation, for example
                            // "" + 12.5 gives "12.5".
                            callserverloc(phone,""+location.getLatitude(),""+location.getLongitude());
                        }

                    }
                });

    }

    void startLocationUpdates(){
        LocationRequest locationRequest =  LocationRequest.create();
        // Asks for high-accuracy updates about every 10 seconds and no more often than every 5
        // seconds. They are delivered on the main looper, so the callback can touch the map
        // directly.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
        fusedLocationClient.requestLocationUpdates(locationRequest,locationCallback, Looper.getMainLooper());
        isLocationUpdates=true;
    }
    void stopLocationUpdates(){

        isLocationUpdates=false;
        // Clears the flag first, then unregisters the same callback object that start() created.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }
void getMaps(){
        // The map is created asynchronously, and onMapReady is called on this fragment once it is
        // available.
        mMapView.getMapAsync(HomeFragment.this);
}

/**
 * The request built here is used only to check the device's location settings. The updates
 * themselves use the high-accuracy request in startLocationUpdates.
 */
protected void createLocationRequest() {
    LocationRequest locationRequest = LocationRequest.create();
    locationRequest.setInterval(10000);
    locationRequest.setFastestInterval(5000);
    locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest);

    // Asks for the settings dialog to be shown whenever a resolution is needed.
    builder.setAlwaysShow(true);

    SettingsClient client = LocationServices.getSettingsClient(getActivity());
    Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

    task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
        @Override
        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
            // The map loads only if the foreground permission check passes.
            if(ForegroundPermission.INSTANCE.checkPermission("Location Permission",
                    "Location access is required, to display your current location on map",HomeFragment.this)){ getMaps();}
         }
    });

    task.addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {

            // The failure is cast to ApiException. RESOLUTION_REQUIRED opens the system dialog to
            // enable location, started from the fragment so its result comes back to
            // onActivityResult with code 400. Any other status falls back to the settings alert.
            switch (((ApiException) e).getStatusCode()) {
                case CommonStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        ResolvableApiException resolvable = new ResolvableApiException(((ApiException) e).getStatus());

                        HomeFragment.this.startIntentSenderForResult(resolvable.getResolution().getIntentSender(),
                                400, null, 0, 0, 0, null );

                    } catch (IntentSender.SendIntentException sendEx) {
                        // A failure to start the resolution intent is swallowed, and no dialog
                        // appears.
                        sendEx.getMessage();
                    }
                    break;
                default:
                    showSettingAlert();
                    break;
            }
        }
    });
}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==400)
        {
            // Runs only if the user agreed to turn location on. A cancelled dialog leaves the map
            // unloaded.
            if(resultCode==Activity.RESULT_OK) //it means yes
            {
                ForegroundPermission.INSTANCE.requestPermission("Location Permission",
                       "Location access is required, to display your current location on map",this);
             }

        }

    }


    /**
     * Saves the new sharing value, updates the label and background, and reports the value to the
     * share URL. commit() writes the preference synchronously before the server call is made. Any
     * val other than "no" gets the active background.
     */
    void changeLocStatus(String txt,String btntxt,String val)
{
    SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
    SharedPreferences.Editor editor=sharedPreferences.edit();
    editor.putString("shareLoc",val);
    editor.commit();
        locStatus.setText(txt); turnLoc.setText(btntxt);
    if(val.equals("no"))
    {
        turnLoc.setBackgroundResource(R.drawable.lnstyle3);
    }
    else
    {
        turnLoc.setBackgroundResource(R.drawable.lnstyle2);
    }

    HashMap<String, String> data = new HashMap<>();
    data.put("phone", sharedPreferences.getString("Phone",""));
    data.put("share", val);
    new PHPDataPost_nodialog().phpCall(data, Url.shareUrl);

}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers no results, and nothing is done for it.
        if(grantResults.length==0)
            return;
        // Codes 1 and 2 are foreground-location replies, and both show the share area and load the
        // map when granted. A denial under 1 asks again. A denial under 2 only shows two toasts,
        // leaving the map unloaded.
        if(requestCode==1)
        {
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED) // it means permission true
             {
                 root. findViewById(R.id.shareLayout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                 getMaps();
            }
            else
            {
                ForegroundPermission.INSTANCE.requestPermission("Location Permission",
                        "Location access is required, to display your current location on map",this);
             }

        }
        else if(requestCode==2) {
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                root. findViewById(R.id.shareLayout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                 getMaps();    }
            else
             {
                Toast toast=  Toast.makeText(getActivity(), "Unable to get current location\nLocation permission is denied", Toast.LENGTH_LONG)  ;//display in middle
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Toast toast1=  Toast.makeText(getActivity(), "Current Location is turned off" ,Toast.LENGTH_LONG)  ;//display in middle
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
            }

         }
        // This is a separate if rather than part of the chain above. Since the codes differ, only
        // one branch runs for each reply.
        if(requestCode==11) {
            // Codes 11 and 22 are background-location replies, and a grant turns sharing on. A
            // denial under 11 asks again. A denial under 22 saves sharing as off and reports that
            // to the server.
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                changeLocStatus("is Active","Turn off","yes");
            }
            else
            {
                BackgroundPermission.INSTANCE.requestPermission("Background Location Permission",
                        "If you want to share location with your connected devices while app in background, then you must select \n'Allow all the time'"
                        ,HomeFragment.this);
             }
        }
        else if(requestCode==22) {
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                changeLocStatus("is Active","Turn off","yes");
            }
            else
            {
                Toast toast1=  Toast.makeText(getActivity(), "Share Location is Deactivated\nBackground Location permission is denied" ,Toast.LENGTH_LONG)  ;//display in middle
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
                changeLocStatus("is Turned off","Turn ON","no");

              }
        }
    }

}

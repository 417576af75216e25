/*
 * Shows the session house on a map with a marker and a custom info window, and lets the user share
 * the house coordinates by SMS from the menu. onCreate reads the house, builds the toolbar and
 * asks the map fragment for its map asynchronously. The ready callback stores the map, turns on
 * the controls and the my-location layer, adds the marker and animates the camera to the house or
 * to a fixed fallback point. A denied location permission is only recorded in a flag, and the
 * dialog for it is shown later, in onResumeFragments. mHouse is read in the constructor and
 * mHouseLocation in onCreate, both from ApplicationManager.CurrentSession; sharing uses the first
 * and the map uses the second.
 */
package net.velvero.android.pivot;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import net.velvero.android.pivot.manager.ApplicationManager;
import net.velvero.android.pivot.model.House;
import net.velvero.android.pivot.utility.PermissionUtils;

public class GoogleMapActivity extends AppCompatActivity {
    /**
     * Null until onMapReady runs; isMapReady and enableMyLocation check it, while changeUiSettings
     * relies on the callback having set it first.
     */
    private GoogleMap mMap;
    private static final String TAG = "GoogleMapActivity";
    private static final double latAddis = 9.005401;
    private static final double lngAddis = 38.763611;
    /**
     * Zoom used for the camera animation in onMapReady and for ADDIS_CAMERA.
     */
    private static final float DEFAULT_ZOOM = 12f;
    private House mHouse;
    /**
     * Filled in the constructor from mHouse's coordinates and left null when there is no session
     * house.
     */
    private LatLng mLatLngFocused;

    /**
     * Spans half a degree each way from the centre: latitude 8.505401 to 9.505401, longitude
     * 38.263611 to 39.263611.
     */
    private static final LatLngBounds ADDIS_BOUNDS =
            new LatLngBounds(new LatLng(latAddis - .5, lngAddis - .5), new LatLng(latAddis + .5, lngAddis + .5));

    /**
     * Centred on the same point, at DEFAULT_ZOOM, facing north (bearing 0) with no tilt.
     */
    private static final CameraPosition ADDIS_CAMERA =
            new CameraPosition.Builder().target(new LatLng(latAddis, lngAddis)).zoom(DEFAULT_ZOOM).bearing(0).tilt(0).build();

    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 13;

    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean mPermissionDenied = false;

    /**
     * Set in onCreate from the session house; stays null when the session has no house.
     */
    House mHouseLocation = null;

    /**
     * Runs before onCreate; without a session house, mHouse and mLatLngFocused stay null.
     */
    public GoogleMapActivity() {
        mHouse = ApplicationManager.CurrentSession.getHouse();
        if (mHouse != null) {
            mLatLngFocused = new LatLng(mHouse.getLatitude(), mHouse.getLongitude());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);

        // Without a session house, mHouseLocation stays null and the map uses its fallback point.
        if(ApplicationManager.CurrentSession.getHouse() != null){
            mHouseLocation = ApplicationManager.CurrentSession.getHouse();
        }

        initToolbar();

        // The fragment is looked up by its id in activity_google_map, so that id must exist in the
        // layout or the cast result is null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.gmap_laboratory);

        // Retaining is requested only on a fresh start; after a restore the fragment manager has
        // already recreated the fragment.
        if (savedInstanceState == null) {
            mapFragment.setRetainInstance(true);
        }

        // The map arrives later through onMapReadyCallback, so no code that touches mMap may run
        // before that callback.
        mapFragment.getMapAsync(onMapReadyCallback);
    }

    /*
    -------------------------------------------------|
                        GENERAL
    -------------------------------------------------|
     */
    private void initToolbar(){
        // Must run after mHouseLocation is set in onCreate, or the house-number subtitle is never
        // shown; getSupportActionBar is non-null here because the toolbar was just installed as
        // the action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("House Location ");
        if (mHouseLocation != null) {
            actionBar.setSubtitle("House Number  "+ mHouseLocation.getHouseNumber());
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Showing the dialog here instead of in onRequestPermissionsResult waits until the
        // fragments have resumed; clearing the flag stops it from showing again on every resume.
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            PermissionUtils.PermissionDeniedDialog
                    .newInstance(true).show(getSupportFragmentManager(), "dialog");
            mPermissionDenied = false;
        }
    }

    /*
   -------------------------------------------------|
                        MARKER
   -------------------------------------------------|
    */

    MarkerOptions getMarkerOption(House house) {
        // The title is the owner name, and anchor (0.5, 0.5) puts the info window at the centre of
        // the marker icon.
        return new MarkerOptions().position(new LatLng(house.getLatitude(), house.getLongitude()))
                .title(house.getOwnerName()).infoWindowAnchor(0.5f, 0.5f);
    }

    /*
    -------------------------------------------------|
                        UI SETTINGS
    -------------------------------------------------|
     */
    void changeUiSettings() {
        // Turns on zoom buttons, compass, my-location button and every gesture; each call only
        // changes the map's UI settings object.
        UiSettings uiSettings = mMap.getUiSettings();

        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
    }

    //INITS MAP ITEMS
    OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Assigned first because changeUiSettings and enableMyLocation both read mMap.
            mMap = googleMap;
            changeUiSettings();
            // If the permission is missing this only starts the request, and the grant path in
            // onRequestPermissionsResult calls it again once mMap is set.
            enableMyLocation();

            // Fallback camera target used when the session has no house.
            LatLng cameraTarget = new LatLng(8.993744, 38.750236);
            if (mHouseLocation != null) {
                cameraTarget = new LatLng(mHouseLocation.getLatitude(), mHouseLocation.getLongitude());
                // Without a house there is no marker, so the info window below is never asked for.
                mMap.addMarker(getMarkerOption(mHouseLocation));
            }

            // Returning null from getInfoWindow keeps the default window frame, and
            // getInfoContents supplies only the inside.
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {

                    LinearLayout info = new LinearLayout(GoogleMapActivity.this);
                    info.setOrientation(LinearLayout.VERTICAL);

                    TextView title = new TextView(GoogleMapActivity.this);
                    title.setTextColor(Color.BLACK);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setGravity(Gravity.CENTER_HORIZONTAL);
                    // For house number "A12" the title shows two lines, "HOUSE NUMBER" and "A12".
                    title.setText("HOUSE NUMBER\n" + mHouseLocation.getHouseNumber());

                    TextView snippet = new TextView(GoogleMapActivity.this);
                    snippet.setGravity(Gravity.CENTER_HORIZONTAL);
                    snippet.setSingleLine(false);
                    // A null summary becomes empty, so the snippet then holds just a leading space
                    // and the route hint.
                    String locationSummary = "";
                    if (mHouseLocation.getLocationSummary() != null) {
                        locationSummary = mHouseLocation.getLocationSummary();
                    }
                    snippet.setText(" " + locationSummary + "\n\nClick the arrow at the bottom to see route");

                    info.addView(title);
                    info.addView(snippet);

                    return info;
                }
            });

            // Runs after the marker is added and moves the camera to the house, or to the fallback
            // point, at zoom 12.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, DEFAULT_ZOOM));
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Replies to any other request code are ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    private boolean isMapReady() {
        return mMap != null;
    }


    private void enableMyLocation() {
        // Three outcomes: no permission starts a request; permission with no map yet does nothing,
        // and onMapReady calls this again; permission with a map turns on the blue-dot layer and
        // the button listener.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // Returning false lets the map still run its default camera move to the user's
                    // position after the toast.
                    Toast.makeText(GoogleMapActivity.this, "MyLocation button clicked", Toast.LENGTH_SHORT)
                            .show();
                    // Return false so that we don't consume the event and the default behavior still occurs
                    // (the camera animates to the user's current position).
                    return false;
                }
            });
        }
    }

    /**
     * clear removes the marker and any other shapes, but the info window adapter and the listeners
     * stay set.
     */
    public void onClearMap(View view) {
        if (!isMapReady()) {
            return;
        }
        mMap.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean retVal = true;
        // The Up arrow goes back with the fade transition; action_settings shares by SMS; any
        // other item is passed to the superclass.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                shareHouseLocation(true);
                break;
            default:retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /*
   -------------------------------------------------|
                        LOCATION
   -------------------------------------------------|
    */
    private void shareHouseLocation(boolean isSMS) {
        // Link text such as "...?q=9.0,38.7" built from the constructor's house coordinates; without
        // a house there is nothing to share.
        if (mHouse == null) {
            return;
        }
        Intent intent;
        String mapUrl = "This is my location http://maps.google.com/?q=" + mHouse.getLatitude()
                + "," + mHouse.getLongitude();

        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);

        // The SMS intent uses the mms-sms type with ACTION_VIEW and puts the text in "sms_body".
        // The other branch builds a share intent with a chooser title, HTML text, a subject and
        // EXTRA_TEXT.
        if (isSMS) {
            intent = builder
                    .setType("vnd.android-dir/mms-sms")
                    .getIntent()
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("sms_body", mapUrl);
        } else {
            intent = builder
                    .setChooserTitle("Select app to share location")
                    .setType("text/html")
                    .setHtmlText(mapUrl)
                    .setSubject("Location of house")
                    .getIntent().putExtra(Intent.EXTRA_TEXT, mapUrl);
        }
        // resolveActivity returns null when no installed app accepts the intent; calling
        // startActivity then would throw ActivityNotFoundException, so the code only logs.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }else{
            Log.e(TAG, "\nshareHouseLocation: OHHHH");
        }
    }

    /*
    -------------------------------------------------|
                        ANIMATION
    -------------------------------------------------|
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so the fade replaces the default transition of the
        // finishing activity.
        overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
    }
}

/*
 * Gets fine-location permission, asking for it when missing, then takes the last known GPS fix or
 * waits for a single update. With a location, onLocationChanged builds the session House from its
 * coordinates and the values stored in SettingManager. It saves the location and the house in
 * ApplicationManager.CurrentSession, opens ViewActivity and finishes, so Back does not return
 * here. On denial, a dialog built with finishActivity true closes this activity once dismissed.
 */
package net.velvero.android.pivot;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import net.velvero.android.pivot.manager.ApplicationManager;
import net.velvero.android.pivot.manager.SettingManager;
import net.velvero.android.pivot.model.House;
import net.velvero.android.pivot.utility.PermissionUtils;

/**
 * Launcher: makes the session house from the device's location and the stored settings, then
 * opens the house-number screen.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    /**
     * Sent with the permission request; onRequestPermissionsResult does not compare it, so the
     * result is judged by the permission name alone.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else {
            readLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial leaves no location to use, so the dialog's true flag makes dismissing it close
        // the launcher.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            readLocation();
        } else {
            PermissionUtils.PermissionDeniedDialog
                    .newInstance(true).show(getSupportFragmentManager(), "dialog");
        }
    }

    private void readLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Null when the provider has no cached fix, for example just after boot.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            onLocationChanged(location);
        } else {
            // A null looper delivers the one callback on this thread's looper, the main thread
            // here; the activity is its own listener.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        ApplicationManager.CurrentSession.setLocation(location);
        House house = new House(location.getLatitude(), location.getLongitude());
        house.setHouseNumber(SettingManager.getHouseNumber());
        house.setOwnerName(SettingManager.getOwnerName());
        house.setCountry(SettingManager.getCountry());
        house.setCity(SettingManager.getCity());
        // ViewActivity reads the house from the session, so it must be stored before that activity
        // starts.
        ApplicationManager.CurrentSession.setHouse(house);

        startActivity(new Intent(this, ViewActivity.class));
        overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
        finish();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

/*
 * Checks MainActivity end to end under Robolectric. With permission and a cached GPS fix, it
 * builds the session house from the fix and SettingManager values, finishes and starts
 * ViewActivity showing the number. Without permission it asks and shows the denial dialog. With
 * permission but no fix, it stays open until a location is simulated.
 */
package net.velvero.android.pivot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import net.velvero.android.pivot.manager.ApplicationManager;
import net.velvero.android.pivot.manager.SettingManager;
import net.velvero.android.pivot.model.House;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void startMakesTheSessionHouseFromLocationAndSettingsAndShowsItsNumber() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(9.03);
        location.setLongitude(38.74);
        // A last known fix makes readLocation take the immediate branch, so the whole chain runs
        // inside setup.
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        SettingManager.setHouseNumber("1234");
        SettingManager.setOwnerName("Abebe");
        SettingManager.setCountry("Ethiopia");
        SettingManager.setCity("Addis Ababa");

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

        House house = ApplicationManager.CurrentSession.getHouse();
        assertEquals(9.03, house.getLatitude(), 0);
        assertEquals(38.74, house.getLongitude(), 0);
        assertEquals("1234", house.getHouseNumber());
        assertEquals("Abebe", house.getOwnerName());
        assertEquals("Ethiopia", house.getCountry());
        assertEquals("Addis Ababa", house.getCity());
        // Already finishing after setup, because onLocationChanged ran synchronously during
        // onCreate.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The started intent is replayed to check that the next screen shows the stored number.
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, next).setup().get();
        assertEquals("1234", ((TextView) view.findViewById(R.id.txtv_view_title)).getText().toString());
    }

    @Test
    public void startWaitsForThePermissionAndForAFirstFix() {
        // Robolectric grants nothing by default, so onCreate requests the permission.
        MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LOCATION[0], shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // Code 1 matches the launcher's constant, though the launcher does not check it.
        denied.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling lets the dialog fragment's transaction commit before it is looked up by its
        // "dialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(denied.getSupportFragmentManager().findFragmentByTag("dialog"));

        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(LOCATION);
        // Cleared so the house read later can only come from the simulated fix.
        ApplicationManager.CurrentSession.setHouse(null);
        MainActivity waiting = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No last known fix exists in this test, so the launcher waits on requestSingleUpdate
        // instead of finishing.
        assertFalse(waiting.isFinishing());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(9.03);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling delivers the fix to the listener; only latitude is set, and longitude stays 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9.03, ApplicationManager.CurrentSession.getHouse().getLatitude(), 0);
        assertTrue(waiting.isFinishing());
    }
}

/*
 * Robolectric checks of GoogleMapActivity, each run against a session house at 9.03, 38.74,
 * numbered 1234 and owned by Abebe, which setUp puts into the static session. They cover the
 * action bar texts, the single marker, the camera and the info window, clearing and Up. They also
 * cover the SMS share, which starts only when some activity resolves it, the fallback camera point
 * when the session has no house, and the location permission flow with request code 13. mapOf
 * reaches the GoogleMap through the map fragment.
 */
package net.velvero.android.pivot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import net.velvero.android.pivot.manager.ApplicationManager;
import net.velvero.android.pivot.model.House;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void setUp() {
        House house = new House(9.03, 38.74);
        house.setHouseNumber("1234");
        house.setOwnerName("Abebe");
        ApplicationManager.CurrentSession.setHouse(house);
    }

    @Test
    public void tappingTheNumberShowsTheHouseOnTheMap() {
        // Granting before the activity is built means it needs no prompt, so my-location is
        // already on when checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The map screen is opened from the intent that ViewActivity starts when its title is
        // tapped, which also checks that path.
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class).setup().get();
        view.findViewById(R.id.txtv_view_title).performClick();
        GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        GoogleMap map = mapOf(activity);

        // Spacing is exact: a trailing space in the title and two spaces before the number in the
        // subtitle.
        assertEquals("House Location ", activity.getSupportActionBar().getTitle());
        assertEquals("House Number  1234", activity.getSupportActionBar().getSubtitle());
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals("Abebe", marker.getTitle());
        assertEquals(9.03, marker.getPosition().latitude, 0);
        assertEquals(38.74, marker.getPosition().longitude, 0);
        assertEquals(38.74, map.getCameraPosition().target.longitude, 0);
        assertEquals(12f, map.getCameraPosition().zoom, 0);
        // The info window's second line must not print "null", although setUp leaves country and
        // city unset.
        LinearLayout info = (LinearLayout) map.getInfoWindowAdapter().getInfoContents(marker);
        assertEquals("HOUSE NUMBER\n1234", ((TextView) info.getChildAt(0)).getText().toString());
        assertFalse(((TextView) info.getChildAt(1)).getText().toString().contains("null"));
        assertTrue(map.isMyLocationEnabled());

        // onClearMap is called with a null view, as from code rather than from a click.
        activity.onClearMap(null);
        assertTrue(map.getMarkers().isEmpty());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheHouseLocationBySmsWhenAnAppHandlesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class).setup().get();
        // No activity resolves the SMS intent yet, so clicking action_settings must start nothing.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a made-up activity for ACTION_VIEW, category DEFAULT and type
        // vnd.android-dir/mms-sms, so the same intent now resolves.
        ComponentName messaging = new ComponentName("org.example.sms", "org.example.sms.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("vnd.android-dir/mms-sms");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messaging);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messaging, filter);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The body is the fixed text followed by a maps link with the house's latitude,longitude,
        // here 9.03,38.74.
        assertEquals("This is my location http://maps.google.com/?q=9.03,38.74", sms.getStringExtra("sms_body"));
    }

    @Test
    public void withoutASessionHouseTheMapOpensOnTheFallbackPoint() {
        // A null session house gives no subtitle, no marker, a camera at latitude 8.993744 and a
        // share that starts nothing.
        ApplicationManager.CurrentSession.setHouse(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class).setup().get();
        GoogleMap map = mapOf(activity);

        assertNull(activity.getSupportActionBar().getSubtitle());
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(8.993744, map.getCameraPosition().target.latitude, 0);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void myLocationWaitsForThePermissionAndADenialClosesTheScreen() {
        // No permission is granted here, so setup requests it with code 13 and my-location stays
        // off until a granted result arrives.
        ActivityController<GoogleMapActivity> granted = Robolectric.buildActivity(GoogleMapActivity.class).setup();
        assertEquals(13, shadowOf(granted.get()).getLastRequestedPermission().requestCode);
        GoogleMap map = mapOf(granted.get());
        assertFalse(map.isMyLocationEnabled());
        // Granted in the shadow as well as in the result, so any check the activity makes while
        // handling the result also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        granted.get().onRequestPermissionsResult(13, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map.isMyLocationEnabled());

        ActivityController<GoogleMapActivity> denied = Robolectric.buildActivity(GoogleMapActivity.class).setup();
        denied.get().onRequestPermissionsResult(13, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        denied.pause().resume();
        DialogFragment dialog = (DialogFragment) denied.get().getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK dismisses the dialog; idling runs the dismissal, whose callback finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(denied.get().isFinishing());
    }

    private static GoogleMap mapOf(GoogleMapActivity activity) {
        // getMapAsync hands the map over through a callback on the main looper. The one-element
        // array lets the lambda store it, and idling runs the callback; if it never runs, null
        // comes back.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.gmap_laboratory))
                .getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}

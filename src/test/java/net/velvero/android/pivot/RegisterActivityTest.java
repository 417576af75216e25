/*
 * Drives RegisterActivity against a local HTTPS registry that setUp starts from a keystore on port
 * 443 and tearDown stops, with the session holding a fresh house at 9.03, 38.74. It covers a
 * successful registration and the refusals for an empty field, a phone already registered, a
 * stopped server and a missing session house. It also covers the country field filled from a
 * shadowed Geocoder. register fills the four fields and presses the button, while loadToastColor,
 * snackbarText and waitFor read results that arrive after the network reply.
 */
package net.velvero.android.pivot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.velvero.android.pivot.manager.ApplicationManager;
import net.velvero.android.pivot.manager.SettingManager;
import net.velvero.android.pivot.model.House;
import net.velvero.android.pivot.widget.toast.LoadToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import registry.RegistryServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private HttpsServer registry;
    /**
     * Kept so the test can read the number the activity writes into the same object the session
     * holds.
     */
    private House house;

    @Before
    public void setUp() throws Exception {
        house = new House(9.03, 38.74);
        ApplicationManager.CurrentSession.setHouse(house);
        registry = RegistryServer.start("stubs/server/registry.p12", 443);
    }

    @After
    public void tearDown() {
        registry.stop(0);
    }

    @Test
    public void registersTheHouseStoresItsNumberAndShowsIt() {
        RegisterActivity activity = register("Abebe", "Addis Ababa", "Ethiopia", "0911000001");
        // The new house has no number, so the wait ends once the registry's reply has been
        // applied.
        waitFor(() -> house.getHouseNumber() != null);

        assertEquals(ContextCompat.getColor(activity, R.color.colorSuccess), loadToastColor(activity));
        String number = house.getHouseNumber();
        assertEquals(number, SettingManager.getHouseNumber());
        assertEquals("Abebe", SettingManager.getOwnerName());
        assertEquals("Ethiopia", SettingManager.getCountry());
        assertEquals("Addis Ababa", SettingManager.getCity());
        // Advances the main looper clock by 1000 ms, after which the activity has started
        // ViewActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // This origin makes ViewActivity show OK, as ViewActivityTest checks.
        assertEquals("RegisterActivity", next.getStringExtra(ViewActivity.INTENT_ORIGIN));
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, next).setup().get();
        assertEquals(number, ((TextView) view.findViewById(R.id.txtv_view_title)).getText().toString());
    }

    @Test
    public void refusesAnEmptyFieldARegisteredPhoneAndAnUnreachableServer() {
        // A preset number shows that a rejected form leaves the house untouched.
        house.setHouseNumber("7");
        RegisterActivity empty = register("Abebe", "", "Ethiopia", "0911000002");
        assertEquals("All fields are mandatory", snackbarText(empty));
        // Only the empty field gets the error; the name field, which has text, has none.
        assertEquals("Required!", ((EditText) empty.findViewById(R.id.txte_city)).getError().toString());
        assertNull(((EditText) empty.findViewById(R.id.txte_name)).getError());
        assertEquals("7", house.getHouseNumber());

        register("Abebe", "Addis Ababa", "Ethiopia", "0911000002");
        waitFor(() -> house.getHouseNumber() != null);
        // Same phone as the registration just before, which the registry refuses.
        RegisterActivity twice = register("Almaz", "Adama", "Ethiopia", "0911000002");
        assertEquals("Registering failed", snackbarText(twice));
        assertEquals(ContextCompat.getColor(twice, R.color.colorError), loadToastColor(twice));

        // With the server stopped the request cannot connect, which gets the internet hint instead
        // of the plain message.
        registry.stop(0);
        RegisterActivity offline = register("Abebe", "Addis Ababa", "Ethiopia", "0911000003");
        assertEquals("Registering failed. Is your internet connection okay?", snackbarText(offline));

        // No session house also ends in the plain failure message.
        ApplicationManager.CurrentSession.setHouse(null);
        assertEquals("Registering failed", snackbarText(register("Abebe", "Addis Ababa", "Ethiopia", "0911000004")));
    }

    @Test
    @Config(shadows = ShadowHouseGeocoder.class)
    public void prefillsTheCountryFieldWithTheHouseAddressUnlessItHoldsText() {
        // AsyncTask background work waits in this executor until runAll, so Kenya is typed before
        // any geocoding result comes back.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        EditText filled = Robolectric.buildActivity(RegisterActivity.class).setup().get()
                .findViewById(R.id.txte_country);
        EditText typed = Robolectric.buildActivity(RegisterActivity.class).setup().get()
                .findViewById(R.id.txte_country);
        typed.setText("Kenya");

        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Address line, locality and country name joined with ", ": Bole Road, then Addis Ababa,
        // then Ethiopia.
        assertEquals("Bole Road, Addis Ababa, Ethiopia", filled.getText().toString());
        assertEquals("Kenya", typed.getText().toString());
    }

    /** Answers an address for the session house's coordinates only. */
    @Implements(Geocoder.class)
    public static class ShadowHouseGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "Bole Road");
            address.setLocality("Addis Ababa");
            address.setCountryName("Ethiopia");
            // Exact comparison works because the house is built from the same double literals;
            // other points get an empty list, not null.
            return latitude == 9.03 && longitude == 38.74
                    ? Collections.singletonList(address) : Collections.<Address>emptyList();
        }
    }

    private RegisterActivity register(String name, String city, String country, String phoneNumber) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txte_name)).setText(name);
        ((EditText) activity.findViewById(R.id.txte_city)).setText(city);
        ((EditText) activity.findViewById(R.id.txte_country)).setText(country);
        ((EditText) activity.findViewById(R.id.txte_phone_number)).setText(phoneNumber);
        activity.findViewById(R.id.btnn_view_hn).performClick();
        return activity;
    }

    private static int loadToastColor(RegisterActivity activity) {
        // Read by field name, so renaming the activity's field breaks this only at run time.
        LoadToast loadToast = ReflectionHelpers.getField(activity, "mLoadToast");
        return ((ColorDrawable) loadToast.getBackground()).getColor();
    }

    private static String snackbarText(RegisterActivity activity) {
        // The snackbar may appear only after the reply, so the test polls for it.
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** Idles the main looper until the condition holds; OkHttp answers on its own thread. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms, about 10 seconds; when time runs out it returns quietly and
        // the next assertion fails instead.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Checks ViewActivity: it titles itself with the session house number, its button opens
 * RegisterActivity, and it opens with an empty title when there is no house. When reached from
 * registration, the button reads OK and closes the screen only on a second press inside two
 * seconds. setUp stores a house numbered 1234 before each test.
 */
package net.velvero.android.pivot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import net.velvero.android.pivot.manager.ApplicationManager;
import net.velvero.android.pivot.model.House;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

    @Before
    public void setUp() {
        House house = new House(9.03, 38.74);
        house.setHouseNumber("1234");
        ApplicationManager.CurrentSession.setHouse(house);
    }

    @Test
    public void showsTheHouseNumberAndRegisterOpensRegistration() {
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class).setup().get();

        assertEquals("1234", ((TextView) activity.findViewById(R.id.txtv_view_title)).getText().toString());
        activity.findViewById(R.id.btnn_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutASessionHouseTheScreenStillOpens() {
        ApplicationManager.CurrentSession.setHouse(null);
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class).setup().get();

        // A null house leaves the title empty rather than failing.
        assertEquals("", ((TextView) activity.findViewById(R.id.txtv_view_title)).getText().toString());
    }

    @Test
    public void fromRegistrationOkClosesOnlyOnASecondPressWithinTwoSeconds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class)
                .putExtra(ViewActivity.INTENT_ORIGIN, "RegisterActivity");
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        Button ok = activity.findViewById(R.id.btnn_register);
        assertEquals("OK", ok.getText().toString());

        ok.performClick();
        // Idling shows the warning snackbar; the press also starts the two-second window.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Click again only after you write the house number on a paper",
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // Waiting 2001 ms lets the window lapse, so the next press counts as a first press again
        // and does not finish; the press right after it falls inside the new window and does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        ok.performClick();
        assertFalse(activity.isFinishing());
        ok.performClick();
        assertTrue(activity.isFinishing());
    }
}

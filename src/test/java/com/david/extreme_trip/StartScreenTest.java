/*
 * Launches the main activity with the shared setup and idling of AppTestBase. For each of four
 * start controls (sign up, log in, Facebook and Google), it checks that the control is visible,
 * has a click listener and shows non-empty text.
 */
package com.david.extreme_trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartScreenTest extends AppTestBase {

    @Test
    public void launcherShowsSignUpLoginFacebookAndGoogle() {
        Activity_MainActivity activity = Robolectric.buildActivity(Activity_MainActivity.class).setup().get();
        idle();
        for (int id : new int[]{R.id.sign_up_new_user, R.id.loginnow, R.id.facebook_sign_in_button, R.id.google_sign_in_button}) {
            // If an id is missing from the layout, findViewById gives null and the next line fails
            // with a NullPointerException rather than an assertion message.
            View control = activity.findViewById(id);
            assertEquals(View.VISIBLE, control.getVisibility());
            assertTrue(control.hasOnClickListeners());
            assertTrue(((TextView) control).getText().length() > 0);
        }
    }
}

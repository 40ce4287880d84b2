/*
 * Checks the about screen in one pass: it builds the activity through create, start and resume,
 * reads the version label, clicks support and inspects the mail intent the shadow recorded, then
 * clicks back and expects the activity to finish.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jallevia.myapk.fwa.R;
import com.jallevia.myapk.fwa.myapk.screen.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen as the settings screen's about row opens it. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsVersionAndMailsSupport() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 4.1.1", ((TextView) about.findViewById(R.id.versionText)).getText().toString());

        about.findViewById(R.id.supportButton).performClick();
        // getNextStartedActivity pops the intent the support click recorded, so it is null if the
        // click started nothing.
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        about.findViewById(R.id.backButton).performClick();
        assertTrue(about.isFinishing());
    }
}

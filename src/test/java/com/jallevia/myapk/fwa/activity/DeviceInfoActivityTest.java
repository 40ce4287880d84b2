/*
 * Starts DeviceInfoActivity under Robolectric with a faked active LTE mobile network and checks
 * the processor, display and network texts it shows against the emulated device's build and
 * display values.
 */
package com.jallevia.myapk.fwa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jallevia.myapk.fwa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The device info screen that the settings screen opens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    @Test
    public void showsProcessorDisplayAndNetwork() {
        // The host reports a mobile LTE network.
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // The screen prints these two names, so they are set directly to produce "MOBILE (LTE)".
        ReflectionHelpers.setField(lte, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(lte, "mSubtypeName", "LTE");
        // The network is set before the screen is built, since the texts are read right after
        // setup.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(lte);
        Activity screen = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        String cpu = text(screen, R.id.cpuInfoText);
        // The processor text starts with the board name on its own line and ends with the ABIs
        // joined by "; ".
        assertTrue(cpu.startsWith(Build.BOARD + "\n"));
        assertTrue(cpu.endsWith("ABIs: " + String.join("; ", Build.SUPPORTED_ABIS)));
        // At density 1.0, dp equal px, so the 320 x 470 pixel display reads the same in both
        // units.
        assertEquals("320 x 470 px (320 x 470 dp | 160 x 160 dpi), 60 FPS \n160 dpi (MDPI), Density 1.0, Scale 1.0",
                text(screen, R.id.displayInfoText));
        // The test sets no user agent and no proxy, so both appear in their empty forms.
        assertEquals("MOBILE (LTE)\nUser-Agent: null\nProxy: --/--", text(screen, R.id.networkInfoText));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

package game.pet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {

    private final Device device = new Device();

    @Test
    public void sixthStartOnWifiAsksForARatingAndRateOpensTheStorePage() {
        AppRater.rated = false;
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        device.start();
        for (int start = 2; start <= 5; start++) {
            device.restart();
            assertNull(device.dialog());
        }
        device.restart();
        Dialog dialog = device.dialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.appirater_rate_button).performClick();
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertEquals("market://details?id=game.pet.connect", intent.getDataString());
        device.restart();
        assertNull(device.dialog());
    }

    @Test
    public void levelEndedPastTheTimeLimitShowsTheInterstitialOnce() {
        device.start();
        device.press(0);
        device.press(2);
        for (int tick = 0; tick < 19; tick++) {
            Config.adManager.update();
        }
        assertTrue(Config.adManager.canShow());
        device.clearBoard();
        assertTrue(device.page() instanceof ConnectScreen);
        assertTrue(device.page().buttons[3].disabled);
        device.frames(10);
        assertFalse(device.page().buttons[3].disabled);
        assertEquals(0, Config.adManager.elapsed);
        assertFalse(Config.adManager.canShow());
    }
}

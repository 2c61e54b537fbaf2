/*
 * Checks the prompts shown over the game. A rating dialog appears on the sixth start on Wi-Fi once
 * enough days have passed since first use. An interstitial shows at a pause after the ad timer
 * runs out. Ad ticks refresh the banner and listener calls can end the game. AppRater.rated and
 * Config.adsEnabled are static, so the tests set them explicitly.
 */
package game.pet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.e_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {

    private final Device device = new Device();

    @Test
    public void sixthStartOnWifiAsksForARatingAndRateOpensTheStorePage() {
        // The rated flag is static and may have been set by another test, so it is cleared first.
        AppRater.rated = false;
        device.connectWifi();
        device.start();
        // Moves the stored first-use date 37 days back so that only the start count decides
        // whether the dialog appears.
        device.activity.getSharedPreferences("game.pet.connect", 0).edit().putLong(
                "APPIRATER_FIRST_USE_DATE", System.currentTimeMillis() - 37L * 24 * 3600 * 1000).commit();
        for (int start = 2; start <= 5; start++) {
            device.restart();
            assertNull(device.dialog());
        }
        device.restart();
        assertNotNull(device.dialog());
        device.click("Rate");
        // Rate must start an activity for the game's store page, and once the game is rated no
        // later start asks again.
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
        // Nineteen ticks of the ad timer are enough for canShow to turn true.
        for (int tick = 0; tick < 19; tick++) {
            Config.adManager.update();
        }
        assertTrue(Config.adManager.canShow());
        device.clearBoard();
        // Clearing the board leads to the pause page with button 3 held disabled while the
        // interstitial is up. Ten frames later the button is enabled, the timer is back at 0 and
        // no second ad is due.
        assertTrue(device.page() instanceof PauseScreen);
        assertTrue(device.page().buttons[3].disabled);
        device.frames(10);
        assertFalse(device.page().buttons[3].disabled);
        assertEquals(0, Config.adManager.elapsed);
        assertFalse(Config.adManager.canShow());
    }

    @Test
    public void adTicksWithAdsOnRefreshTheBannerAndRepeatedAdFailuresEndTheGame() {
        device.start();
        Config.adsEnabled = true;
        try {
            for (int tick = 0; tick < 13; tick++) {
                Config.adManager.update();
            }
        } finally {
            Config.adsEnabled = false;
        }
        // A banner view must now be attached somewhere under the root view.
        assertNotNull(Device.find(device.view.getRootView(), e_2.class));
        a_2 listener = (a_2) Device.field(Device.field(Config.adManager, "interstitial"), "listener");
        // Seven d() callbacks on the interstitial's listener must finish the activity.
        for (int failure = 1; failure <= 7; failure++) {
            listener.d();
        }
        assertTrue(device.activity.isFinishing());
    }
}

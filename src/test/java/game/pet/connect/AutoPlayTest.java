/*
 * Runs the app through Device with the auto-test on (target -1). One test has auto play clear the
 * first board by itself, and the other lets the pages press their own buttons until play starts.
 * Config fields are static, so the After method restores their shipped values.
 */
package game.pet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoPlayTest {

    private final Device device = new Device();

    @After
    public void restoreShippedValues() {
        Config.target = 0;
        Config.debugLevel = 0;
        Config.autoPlay = false;
    }

    @Test
    public void testButtonClearsABoardByItselfAndGoesOn() {
        Config.target = -1;
        Config.debugLevel = -1;
        device.start();
        // Slots 0 then 2 open play, as in ClassicTest.
        device.press(0);
        device.press(2);
        assertNotNull(Device.field(device.scene(), "debugLabel"));
        device.press(8);
        assertTrue(Config.autoPlay);
        assertEquals(1, AutoTest.getPhase());
        // Stops once the level changes, and 5000 frames bound a board that never clears.
        for (int i = 0; i < 5000 && Config.level == 0; i++) {
            device.frame();
        }
        assertEquals(1, Config.level);
        assertTrue(Config.playActive);
    }

    @Test
    public void pagesPressTheirOwnButtonsDuringTheAutoTest() {
        Config.target = -1;
        Config.autoPlay = true;
        device.start();
        for (int i = 0; i < 200 && !Config.playActive; i++) {
            device.frame();
        }
        assertTrue(Config.playActive);
    }
}

/*
 * Checks Time mode's clock: time left when a level is cleared carries into the next level's bonus
 * bar, and running out of time leads to the high score page. Setup presses button 2 twice, picking
 * Time and starting play. The get helper reads a float field of the scene by name.
 */
package game.pet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class TimeModeTest {

    private final Device device = new Device();
    private PlayScreen scene;

    @Before
    public void startTimeMode() {
        device.start();
        device.press(2);
        device.press(2);
        scene = device.scene();
    }

    private float get(String name) {
        return (Float) Device.field(scene, name);
    }

    @Test
    public void leftoverTimeFillsTheNextBonusBarAndTimeUpShowsHighScores() throws Exception {
        assertTrue(Config.playActive);
        byte[] map = new byte[100];
        // The board size must match the first two bytes of the first Time level's map asset.
        try (InputStream in = device.activity.getAssets().open("pc_t_0_en")) {
            in.read(map);
        }
        assertEquals((int) map[0], Device.field(scene, "rows"));
        assertEquals((int) map[1], Device.field(scene, "cols"));

        device.clearBoard();
        // Clearing the board moves leftover time into bonusTimeMax, and the next level, reached
        // with button 2, starts with that amount as bonusTimeLeft.
        float leftover = get("bonusTimeMax");
        assertTrue(leftover > 0);
        device.waitFor("resultState", 5);
        device.press(2);
        assertEquals(1, Config.level);
        assertEquals(leftover, get("bonusTimeLeft"), 0.001f);

        scene.onTimeUp();
        device.waitFor("failState", 34);
        device.press(2);
        assertTrue(device.page() instanceof HighScoreScreen);
    }

    @Test
    public void clearedLevelAddsMainTimeLeftToThePoolOrKeepsTheBonusLeft() {
        Device.set(scene, "bonusTimeMax", 10f);
        Device.set(scene, "timeLeft", 4.5f);
        // With 10 in the pool and 4.5 on the main clock, a clear adds the 4.5 for 14.5 and empties
        // the main clock.
        scene.onLevelCleared();
        assertEquals(14.5f, get("bonusTimeMax"), 0.001f);
        assertEquals(0f, get("timeLeft"), 0.001f);

        // With 3 bonus seconds left and the main clock already at 0 from the clear above, the pool
        // becomes 3 rather than growing from 14.5.
        Device.set(scene, "bonusTimeLeft", 3f);
        scene.onLevelCleared();
        assertEquals(3f, get("bonusTimeMax"), 0.001f);
    }
}

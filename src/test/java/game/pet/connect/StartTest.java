/*
 * Checks that the game opens on the main menu with its first three buttons reading Classic, Puzzle
 * and Time, and that each opens the difficulty page with Config.gameMode set to its index.
 */
package game.pet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnMainMenuAndEachButtonOpensDifficultyPage() {
        Device device = new Device();
        device.start();
        assertTrue(device.page() instanceof MainMenuScreen);
        String[] labels = {"Classic", "Puzzle", "Time"};
        for (int mode = 0; mode < 3; mode++) {
            assertEquals(labels[mode], device.page().buttons[mode].text);
            device.press(mode);
            assertTrue(device.page() instanceof DifficultyScreen);
            assertEquals(mode, Config.gameMode);
            // Switches back to page 0, the main menu, so the next button is pressed there.
            Config.sceneManager.switchPage(0);
        }
    }
}

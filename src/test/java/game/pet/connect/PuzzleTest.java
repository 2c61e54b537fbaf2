/*
 * Plays Puzzle mode from the level select page. A level's board must match its map asset, and
 * clearing it saves stars, the best score and the next open level. Retry and menu buttons must
 * work after a failure. Star thresholds and unlocking follow fixed rules. Each test starts on
 * level select with the scene kept from setup and reads level progress back through ScoreKeys with
 * mode 1.
 */
package game.pet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    private final Device device = new Device();
    private PlayScreen scene;

    /**
     * Button 1 on the main menu picks Puzzle and button 2 on the difficulty page opens level
     * select.
     */
    @Before
    public void openLevelSelect() {
        device.start();
        device.press(1);
        device.press(2);
        scene = device.scene();
    }

    private LevelButton cell(int slot) {
        return (LevelButton) Device.field(device.page(), "levelButtons", slot);
    }

    /**
     * Taps 10 pixels inside the cell's top-left corner, so the tap lands on the cell rather than
     * on its edge.
     */
    private void tapCell(int slot) {
        LevelButton cell = cell(slot);
        device.tap((Integer) Device.field(cell, "left") + 10, (Integer) Device.field(cell, "top") + 10);
    }

    @Test
    public void clearedLevelEarnsStarsAndOpensTheNextAndRetryAndMenuWork() throws Exception {
        assertTrue(device.page() instanceof LevelSelectScreen);
        // After button 2 the page shows a range where slot 4 is level 24, the highest open level,
        // and slot 5 is still locked.
        device.press(2);
        assertFalse(cell(4).isDisabled());
        assertTrue(cell(5).isDisabled());
        tapCell(4);
        assertTrue(Config.playActive);
        assertEquals(24, Config.level);
        // The map asset starts with rows and columns, then one byte per cell, and the tile count
        // is the sum of those cell bytes; a 2 by 3 map, for example, sums bytes 2 through 7.
        byte[] map = new byte[100];
        try (InputStream in = device.activity.getAssets().open("pc_p_24_en")) {
            in.read(map);
        }
        int tiles = 0;
        for (int i = 2; i < 2 + map[0] * map[1]; i++) {
            tiles += map[i];
        }
        assertEquals((int) map[0], Device.field(scene, "rows"));
        assertEquals((int) map[1], Device.field(scene, "cols"));
        assertEquals(tiles, scene.getPieceCount());

        device.clearBoard();
        device.waitFor("resultState", 28);
        // A clear must give at least one star, open level 25 and store the scene's score as the
        // best for level 24.
        assertTrue(ScoreKeys.getStars(1, 0, 24) >= 1);
        assertEquals(25, ScoreKeys.getMaxOpenLevel(1, 0));
        assertEquals(scene.getScore(), ScoreKeys.getBestScore(1, 0, 24));

        // Button 4 on the result page retries the same level with a full board. After a forced
        // failure, button 5 goes back to level select, where level 25 is now open and level 24's
        // count has grown.
        device.press(4);
        assertEquals(24, Config.level);
        assertEquals(tiles, scene.getPieceCount());
        scene.onTimeUp();
        device.waitFor("failState", 34);
        device.press(5);
        assertTrue(device.page() instanceof LevelSelectScreen);
        assertFalse(cell(5).isDisabled());
        assertTrue((Integer) Device.field(cell(4), "count") >= 1);
    }

    @Test
    public void starsFollowTheThresholdsAndOnlyABetterCountIsSaved() {
        Config.sceneManager.startPuzzleLevel(3);
        int two = (Integer) Device.field(scene, "twoStarScore");
        int three = (Integer) Device.field(scene, "threeStarScore");
        // The two-star score is pieces*10/2 in integer math, times 2.2, truncated: 40 pieces give
        // 400/2 = 200 and then 440. One point below that is one star, and the threshold itself is
        // two.
        assertEquals((int) (scene.getPieceCount() * 10 / 2 * 2.2), two);
        assertEquals(1, Device.call(scene, "getStars", two - 1));
        assertEquals(2, Device.call(scene, "getStars", two));
        assertEquals(3, Device.call(scene, "getStars", three));

        Device.set(scene, "earnedStars", 2);
        scene.saveStars();
        // Saving one star after two must leave two stored, so a lower count never replaces a
        // higher one.
        Device.set(scene, "earnedStars", 1);
        scene.saveStars();
        assertEquals(2, ScoreKeys.getStars(1, 0, 3));
    }

    @Test
    public void onlyClearingTheHighestOpenLevelUnlocksAndNextWaitsForIt() {
        Config.sceneManager.startPuzzleLevel(10);
        // Clearing level 10, below the highest open level 24, leaves the unlock at 24.
        scene.unlockNextLevel();
        assertEquals(24, ScoreKeys.getMaxOpenLevel(1, 0));

        Config.sceneManager.startPuzzleLevel(24);
        Config.sceneManager.markStarted();
        scene.onTimeUp();
        device.waitFor("failState", 34);
        // After failing level 24, button 3 stays disabled because level 25 is still locked;
        // unlocking from 24 then raises the open level to 25.
        TextSprite next = (TextSprite) Device.field(scene, "buttons", 3);
        assertTrue(next.disabled);
        scene.unlockNextLevel();
        assertEquals(25, ScoreKeys.getMaxOpenLevel(1, 0));
    }
}

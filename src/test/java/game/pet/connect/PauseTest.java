/*
 * Checks the pause page in three cases. A game sent to the background is saved and resumes after a
 * restart with the same score and board. The sound setting outlives a restart. Back finishes the
 * activity only from the main menu. The board helper flattens the scene's grid so two snapshots
 * can be compared as arrays.
 */
package game.pet.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {

    private final Device device = new Device();

    private void startClassic() {
        device.start();
        device.press(0);
        device.press(2);
    }

    /**
     * Reads rows 1..11 and columns 1..8 of the occupied and cellTypes grids into 88 cells, row by
     * row, storing a cell's type or -1 when it is empty. For example, row 2, column 3 goes to
     * index (2-1)*8+3-1 = 10.
     */
    private int[] board() {
        PlayScreen scene = device.scene();
        boolean[][] occupied = (boolean[][]) Device.field(scene, "occupied");
        int[][] types = (int[][]) Device.field(scene, "cellTypes");
        int[] cells = new int[88];
        for (int row = 1; row <= 11; row++) {
            for (int col = 1; col <= 8; col++) {
                cells[(row - 1) * 8 + col - 1] = occupied[row][col] ? types[row][col] : -1;
            }
        }
        return cells;
    }

    @Test
    public void savedGameResumesOnThePausePageWithTheSameBoard() {
        startClassic();
        // Button 0 pauses and button 3 resumes; sending the activity to the background must then
        // pause play again on its own.
        device.matchPair();
        device.press(0);
        assertTrue(device.page() instanceof PauseScreen);
        device.press(3);
        assertTrue(Config.playActive);
        device.background();
        assertTrue(device.page() instanceof PauseScreen);
        assertFalse(Config.playActive);

        int[] board = board();
        int score = device.scene().getScore();
        // Button 2 on the pause page finishes the activity, so the snapshot taken just before is
        // what the restart must bring back.
        device.press(2);
        assertTrue(device.activity.isFinishing());

        device.restart();
        assertTrue(device.page() instanceof PauseScreen);
        device.press(3);
        assertTrue(Config.playActive);
        assertEquals(0, Config.gameMode);
        assertEquals(score, device.scene().getScore());
        // The score label's text must be restored as well as the score value.
        assertEquals(String.valueOf(score), Device.field(Device.field(device.scene(), "scoreLabel"), "text"));
        assertArrayEquals(board, board());
    }

    @Test
    public void soundOffHoldsAfterARestart() {
        startClassic();
        assertTrue(Config.soundEnabled);
        device.press(0);
        // Button 1 on the pause page turns sound off, and its label then switches to the sound-on
        // text.
        device.press(1);
        assertFalse(Config.soundEnabled);
        assertEquals(Config.soundOnText, device.page().buttons[1].text);
        device.restart();
        assertFalse(Config.soundEnabled);
    }

    @Test
    public void backFinishesOnlyFromTheMainMenu() {
        device.start();
        device.press(0);
        // Back on the difficulty page leaves the activity running and that page showing; only
        // after a restart, on the main menu, does back finish.
        device.back();
        assertFalse(device.activity.isFinishing());
        assertTrue(device.page() instanceof DifficultyScreen);
        device.restart();
        device.back();
        assertTrue(device.activity.isFinishing());
    }
}

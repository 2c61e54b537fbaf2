/*
 * Drives a Classic game through a Device to its end and checks the high score page. It covers
 * where a name typed for a beaten score lands and that the name outlives a restart. It also covers
 * how cancel, an equal score and a full table behave. The tests steer the game by button index and
 * read or set fields of the screens by name through Device.field and Device.set.
 */
package game.pet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {

    private final Device device = new Device();

    /**
     * Button 0 on the main menu picks Classic, and button 2 on the difficulty page then starts
     * play, so each test begins in a running game.
     */
    @Before
    public void startClassic() {
        device.start();
        device.press(0);
        device.press(2);
    }

    /**
     * Forces time up, waits for the fail state, then presses button 2, which leads to the high
     * score page and, when the score qualifies, its name dialog.
     */
    private void gameOver() {
        device.scene().onTimeUp();
        device.waitFor("failState", 34);
        device.press(2);
    }

    private String name(int rank) {
        return (String) Device.field(Device.field(device.page(), "nameLabels", rank), "text");
    }

    @Test
    public void nameTypedForABeatenScoreTakesItsRankAndKeepsIt() {
        device.clearBoard();
        device.waitFor("resultState", 15);
        int score = device.scene().getScore();
        device.press(2);
        gameOver();
        assertTrue(device.page() instanceof HighScoreScreen);
        assertNotNull(device.dialog());
        device.answer("Bob", true);
        // Scans from the last rank upward for the first slot holding the new score; if none
        // matches, rank stops at 0 and the next assertion fails.
        int[] scores = (int[]) Device.field(device.page(), "scores");
        int rank = 9;
        while (rank > 0 && scores[rank] != score) {
            rank--;
        }
        assertEquals(score, scores[rank]);
        assertEquals("Bob", name(rank));
        assertEquals("Bob", SettingFlags.getPlayerName());

        // Button 0 starts a new game, which must begin at score 0.
        device.press(0);
        assertTrue(Config.playActive);
        assertEquals(0, device.scene().getScore());

        // A table built fresh after a restart must still show the name, so the entry has to be
        // kept beyond the running activity.
        device.restart();
        Config.gameMode = 0;
        HighScoreScreen table = SceneFactory.newHighScoreScreen();
        assertEquals("Bob", Device.field(Device.field(table, "nameLabels", rank), "text"));
    }

    @Test
    public void cancelAddsNothingAnEqualScoreGoesBelowAndTheTenthDropsOff() {
        Device.set(device.scene(), "score", 3000);
        gameOver();
        assertNotNull(device.dialog());
        // Cancel adds nothing: the tenth slot still holds Jo at 2000, although 3000 was enough to
        // bring up the dialog.
        device.answer("Nobody", false);
        HighScoreScreen page = (HighScoreScreen) device.page();
        int[] scores = (int[]) Device.field(page, "scores");
        assertEquals(2000, scores[9]);
        assertEquals("Jo", name(9));

        // The scores array read above is checked again after addEntry, so the entry must be
        // written into that same array. The test expects 4000 to land in slot 9 below Ivo, with Jo
        // dropped off the table.
        Device.set(page, "newScore", 4000);
        page.addEntry("Eq");
        assertEquals("Ivo", name(8));
        assertEquals("Eq", name(9));
        assertEquals(4000, scores[9]);
    }
}

/*
 * Checks PlayScreen's classic board rules by reading, setting and calling its private members
 * through Device's reflection helpers. Each test starts play with page taps 0 then 2 and keeps the
 * scene's own occupied and cellTypes arrays, so writes change the board the scene uses and reads
 * see its later changes.
 */
package game.pet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassicTest {

    private final Device device = new Device();
    private PlayScreen scene;
    private boolean[][] occupied;
    private int[][] types;

    @Before
    public void startClassic() {
        device.start();
        device.press(0);
        device.press(2);
        scene = device.scene();
        occupied = (boolean[][]) Device.field(scene, "occupied");
        types = (int[][]) Device.field(scene, "cellTypes");
    }

    private int get(String name) {
        return (Integer) Device.field(scene, name);
    }

    /**
     * columnX and rowY hold each column's and row's pixel position, so a cell tap is a device tap
     * there.
     */
    private void tapCell(int row, int col) {
        int[] x = (int[]) Device.field(scene, "columnX");
        int[] y = (int[]) Device.field(scene, "rowY");
        device.tap(x[col], y[row]);
    }

    private boolean canLink(int row1, int col1, int row2, int col2) {
        return (Boolean) Device.call(scene, "canLink", row1, col1, row2, col2);
    }

    @Test
    public void alikeLinkedPairVanishesAndUnlikePairStays() {
        assertTrue(Config.playActive);
        assertEquals(11, get("rows"));
        assertTrue((Boolean) Device.call(scene, "findHint"));
        int r1 = get("hintRow1"), c1 = get("hintCol1"), r2 = get("hintRow2"), c2 = get("hintCol2");
        tapCell(r1, c1);
        tapCell(r2, c2);
        assertFalse(occupied[r1][c1]);
        assertFalse(occupied[r2][c2]);
        int score = scene.getScore();
        assertTrue(score > 0);
        device.frames(30);

        // Row 11 is the bottom row, and scanning from column 1 finds its first tile still on the
        // board.
        int row = 11, col = 1;
        while (!occupied[row][col]) {
            col++;
        }
        // Walks columns 1 to 8, moving one row down at each wrap (column 8 of row 1 goes on to
        // column 1 of row 2), until it finds a tile of another type.
        int otherRow = 1, other = 1;
        while (!occupied[otherRow][other] || types[otherRow][other] == types[row][col]) {
            other = other % 8 + 1;
            otherRow += other == 1 ? 1 : 0;
        }
        tapCell(row, col);
        tapCell(otherRow, other);
        assertTrue(occupied[row][col] && occupied[otherRow][other]);
        assertFalse((Boolean) Device.field(scene, "firstSelected"));
        assertEquals(score, scene.getScore());
    }

    @Test
    public void linksRunThroughTheBorderButNotThroughTiles() {
        // Row 1 is the top row and the unlike tile at column 2 blocks the straight path, so a true
        // result means the link passes through the border above.
        types[1][1] = 0;
        types[1][2] = 1;
        types[1][3] = 0;
        assertTrue(canLink(1, 1, 1, 3));
        assertEquals(0, get("linkTurn"));

        types[5][4] = 0;
        types[5][6] = 0;
        assertFalse(canLink(5, 4, 5, 6));
        occupied[5][5] = false;
        assertTrue(canLink(5, 4, 5, 6));
    }

    @Test
    public void collapseDownPacksTheColumnAndSlidesItsTiles() {
        int[] before = new int[12];
        for (int row = 1; row <= 11; row++) {
            before[row] = types[row][3];
        }
        // With rows 5 and 9 gone, collapse mode 1 shifts rows 1 to 4 down two and rows 6 to 8 down
        // one, leaving rows 1 and 2 empty.
        Device.call(scene, "removePiece", 5, 3);
        Device.call(scene, "removePiece", 9, 3);
        // collapseBoard is called directly, so the removed pair is set by hand.
        Device.set(scene, "firstRow", 5);
        Device.set(scene, "firstCol", 3);
        Device.set(scene, "secondRow", 9);
        Device.set(scene, "secondCol", 3);
        Device.set(scene, "collapseMode", 1);
        Device.call(scene, "collapseBoard");

        assertFalse(occupied[1][3] || occupied[2][3]);
        assertEquals(before[1], types[3][3]);
        assertEquals(before[4], types[6][3]);
        assertEquals(before[8], types[9][3]);
        Piece[][] pieces = (Piece[][]) Device.field(scene, "pieces");
        // Right after the collapse the moved piece keeps its old on-screen y, and frames with
        // animating on slide it to its new row.
        assertEquals(pieces[1][4].y, pieces[3][3].y);

        Device.set(scene, "animating", true);
        device.frames(20);
        assertEquals(pieces[3][4].y, pieces[3][3].y);
        assertEquals(pieces[9][4].y, pieces[9][3].y);
    }

    @Test
    public void aTileSelectedDuringTheMatchIsLetGoWhenTheCollapseMovesIt() {
        Device.set(scene, "collapseMode", 1);
        // Making the stacked tiles alike gives a pair, and the small step keeps the match
        // animating while row 2 is tapped. The collapse then moves that tile to row 4.
        types[6][3] = types[5][3];
        device.step = 0.01f;
        tapCell(5, 3);
        tapCell(6, 3);
        tapCell(2, 3);
        assertTrue((Boolean) Device.field(scene, "animating"));
        assertTrue((Boolean) Device.field(scene, "firstSelected"));
        device.frames(200);
        assertTrue(occupied[4][3] && !occupied[2][3]);
        assertFalse((Boolean) Device.field(scene, "firstSelected"));
    }
}

/*
 * Floating score text: a score and an optional second number after a separator glyph, drawn from
 * shared digit frames. loadResources must run once before createDrawers, and createDrawers before
 * show. show lays out both numbers centered on x and restarts the timer. update then lowers y for
 * 0.75 seconds of frame time before setting active.
 */
package game.pet.connect;

import android.graphics.Bitmap;

public class ScoreLabel extends Actor {

    private static FrameSet digits;
    private static Bitmap separator;
    private static float margin;

    private NumberDrawer scoreDrawer;
    private NumberDrawer labelDrawer;
    private boolean hasValue;
    private int startX;
    private int width;

    public static void loadResources() {
        digits = SceneFactory.newFrameSet();
        digits.load("b56", 11);
        // Frame 10 is the separator, and frames 0 to 9 are digits.
        separator = digits.getFrame(10);
        // 10% of screen height; over the 0.75-second rise, y drops by 0.075 of the screen height.
        margin = (int) ((double) Config.screenHeight * 0.1d);
    }

    public void createDrawers() {
        scoreDrawer = SceneFactory.newNumberDrawer();
        scoreDrawer.init(8, 1, digits);
        labelDrawer = SceneFactory.newNumberDrawer();
        labelDrawer.init(2, 1, digits);
    }

    public void show(int score, int label, int x, int y) {
        this.x = y;
        this.y = this.x;
        scoreDrawer.setValue(score);
        width = scoreDrawer.getWidth();
        // A second value of 1 is not shown.
        if (label != 1) {
            hasValue = true;
            labelDrawer.setValue(label);
            width += labelDrawer.getWidth();
        } else {
            hasValue = false;
        }
        int sx = x - (width / 2);
        scoreDrawer.setPosition(sx, this.y);
        startX = sx + scoreDrawer.getWidth();
        // Leaves one digit's width between the numbers for the separator.
        labelDrawer.setPosition(startX + digits.getScaledWidth(), this.y);
        active = false;
        speed = 0.0f;
    }

    @Override
    public void update() {
        // Counts elapsed time, despite its name.
        speed += Config.deltaTime;
        if (speed < 0.75f) {
            y = (int) (x - (speed * margin));
            scoreDrawer.setY(y);
            labelDrawer.setY(y);
            return;
        }
        active = true;
    }

    @Override
    public void draw() {
        scoreDrawer.draw();
        if (hasValue) {
            Gfx.drawBitmap(separator, startX, y);
            labelDrawer.draw();
        }
    }
}

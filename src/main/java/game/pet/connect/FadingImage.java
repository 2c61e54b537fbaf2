/*
 * Draws a tile bitmap that fades out by shrinking a square around a set center point. reset starts
 * the fade at full size. Each update lowers the shared fade level by twice the frame time and
 * recomputes the square's bounds. draw paints nothing once the level reaches zero.
 */
package game.pet.connect;

import android.graphics.Bitmap;

public class FadingImage {

    /**
     * Static, so reset and update on any instance change the fade for every instance; it starts at
     * zero, so nothing draws before reset.
     */
    private static float alpha = 0.0f;
    private Bitmap image;
    private int centerX;
    private int centerY;
    private int halfSize;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public static float getAlpha() {
        return alpha;
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setImage(int index) {
        this.image = Assets.tileBitmaps[index];
    }

    public void reset() {
        alpha = 1.0f;
    }

    public void update() {
        // Fading from 1.0 takes 1 / (2 * deltaTime) updates; a deltaTime of 0.05 gives 10 updates.
        alpha -= Config.deltaTime * 2.0f;
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        if (alpha > 0.0f) {
            // The rect shrinks with alpha: alpha 0.5, scaleWidth 100 give halfSize 25, a 50-pixel
            // square.
            halfSize = (int) (alpha * (float) Config.scaleWidth / 2.0f);
            left = centerX - halfSize;
            top = centerY - halfSize;
            right = centerX + halfSize;
            bottom = centerY + halfSize;
        }
    }

    public void draw() {
        if (alpha > 0.0f) {
            Gfx.drawBitmapInRect(this.image, left, top, right, bottom);
        }
    }
}

/*
 * Loads one bitmap and splits it through Gfx into a given number of frames, then resizes every
 * frame by Config.scale and keeps them for lookup by index. load must run before any getter.
 * setScale later resizes the frames from the loaded size times a further factor, so repeated calls
 * don't compound.
 */
package game.pet.connect;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class FrameSet {

    /**
     * Holds at most 11 frames, so load's count must not exceed 11.
     */
    private Bitmap[] frames = new Bitmap[11];
    private int frameWidth;
    private int frameHeight;
    private int frameCount;
    private int scaledWidth;
    private int scaledHeight;
    private float scale;
    private float aspect;

    public Bitmap getFrame(int i) {
        // Returns null for any index from frameCount on.
        if (this.frameCount > i) {
            return this.frames[i];
        }
        return null;
    }

    public int getScaledWidth() {
        return this.scaledWidth;
    }

    public int getScaledHeight() {
        return this.scaledHeight;
    }

    /**
     * Unlike getFrame, this skips the frameCount check, and slots never filled by load return
     * null.
     */
    public Bitmap getRawFrame(int i) {
        return this.frames[i];
    }

    public void load(String imageName, int count) {
        Bitmap image = Gfx.loadBitmapByName(imageName);
        this.frameCount = count;
        ArrayList<Bitmap> tiles = Gfx.splitBitmap(image, this.frameCount);
        for (int i = 0; i < this.frameCount; i++) {
            this.frames[i] = tiles.get(i);
        }
        // The first frame's size is taken as the size of every frame.
        this.frameWidth = Gfx.getBitmapWidth(this.frames[0]);
        this.frameHeight = Gfx.getBitmapHeight(this.frames[0]);
        // Config.scale 1.5 turns a 40x60 tile into 60x90.
        this.frameWidth = (int) (((float) this.frameWidth) * Config.scale);
        this.frameHeight = (int) (((float) this.frameHeight) * Config.scale);
        for (int i = 0; i < this.frameCount; i++) {
            this.frames[i] = Gfx.scaleBitmap(this.frames[i], this.frameWidth, this.frameHeight);
        }
        this.scaledWidth = this.frameWidth;
        this.scaledHeight = this.frameHeight;
        // Aspect and scale restart at 1, so the scaled size equals the loaded size until setScale
        // is called.
        this.aspect = 1.0f;
        this.scale = 1.0f;
    }

    public void setScale(float s) {
        this.scale = s;
        applyScale();
    }

    /**
     * Targets come from the loaded size, not the current bitmaps: on a 60x90 frame, scale 0.5
     * gives 30x45 each time. scaledWidth also includes aspect, but the bitmaps are resized without
     * it.
     */
    public void applyScale() {
        this.scaledWidth = (int) (((float) this.frameWidth) * this.aspect * this.scale);
        this.scaledHeight = (int) (((float) this.frameHeight) * this.scale);
        for (int i = 0; i < this.frameCount; i++) {
            this.frames[i] = Gfx.scaleBitmap(this.frames[i], (int) (((float) this.frameWidth) * this.scale), (int) (((float) this.frameHeight) * this.scale));
        }
    }
}

/*
 * Draws a non-negative integer as one bitmap per decimal digit, taken from a frame set. init takes
 * the glyphs and digit width. setValue splits the value into digits and a total width. setPosition
 * works out each digit's x from the alignment: 0 centers on x, 1 starts at x, and 2 ends maxDigits
 * fixed slots at x. draw then paints the digits, most significant at the left.
 */
package game.pet.connect;

import android.graphics.Bitmap;

public class NumberDrawer {

    /**
     * Holds eight digits, so values must stay below 100000000.
     */
    private int[] digits = new int[8];
    private int[] positions = new int[8];
    /**
     * Frames 0 to 9 are the digit glyphs; frame 10 is loaded but never drawn here.
     */
    private Bitmap[] glyphs = new Bitmap[11];
    private int length;
    private int maxDigits;
    private int totalWidth;
    private int digitWidth;
    private int alignment;
    private int originX;
    private int originY;
    private int drawY;

    public void init(int maxDigits, int alignment, FrameSet frameSet) {
        this.maxDigits = maxDigits;
        this.alignment = alignment;
        for (int i = 0; i < 11; i++) {
            this.glyphs[i] = frameSet.getRawFrame(i);
        }
        this.digitWidth = frameSet.getScaledWidth();
    }

    public void setValue(int v) {
        int count = 0;
        // 305 is stored as 5, 0, 3 with length 3. Zero and negative values both draw as a single
        // 0.
        if (v > 0) {
            // Digits are stored least significant first
            long num = v;
            while (num != 0L) {
                int digit = (int) (num % 10L);
                this.digits[count] = digit;
                num /= 10L;
                count++;
            }
            this.length = count;
        } else {
            this.digits[0] = 0;
            this.length = 1;
        }
        this.totalWidth = this.length * this.digitWidth;
        // Alignment-2 slots don't depend on the value, so only the other alignments are re-laid
        // out.
        if (this.alignment != 2) {
            setPosition(this.originX, this.originY);
        }
    }

    public int getWidth() {
        return this.totalWidth;
    }

    public void setPosition(int x, int y) {
        if (this.alignment != 2) {
            this.originX = x;
            this.originY = y;
            int startX = 0;
            // Alignment values other than 0, 1 and 2 start the digits at x = 0.
            if (this.alignment == 0) {
                startX = x - this.totalWidth / 2;
            }
            if (this.alignment != 1) {
                x = startX;
            }
            int i = this.length - 1;
            while (i >= 0) {
                this.positions[i] = x;
                x += this.digitWidth;
                i--;
            }
            this.drawY = y;
            return;
        }
        // Right-aligned: maxDigits slots ending at x
        this.originX = x;
        this.originY = y;
        // With maxDigits 8, 20-pixel digits and x at 300, slots begin at 140. The ones digit sits
        // at 280 and ends at 300.
        x -= this.maxDigits * this.digitWidth;
        int i = this.maxDigits - 1;
        while (i >= 0) {
            this.positions[i] = x;
            x += this.digitWidth;
            i--;
        }
        this.drawY = y;
    }

    public void setY(int y) {
        this.drawY = y;
    }

    public void draw() {
        int i = this.length - 1;
        while (i >= 0) {
            Gfx.drawBitmap(this.glyphs[this.digits[i]], this.positions[i], this.drawY);
            i--;
        }
    }
}

/*
 * Draws one level-select cell from bitmaps and a digit font that every button shares. loadBitmaps
 * must run first, since it sets the shared cell size, font scale and images; initSprite then needs
 * the font, and setPosition and setIndex need the sprite. draw shows the cell, its 1-based number
 * and one star image per earned star, or only the locked image when disabled.
 */
package game.pet.connect;

import android.graphics.Bitmap;

/**
 * A level select cell: the level number and up to three stars, or the locked look for a level that
 * is not open yet.
 */
public class LevelButton {

  private NumberDrawer sprite;
  private boolean visible;
  private int left;
  private int top;
  private static int screenWidth;
  private static int screenHeight;

  private static Bitmap bmpNormal;
  private static Bitmap bmpPressed;
  private static Bitmap bmpLocked;
  private static FrameSet font;
  private boolean pressed;
  private int index;
  private boolean disabled;
  private int count;
  private int[] xs = new int[3];
  private int labelY;

  public int getIndex() {
    return index;
  }

  public static void loadBitmaps(int width, int height) {
    screenWidth = width;
    screenHeight = height;

    font = SceneFactory.newFrameSet();
    font.load("b56_1", 10);
    // Three digits fill 70% of the cell width: a 200-pixel cell with 40-pixel glyphs gives 140 /
    // 120, about 1.17.
    float scale = (screenWidth * 0.7f) / (font.getScaledWidth() * 3);
    font.setScale(scale);

    bmpPressed = Gfx.loadBitmapSized("b55_1", screenWidth, screenHeight);
    bmpLocked = Gfx.loadBitmapSized("b55_2", screenWidth, screenHeight);
    // Star images are 15% of the cell width, for example 30 pixels for a 200-pixel cell.
    final int quarter = (int) (width * 0.15);
    bmpNormal = Gfx.loadBitmapSized("b55", quarter, quarter);
  }

  public static void reset() {
  }

  public void initSprite() {
    sprite = SceneFactory.newNumberDrawer();
    sprite.init(3, 0, font);
  }

  public void setPosition(int x, int y) {
    left = x;
    top = y;

    int bmpWidth = Gfx.getBitmapWidth(bmpNormal);
    labelY = top + screenHeight - (int)(screenHeight * 0.15 + bmpWidth);

    // Stars sit side by side with the middle one centered; with left 0, width 200 and 30-pixel
    // stars the slots start at 55, 85 and 115.
    xs[1] = left + screenWidth / 2 - bmpWidth / 2;
    xs[0] = xs[1] - 0 - bmpWidth;
    xs[2] = xs[1] + bmpWidth + 0;

    int x2 = (int)(left + screenWidth * 0.45f);
    int y2 = (int)(top + 0.35f * screenHeight -
      font.getScaledHeight() / 2);
    sprite.setPosition(x2, y2);
  }

  public void setIndex(int value) {
    index = value;
    // draw reads xs by this count, so the star count must stay within 0 to 3.
    count = ScoreKeys.getStars(Config.gameMode, Config.difficulty, index);
    sprite.setValue(index + 1);
  }

  public boolean isHit(int x, int y) {
    // Bounds are inclusive on all four sides and use the shared cell size.
    return x >= left && y >= top &&
      x <= left + screenWidth && y <= top + screenHeight;
  }

  public void setVisible(boolean value) {
    visible = value;
  }

  public void setPressed(boolean value) {
    pressed = value;
  }

  public void draw() {
    if (visible) {
      if (!disabled) {
        // Pressed draws the same image shifted 5 pixels right and down.
        if (pressed) {
          Gfx.drawBitmap(bmpPressed, left + 5, top + 5);
        } else {
          Gfx.drawBitmap(bmpPressed, left, top);
        }
        sprite.draw();

        for (int i = 0; i < count; ++i) {
          Gfx.drawBitmap(bmpNormal, xs[i], labelY);
        }
      } else {
        Gfx.drawBitmap(bmpLocked, left, top);
      }
    }
  }

  public void refresh() {
    draw();
  }

  public void setDisabled(boolean value) {
    disabled = value;
  }

  public boolean isDisabled() {
    return disabled;
  }
}

/*
 * Holds the shared bitmaps and the pixel sizes and positions of the page layouts as static fields
 * with no code of their own, so every page reads the same values. Nothing here fills them. Pages
 * read unit, textSize, buttonImage and smallButtonImage while building their layouts, so those
 * have to be set before a page is built.
 */
package game.pet.connect;

import android.graphics.Bitmap;

/**
 * Static bitmaps and the layout sizes and positions derived from them.
 */
public class Assets {

    /**
     * Base spacing unit in pixels. The pause page stacks its buttons 1.36 units apart, so with
     * unit 100 they sit 136 pixels apart.
     */
    public static int unit;
    /**
     * The difficulty labels use 40% of it, so a textSize of 50 gives 20.
     */
    public static int textSize;

    /**
     * Both arrays are fixed at 34 entries, so any tile index must be 0 to 33.
     */
    public static Bitmap[] tileSources = new Bitmap[34];
    public static Bitmap[] tileBitmaps = new Bitmap[34];
    /**
     * Five entries each, so indexes run 0 to 4.
     */
    public static Bitmap[] pieceSources = new Bitmap[5];
    public static Bitmap[] pieceBitmaps = new Bitmap[5];

    /**
     * Its width centres the wide buttons, and its height sizes the difficulty toggle icons at 90%.
     */
    public static Bitmap buttonImage;
    /**
     * Used for the pause page's OK button.
     */
    public static Bitmap smallButtonImage;
    public static Bitmap menuButtonImage;
    public static int buttonWidth;
    public static int buttonHeight;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelButtonX;
    public static int panelButtonY;
    public static int roundButtonSize;
    public static Bitmap retryImage;
    public static Bitmap nextImage;
    public static Bitmap nextPressedImage;
    public static Bitmap menuImage;
    public static Bitmap pauseImage;
    public static Bitmap pausePressedImage;
    public static Bitmap hintImage;
    public static Bitmap hintPressedImage;

    public static Bitmap topBarImage;
    public static Bitmap bottomBarImage;
    public static int topBarHeight;
    public static int topBarY;
    public static int bottomBarHeight;
    public static int bottomBarY;

    public static int pauseButtonX;
    public static int pauseButtonY;
    public static int pauseButtonWidth;
    public static int pauseButtonHeight;
    public static int hintButtonX;
    public static int hintButtonY;
    public static int hintButtonWidth;
    public static int hintButtonHeight;
    public static int hintCountX;
    public static int hintCountY;
    public static int timeBarX;
    public static int timeBarY;
    public static int timeBarWidth;
    public static int timeBarHeight;
    public static int bonusBarY;
    public static int scoreX;
    public static int scoreY;
    public static int levelX;
    public static int levelY;

    public static Bitmap clearedImage;
    public static Bitmap failedImage;
    public static Bitmap starImage;
    public static Bitmap emptyStarImage;
    public static int clearedX;
    public static int clearedY;
    public static int clearedHeight;
    public static int failedX;
    public static int failedY;
    public static int failedHeight;
    public static int messageX;
    public static int messageTop;
    public static int message1Y;
    public static int message2Y;
    public static int message3Y;
    public static int bestScoreY;
    public static int starY;
    /**
     * One x per star slot, indexes 0 to 2.
     */
    public static int[] starX = new int[3];
    public static int continueButtonX;
    public static int continueButtonY;
    public static int altButtonX;
    public static int altButtonY;
    public static int menuButtonX;
    public static int menuButtonY;
    public static int nextButtonX;
    public static int nextButtonY;
    public static int retryButtonX;
    public static int retryButtonY;
}

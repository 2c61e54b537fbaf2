/*
 * Static helpers that fill the Config text fields from string resources, build two opaque fill
 * paints and draw filled rectangles with them on Config.canvas, and set layout sizes from
 * Config.sizeClass and screen metrics. initPaints has to run before either rectangle helper,
 * because both paints stay null until then. Both draw calls reuse one scratch Rect, so no
 * rectangle state carries from one call to the next. updateTextScale and computeBoardSize only
 * write Config and Assets fields, so they can run in either order.
 */
package game.pet.connect;

import android.graphics.Paint;
import android.graphics.Rect;

public class ConnectUtils {

    /**
     * Both paints are null until initPaints assigns them.
     */
    private static Paint blackPaint;
    private static Paint cyanPaint;
    /**
     * Scratch rectangle shared by both draw helpers. Each call sets all four edges before drawing.
     */
    private static Rect tmpRect = new Rect();

    public static void initPaints() {
        // Loads the strings first, so a single initPaints call prepares both the text and the
        // paints.
        loadStrings();

        blackPaint = new Paint();
        cyanPaint = new Paint();

        // ARGB values with alpha 0xff, so both fills are fully opaque.
        blackPaint.setColor(0xff000000);
        cyanPaint.setColor(0xff00ffff);
    }

    /**
     * Public, so it can also be called without initPaints. Each call overwrites every listed
     * Config text field with the current resource value.
     */
    public static void loadStrings() {
        Config.classicText = Util.getString(R.string.STR_CLASSIC);
        Config.puzzleText = Util.getString(R.string.STR_PUZZLE);
        Config.timeText = Util.getString(R.string.STR_TIME);
        Config.levelText = Util.getString(R.string.STR_LEVEL);
        Config.easyText = Util.getString(R.string.STR_EASY);
        Config.hardText = Util.getString(R.string.STR_HARD);
        Config.newGameText = Util.getString(R.string.STR_NEW_GAME);
        Config.menuLevelText = Util.getString(R.string.STR_MENU_LEVEL);
        Config.soundOnText = Util.getString(R.string.STR_SOUND_ON);
        Config.soundOffText = Util.getString(R.string.STR_SOUND_OFF);
        Config.saveAndQuitText = Util.getString(R.string.STR_SAVE_AND_QUIT);
        Config.okText = Util.getString(R.string.STR_OK);
        Config.cancelText = Util.getString(R.string.STR_CANCEL);
        Config.savingTimeText = Util.getString(R.string.STR_SAVING_TIME);
        Config.totalSavingTimeText = Util.getString(R.string.STR_TOTAL_SAVING_TIME);
        Config.hintBonusText = Util.getString(R.string.STR_HINT_BONUS);
        Config.yourScoreText = Util.getString(R.string.STR_YOUR_SCORE);
        Config.bestScoreText = Util.getString(R.string.STR_BEST_SCORE);
        Config.newHighscoreText = Util.getString(R.string.STR_A_NEW_HIGHSCORE);
        Config.highscoreMessageText = Util.getString(R.string.STR_HIGHSCORE_MESSAGE);
        Config.name0Text = Util.getString(R.string.NAME0);
        Config.name1Text = Util.getString(R.string.NAME1);
        Config.name2Text = Util.getString(R.string.NAME2);
        Config.name3Text = Util.getString(R.string.NAME3);
        Config.name4Text = Util.getString(R.string.NAME4);
        Config.name5Text = Util.getString(R.string.NAME5);
        Config.name6Text = Util.getString(R.string.NAME6);
        Config.name7Text = Util.getString(R.string.NAME7);
        Config.name8Text = Util.getString(R.string.NAME8);
        Config.name9Text = Util.getString(R.string.NAME9);


        Config.appiraterMessageText = Util.getString(R.string.APPIRATER_MESSAGE);
        Config.appiraterTitleText = Util.getString(R.string.APPIRATER_MESSAGE_TITLE);
        Config.appiraterCancelText = Util.getString(R.string.APPIRATER_CANCEL_BUTTON);
        Config.appiraterRateText = Util.getString(R.string.APPIRATER_RATE_BUTTON);
        Config.appiraterLaterText = Util.getString(R.string.APPIRATER_RATE_LATER);

    }

    public static void drawBlackRect(int left, int top, int right, int bottom) {
        // The edges go straight into Rect.set, so right and bottom are exclusive edges, not a
        // width and height.
        tmpRect.set(left, top, right, bottom);
        Config.canvas.drawRect(tmpRect, blackPaint);
    }

    public static void drawCyanRect(int left, int top, int right, int bottom) {
        tmpRect.set(left, top, right, bottom);
        Config.canvas.drawRect(tmpRect, cyanPaint);
    }

    public static void updateTextScale() {
        switch (Config.sizeClass) {
            case 1:
            case 2:
                Config.showTopBar = false;
                break;
            case 3:
            case 4:
            case 5:
                Config.showTopBar = true;
                break;
            default:
                Config.showTopBar = false;
                break;
        }
        Config.showTopBar = false;
        if (Config.showTopBar) {
            if (Config.screenWidth > 400 && Config.screenWidth <= 720) {
            } else if (Config.screenWidth <= 720) {
            }
            // The product is divided as integers before the float cast, so the fraction is dropped
            // before ceilf. For example, densityDpi 213 gives 10650 / 160 = 66, and the result is
            // 66, not 67.
            Config.topBarHeight = (int) (Util.ceilf((float) (50 * Config.densityDpi / 160)));
        } else {
            // A hidden top bar takes no vertical space.
            Config.topBarHeight = 0;
        }
    }


    public static void computeBoardSize() {
        switch (Config.sizeClass) {
            // default has no break and sits above case 1, so any unlisted sizeClass falls into the
            // 10% branch.
            default:
            case 1:
                // The fraction is truncated to int. A 1280-pixel screen gives 128 here, and with
                // sizeClass 5 it gives 0.075 * 1280 = 96.
                Assets.bottomBarHeight = (int) (0.1 * Config.screenHeight);
                break;
            case 2:
                Assets.bottomBarHeight = (int) (0.10 * Config.screenHeight);
                break;
            case 3:
                Assets.bottomBarHeight = (int) (0.08 * Config.screenHeight);
                break;
            case 4:
                Assets.bottomBarHeight = (int) (0.080 * Config.screenHeight);
                break;
            case 5:
                Assets.bottomBarHeight = (int) (0.075 * Config.screenHeight);
                break;
        }
    }


}

/*
 * Holds the process-wide static state that pages read and write directly: the activity and its
 * managers, the settings of the game in play, frame timing, screen geometry and localized strings.
 * Since every field is static, values outlive a page and a test case in the same process, so
 * AutoPlayTest puts target, debugLevel and autoPlay back after each test. Pages also pass flags
 * through here, such as showInterstitial, which the pause page clears once the ad call has run.
 */
package game.pet.connect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Game-wide static state: the activity and its managers, the display, the settings of the game in
 * play and the strings that ConnectUtils.loadStrings reads from resources.
 */
public class Config {

    public static MA activity;
    public static SceneManager sceneManager;
    public static AdManager adManager;
    public static AppRater appRater;
    public static Resources resources;
    /** Valid only while a frame draws. */
    public static Canvas canvas;

    /** No banner view is created, so ads stay off. */
    public static boolean adsEnabled = false;
    /** -1 turns on the built-in auto-test and its buttons. */
    public static int target = 0;
    /** -1 draws the debug overlay. */
    public static int debugLevel = 0;
    /**
     * AutoTest.resetPhase copies it into the auto-test stage.
     */
    public static int initialStage = 0;
    /** Puzzle mode has one map per level. */
    public static int levelCount = 95;
    public static int bannerTop = 40;
    public static int titleY = 40;

    public static boolean loaded;
    /**
     * The pause page's OK button sets it, and Device.press reads it to choose the play screen's
     * buttons over the page's.
     */
    public static boolean playActive;
    public static boolean autoPlay;
    /** Asks the pause page to show the interstitial. */
    public static boolean showInterstitial;
    /**
     * Toggled by the pause page, which also saves the new value. DifficultyScreen resets the
     * auto-test phase only while it is on.
     */
    public static boolean soundEnabled;
    public static boolean scoreLabelsReady;

    public static int gameMode;
    /**
     * DifficultyScreen.refresh loads it from the value stored for gameMode, and any value other
     * than 0 selects the second choice.
     */
    public static int difficulty;
    public static int level;
    public static int stage;
    public static int levelsPerStage;
    public static int gameState;
    public static int maxOpenLevel;

    /**
     * AutoTest.tickTimer subtracts it each tick. From a timer of 1 at 0.05 per tick, ready is
     * raised on about the 21st tick.
     */
    public static float deltaTime;
    /**
     * Device.frame sets it step seconds in the past before each draw.
     */
    public static long lastTime;

    public static int screenWidth;
    public static int screenHeight;
    public static int displayWidth;
    public static int displayHeight;
    public static int densityDpi;
    public static int widthDp;
    public static int heightDp;
    public static boolean wideScreen;
    public static int sizeClass;
    public static float scale;
    public static int offsetX;
    public static int offsetY;
    public static int shadowOffset;
    public static boolean showTopBar;
    public static int topBarHeight;
    public static int scaleWidth;
    public static int scaleHeight;
    public static Bitmap backgroundImage;
    public static Bitmap letterbox;

    public static boolean vietnamese;
    public static String langTag;
    public static String messageText;

    public static String classicText;
    public static String puzzleText;
    public static String timeText;
    public static String levelText;
    public static String easyText;
    public static String hardText;
    public static String newGameText;
    public static String menuLevelText;
    public static String soundOnText;
    public static String soundOffText;
    public static String saveAndQuitText;
    public static String okText;
    public static String cancelText;
    public static String savingTimeText;
    public static String totalSavingTimeText;
    public static String hintBonusText;
    public static String yourScoreText;
    public static String bestScoreText;
    public static String newHighscoreText;
    public static String highscoreMessageText;
    public static String name0Text;
    public static String name1Text;
    public static String name2Text;
    public static String name3Text;
    public static String name4Text;
    public static String name5Text;
    public static String name6Text;
    public static String name7Text;
    public static String name8Text;
    public static String name9Text;
    public static String appiraterMessageText;
    public static String appiraterTitleText;
    public static String appiraterCancelText;
    public static String appiraterRateText;
    public static String appiraterLaterText;
}

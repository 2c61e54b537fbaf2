/*
 * Builds a pause page with a logo overlay and four stacked text buttons, and turns button clicks
 * into game actions. These actions are a new game, toggling and saving sound, saving and then
 * quitting, or resuming play. setupButtons must fill buttons[0..3] before update, draw or a click
 * touches them. update shows a pending interstitial after a short delay and holds the OK button
 * disabled until then. Config.showInterstitial, Config.soundEnabled and Config.playActive are
 * shared with the rest of the game, and updateAutoTest drives the same click handler during
 * automated runs.
 */
package game.pet.connect;

import android.graphics.Bitmap;

/**
 * Pause page with a logo and four buttons. The fifth argument to each button's init matches its
 * slot in buttons and the case handled in onButtonClick.
 */
public class PauseScreen extends Screen {
    /**
     * Sum of Config.deltaTime over the frames since setup while an interstitial is pending. It is
     * compared with 0.2 in update.
     */
    private float timer;

    public void setupButtons() {
        Bitmap logoBitmap = Gfx.loadBitmapLocalized("b2");
        int logoY = getBannerY();
        int logCenterX = centerX(logoBitmap);
        int logoHeight = Gfx.getBitmapHeight(logoBitmap);
        ImageSprite logoSprite = SceneFactory.newImage();
        // The logo sprite goes into the inherited overlay field.
        overlay = logoSprite;
        logoSprite.init(logoBitmap, logCenterX, logoY);

        // x centres the full-size button image and smallX centres the smaller OK image.
        int x = centerX(Assets.buttonImage);
        int smallX = centerX(Assets.smallButtonImage);
        int y, y2, y3, y4;

        switch (Config.sizeClass) {
            case 1: {
                // Every sizeClass branch uses the same formulas. With unit 100, logoY 50,
                // logoHeight 200 and screenHeight 1280, step = 136, y = 310, y2 = 446, y3 = 582
                // and y4 = 1280 - 100 - 50 = 1130. The first three buttons stack below the logo,
                // and OK is anchored 1.5 units above the bottom edge.
                int step = (int) (Assets.unit * 1.36);
                y = logoY + logoHeight + (int) (Assets.unit * 0.6f);
                y2 = y + step;
                y4 = Config.screenHeight - Assets.unit - Assets.unit / 2;
                y3 = y2 + step;
                break;
            }
            case 2: {
                int step = (int) (Assets.unit * 1.36);
                y = logoY + logoHeight + (int) (Assets.unit * 0.6f);
                y2 = y + step;
                y4 = Config.screenHeight - Assets.unit - Assets.unit / 2;
                y3 = y2 + step;
                break;
            }
            case 3:
            case 4:
            case 5: {
                int step = (int) (Assets.unit * 1.36);
                y = logoY + logoHeight + (int) (Assets.unit * 0.6f);
                y2 = y + step;
                y4 = Config.screenHeight - Assets.unit - Assets.unit / 2;
                y3 = y2 + step;
                break;
            }
            default: {
                int step = (int) (Assets.unit * 1.36);
                y = logoY + logoHeight + (int) (Assets.unit * 0.6f);
                y2 = y + step;
                y4 = Config.screenHeight - Assets.unit - Assets.unit / 2;
                y3 = y2 + step;
                break;
            }
        }

        // Buttons 0 to 3 must all exist before updateSoundButton and the showInterstitial check, which
        // index buttons directly.
        TextSprite button1 = SceneFactory.newTextSprite();
        button1.init(Assets.buttonImage, Config.newGameText, x, y, 0, this);
        buttons[0] = button1;


        TextSprite button2 = SceneFactory.newTextSprite();
        button2.init(Assets.buttonImage, Config.soundOnText, x, y2, 1, this);
        buttons[1] = button2;


        TextSprite button3 = SceneFactory.newTextSprite();
        button3.init(Assets.buttonImage, Config.saveAndQuitText, x, y3, 2, this);
        buttons[2] = button3;


        TextSprite button4 = SceneFactory.newTextSprite();
        button4.init(Assets.smallButtonImage, Config.okText, smallX, y4, 3, this);
        buttons[3] = button4;

        // Runs after the buttons exist, so the sound label matches the current setting when the
        // page first appears.
        updateSoundButton();

        // Reset on every setup so the interstitial delay in update restarts from zero.
        timer = 0.0f;
        if (Config.showInterstitial) {
            // OK stays disabled while the interstitial is pending. update enables it again once
            // showInterstitial has been cleared.
            buttons[3].setDisabled(true);
        }
    }

    @Override
    public void update() {
        super.update();
        if (Config.showInterstitial) {
            timer += Config.deltaTime;
            // Clearing showInterstitial in the same frame means the ad call runs at most once per
            // request. OK is enabled on the following frame.
            if (timer > 0.2) {
                Util.showAdIfReady();
                Config.showInterstitial = false;
            }
        } else {
            // This runs on every frame without a pending interstitial, so OK is enabled again no
            // matter what disabled it before.
            buttons[3].setDisabled(false);
        }
    }

    private void updateSoundButton() {
        // The label names the action a click will take: with sound on it shows the sound-off text.
        if (Config.soundEnabled)
            buttons[1].setText(Config.soundOffText);
        else
            buttons[1].setText(Config.soundOnText);
    }

    @Override
    public void draw() {
        // The background is drawn at the origin first so the buttons paint on top of it.
        Gfx.drawBitmap(Config.backgroundImage, 0, 0);
        drawButtons();
    }


    @Override
    public boolean onButtonClick(int button) {
        switch (button) {
            case 0:
                Config.sceneManager.switchPage(0);
                break;
            case 1:
                Config.soundEnabled = !Config.soundEnabled;
                if (Config.soundEnabled) {
                    // The new state is saved right away, so a later quit through button 2 keeps
                    // it.
                    SettingFlags.saveSoundOn();
                } else {
                    SettingFlags.saveSoundOff();
                }

                updateSoundButton();
                break;
            case 2:
                // The game is saved before the activity finishes. Reversing these two calls could
                // end the activity before the save runs.
                Config.sceneManager.getScene().saveGame();
                Util.finishActivity();
                break;
            case 3:
                // Falls through into default, which only breaks.
                Config.playActive = true;
            default:
                break;
        }

        // Returns true for every index, including ones with no case.
        return true;
    }

    @Override
    public void updateAutoTest() {
        AutoTest.tickTimer();

        if (AutoTest.consumeReady()) {
            if (!AutoTest.isFinished()) {
                // Calls the handler directly, and onButtonClick has no disabled check, so this
                // resumes play even while OK is disabled for an interstitial.
                onButtonClick(3);
            } else {
                onButtonClick(0);
            }
        }
    }

}

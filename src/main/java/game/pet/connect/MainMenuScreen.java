/*
 * Main menu with a title image, three stacked buttons and an image at the bottom. Each button sets
 * Config.gameMode to 0, 1 or 2 and moves the scene manager to page 1. layout must run before draw,
 * which uses the logo that layout creates. In auto-test mode the stage AutoTest picks decides
 * which button is pressed.
 */
package game.pet.connect;

import android.graphics.Bitmap;

public class MainMenuScreen extends Screen {

    private ImageSprite logo;

    public void layout() {

        Bitmap b4 = Gfx.loadBitmapLocalized("b4");
        int titleH = Gfx.getBitmapHeight(b4);
        int x = Screen.centerX(b4);
        // The title sits below Config.titleY by 0.6 of its own height.
        int y = Config.titleY + (int) ((double) titleH * 0.6d);
        this.overlay = SceneFactory.newImage();
        this.overlay.init(b4, x, y);

        int bx = Screen.centerX(Assets.menuButtonImage);
        int bh = Gfx.getBitmapHeight(Assets.menuButtonImage);
        int by1 = y + titleH + (int) ((double) titleH * 0.8d);
        // Buttons are spaced by a third of their height: 90-pixel buttons give 120 pixels between
        // tops.
        int by2 = by1 + bh + (bh / 3);
        int by3 = by2 + bh + (bh / 3);

        TextSprite nsBtn = SceneFactory.newTextSprite();
        nsBtn.init(Assets.menuButtonImage, Config.classicText, bx, by1, 0, this);
        this.buttons[0] = nsBtn;

        TextSprite hsBtn = SceneFactory.newTextSprite();
        hsBtn.init(Assets.menuButtonImage, Config.puzzleText, bx, by2, 1, this);
        this.buttons[1] = hsBtn;

        TextSprite stBtn = SceneFactory.newTextSprite();
        stBtn.init(Assets.menuButtonImage, Config.timeText, bx, by3, 2, this);
        this.buttons[2] = stBtn;

        Bitmap b58 = Gfx.loadBitmapLocalized("b58");

        this.logo = SceneFactory.newImage();

        int watermarkX = centerX(b58);
        // Puts the image's bottom edge on the screen's bottom edge.
        int watermarkY = Config.screenHeight - Gfx.getBitmapHeight(b58);
        this.logo.init(b58, watermarkX, watermarkY);
    }

    @Override
    public void draw() {
        Gfx.drawBitmap(Config.backgroundImage, 0, 0);
        drawButtons();
        this.logo.draw();
    }

    @Override
    public boolean onButtonClick(int id) {
        switch (id) {
            case 0:
                Config.gameMode = 0;
                break;
            case 1:
                Config.gameMode = 1;
                break;
            case 2:
                Config.gameMode = 2;
                break;
        }

        // Every id, including unknown ones, leads to the same page; only the stored mode differs.
        Config.sceneManager.switchPage(1);
        return true;
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void updateAutoTest() {
        AutoTest.tickTimer();
        if (AutoTest.consumeReady()) {
            if (AutoTest.isFinished()) {
                // A new stage is picked only after the previous test has finished.
                AutoTest.chooseStage();
            }
            switch (AutoTest.getStage()) {
                case 0:

                    onButtonClick(0);
                    break;

                case 1:
                    onButtonClick(1);
                    break;

                case 2:
                    onButtonClick(2);
                    break;
            }
            AutoTest.setReady(false);
        }
    }
}

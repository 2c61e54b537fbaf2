/*
 * Shows the levels as a paged grid of buttons, with arrows to change page, a row of page dots and
 * a button back to scene page 0. buildLayout picks the grid shape from the screen's proportions,
 * sizes and places the buttons, and opens the page holding Config.level. refreshButtons assigns
 * level indexes to the grid slots, disables levels past the highest opened one and highlights the
 * current page dot. update presses the level button under a touch and starts that level when the
 * release lands on the same enabled button.
 */
package game.pet.connect;

import android.graphics.Bitmap;

public class LevelSelectScreen extends Screen {

    private int page;
    private int itemsPerPage;
    private int pageCount;
    private int columns;
    private int rows;
    private Bitmap pageImage;
    private Bitmap selectedPageImage;
    /**
     * 25 slots cover the largest grid, 5 by 5. The 20 dots require levelCount to give at most 20
     * pages.
     */
    private LevelButton[] levelButtons = new LevelButton[25];
    private ImageSprite[] pageDots = new ImageSprite[20];
    private LevelButton selected;

    @Override
    public void draw() {
        Gfx.drawBitmap(Config.backgroundImage, 0, 0);
        drawButtons();
    }

    public void buildLayout() {
        // A 1920x1080 screen has a ratio of about 1.78 and gets 5; 1.5 gets 4, and 1.33 gets 3.
        if (!SceneManager.isSmallScreen()) {

            this.rows = 4;
            float ar = (float) Config.screenHeight / (float) Config.screenWidth;
            if (ar > 1.6) {
                this.columns = 5;
            } else if (ar > 1.4) {
                this.columns = 4;
            } else {
                this.columns = 3;
            }
        } else {

            this.rows = 5;
            this.columns = 5;
            if (Config.sizeClass == 1) {
                this.columns = 4;
            }
        }
        this.itemsPerPage = this.rows * this.columns;
        // Rounds up: 100 levels at 20 per page gives 99 / 20 + 1 = 5 pages.
        this.pageCount = ((Config.levelCount - 1) / this.itemsPerPage) + 1;

        Bitmap b7 = Gfx.loadBitmapLocalized("b7");
        int x = Screen.centerX(b7);
        int y = Screen.getBannerY();

        Bitmap b53 = Gfx.loadBitmapScaled("b53");
        Bitmap b53f = Gfx.loadBitmapScaled("b53_1");
        this.pageImage = Gfx.loadBitmapScaled("b54");
        this.selectedPageImage = Gfx.loadBitmapScaled("b54_1");

        int leftX = Screen.getPadX();
        int rightX = (Config.screenWidth - Screen.getPadY()) - Gfx.getBitmapWidth(b53);

        int cx = Screen.centerX(Assets.buttonImage);
        int bottomy = Screen.getBottomY();

        int arrowY = (bottomy + (Assets.buttonHeight / 2)) - (Gfx.getBitmapHeight(b53) / 2);
        int gridBottom = bottomy - (Assets.buttonHeight / 2);

        int dotGap = (int) (((double) Assets.unit) * 0.25d);
        int sx = Screen.getPadX();

        int padX = Screen.getPadX() + Screen.getPadY();
        int gridTop = y + Gfx.getBitmapHeight(b7);
        int gridWidth = Config.screenWidth - padX;
        int gridHeight = gridBottom - gridTop;

        float margin = 1.0f;
        // rows sets the number of cells across and columns the number down. Each axis fits n cells
        // plus n + 1 gaps of 0.3 cell. A 1000-pixel width with 4 across gives 1000 / 5.5 = 181.
        int cellW = (int) (((float) gridWidth) / ((((2.0f * margin) * 0.3f) + margin * 0.3f * ((float) (this.rows - 1))) + ((float) this.rows)));
        int cellH = (int) (((float) gridHeight) / ((((2.0f * margin) * 0.3f) + margin * 0.3f * ((float) (this.columns - 1))) + ((float) this.columns)));

        int cellSize;
        // The smaller size is used so square cells fit both ways.
        if (cellW <= cellH) {
            cellSize = cellW;
        } else {
            cellSize = cellH;
        }

        LevelButton.loadBitmaps(cellSize, cellSize);
        for (int i = 0; i < this.itemsPerPage; i++) {
            this.levelButtons[i] = SceneFactory.newLevelButton();
        }
        // The space the cells leave is spread over n + 1 equal gaps, counting both edges. For
        // example, 1000 - 4 × 181 = 276, and 276 / 5 gives 55.
        int gapX = (int) (((float) (gridWidth - (this.rows * cellSize))) / (((float) (this.rows - 1)) * margin + (2.0f * margin)));
        int gapY = (int) (((float) (gridHeight - (this.columns * cellSize))) / (((float) (this.columns - 1)) * margin + (2.0f * margin)));
        int stepX = (int) (((float) gapX) * margin);
        int stepY = (int) (((float) gapY) * margin);
        int posX = sx + gapX;
        int posY = gridTop + gapY;
        for (int i = 0; i < this.itemsPerPage; i++) {
            // Buttons fill left to right, then down: with 4 across, index 5 goes to the second
            // cell of the second line.
            int col = i / this.rows;
            int row = i % this.rows;
            this.levelButtons[i].setPosition((row * (cellSize + stepX)) + posX, (col * (cellSize + stepY)) + posY);
        }

        this.buttons[1] = SceneFactory.newTextSprite();
        this.buttons[1].setImage(b53, leftX, arrowY, 1, this);
        this.buttons[2] = SceneFactory.newTextSprite();
        this.buttons[2].setImage(b53f, rightX, arrowY, 2, this);
        this.buttons[0] = SceneFactory.newTextSprite();
        this.buttons[0].init(Assets.buttonImage, Config.menuLevelText, cx, bottomy, 0, this);
        this.overlay = SceneFactory.newImage();
        this.overlay.init(b7, x, y);


        // Centers the dot row using the selected dot's width for every dot.
        int dotsX = (Config.screenWidth - this.pageCount * Gfx.getBitmapWidth(this.selectedPageImage) - (this.pageCount - 1) * dotGap) / 2;
        for (int i = 0; i < this.pageCount; i++) {
            int dx = dotsX + ((Gfx.getBitmapWidth(this.selectedPageImage) + dotGap) * i);
            this.pageDots[i] = SceneFactory.newImage();
            this.pageDots[i].init(this.pageImage, dx, gridBottom);
        }
        // Opens the page holding the current level: level 23 at 20 per page opens page 1.
        setPage(Config.level / this.itemsPerPage);
        LevelButton.reset();
        refreshButtons();
    }

    public void setPage(int p) {
        this.page = p;
    }

    @Override
    public boolean onButtonClick(int id) {
        switch (id) {
            case 0:
                Config.sceneManager.requestPage(0);
                break;
            case 1:
                if (this.page > 0) {
                    this.page--;
                    refreshButtons();
                    break;
                }
                break;
            case 2:
                // The bound is the last page index, pageCount - 1.
                if (this.page < (int) Util.floorf((Config.levelCount - 1) / this.itemsPerPage)) {
                    this.page++;
                    refreshButtons();
                    break;
                }
                break;
        }
        return true;
    }

    @Override
    public void drawButtons() {
        for (int i = 0; i < this.itemsPerPage; i++) {
            if (this.levelButtons[i] != null) {
                this.levelButtons[i].refresh();
            }
        }
        for (int i = 0; i < this.pageCount; i++) {
            if (this.pageDots[i] != null) {
                this.pageDots[i].draw();
            }
        }
        super.drawButtons();
    }

    public void refreshButtons() {
        // Re-read on each refresh, so levels opened since the last visit show as enabled.
        Config.maxOpenLevel = ScoreKeys.getMaxOpenLevel(Config.gameMode, Config.difficulty);
        for (int i = 0; i < this.itemsPerPage; i++) {
            int levelIndex = (this.page * this.itemsPerPage) + i;
            LevelButton btn = this.levelButtons[i];
            if (levelIndex < Config.levelCount) {
                // Locked levels still show; update refuses to start them.
                btn.setDisabled(levelIndex > Config.maxOpenLevel);
                btn.setIndex(levelIndex);
                btn.setVisible(true);
            } else {
                // Slots past the last level on the final page are hidden.
                btn.setVisible(false);
            }
        }
        for (int i = 0; i < this.pageCount; i++) {
            if (i != this.page) {
                ImageSprite dot = this.pageDots[i];
                if (dot != null) {
                    dot.setImage(this.pageImage);
                }
            } else {
                ImageSprite dot = this.pageDots[i];
                if (dot != null) {
                    dot.setImage(this.selectedPageImage);
                }
            }
        }
    }

    public void startLevel(int level) {
        Config.sceneManager.startPuzzleLevel(level);
        Config.sceneManager.markStarted();
    }

    @Override
    public void update() {
        super.update();
        if (!this.triggered) {
            // While the touch is held, the button under it becomes the pressed one and replaces
            // any earlier one. Touching no level clears the press.
            if (pending) {
                boolean found = false;
                int i = 0;
                while (true) {
                    if (i >= this.itemsPerPage) {
                        break;
                    }
                    int num = (this.page * this.itemsPerPage) + i;
                    LevelButton btn = this.levelButtons[i];
                    // The levelCount check keeps hidden slots on the last page from taking
                    // touches.
                    if (num < Config.levelCount && btn.isHit(touchX, touchY)) {
                        if (this.selected != null) {
                            this.selected.setPressed(false);
                            this.selected = null;
                        }
                        this.selected = btn;
                        this.selected.setPressed(true);
                        found = true;
                        break;
                    }
                    i++;
                }
                if (!found && this.selected != null) {
                    this.selected.setPressed(false);
                    this.selected = null;
                }
            }
            if (released) {
                // A level starts only when the release lands on the button pressed earlier and
                // that level is enabled.
                if ((this.selected != null) && this.selected.isHit(touchX, touchY) && !this.selected.isDisabled()) {
                    startLevel(this.selected.getIndex());
                    this.selected.setPressed(false);
                    this.selected = null;
                }
                released = false;
            }
        }
    }

    @Override
    public void updateAutoTest() {
        // In auto-test mode, starts level 0 each time the test timer is ready.
        AutoTest.tickTimer();
        if (AutoTest.consumeReady()) {
            startLevel(0);
        }
    }
}

/*
 * Runs the play screen of a tile-pairing game: the player taps two tiles of the same type, and
 * they vanish when a path joins them through empty cells. The path has at most three straight
 * segments and may cross the empty ring just outside the grid. startGame or restartStage set
 * timing and scoring for the game mode, and startLevel loads a board, deals pairs and reshuffles
 * until some pair can be linked. update then drives each frame: timers, taps, the match and
 * collapse animation, and the result or game-over sequences. The occupied and cellTypes grids are
 * the board state that every search, collapse and save reads, while the hint and link fields are
 * scratch output that each search overwrites.
 */
package game.pet.connect;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class PlayScreen extends Screen {
    /**
     * Index of the next slot in frameSamples, which wraps to 0 after 29, so the array holds the
     * last 30 frame times. Both fields are static, so every PlayScreen instance writes the same
     * ring.
     */
    private static int frameSampleIndex = 0;
    private static float[] frameSamples = new float[30];
    private int tileTypeCount;
    /**
     * Pieces whose slide is running: startPieceMove adds them, and updateAnimation removes each
     * one once its running flag drops.
     */
    private ArrayList<Piece> effects;
    /**
     * Floating score labels on screen, taken from and returned to the shared pool in DataStore.
     */
    private ArrayList<ScoreLabel> particles;
    private LabelText levelLabel;
    private LabelText scoreLabel;
    private LabelText hintCountLabel;
    private GaugeBar timeBar;
    private GaugeBar bonusBar;
    /**
     * Chooses how the board closes gaps after a match: 0 leaves the gaps, and 1 to 8 each select
     * one of the collapse functions in collapseBoard.
     */
    private int collapseMode;
    /**
     * Level clock in seconds: timeLeft counts down from maxTime in updateTime and is capped at
     * maxTime when a reshuffle adds time.
     */
    private float maxTime;
    private float timeLeft;
    /**
     * Time banked between levels in modes 1 and 2. onLevelCleared adds the level's leftover time
     * to bonusTimeMax, and startLevel refills bonusTimeLeft from it.
     */
    private float bonusTimeMax;
    private float bonusTimeLeft;
    private boolean hasBonusBar;
    /**
     * Seconds added when ensureSolvable(true) had to reshuffle; startGame and restartStage set it
     * through Util.toSeconds.
     */
    private int matchTimeBonus;
    private boolean inputEnabled;
    private boolean firstSelected;
    private boolean secondSelected;
    private int firstRow;
    private int firstCol;
    protected float resultTimer;
    private int comboCount;
    private int timeBonusScore;
    /**
     * Seconds left for the next match to count as a combo. Each match sets it to 2, and update
     * lowers it only while input is enabled.
     */
    private float comboTimer;
    private int poolCount;
    private boolean animating;
    private boolean levelCleared;
    /**
     * Step of the level-cleared sequence. The three result updaters use separate ranges, 0 to 5,
     * 10 to 15 and 20 to 28, and onLevelCleared picks the start value by mode.
     */
    private int resultState;
    private int earnedStars;
    private int shownStars;
    private boolean showStars;
    private float fadeAlpha;
    private boolean gameOver;
    private float autoPlayTimer;
    private float autoPlayInterval;
    private boolean autoPairFound;
    private boolean autoFirstClicked;
    private float timeScoreAccum;
    /**
     * 0 while the link effects fade, 1 while pieces slide, and 10 when the move is done;
     * updateAnimation and draw read it.
     */
    private int animState;
    private TextSprite pauseButton;
    private TextSprite hintButton;
    private TextSprite continueButton;
    private TextSprite nextLevelButton;
    private TextSprite retryButton;
    private TextSprite menuButton;
    private int secondRow;
    private int secondCol;
    private int firstPathCount;
    private int secondPathCount;
    private boolean linkViaColumn;
    private boolean linkStraight;
    // row or column where a two-turn link bends
    private int linkTurn;
    private boolean hintShown;
    private int hintRow1;
    private int hintCol1;
    private int hintRow2;
    private int hintCol2;
    private int cellWidth;
    private int cellHeight;
    private FadingImage firstLinkEffect;
    private FadingImage secondLinkEffect;
    private int hintCount;
    private boolean awardHint;
    private int hintReward;
    private int score;
    private int twoStarScore;
    private int threeStarScore;
    private int baseMatchScore;
    private float comboScoreFactor;
    protected LabelText debugLabel;
    private TextButton testButton;
    private TextButton testOneButton;
    private TextButton testAllButton;
    private String scoreValueText;
    private String levelText;
    private String finalScoreText;
    private String timeLeftText;
    private String bonusTimeText;
    private String hintRewardText;
    private String hintCountText;
    private int boardLeft;
    private int boardTop;
    private int boardRight;
    private int boardBottom;
    private boolean secondElapsed;
    private float secondTimer;
    private int autoHintsLeft;
    private float autoHintTimer;
    protected ImageSprite clearedSprite;
    protected LabelText message1;
    protected LabelText message2;
    protected LabelText message3;
    protected LabelText bestScoreMessage;
    protected boolean showMessage1;
    protected boolean showMessage2;
    protected boolean showMessage3;
    protected ImageSprite failedSprite;
    protected int failState;
    protected float failTimer;
    protected float buttonDelay;
    private int rows;
    private int cols;
    private int colorCount;
    /**
     * 16 by 16 grids indexed [row][col]. Tiles sit in 1..rows by 1..cols, which leaves row and
     * column 0 and rows + 1 and cols + 1 as a ring that link paths may cross while it is empty.
     */
    private Piece[][] pieces;
    private int[][] cellTypes;
    private boolean[][] occupied;
    /**
     * Centre coordinates for each column and row, border ring included, used for link lines, score
     * label positions and auto-play taps.
     */
    private int[] columnX;
    private int[] rowY;
    /**
     * A shuffled order of the 34 tile types; the deal functions use the first colorCount entries
     * as the types on the board.
     */
    private int[] typeOrder;
    /**
     * Scratch lists of the row or column indices each tile can reach, filled by canLinkViaRow and
     * canLinkViaColumn.
     */
    private int[] firstPath;
    private int[] secondPath;
    /**
     * Time multiplier for each absolute level index (stage * levelsPerStage + level), filled by
     * initTimeFactors.
     */
    private float[] timeFactors;
    /**
     * Scratch pool holding the types of the occupied cells, used in turn by collectTypes,
     * shuffleTypes and restoreTypes.
     */
    private int[] typePool;
    /**
     * Maps a level to a map id for challenge mode; shuffleMapOrder builds it and saveMapOrder
     * stores it.
     */
    private int[] mapOrder;

    /**
     * Allocates only the fixed-size buffers here; init creates the pieces, sprites and labels
     * later.
     */
    public PlayScreen() {
        pieces = new Piece[16][16];
        cellTypes = new int[16][16];
        occupied = new boolean[16][16];
        columnX = new int[16];
        rowY = new int[16];
        typeOrder = new int[34];
        firstPath = new int[16];
        secondPath = new int[16];
        timeFactors = new float[500];
        typePool = new int[140];
        mapOrder = new int[100];
    }

    /**
     * Shows the remaining hints as, for example, x3, and disables the hint button at zero so it
     * cannot be pressed with no hints left.
     */
    private void updateHintCountLabel() {
        hintCountText = Util.formatWith("x%d", hintCount);
        hintCountLabel.setText(hintCountText);
        if (hintCount > 0) {
            hintButton.setDisabled(false);
        } else {
            hintButton.setDisabled(true);
        }
    }

    /**
     * A button's id equals its slot in buttons, which onButtonClick switches on. Test buttons
     * exist only with AutoTest enabled. They run right to left from the screen edge, with a gap of
     * a fifth of their width: Assets.unit 100 gives 120 by 60 buttons, 24 apart, 84 from the top.
     */
    public void createButtons() {
        continueButton = SceneFactory.newTextSprite();
        continueButton.init(Assets.buttonImage, Config.okText, Assets.continueButtonX, Assets.continueButtonY, 2, this);
        continueButton.setHidden(true);
        buttons[2] = continueButton;
        nextLevelButton = SceneFactory.newTextSprite();
        nextLevelButton.setImage(Assets.nextImage, Assets.nextButtonX - Assets.roundButtonSize / 2, Assets.nextButtonY - Assets.roundButtonSize / 2, 3, this);
        nextLevelButton.setPressedImage(Assets.nextPressedImage);
        nextLevelButton.setHidden(true);
        buttons[3] = nextLevelButton;
        retryButton = SceneFactory.newTextSprite();
        retryButton.setImage(Assets.retryImage, Assets.retryButtonX - Assets.roundButtonSize / 2, Assets.retryButtonY - Assets.roundButtonSize / 2, 4, this);
        retryButton.setHidden(true);
        buttons[4] = retryButton;
        menuButton = SceneFactory.newTextSprite();
        menuButton.setImage(Assets.menuImage, Assets.menuButtonX - Assets.roundButtonSize / 2, Assets.menuButtonY - Assets.roundButtonSize / 2, 5, this);
        menuButton.setHidden(true);
        buttons[5] = menuButton;
        if (AutoTest.isEnabled()) {
            int buttonHeight = (int) (Assets.unit * 0.6);
            int buttonWidth = (int) (Assets.unit * 1.2);
            int gap = (int) (0.2 * buttonWidth);
            int left = Config.screenWidth - buttonWidth;
            int top = (int) (buttonHeight * 1.4);
            testButton = SceneFactory.newButton();
            testButton.init("Test", left, top, buttonWidth, buttonHeight, 8, this);
            testButton.setOutline(0, 120, 255);
            int nextLeft = left - buttonWidth - gap;
            testOneButton = SceneFactory.newButton();
            testOneButton.init("Test1", nextLeft, top, buttonWidth, buttonHeight, 9, this);
            testOneButton.setOutline(0, 100, 255);
            testAllButton = SceneFactory.newButton();
            testAllButton.init("Test All", nextLeft - buttonWidth - gap, top, buttonWidth, buttonHeight, 10, this);
            testAllButton.setOutline(100, 80, 255);
            buttons[8] = testButton;
            buttons[9] = testOneButton;
            buttons[10] = testAllButton;
        }
    }

    public void createLabels() {
        pauseButton = SceneFactory.newTextSprite();
        pauseButton.setImage(Assets.pauseImage, Assets.pauseButtonX, Assets.pauseButtonY, 0, this);
        pauseButton.setPressedImage(Assets.pausePressedImage);
        buttons[0] = pauseButton;
        hintButton = SceneFactory.newTextSprite();
        hintButton.setImage(Assets.hintImage, Assets.hintButtonX, Assets.hintButtonY, 1, this);
        hintButton.setPressedImage(Assets.hintPressedImage);
        buttons[1] = hintButton;
        levelLabel = SceneFactory.newLabel();
        levelLabel.setStyle(4, (int) (Assets.bottomBarHeight * 0.3), 0);
        levelLabel.setText("level:1");
        scoreLabel = SceneFactory.newLabel();
        scoreLabel.setStyle(5, (int) (Assets.bottomBarHeight * 0.3), 0);
        scoreLabel.setText("0");
        clearedSprite = SceneFactory.newImage();
        clearedSprite.init(Assets.clearedImage, Assets.clearedX, Assets.clearedY);
        failedSprite = SceneFactory.newImage();
        failedSprite.init(Assets.failedImage, Assets.failedX, Assets.failedY);
        int textSize = (int) (Assets.buttonHeight * 0.4);
        message1 = SceneFactory.newLabel();
        message1.setStyle(8, textSize, 0);
        message1.setAnchor(Assets.messageX, Assets.message1Y);
        message1.setText("Msg1");
        message2 = SceneFactory.newLabel();
        message2.setStyle(8, textSize, 0);
        message2.setAnchor(Assets.messageX, Assets.message2Y);
        message2.setText("Msg2");
        message3 = SceneFactory.newLabel();
        message3.setStyle(8, textSize, 0);
        message3.setAnchor(Assets.messageX, Assets.message3Y);
        message3.setText("Msg3");
        bestScoreMessage = SceneFactory.newLabel();
        bestScoreMessage.setStyle(8, textSize, 0);
        bestScoreMessage.setAnchor(Assets.messageX, Assets.bestScoreY);
        bestScoreMessage.setText("MsgBestscore");
        // The debug label exists only when Config.debugLevel is -1; draw and computeStarScores
        // touch it only under the same test.
        if (-1 == Config.debugLevel) {
            debugLabel = SceneFactory.newLabel();
            debugLabel.setStyle(8, textSize, 0);
            debugLabel.setAnchor(Config.screenWidth / 2, 30);
            debugLabel.setText("Score Stars");
        }
        levelLabel.setAnchor(Assets.levelX, Assets.levelY);
        scoreLabel.setAnchor(Assets.scoreX, Assets.scoreY);
        hintCountLabel = SceneFactory.newLabel();
        hintCountLabel.setStyle(7, (int) (Assets.pauseButtonWidth * 0.25), 1);
        hintCountLabel.setAnchor(Assets.hintCountX, Assets.hintCountY);
        timeBar = SceneFactory.newGaugeBar();
        bonusBar = SceneFactory.newGaugeBar();
    }

    /**
     * With a bonus bar, the two bars sit at a third and two thirds of the bottom bar's height.
     * Without one, the time bar is centred. Writes the shared Assets fields.
     */
    private void layoutTimeBars() {
        Assets.timeBarX = Config.screenWidth / 2;
        if (hasBonusBar) {
            Assets.timeBarY = Assets.bottomBarY + Assets.bottomBarHeight / 3;
            Assets.bonusBarY = Assets.bottomBarY + Assets.bottomBarHeight * 2 / 3;
            timeBar.setBounds(Assets.timeBarX - Assets.timeBarWidth / 2, Assets.timeBarY - Assets.timeBarHeight / 2, Assets.timeBarWidth, Assets.timeBarHeight);
            bonusBar.setBounds(Assets.timeBarX - Assets.timeBarWidth / 2, Assets.bonusBarY - Assets.timeBarHeight / 2, Assets.timeBarWidth, Assets.timeBarHeight);
        } else {
            Assets.timeBarY = Assets.bottomBarY + Assets.bottomBarHeight / 2;
            timeBar.setBounds(Assets.timeBarX - Assets.timeBarWidth / 2, Assets.timeBarY - Assets.timeBarHeight / 2, Assets.timeBarWidth, Assets.timeBarHeight);
        }
    }

    /**
     * Stage 0 shows the level word and the 1-based level, such as level:3. Later stages show the
     * 1-based stage and level, so stage 1, level 4 reads 2-5.
     */
    protected void updateLevelLabel() {
        if (Config.stage == 0) {
            levelText = Util.formatWith("%s:%d", Config.levelText, Config.level + 1);
        } else {
            levelText = Util.formatWith("%d-%d", Config.stage + 1, Config.level + 1);
        }
        levelLabel.setText(levelText);
    }

    /**
     * Resets the per-level flags and selections, then loads the board for the current mode. The
     * loaders set maxTime and timeLeft, so the time bar is updated only after them. Modes 0 and 1
     * restart the combo count. Mode 2 keeps it and, while a combo is running, gives a 3-second
     * window to carry it into the new level.
     */
    public void startLevel() {
        gameOver = false;
        levelCleared = false;
        Config.gameState = 1;
        Piece.setDark(false);
        showHint(false);
        clearFirstSelection();
        clearSecondSelection();
        switch (Config.gameMode) {
            case 0:
                comboCount = 0;
                loadClassicLevel();
                break;
            case 1:
                comboCount = 0;
                // Modes 1 and 2 refill the bonus bar from the time banked so far; resetHints
                // empties that bank at the start of a mode 2 run.
                bonusBar.setMaxValue(bonusTimeMax);
                bonusTimeLeft = bonusTimeMax;
                bonusBar.setValue(bonusTimeLeft);
                loadPuzzleLevel();
                break;
            case 2:
                if (comboCount > 0) {
                    comboTimer = 3.0F;
                }
                bonusBar.setMaxValue(bonusTimeMax);
                bonusTimeLeft = bonusTimeMax;
                bonusBar.setValue(bonusTimeLeft);
                loadChallengeLevel();
                break;
            default:
                break;
        }
        setResultButtonsVisible(false);
        timeBar.setMaxValue(maxTime);
        timeBar.setValue(timeLeft);
        setInputEnabled(true);
        hintShown = false;
        autoHintTimer = 0.0F;
    }

    /**
     * Brings each piece's frame and visibility in line with cellTypes and occupied. It must follow
     * any direct change to those grids, such as a deal or a reshuffle.
     */
    public void refreshPieces() {
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                if (occupied[row][col]) {
                    pieces[row][col].setFrame(cellTypes[row][col]);
                    pieces[row][col].setVisible(true);
                } else {
                    pieces[row][col].setVisible(false);
                }
            }
        }
    }

    // Reshuffles up to 20 times until a pair can be linked
    private boolean ensureSolvable(boolean addTime) {
        // Returns true only when a pair could be linked before any reshuffle. After a reshuffle
        // the result is false even if it worked, and the callers here ignore the result. Every
        // findHint call also rewrites the hint coordinates and the link state.
        boolean solvable = false;
        if (findHint()) {
            solvable = true;
        } else {
            int attempts;
            // findHint is tested before the count, so the loop exits with attempts below 20 only
            // after a reshuffle made a pair linkable. At 20 no bonus time is given, even if that
            // last call found a pair.
            for (attempts = 0; !findHint() && attempts < 20; attempts++) {
                collectTypes();
                shuffleTypes();
                restoreTypes();
                refreshPieces();
            }
            if (attempts < 20 && addTime) {
                SoundManager.playMove();
                // Example with a 10-second bonus: 180 of 200 seconds left becomes 190, while 195
                // would reach 205 and be capped back to 200.
                timeLeft += (float) matchTimeBonus;
                if (timeLeft > maxTime) {
                    timeLeft = maxTime;
                }
            }
        }
        return solvable;
    }

    /**
     * Looks for a same-type tile in the same column with only empty cells between, then in the
     * same row. Tiles are scanned in row-major order, and the first hit goes into the hint
     * coordinates. Adjacent tiles count, since the clear tests check only the cells strictly
     * between.
     */
    private boolean findStraightPair() {
        boolean found = true;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                if (occupied[row][col]) {
                    int type = cellTypes[row][col];
                    for (int otherRow = 1; otherRow <= rows; otherRow++) {
                        if (otherRow != row && occupied[otherRow][col] && type == cellTypes[otherRow][col] && isColumnClear(col, row, otherRow)) {
                            hintRow1 = row;
                            hintCol1 = col;
                            hintRow2 = otherRow;
                            hintCol2 = col;
                            return found;
                        }
                    }
                    for (int otherCol = 1; otherCol <= cols; otherCol++) {
                        if (otherCol != col && occupied[row][otherCol] && type == cellTypes[row][otherCol] && isRowClear(row, col, otherCol)) {
                            hintRow1 = row;
                            hintCol1 = col;
                            hintRow2 = row;
                            hintCol2 = otherCol;
                            return found;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Walks from the cell after from toward to and reports true when it reaches to without meeting
     * an occupied cell; the two end cells are not tested. Example: from 2 to 5 checks columns 3
     * and 4, and from 5 to 4 checks nothing and returns true.
     */
    private boolean isRowClear(int row, int from, int to) {
        boolean clear = true;
        int step;
        if (from > to) {
            step = -1;
        } else {
            step = 1;
        }
        int col;
        for (col = from + step; col != to && !occupied[row][col]; col += step) {}
        return col != to ? false : clear;
    }

    /**
     * Column counterpart of isRowClear: checks the rows strictly between from and to in column
     * col.
     */
    private boolean isColumnClear(int col, int from, int to) {
        boolean clear = true;
        int step;
        if (from > to) {
            step = -1;
        } else {
            step = 1;
        }
        int row;
        for (row = from + step; row != to && !occupied[row][col]; row += step) {}
        return row != to ? false : clear;
    }

    /**
     * Finds a row that both tiles can reach along their own columns through empty cells, then
     * tests whether that row is open between the two columns. Each path list starts with the
     * tile's own row, so a one-turn link with its corner in a tile's row is found as well. A
     * shared row of 0 or rows + 1 lies outside the grid and needs no further check.
     */
    private boolean canLinkViaRow(int row1, int col1, int row2, int col2) {
        boolean linked = false;
        clearPaths();
        firstPathCount = 0;
        firstPath[firstPathCount] = row1;
        firstPathCount++;
        // Extends downward while the next cell is empty, possibly onto row rows + 1. The next loop
        // extends upward, possibly onto row 0, using row1 itself as its cursor.
        for (int row = row1; row + 1 <= rows + 1 && !occupied[row + 1][col1]; row++) {
            firstPath[firstPathCount] = row + 1;
            firstPathCount++;
        }
        for (; row1 - 1 >= 0 && !occupied[row1 - 1][col1]; row1--) {
            firstPath[firstPathCount] = row1 - 1;
            firstPathCount++;
        }
        secondPathCount = 0;
        secondPath[secondPathCount] = row2;
        secondPathCount++;
        for (int row = row2; row + 1 <= rows + 1 && !occupied[row + 1][col2]; row++) {
            secondPath[secondPathCount] = row + 1;
            secondPathCount++;
        }
        for (; row2 - 1 >= 0 && !occupied[row2 - 1][col2]; row2--) {
            secondPath[secondPathCount] = row2 - 1;
            secondPathCount++;
        }
        // Pairs are tried in list order, so the first shared row found wins, not the shortest
        // path; linkTurn records it for drawLink.
        for (int first = 0; first < firstPathCount; first++) {
            for (int second = 0; second < secondPathCount; second++) {
                if (firstPath[first] == secondPath[second]) {
                    int turnRow = firstPath[first];
                    if (turnRow == 0 || turnRow == rows + 1) {
                        linkTurn = turnRow;
                        return true;
                    }
                    if (isRowClear(turnRow, col1, col2)) {
                        linkTurn = turnRow;
                        return true;
                    }
                }
            }
        }
        return linked;
    }

    private void clearPaths() {
        for (int index = 0; index < 16; index++) {
            firstPath[index] = 0;
            secondPath[index] = 0;
        }
        firstPathCount = 0;
        secondPathCount = 0;
    }

    /**
     * Tries every ordered pair of occupied same-type cells with canLink, in row-major order of the
     * first cell and then of the second, and keeps the first linkable pair as the hint. Each
     * canLink call overwrites the link fields. They end up describing the found pair, or the last
     * pair passed to canLink when none links.
     */
    private boolean findAnyPair() {
        boolean found = true;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                if (occupied[row][col]) {
                    for (int otherRow = 1; otherRow <= rows; otherRow++) {
                        int otherCol = 1;
                        while (otherCol <= cols) {
                            if (row == otherRow && col == otherCol || !occupied[otherRow][otherCol] || cellTypes[row][col] != cellTypes[otherRow][otherCol] || !canLink(row, col, otherRow, otherCol)) {
                                otherCol++;
                                continue;
                            }
                            hintRow1 = row;
                            hintCol1 = col;
                            hintRow2 = otherRow;
                            hintCol2 = otherCol;
                            return found;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tests are tried in order: straight column, straight row, a path turning through a column,
     * then one turning through a row. The result goes into linkStraight, linkViaColumn and
     * linkTurn for drawLink.
     */
    private boolean canLink(int row1, int col1, int row2, int col2) {
        boolean linked = true;
        if (col1 == col2 && isColumnClear(col1, row1, row2)) {
            linkStraight = true;
            linkViaColumn = false;
        } else if (row1 == row2 && isRowClear(row1, col1, col2)) {
            linkStraight = true;
            linkViaColumn = true;
        } else if (canLinkViaColumn(row1, col1, row2, col2)) {
            linkStraight = false;
            linkViaColumn = true;
        } else if (canLinkViaRow(row1, col1, row2, col2)) {
            linkStraight = false;
            linkViaColumn = false;
        } else {
            linked = false;
        }
        return linked;
    }

    /**
     * Hides the piece and frees the cell. cellTypes keeps its old value, and the occupied flag
     * alone marks the cell empty.
     */
    private void removePiece(int row, int col) {
        pieces[row][col].setVisible(false);
        occupied[row][col] = false;
    }

    /**
     * Called once canLink has set the link fields for the selected pair. It starts the fade
     * effects on both tile images, frees both cells and scores the match. draw shows the link line
     * while animState is 0, and updateAnimation carries on from here.
     */
    private void onPairMatched() {
        firstLinkEffect.setImage(pieces[firstRow][firstCol].frame);
        secondLinkEffect.setImage(pieces[secondRow][secondCol].frame);
        // Centres each effect on its tile: the x offset uses Config.scaleWidth and the y offset
        // uses cellHeight.
        firstLinkEffect.setCenter(pieces[firstRow][firstCol].x + Config.scaleWidth / 2, pieces[firstRow][firstCol].y + cellHeight / 2);
        secondLinkEffect.setCenter(pieces[secondRow][secondCol].x + Config.scaleWidth / 2, pieces[secondRow][secondCol].y + cellHeight / 2);
        firstLinkEffect.reset();
        secondLinkEffect.reset();
        animating = true;
        animState = 0;
        removePiece(firstRow, firstCol);
        removePiece(secondRow, secondCol);
        if (hintShown) {
            showHint(false);
        }
        // A match inside the combo window raises the combo. Outside it, modes 0 and 1 reset the
        // combo to zero, while mode 2 only cuts it by 10, never below zero, so a long chain decays
        // instead of vanishing. Example: a combo of 14 becomes 4, and a combo of 6 becomes 0.
        if (comboTimer > 0.0F) {
            comboCount++;
        } else if (Config.gameMode != 2) {
            comboCount = 0;
        } else {
            comboTimer = 1.0F;
            comboCount -= 10;
            if (comboCount < 0) {
                comboTimer = 0.0F;
                comboCount = 0;
            }
        }
        // Example: base 10, factor 2 and combo 3 give 16 points. Mode 2 with factor 0.25 and combo
        // 10 gives (int) 12.5 = 12. The window then resets to 2 seconds whichever branch ran.
        int points = (int) (baseMatchScore + comboCount * comboScoreFactor);
        comboTimer = 2.0F;
        // Config.stage is passed as the multiplier, so from stage 2 on the gain is scaled by the
        // stage. The label floats at the second tile's centre.
        addScore(points, Config.stage, columnX[secondCol], rowY[secondRow]);
        autoHintTimer = 0.0F;
        firstSelected = false;
    }

    public void updateScoreLabel() {
        scoreValueText = Util.formatWith("%d", score);
        scoreLabel.setText(scoreValueText);
    }

    /**
     * Mirror of canLinkViaRow: collects the columns each tile reaches along its own row, then
     * takes the first shared column whose cells between the two rows are empty. Example: tiles at
     * (2,3) and (5,6), with (2,4), (2,5) and (2,6) empty and (5,5) occupied, share column 6. If
     * (3,6) and (4,6) are empty, the link runs right along row 2 and then down column 6, with one
     * turn.
     */
    private boolean canLinkViaColumn(int row1, int col1, int row2, int col2) {
        boolean linked = false;
        clearPaths();
        firstPathCount = 0;
        firstPath[firstPathCount] = col1;
        firstPathCount++;
        for (int col = col1; col + 1 <= cols + 1 && !occupied[row1][col + 1]; col++) {
            firstPath[firstPathCount] = col + 1;
            firstPathCount++;
        }
        for (; col1 - 1 >= 0 && !occupied[row1][col1 - 1]; col1--) {
            firstPath[firstPathCount] = col1 - 1;
            firstPathCount++;
        }
        secondPathCount = 0;
        secondPath[secondPathCount] = col2;
        secondPathCount++;
        for (int col = col2; col + 1 <= cols + 1 && !occupied[row2][col + 1]; col++) {
            secondPath[secondPathCount] = col + 1;
            secondPathCount++;
        }
        for (; col2 - 1 >= 0 && !occupied[row2][col2 - 1]; col2--) {
            secondPath[secondPathCount] = col2 - 1;
            secondPathCount++;
        }
        for (int first = 0; first < firstPathCount; first++) {
            for (int second = 0; second < secondPathCount; second++) {
                if (firstPath[first] == secondPath[second]) {
                    int turnCol = firstPath[first];
                    if (turnCol == 0 || turnCol == cols + 1) {
                        linkTurn = turnCol;
                        return true;
                    }
                    if (isColumnClear(turnCol, row1, row2)) {
                        linkTurn = turnCol;
                        return true;
                    }
                }
            }
        }
        return linked;
    }

    /**
     * One time in five (nextRandom() % 5 == 0) the straight search runs first; otherwise the
     * general search does. findAnyPair alone finds any linkable pair, so the true/false result is
     * the same either way. The order only changes which pair lands in the hint coordinates. Both
     * searches also overwrite the hint coordinates and the link state.
     */
    private boolean findHint() {
        return Util.nextRandom() % 5 != 0 ? findAnyPair() || findStraightPair() : findStraightPair() || findAnyPair();
    }

    /**
     * Copies the types of all occupied cells into typePool in row-major order and leaves their
     * count in poolCount. restoreTypes walks the same cells in the same order, so shuffling the
     * pool in between permutes the types without moving any gap.
     */
    private void collectTypes() {
        poolCount = 0;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                if (occupied[row][col]) {
                    typePool[poolCount] = cellTypes[row][col];
                    poolCount++;
                }
            }
        }
    }

    /**
     * Must follow collectTypes on an unchanged occupied grid, since it reuses poolCount as a
     * cursor and writes the pool entries back to the same cells.
     */
    private void restoreTypes() {
        poolCount = 0;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                if (occupied[row][col]) {
                    cellTypes[row][col] = typePool[poolCount];
                    poolCount++;
                }
            }
        }
    }

    /**
     * Fisher-Yates shuffle of typePool[0..poolCount): working from the end, each slot swaps with a
     * slot at or before it.
     */
    private void shuffleTypes() {
        for (int index = poolCount - 1; index > 0; index--) {
            int swapIndex = Util.nextRandom() % (index + 1);
            int type = typePool[index];
            typePool[index] = typePool[swapIndex];
            typePool[swapIndex] = type;
        }
    }

    /**
     * Frees the whole 16 by 16 grid, border ring included; cellTypes is left as it is.
     */
    private void clearBoard() {
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 16; col++) {
                occupied[row][col] = false;
            }
        }
    }

    /**
     * Scales a base of Util.toSeconds(3, 20) by the board size relative to 80 cells and by the
     * level's time factor. The classic 11 by 8 board has 88 cells, a ratio of 1.1, and the first
     * classic level has a factor of 1.2, so its limit is 1.32 times the base.
     */
    private void initClassicTime() {
        maxTime = Util.toSeconds(3, 20) * (rows * cols / 80.0F) * getTimeFactor();
        timeLeft = maxTime;
    }

    private int countPieces() {
        int count = 0;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                count = occupied[row][col] ? count + 1 : count;
            }
        }
        return count;
    }

    /**
     * Time grows with the number of tiles on the loaded map rather than with the grid size. The
     * second step adds a random share of maxTime, for example 7% when nextRandom() % 15 is 7.
     */
    private void initPuzzleTime() {
        maxTime = Util.toSeconds(2, 40) * (countPieces() / 80.0F) * getTimeFactor();
        maxTime = 1.0F * maxTime + Util.nextRandom() % 15 / 100.0F * maxTime;
        timeLeft = maxTime;
    }

    /**
     * Puts the values 0 to 33 into typeOrder in the order popRandom hands them back. The deal
     * functions use only the first colorCount entries.
     */
    private void shuffleTypeOrder() {
        int index = 0;
        Util.resetCount();
        for (int type = 0; type < 34; type++) {
            Util.pushValue(type);
        }
        for (; index < 34; index++) {
            typeOrder[index] = Util.popRandom();
        }
    }

    /**
     * Deals types in pairs. Walking the occupied cells in row-major order, each even-numbered cell
     * takes a type from the pool of colorCount shuffled types and the next cell copies it.
     * Neighbours in scan order therefore start as matching pairs until shuffleBoard scatters them.
     * A map with an odd number of tiles leaves its last tile without a partner.
     */
    private void dealPairs() {
        int type = 0;
        shuffleTypeOrder();
        Util.resetCount();
        for (int index = 0; index < colorCount; index++) {
            Util.pushValue(typeOrder[index]);
        }
        int placed = 0;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                if (occupied[row][col]) {
                    if (placed % 2 == 0) {
                        type = Util.peekRandom();
                        cellTypes[row][col] = type;
                    } else {
                        cellTypes[row][col] = type;
                    }
                    occupied[row][col] = true;
                    placed++;
                }
            }
        }
    }

    /**
     * Uses the same pairing walk as dealPairs, but each pair's type is drawn as the comment inside
     * describes.
     */
    private void dealPairsRandom() {
        int type = 0;
        shuffleTypeOrder();
        Util.resetCount();
        for (int index = 0; index < colorCount; index++) {
            Util.pushValue(typeOrder[index]);
        }
        int placed = 0;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                if (occupied[row][col]) {
                    if (placed % 2 == 0) {
                        // Types come from popRandom while the pool holds any. After that, any
                        // of the tileTypeCount types may be drawn.
                        if (Util.size() > 0) {
                            type = Util.popRandom();
                        } else {
                            type = Util.nextRandom() % tileTypeCount;
                        }
                        cellTypes[row][col] = type;
                    } else {
                        cellTypes[row][col] = type;
                    }
                    occupied[row][col] = true;
                    placed++;
                }
            }
        }
    }

    /**
     * Permutes the types across the occupied cells and updates the sprites, then reshuffles
     * further if no pair can be linked, without adding bonus time.
     */
    private void shuffleBoard() {
        collectTypes();
        shuffleTypes();
        restoreTypes();
        refreshPieces();
        ensureSolvable(false);
    }

    /**
     * Loads the map chosen through mapOrder for the current level. The map data holds rows at
     * index 0 and cols at 1, then one flag per cell, row by row, from index 2, where 1 marks a
     * tile. With 4 columns, cell (2,3) reads index (2 - 1) * 4 + 2 + 3 - 1 = 8. Trailing empty
     * rows and columns are then trimmed.
     */
    private void loadChallengeLevel() {
        autoHintTimer = 0.0F;
        clearBoard();
        Util.decodeAsset(Config.gameMode, mapOrder[Config.level]);
        rows = DataStore.mapData[0];
        cols = DataStore.mapData[1];
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                if (DataStore.mapData[(row - 1) * cols + 2 + col - 1] == 1) {
                    occupied[row][col] = true;
                } else {
                    occupied[row][col] = false;
                }
            }
        }
        trimBoard();
        // The board is laid out twice. The positions that remain are those from layoutBoard(8),
        // and initChallengeTime between the two calls reads only the tile count.
        layoutBoard(11);
        initChallengeTime();
        layoutBoard(8);
        // initScoring must run before dealPairs, which reads colorCount.
        initScoring();
        dealPairs();
        shuffleBoard();
    }

    /**
     * The index is the absolute level across stages. Past the end of the table, the last entry
     * shrinks by 5% for each extra level: index 502 gives timeFactors[499] * 0.95 * 0.95.
     */
    private float getTimeFactor() {
        int index = Config.stage * Config.levelsPerStage + Config.level;
        float factor;
        if (index < 500) {
            factor = timeFactors[index];
        } else {
            factor = timeFactors[499];
            int step = 500;
            while (step < index) {
                step++;
                factor = (float) (factor * 0.95);
            }
        }
        return factor;
    }

    /**
     * Challenge time scales a base of Util.toSeconds(0, 70) by the tile count over 80 and by the
     * level's time factor.
     */
    private void initChallengeTime() {
        maxTime = Util.toSeconds(0, 70) * (countPieces() / 80.0F) * getTimeFactor();
        // Example with a 40-second base: when nextRandom() % 15 is 0, the change is (int) (0 - 2)
        // = -2, giving 38; when it is 14, the change is (int) (5.6 - 2) = 3, giving 43. The int
        // cast truncates toward zero.
        maxTime = (int) (Util.nextRandom() % 15 / 100.0F * maxTime - 0.05 * maxTime) + maxTime;
        timeLeft = maxTime;
    }

    /**
     * Starting hints by mode: 3 in classic, 1 in puzzle, 0 in challenge. Mode 2 also empties the
     * banked bonus time here, because startLevel refills the bonus bar from bonusTimeMax.
     */
    private void resetHints() {
        switch (Config.gameMode) {
            case 0:
                hintCount = 3;
                break;
            case 1:
                hintCount = 1;
                break;
            case 2:
                hintCount = 0;
                bonusTimeMax = 0.0F;
                break;
            default:
                break;
        }
        updateHintCountLabel();
    }

    /**
     * Fills mapOrder[0..86]. In mode 2 the first five levels keep maps 0 to 4 in order, and the
     * other 82 map ids are dealt at random; other modes shuffle all 87.
     */
    private void shuffleMapOrder() {
        int index = 0;
        int fixedCount;
        if (Config.gameMode == 2) {
            fixedCount = 5;
        } else {
            fixedCount = 0;
        }
        for (; index < fixedCount; index++) {
            mapOrder[index] = index;
        }
        Util.resetCount();
        for (int map = fixedCount; map < 87; map++) {
            Util.pushValue(map);
        }
        for (; fixedCount < 87; fixedCount++) {
            mapOrder[fixedCount] = Util.popRandom();
        }
    }

    /**
     * Prepares a whole run. It builds the time table for the mode and sets the levels per stage,
     * the reshuffle time bonus and whether a bonus bar is used. It then resets level, stage,
     * hints, score and combo. Modes 0 and 2 start their first level here; mode 1 does not call
     * startLevel. On difficulty 0 the run gets 10 automatic hints.
     */
    public void startGame() {
        initTimeFactors();
        switch (Config.gameMode) {
            case 0:
                Config.levelsPerStage = 9;
                matchTimeBonus = Util.toSeconds(0, 10);
                hasBonusBar = false;
                break;
            case 1:
                shuffleMapOrder();
                collapseMode = 0;
                Config.levelsPerStage = 95;
                matchTimeBonus = Util.toSeconds(0, 2);
                hasBonusBar = true;
                break;
            case 2:
                shuffleMapOrder();
                collapseMode = 0;
                Config.levelsPerStage = 87;
                matchTimeBonus = Util.toSeconds(0, 2);
                hasBonusBar = true;
                break;
            default:
                break;
        }
        layoutTimeBars();
        tileTypeCount = 34;
        Config.level = 0;
        Config.stage = 0;
        updateLevelLabel();
        resetHints();
        score = 0;
        updateScoreLabel();
        comboCount = 0;
        animating = false;
        switch (Config.gameMode) {
            case 0:
                startLevel();
                break;
            case 2:
                startLevel();
                break;
            default:
                break;
        }
        if (Config.difficulty == 0) {
            autoHintsLeft = 10;
        }
    }

    /**
     * Keeps Config.level; resets the stage, score, hints and combo, and runs without a bonus bar.
     */
    public void restartStage() {
        initTimeFactors();
        collapseMode = 0;
        matchTimeBonus = Util.toSeconds(0, 2);
        hasBonusBar = false;
        layoutTimeBars();
        tileTypeCount = 34;
        Config.stage = 0;
        updateLevelLabel();
        resetHints();
        score = 0;
        comboCount = 0;
        animating = false;
        startLevel();
    }

    public void drawPieces() {
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                pieces[row][col].draw();
            }
        }
    }

    /**
     * On difficulty 0, while no hint is shown, counts idle time. Every 8 seconds it shows a hint
     * if a pair exists, spending one of autoHintsLeft even when no pair is found. A match resets
     * the timer, and subtracting 8 rather than zeroing keeps the overshoot.
     */
    private void updateAutoHint() {
        if (Config.difficulty == 0 && !hintShown) {
            autoHintTimer += Config.deltaTime;
            if (autoHintTimer > 8.0F && autoHintsLeft > 0) {
                if (findHint()) {
                    SoundManager.playClick();
                    showHint(true);
                }
                autoHintTimer -= 8.0F;
                autoHintsLeft--;
            }
        }
    }

    /**
     * Without a bonus bar, the level clock runs down. At zero each frame spends a hint for 5 more
     * seconds, and the level ends only when no hints remain. With a bonus bar, the level clock
     * drains first and the banked bonus time drains after it. When the bonus time reaches zero, a
     * hint puts 5 seconds back on the level clock in the same way.
     */
    public void updateTime() {
        if (!hasBonusBar) {
            timeLeft -= Config.deltaTime;
            if (timeLeft < 0.0F) {
                timeLeft = 0.0F;
            }
            timeBar.setValue(timeLeft);
            if (timeLeft <= 0.0F) {
                if (hintCount > 0) {
                    hintCount--;
                    updateHintCountLabel();
                    timeLeft += 5.0F;
                } else {
                    onTimeUp();
                }
            }
        } else if (timeLeft > 0.0F) {
            timeLeft -= Config.deltaTime;
            if (timeLeft < 0.0F) {
                timeLeft = 0.0F;
            }
            timeBar.setValue(timeLeft);
        } else {
            bonusTimeLeft -= Config.deltaTime;
            if (bonusTimeLeft < 0.0F) {
                bonusTimeLeft = 0.0F;
            }
            bonusBar.setValue(bonusTimeLeft);
            // The clamp above makes the value exactly 0.0 once drained, and this comparison relies
            // on that.
            if (bonusTimeLeft == 0.0F) {
                if (hintCount > 0) {
                    hintCount--;
                    updateHintCountLabel();
                    timeLeft += 5.0F;
                } else {
                    onTimeUp();
                }
            }
        }
    }

    /**
     * State 0 plays the link effects until FadingImage.getAlpha() reports zero, then collapses
     * the board. State 1 steps the moving pieces, drops each one once it stops, and finishes the
     * move when none remain. State 10 ends the animation.
     */
    public void updateAnimation() {
        switch (animState) {
            case 0:
                firstLinkEffect.update();
                secondLinkEffect.update();
                if (FadingImage.getAlpha() == 0.0F) {
                    collapseBoard();
                }
                break;
            case 1:
                if (effects.size() > 0) {
                    // Finished pieces are removed without advancing index, because the next piece
                    // shifts into the same slot.
                    int index = 0;
                    while (index < effects.size()) {
                        Piece piece = effects.get(index);
                        piece.step();
                        if (!piece.running) {
                            effects.remove(index);
                            continue;
                        }
                        index++;
                    }
                    break;
                }
                // Reached on the first frame after the last piece stops. finishMove sets animState
                // to 10, which ends the animation on the next frame.
                finishMove();
                break;
            case 10:
                animating = false;
                break;
            default:
                break;
        }
    }

    /**
     * Per-frame step. It clamps the frame time first, so every timer below sees at most 0.05 s. It
     * then either runs play (auto hint, timers, combo window and any finished tap) or runs the
     * game-over or result sequence. The animation, floating labels and auto-play run in both
     * cases.
     */
    @Override
    public void update() {
        updateFrameTime();
        super.update();
        if (inputEnabled) {
            updateAutoHint();
            updateTime();
            if (comboTimer > 0.0F) {
                comboTimer -= Config.deltaTime;
            }
            // released, touchX and touchY are inherited fields. The tap is handled once, and the
            // flag is cleared so the same tap is not handled again next frame.
            if (released) {
                onBoardTouch(touchX, touchY);
                released = false;
            }
        } else {
            if (gameOver) {
                updateGameOver();
            }
            if (levelCleared) {
                updateResult();
            }
        }
        if (animating) {
            updateAnimation();
        }
        updateScoreLabels();
        if (Config.autoPlay) {
            updateAutoPlay();
        }
    }

    /**
     * Plays by itself in three steps spaced autoPlayInterval apart: find a pair, tap the first
     * tile's centre, then tap the second. The taps go through onTouch as a player's would. It
     * waits while a match animates, and subtracting the interval keeps the leftover time.
     */
    private void updateAutoPlay() {
        autoPlayTimer += Config.deltaTime;
        if (autoPlayTimer > autoPlayInterval && !animating) {
            if (!autoPairFound) {
                if (findHint()) {
                    autoPairFound = true;
                }
            } else if (!autoFirstClicked) {
                touchX = columnX[hintCol1];
                touchY = rowY[hintRow1];
                onTouch(touchX, touchY, 1);
                autoFirstClicked = true;
            } else {
                touchX = columnX[hintCol2];
                touchY = rowY[hintRow2];
                onTouch(touchX, touchY, 1);
                autoPairFound = false;
                autoFirstClicked = false;
            }
            autoPlayTimer -= autoPlayInterval;
        }
    }

    private boolean isBoardEmpty() {
        boolean empty = true;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                if (occupied[row][col]) {
                    return false;
                }
            }
        }
        return empty;
    }

    /**
     * Runs after the link effects fade. The matched cells are already free, and firstRow,
     * firstCol, secondRow and secondCol still name them. Each collapse function shifts only the
     * rows or columns that held the matched pair, and mode 0 leaves the gaps.
     */
    private void collapseBoard() {
        switch (collapseMode) {
            case 1:
                collapseDown();
                break;
            case 2:
                collapseUp();
                break;
            case 3:
                collapseLeft();
                break;
            case 4:
                collapseRight();
                break;
            case 5:
                collapseOutwardHorizontal();
                break;
            case 6:
                collapseInwardHorizontal();
                break;
            case 7:
                collapseOutwardVertical();
                break;
            case 8:
                collapseInwardVertical();
                break;
            default:
                break;
        }
        // A tile selected during the match animation is let go once the collapse empties its cell
        // or moves another tile into it.
        if (firstSelected && (!occupied[firstRow][firstCol] || effects.contains(pieces[firstRow][firstCol]))) {
            clearFirstSelection();
        }
        // With no piece moving, the move ends at once; otherwise updateAnimation ends it after the
        // slides.
        if (effects.size() > 0) {
            animState = 1;
        } else {
            finishMove();
        }
    }

    /**
     * Ends a move. It reshuffles with the time bonus if no pair remains, then, if the board is
     * empty, switches to the level-cleared sequence with input off.
     */
    private void finishMove() {
        ensureSolvable(true);
        animState = 10;
        if (isBoardEmpty()) {
            onLevelCleared();
            setInputEnabled(false);
            levelCleared = true;
            gameOver = false;
        }
    }

    /**
     * The pause button is disabled whenever taps on the board are ignored.
     */
    private void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        pauseButton.setDisabled(!inputEnabled);
    }

    /**
     * Drops the tiles in the two matched columns toward the bottom. When both tiles were in one
     * column, the second call finds that column already packed.
     */
    private void collapseDown() {
        shiftColumnDown(firstCol, 1, rows);
        shiftColumnDown(secondCol, 1, rows);
    }

    /**
     * Packs the tiles of the row between from and to against the to end, keeping their order: each
     * empty cell, scanned from the right, takes the nearest tile to its left. Example, columns 1
     * to 4 holding A, a gap, B, a gap: B moves to 4, then A to 3. Moved types go into cellTypes,
     * and the piece at the target starts a slide with code 4.
     */
    private void shiftRowRight(int row, int from, int to) {
        for (; to >= from + 1; to--) {
            if (!occupied[row][to]) {
                for (int col = to - 1; col >= from; col--) {
                    if (occupied[row][col]) {
                        cellTypes[row][to] = cellTypes[row][col];
                        occupied[row][to] = true;
                        occupied[row][col] = false;
                        Piece.moveTo(pieces[row][col], pieces[row][to]);
                        startPieceMove(pieces[row][to], 4);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Mirror of shiftRowRight: packs the tiles toward the from end and starts slides with code 3.
     */
    private void shiftRowLeft(int row, int from, int to) {
        for (; from <= to - 1; from++) {
            if (!occupied[row][from]) {
                for (int col = from + 1; col <= to; col++) {
                    if (occupied[row][col]) {
                        cellTypes[row][from] = cellTypes[row][col];
                        occupied[row][from] = true;
                        occupied[row][col] = false;
                        Piece.moveTo(pieces[row][col], pieces[row][from]);
                        startPieceMove(pieces[row][from], 3);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Packs a column segment toward row to, the bottom, and starts slides with code 1.
     */
    private void shiftColumnDown(int col, int from, int to) {
        for (; to >= from + 1; to--) {
            if (!occupied[to][col]) {
                for (int row = to - 1; row >= from; row--) {
                    if (occupied[row][col]) {
                        cellTypes[to][col] = cellTypes[row][col];
                        occupied[to][col] = true;
                        occupied[row][col] = false;
                        Piece.moveTo(pieces[row][col], pieces[to][col]);
                        startPieceMove(pieces[to][col], 1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Starts a slide only for a piece not already in effects, so a piece that becomes a target
     * twice in one collapse is neither restarted nor listed twice.
     */
    private void startPieceMove(Piece piece, int direction) {
        if (!effects.contains(piece)) {
            piece.startMove(direction);
            effects.add(piece);
        }
    }

    /**
     * Packs a column segment toward row from, the top, and starts slides with code 2.
     */
    private void shiftColumnUp(int col, int from, int to) {
        for (; from <= to - 1; from++) {
            if (!occupied[from][col]) {
                for (int row = from + 1; row <= to; row++) {
                    if (occupied[row][col]) {
                        cellTypes[from][col] = cellTypes[row][col];
                        occupied[from][col] = true;
                        occupied[row][col] = false;
                        Piece.moveTo(pieces[row][col], pieces[from][col]);
                        startPieceMove(pieces[from][col], 2);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The top bar is drawn only when Config.showTopBar is set, matching loadBarImages, which
     * scales topBarImage only in that case.
     */
    public void drawBars() {
        if (Config.showTopBar) {
            Gfx.drawBitmap(Assets.topBarImage, 0, Assets.topBarY);
        }
        Gfx.drawBitmap(Assets.bottomBarImage, 0, Assets.bottomBarY);
    }

    @Override
    public void drawBackground() {
        Gfx.drawBitmap(Config.backgroundImage, 0, 0);
    }

    /**
     * Draws the path chosen by canLink through cell centres. linkTurn is a column index when
     * linkViaColumn is set and a row index otherwise. It may be 0 or rows or cols + 1, whose
     * centres lie in the margin outside the board.
     */
    public void drawLink() {
        if (linkStraight) {
            Util.drawLine(columnX[firstCol], rowY[firstRow], columnX[secondCol], rowY[secondRow]);
        } else if (linkViaColumn) {
            // Three segments: along the first tile's row to the turn column, up or down that
            // column, then along the second tile's row.
            Util.drawLine(columnX[firstCol], rowY[firstRow], columnX[linkTurn], rowY[firstRow]);
            Util.drawLine(columnX[linkTurn], rowY[firstRow], columnX[linkTurn], rowY[secondRow]);
            Util.drawLine(columnX[linkTurn], rowY[secondRow], columnX[secondCol], rowY[secondRow]);
        } else {
            Util.drawLine(columnX[firstCol], rowY[firstRow], columnX[firstCol], rowY[linkTurn]);
            Util.drawLine(columnX[firstCol], rowY[linkTurn], columnX[secondCol], rowY[linkTurn]);
            Util.drawLine(columnX[secondCol], rowY[linkTurn], columnX[secondCol], rowY[secondRow]);
        }
        firstLinkEffect.draw();
        secondLinkEffect.draw();
    }

    private void drawHintCount() {
        hintCountLabel.draw();
    }

    private void drawExtras() {}

    public void setResultButtonsVisible(boolean visible) {
        continueButton.setHidden(!visible);
        menuButton.setHidden(!visible);
        nextLevelButton.setHidden(!visible);
        retryButton.setHidden(!visible);
    }

    /**
     * Draws from back to front: background, bars, controls, tiles and labels, then the link while
     * the effects fade, the timer bars and the floating scores. Result or game-over overlays come
     * last, once Config.gameState is 2. The bonus bar shows only while bonus time remains.
     */
    @Override
    public void draw() {
        drawBackground();
        drawBars();
        drawHintCount();
        drawExtras();
        drawButtons();
        drawPieces();
        levelLabel.draw();
        scoreLabel.draw();
        if (animating && animState == 0) {
            drawLink();
        }
        timeBar.draw();
        if (bonusTimeLeft > 0.0F && hasBonusBar) {
            bonusBar.draw();
        }
        drawScoreLabels();
        if (Config.gameState == 2) {
            if (gameOver) {
                drawGameOver();
            }
            if (levelCleared) {
                drawResult();
            }
        }
        if (-1 == Config.debugLevel) {
            drawDebugInfo();
            debugLabel.draw();
        }
    }

    /**
     * Maps the touch to a 1-based cell. Example: with boardLeft 40 and scaleWidth 80, x 205 gives
     * column (165 / 80) + 1 = 3. A touch exactly on boardRight or boardBottom maps one past the
     * last cell, and the range check drops it.
     */
    private void onBoardTouch(int touchX, int touchY) {
        if (inputEnabled && touchX >= boardLeft && touchX <= boardRight && touchY >= boardTop && touchY <= boardBottom) {
            this.touchX = touchX;
            this.touchY = touchY;
            int col = (this.touchX - boardLeft) / Config.scaleWidth + 1;
            int row = (this.touchY - boardTop) / Config.scaleHeight + 1;
            // The first tap selects a tile, and tapping it again deselects it. A second tile of
            // another type drops the first selection, and a same-type tile that cannot be linked
            // drops both.
            if (col >= 1 && col <= cols && row >= 1 && row <= rows && occupied[row][col]) {
                if (!firstSelected) {
                    selectFirst(row, col);
                    SoundManager.playSelect2();
                } else if (row == firstRow && col == firstCol) {
                    clearFirstSelection();
                } else if (selectSecond(row, col)) {
                    if (canLink(firstRow, firstCol, secondRow, secondCol)) {
                        onPairMatched();
                        SoundManager.playWin();
                    } else {
                        clearFirstSelection();
                        clearSecondSelection();
                        SoundManager.playLose();
                    }
                } else {
                    clearFirstSelection();
                    SoundManager.playLose();
                }
            }
        }
    }

    private void selectFirst(int row, int col) {
        firstSelected = true;
        firstRow = row;
        firstCol = col;
        pieces[firstRow][firstCol].setFlagged(true);
    }

    /**
     * Accepts the tile as the second selection only if its type matches the first; it does not
     * test the link.
     */
    private boolean selectSecond(int row, int col) {
        boolean matches = true;
        if (cellTypes[firstRow][firstCol] == cellTypes[row][col]) {
            this.secondRow = row;
            this.secondCol = col;
            secondSelected = true;
            pieces[this.secondRow][this.secondCol].setFlagged(true);
        } else {
            matches = false;
        }
        return matches;
    }

    /**
     * Unflags the piece only while a selection exists, so a second call does nothing.
     */
    private void clearFirstSelection() {
        if (firstSelected) {
            pieces[firstRow][firstCol].setFlagged(false);
            firstSelected = false;
        }
    }

    private void clearSecondSelection() {
        if (secondSelected) {
            pieces[secondRow][secondCol].setFlagged(false);
            secondSelected = false;
        }
    }

    /**
     * Moves to the next level, wrapping into the next stage: with levelsPerStage 9, level 8 of
     * stage 0 becomes level 0 of stage 1.
     */
    private void advanceLevel() {
        if (Config.level + 1 < Config.levelsPerStage) {
            Config.level++;
        } else {
            Config.level = 0;
            Config.stage++;
        }
        updateLevelLabel();
    }

    @Override
    public boolean onButtonClick(int id) {
        switch (id) {
            case 0:
                Config.sceneManager.switchPage(2);
                break;
            case 1:
                if (!hintShown && !levelCleared) {
                    // A hint is spent only when a pair exists. findHint runs only while no hint is
                    // shown, since it overwrites the coordinates of the starred tiles.
                    if (hintCount > 0 && findHint()) {
                        showHint(true);
                        SoundManager.playClick();
                        hintCount--;
                        updateHintCountLabel();
                    }
                    break;
                }
                return false;
            case 2:
                continueButton.setHidden(true);
                if (levelCleared) {
                    advanceLevel();
                    startLevel();
                    break;
                }
                if (gameOver) {
                    showGameOverScreen();
                }
                break;
            // Next advances the level and then restarts through restartStage, which sets
            // Config.stage back to 0 and resets score and hints.
            case 3:
                advanceLevel();
                restartStage();
                break;
            case 4:
                restartStage();
                break;
            case 5:
                Config.sceneManager.requestPage(4);
                break;
            default:
                break;
        }
        if (AutoTest.isEnabled()) {
            if (id == 8) {
                Config.autoPlay = !Config.autoPlay;
                autoPlayTimer = 0.0F;
                autoPlayInterval = 0.1F;
                if (Config.autoPlay) {
                    AutoTest.resetPhase();
                }
                testOneButton.setHidden(!Config.autoPlay);
                testAllButton.setHidden(!Config.autoPlay);
            } else if (id == 9) {
                AutoTest.startPhaseOne();
            } else if (id == 10) {
                AutoTest.startPhaseTwo();
            }
        }
        return true;
    }

    /**
     * Counts the occupied cells inside the grid; computeStarScores uses the count for its
     * thresholds.
     */
    public int getPieceCount() {
        int count = 0;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                count = occupied[row][col] ? count + 1 : count;
            }
        }
        return count;
    }

    /**
     * Stars or unstars whichever pair the last search stored. onButtonClick, updateAutoHint and
     * onTimeUp search only while no hint is shown, because a new search moves the coordinates that
     * this method later unstars.
     */
    private void showHint(boolean shown) {
        this.hintShown = shown;
        if (this.hintShown) {
            pieces[hintRow1][hintCol1].setStarred(true);
            pieces[hintRow2][hintCol2].setStarred(true);
        } else {
            pieces[hintRow1][hintCol1].setStarred(false);
            pieces[hintRow2][hintCol2].setStarred(false);
        }
    }

    private void collapseUp() {
        shiftColumnUp(firstCol, 1, rows);
        shiftColumnUp(secondCol, 1, rows);
    }

    private void collapseLeft() {
        shiftRowLeft(firstRow, 1, cols);
        shiftRowLeft(secondRow, 1, cols);
    }

    private void collapseRight() {
        shiftRowRight(firstRow, 1, cols);
        shiftRowRight(secondRow, 1, cols);
    }

    /**
     * Splits the row into two halves and pushes each toward its own edge. An even width of 8
     * splits into 1 to 4 and 5 to 8. An odd width of 7 gives 1 to 3 and 4 to 7, so the middle
     * column joins the right half.
     */
    private void collapseOutwardHorizontal() {
        int leftEnd;
        int rightStart;
        if (cols % 2 == 0) {
            leftEnd = cols / 2;
            rightStart = leftEnd + 1;
        } else {
            leftEnd = (cols + 1) / 2 - 1;
            rightStart = leftEnd + 1;
        }
        shiftRowRight(firstRow, rightStart, cols);
        shiftRowLeft(firstRow, 1, leftEnd);
        shiftRowRight(secondRow, rightStart, cols);
        shiftRowLeft(secondRow, 1, leftEnd);
    }

    /**
     * Pushes both halves toward the middle. With 7 columns the halves are 1 to 3 and 5 to 7, so
     * column 4 is in neither and its tile stays put. With 8 columns they are 1 to 4 and 5 to 8.
     */
    private void collapseInwardHorizontal() {
        int leftEnd;
        int rightStart;
        if (cols % 2 == 0) {
            leftEnd = cols / 2;
            rightStart = leftEnd + 1;
        } else {
            leftEnd = (cols + 1) / 2 - 1;
            rightStart = (cols + 1) / 2 + 1;
        }
        shiftRowRight(firstRow, 1, leftEnd);
        shiftRowLeft(firstRow, rightStart, cols);
        shiftRowRight(secondRow, 1, leftEnd);
        shiftRowLeft(secondRow, rightStart, cols);
    }

    /**
     * Vertical form of collapseOutwardHorizontal: the top half moves up and the bottom half moves
     * down, and an odd middle row belongs to the bottom half.
     */
    private void collapseOutwardVertical() {
        int topEnd;
        int bottomStart;
        if (rows % 2 == 0) {
            topEnd = rows / 2;
            bottomStart = topEnd + 1;
        } else {
            topEnd = (rows + 1) / 2 - 1;
            bottomStart = topEnd + 1;
        }
        shiftColumnDown(firstCol, bottomStart, rows);
        shiftColumnUp(firstCol, 1, topEnd);
        shiftColumnDown(secondCol, bottomStart, rows);
        shiftColumnUp(secondCol, 1, topEnd);
    }

    /**
     * Vertical form of collapseInwardHorizontal; with an odd row count the middle row is left out.
     */
    private void collapseInwardVertical() {
        int topEnd;
        int bottomStart;
        if (rows % 2 == 0) {
            topEnd = rows / 2;
            bottomStart = topEnd + 1;
        } else {
            topEnd = (rows + 1) / 2 - 1;
            bottomStart = (rows + 1) / 2 + 1;
        }
        shiftColumnDown(firstCol, 1, topEnd);
        shiftColumnUp(firstCol, bottomStart, rows);
        shiftColumnDown(secondCol, 1, topEnd);
        shiftColumnUp(secondCol, bottomStart, rows);
    }

    /**
     * Starts the game-over sequence unless the level was already cleared. Input stops, the pieces
     * darken, and any linkable pair is starred so the player sees a move that was left. The final
     * score text is prepared now but stays hidden until updateGameOver reveals it.
     */
    public void onTimeUp() {
        if (!levelCleared) {
            gameOver = true;
            levelCleared = false;
            setInputEnabled(false);
            Config.gameState = 2;
            if (!hintShown && findHint()) {
                showHint(true);
            }
            SoundManager.playLose();
            failState = 30;
            Piece.setDark(true);
            fadeAlpha = 255.0F;
            failedSprite.setHidden(true);
            message1.setHidden(true);
            showMessage1 = true;
            finalScoreText = Util.formatWith("%s : %d", Config.yourScoreText, score);
            message1.setText(finalScoreText);
            showMessage2 = false;
            showMessage3 = false;
            buttonDelay = 0.0F;
        }
    }

    /**
     * Steps through the failure reveal. State 30 fades the pieces from alpha 255 at 150 per
     * second, about 1.7 seconds, then checks for an interstitial. States 31 and 32 each wait half
     * a second, then show the failed image and then the score. State 33 waits a quarter second and
     * shows the buttons, and state 34 lets an auto-test run continue.
     */
    private void updateGameOver() {
        if (gameOver) {
            switch (failState) {
                case 30:
                    if (fadeAlpha > 0.0F) {
                        fadeAlpha -= 150.0F * Config.deltaTime;
                        if (fadeAlpha <= 0.0F) {
                            fadeAlpha = 0.0F;
                            failState = 31;
                            failTimer = 0.0F;
                            checkInterrupt();
                        }
                    }
                    Piece.setAlpha((int) fadeAlpha);
                    break;
                case 31:
                    failTimer += Config.deltaTime;
                    if (failTimer > 0.5F) {
                        failTimer = 0.0F;
                        failedSprite.setHidden(false);
                        failState = 32;
                    }
                    break;
                case 32:
                    failTimer += Config.deltaTime;
                    if (failTimer > 0.5F) {
                        failTimer = 0.0F;
                        message1.setHidden(false);
                        failState = 33;
                    }
                    break;
                case 33:
                    buttonDelay += Config.deltaTime;
                    if (buttonDelay >= 0.25F) {
                        buttonDelay = 0.25F;
                        failState = 34;
                        showResultButtons(true);
                    }
                    break;
                case 34:
                    autoContinueAfterFail();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mode 1 uses the round menu, retry and next buttons, with next disabled after a failure on
     * the highest unlocked level. Other modes show only the continue button.
     */
    private void showResultButtons(boolean show) {
        if (Config.gameMode == 1) {
            menuButton.setHidden(!show);
            retryButton.setHidden(!show);
            int unlockedLevel = ScoreKeys.getMaxOpenLevel(Config.gameMode, Config.difficulty);
            boolean atLastUnlocked = gameOver && Config.level == unlockedLevel;
            nextLevelButton.setDisabled(atLastUnlocked);
            nextLevelButton.setHidden(!show);
        } else {
            continueButton.setHidden(!show);
        }
    }

    private void drawGameOver() {
        if (gameOver) {
            failedSprite.draw();
            message1.draw();
        }
    }

    /**
     * Prepares the classic result lines hidden. updateClassicResult sets message1's text once the
     * time is converted, and a classic clear always grants one hint.
     */
    public void showClassicResult() {
        clearedSprite.setHidden(true);
        message1.setHidden(true);
        showMessage1 = true;
        message2.setHidden(true);
        showMessage2 = true;
        hintReward = 1;
        awardHint = true;
        hintRewardText = Util.formatWith("%s : %d", Config.hintBonusText, hintReward);
        message2.setText(hintRewardText);
        showMessage3 = false;
        message3.setHidden(true);
        buttonDelay = 0.0F;
        bestScoreMessage.setHidden(true);
    }

    /**
     * Writes the leftover time as whole seconds and one truncated decimal, so 12.37 seconds shows
     * as 12.3s. onLevelCleared calls this before moving timeLeft into the bank, so message2 shows
     * the total banked by earlier levels, and only when it is above zero. Every fifth level (index
     * 4, 9, ...) adds a line for the one-hint reward.
     */
    public void showTimedResult() {
        clearedSprite.setHidden(true);
        message1.setHidden(true);
        int seconds = (int) timeLeft;
        int tenths = (int) ((timeLeft - seconds) * 10.0F);
        timeLeftText = Util.formatWith("%s : %d%s%d%s", Config.savingTimeText, seconds, ".", tenths, "s");
        message1.setText(timeLeftText);
        showMessage1 = true;
        message2.setHidden(true);
        if (bonusTimeMax > 0.0F) {
            int bonusSeconds = (int) bonusTimeMax;
            int bonusTenths = (int) ((bonusTimeMax - bonusSeconds) * 10.0F);
            bonusTimeText = Util.formatWith("%s : %d%s%d%s", Config.totalSavingTimeText, bonusSeconds, ".", bonusTenths, "s");
            message2.setText(bonusTimeText);
            showMessage2 = true;
        } else {
            showMessage2 = false;
        }
        message3.setHidden(true);
        if ((Config.level + 1) % 5 == 0) {
            hintReward = 1;
            awardHint = true;
            hintRewardText = Util.formatWith("%s : %d", Config.hintBonusText, hintReward);
            message3.setText(hintRewardText);
            showMessage3 = true;
        } else {
            showMessage3 = false;
        }
        bestScoreMessage.setHidden(true);
        buttonDelay = 0.0F;
    }

    /**
     * Raises the stored highest open level only when the cleared level is at or beyond it, so
     * replaying an older level never lowers it.
     */
    public void unlockNextLevel() {
        int unlockedLevel = ScoreKeys.getMaxOpenLevel(Config.gameMode, Config.difficulty);
        if (Config.level >= unlockedLevel) {
            ScoreKeys.setMaxOpenLevel(Config.gameMode, Config.difficulty, Config.level + 1);
        }
    }

    /**
     * Stores the stars only when they beat the saved count for this mode, difficulty and level.
     */
    public void saveStars() {
        int savedStars = ScoreKeys.getStars(Config.gameMode, Config.difficulty, Config.level);
        if (earnedStars > savedStars) {
            ScoreKeys.setStars(Config.gameMode, Config.difficulty, Config.level, earnedStars);
        }
    }

    /**
     * Stores the score only when it beats the saved best for this mode, difficulty and level.
     */
    public void saveBestScore() {
        int bestScore = ScoreKeys.getBestScore(Config.gameMode, Config.difficulty, Config.level);
        if (score > bestScore) {
            ScoreKeys.setBestScore(Config.gameMode, Config.difficulty, Config.level, score);
        }
    }

    /**
     * Prepares the result texts and the first state of the mode's result sequence, then banks time
     * for the bonus bar. The result updaters then move on from resultState each frame while
     * levelCleared is set.
     */
    public void onLevelCleared() {
        switch (Config.gameMode) {
            case 0:
                showClassicResult();
                break;
            case 1:
                showStars = false;
                showTimedResult();
                unlockNextLevel();
                break;
            case 2:
                showTimedResult();
                break;
            default:
                break;
        }
        Config.gameState = 2;
        switch (Config.gameMode) {
            case 0:
                resultState = 10;
                break;
            case 1:
                resultState = 20;
                break;
            case 2:
                resultState = 0;
                break;
            default:
                break;
        }
        checkInterrupt();
        resultTimer = 0.0F;
        // Time left on the level clock is added to the bank. If the level clock had run out, the
        // bank becomes what is left of the bonus time being drained. Example: a bank of 6 seconds
        // with 4.5 left becomes 10.5; with the level clock at 0 and 3.2 bonus seconds left, the
        // bank becomes 3.2.
        if (hasBonusBar) {
            if (timeLeft > 0.0F) {
                bonusTimeMax += timeLeft;
                timeLeft = 0.0F;
            } else {
                bonusTimeMax = bonusTimeLeft;
            }
        }
        // The hint reward is worked out again here after the result methods: one hint for every
        // clear in mode 0, and one on every fifth level in modes 1 and 2.
        awardHint = false;
        switch (Config.gameMode) {
            case 0:
                hintReward = 1;
                awardHint = true;
                break;
            case 1:
                if ((Config.level + 1) % 5 == 0) {
                    hintReward = 1;
                    awardHint = true;
                }
                break;
            case 2:
                if ((Config.level + 1) % 5 == 0) {
                    hintReward = 1;
                    awardHint = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flags Config.showInterstitial and leaves for the pause page when Util.isAdReady says so.
     */
    public void checkInterrupt() {
        if (Util.isAdReady()) {
            Config.showInterstitial = true;
            Config.sceneManager.switchPage(2);
        }
    }

    /**
     * Challenge result: the cleared image appears at once, then a line appears every half second.
     * The saved-time line comes first, then the banked-time line, with the hint granted and a
     * sound played if it was earned. The reward line follows only when a hint was given, and the
     * buttons come after a quarter second.
     */
    protected void updateChallengeResult() {
        switch (resultState) {
            case 0:
                resultTimer += Config.deltaTime;
                resultState = 1;
                clearedSprite.setHidden(false);
                SoundManager.playTick();
                resultTimer = 0.0F;
                break;
            case 1:
                resultTimer += Config.deltaTime;
                if (resultTimer >= 0.5F) {
                    if (showMessage1) {
                        message1.setHidden(false);
                    }
                    SoundManager.playTick();
                    resultState = 2;
                    resultTimer = 0.0F;
                }
                break;
            case 2:
                resultTimer += Config.deltaTime;
                if (resultTimer >= 0.5F) {
                    if (showMessage2) {
                        message2.setHidden(false);
                    }
                    if (awardHint) {
                        SoundManager.playBonus();
                        resultState = 3;
                        hintCount += hintReward;
                        updateHintCountLabel();
                        awardHint = false;
                    } else {
                        resultState = 4;
                    }
                    resultTimer = 0.0F;
                }
                break;
            case 3:
                resultTimer += Config.deltaTime;
                if (resultTimer >= 0.5F) {
                    if (showMessage3) {
                        message3.setHidden(false);
                    }
                    resultState = 4;
                    resultTimer = 0.0F;
                }
                break;
            case 4:
                buttonDelay += Config.deltaTime;
                if (buttonDelay >= 0.25F) {
                    buttonDelay = 0.25F;
                    resultState = 5;
                    showResultButtons(true);
                }
                break;
            case 5:
                autoContinue();
                break;
            default:
                break;
        }
    }

    /**
     * Every cleared level earns at least one star. Example: 40 tiles at a base of 10 give
     * thresholds of 440 and 720 from computeStarScores, so 500 points earn two stars.
     */
    protected int getStars(int points) {
        int stars = 1;
        if (points >= threeStarScore) {
            stars = 3;
        } else if (points >= twoStarScore) {
            stars = 2;
        }
        return stars;
    }

    /**
     * Puzzle result: after a second the cleared image shows, and the remaining time and then the
     * hints turn into score. The final score and stars are then saved, and the stars appear one
     * per half second. The previous best score is shown if there was one. States run 20, 21, 22,
     * 23, 24, 26, then 25 or 27, then 28.
     */
    protected void updatePuzzleResult() {
        switch (resultState) {
            case 20:
                resultTimer += Config.deltaTime;
                if (resultTimer >= 1.0F) {
                    resultState = 21;
                    clearedSprite.setHidden(false);
                    SoundManager.playTick();
                    resultTimer = 0.0F;
                }
                break;
            case 21:
                if (convertTimeToScore()) {
                    resultState = 22;
                    resultTimer = 0.0F;
                }
                break;
            case 22:
                resultTimer += Config.deltaTime;
                // Once the first second has passed, the timer is not reset until every hint is
                // spent, so one hint is converted each frame from then on.
                if (resultTimer >= 1.0F && convertHintsToScore()) {
                    resultState = 23;
                    resultTimer = 0.0F;
                }
                break;
            case 23:
                resultTimer += Config.deltaTime;
                if (resultTimer >= 0.5F) {
                    resultState = 24;
                    String text = Util.formatWith("%s : %d", Config.yourScoreText, score);
                    message1.setText(text);
                    message1.setHidden(false);
                    resultTimer = 0.0F;
                    earnedStars = getStars(score);
                    saveStars();
                    shownStars = 0;
                }
                break;
            case 24:
                resultTimer += Config.deltaTime;
                if (resultTimer >= 0.5F) {
                    resultState = 26;
                    resultTimer = 0.0F;
                    showStars = true;
                }
                break;
            case 25:
                resultTimer += Config.deltaTime;
                if (resultTimer >= 0.5F) {
                    resultState = 27;
                    bestScoreMessage.setHidden(false);
                    resultTimer = 0.0F;
                }
                break;
            case 26:
                resultTimer += Config.deltaTime;
                if (resultTimer > 0.5) {
                    if (shownStars < earnedStars) {
                        shownStars++;
                        SoundManager.playTick();
                    } else {
                        // The best score is read before saveBestScore runs, so the message shows
                        // the previous best even when this score beats it. A previous best of 0
                        // skips the message.
                        int bestScore = ScoreKeys.getBestScore(Config.gameMode, Config.difficulty, Config.level);
                        String text = Util.formatWith("%s : %d", Config.bestScoreText, bestScore);
                        bestScoreMessage.setText(text);
                        saveBestScore();
                        if (bestScore > 0) {
                            resultState = 25;
                        } else {
                            resultState = 27;
                        }
                    }
                    resultTimer = 0.0F;
                }
                break;
            case 27:
                buttonDelay += Config.deltaTime;
                if (buttonDelay >= 0.25F) {
                    buttonDelay = 0.25F;
                    resultState = 28;
                    showResultButtons(true);
                }
                break;
            case 28:
                autoContinue();
                break;
            default:
                break;
        }
    }

    /**
     * Filled stars take the first shownStars slots, and empty stars fill the rest of the three.
     */
    private void drawStars() {
        if (showStars) {
            if (shownStars <= 3) {
                for (int star = 0; star < shownStars; star++) {
                    Gfx.drawBitmap(Assets.starImage, Assets.starX[star], Assets.starY);
                }
            } else {
                Util.sendMessageWithText(20, "Array");
            }
            for (int star = shownStars; star < 3; star++) {
                Gfx.drawBitmap(Assets.emptyStarImage, Assets.starX[star], Assets.starY);
            }
        }
    }

    /**
     * Classic result: after a second the cleared image shows and the remaining time turns into
     * score. The score line and the hint reward line then appear half a second apart, the hint is
     * added, and the continue button follows.
     */
    protected void updateClassicResult() {
        switch (resultState) {
            case 10:
                resultTimer += Config.deltaTime;
                if (resultTimer >= 1.0F) {
                    resultState = 11;
                    clearedSprite.setHidden(false);
                    SoundManager.playTick();
                    resultTimer = 0.0F;
                }
                break;
            case 11:
                if (convertTimeToScore()) {
                    resultState = 12;
                    String text = Util.formatWith("%s : %d", Config.yourScoreText, score);
                    message1.setText(text);
                }
                break;
            case 12:
                resultTimer += Config.deltaTime;
                if (resultTimer >= 0.5F) {
                    if (showMessage1) {
                        message1.setHidden(false);
                    }
                    SoundManager.playTick();
                    resultState = 13;
                    resultTimer = 0.0F;
                }
                break;
            case 13:
                resultTimer += Config.deltaTime;
                if (resultTimer >= 0.5F) {
                    if (showMessage2) {
                        message2.setHidden(false);
                    }
                    if (awardHint) {
                        SoundManager.playBonus();
                        hintCount += hintReward;
                        updateHintCountLabel();
                        awardHint = false;
                    }
                    resultState = 14;
                    resultTimer = 0.0F;
                }
                break;
            case 14:
                buttonDelay += Config.deltaTime;
                if (buttonDelay >= 0.25F) {
                    buttonDelay = 0.25F;
                    resultState = 15;
                    showResultButtons(true);
                }
                break;
            case 15:
                autoContinue();
                break;
            default:
                break;
        }
    }

    private void updateResult() {
        if (levelCleared) {
            switch (Config.gameMode) {
                case 0:
                    updateClassicResult();
                    break;
                case 1:
                    updatePuzzleResult();
                    break;
                case 2:
                    updateChallengeResult();
                    break;
                default:
                    break;
            }
        }
    }

    private void drawResult() {
        if (levelCleared) {
            clearedSprite.draw();
            message1.draw();
            message2.draw();
            message3.draw();
            bestScoreMessage.draw();
            if (Config.gameMode == 1) {
                drawStars();
            }
        }
    }

    /**
     * Records the raw frame time in the ring before clamping, so drawFrameRate reports real frames
     * while game logic advances at most 0.05 s per frame.
     */
    public void updateFrameTime() {
        Util.updateDelta();
        frameSamples[frameSampleIndex] = Config.deltaTime;
        frameSampleIndex++;
        if (frameSampleIndex >= 30) {
            frameSampleIndex = 0;
        }
        if (Config.deltaTime > 0.05) {
            Config.deltaTime = 0.05F;
        }
        updateSecondTimer();
    }

    /**
     * Sets secondElapsed each time a full second of clamped time has built up, keeping the
     * remainder.
     */
    public void updateSecondTimer() {
        secondTimer += Config.deltaTime;
        if (secondTimer >= 1.0F) {
            secondTimer -= 1.0F;
            secondElapsed = true;
        }
    }

    /**
     * Order matters: layoutBars sets bottomBarY, which loadResultImages and layoutBarControls both
     * read.
     */
    public static void initLayout() {
        layoutBars();
        loadResultImages();
        layoutBarControls();
    }

    /**
     * Reads the pause and hint sizes that layoutBarControls writes, so that must run first. The
     * pressed pause image uses the hint size, which layoutBarControls makes equal to the pause
     * size.
     */
    public static void loadImages() {
        loadBackground();
        loadBarImages();
        Assets.pauseImage = Gfx.loadBitmapByName("b47_1");
        Assets.pauseImage = Gfx.scaleBitmap(Assets.pauseImage, Assets.pauseButtonWidth, Assets.pauseButtonHeight);
        Assets.hintImage = Gfx.loadBitmapByName("b46");
        Assets.hintImage = Gfx.scaleBitmap(Assets.hintImage, Assets.hintButtonWidth, Assets.hintButtonHeight);
        Assets.hintPressedImage = Gfx.loadBitmapByName("b46_1");
        Assets.hintPressedImage = Gfx.scaleBitmap(Assets.hintPressedImage, Assets.hintButtonWidth, Assets.hintButtonHeight);
        Assets.pausePressedImage = Gfx.loadBitmapByName("b47");
        Assets.pausePressedImage = Gfx.scaleBitmap(Assets.pausePressedImage, Assets.hintButtonWidth, Assets.hintButtonHeight);
        Assets.panelButtonX = Screen.centerX(Assets.buttonImage);
        Assets.panelButtonY = Config.screenHeight - Assets.buttonHeight - Assets.buttonHeight / 2;
    }

    /**
     * Places the bottom bar flush with the screen's bottom edge once ConnectUtils.computeBoardSize
     * has run.
     */
    private static void layoutBars() {
        Assets.topBarHeight = Config.topBarHeight;
        ConnectUtils.computeBoardSize();
        Assets.topBarY = 0;
        Assets.bottomBarY = Config.screenHeight - Assets.bottomBarHeight;
    }

    /**
     * Images load only once, but positions are recomputed on every call. Reads Assets.buttonImage
     * and roundButtonSize, so loadButtonImages must run first. sizeClass 1 places the sprites a
     * fifth of their height below the top bar, 2 a third, and 3 to 5 a full height; any other
     * value keeps the previous Y.
     */
    private static void loadResultImages() {
        if (Assets.failedImage == null) {
            Assets.failedImage = Gfx.loadBitmapLocalized("b5");
            Assets.failedHeight = Gfx.getBitmapHeight(Assets.failedImage);
        }
        if (Assets.clearedImage == null) {
            Assets.clearedImage = Gfx.loadBitmapLocalized("b1");
            Assets.clearedHeight = Gfx.getBitmapHeight(Assets.clearedImage);
        }
        if (Assets.starImage == null) {
            Assets.starImage = Gfx.loadBitmapScaled("b49_1");
            Assets.emptyStarImage = Gfx.loadBitmapScaled("b49");
        }
        Assets.failedX = Screen.centerX(Assets.failedImage);
        Assets.clearedX = Screen.centerX(Assets.clearedImage);
        switch (Config.sizeClass) {
            case 1:
                Assets.clearedY = Assets.topBarHeight + Assets.clearedHeight / 5;
                Assets.failedY = Assets.topBarHeight + Assets.failedHeight / 5;
                break;
            case 2:
                Assets.clearedY = Assets.topBarHeight + Assets.clearedHeight / 3;
                Assets.failedY = Assets.topBarHeight + Assets.failedHeight / 3;
                break;
            case 3:
            case 4:
            case 5:
                Assets.clearedY = Assets.topBarHeight + Assets.clearedHeight;
                Assets.failedY = Assets.topBarHeight + Assets.failedHeight;
                break;
            default:
                break;
        }
        // Message lines start 0.3 text sizes below the cleared image and step 0.7 text sizes
        // apart.
        Assets.messageX = Config.screenWidth / 2;
        Assets.messageTop = Assets.clearedY + Assets.clearedHeight + (int) (Assets.textSize * 0.3);
        int lineSpacing = (int) (Assets.textSize * 0.7);
        Assets.message1Y = Assets.messageTop + lineSpacing;
        Assets.message2Y = Assets.message1Y + lineSpacing;
        Assets.message3Y = Assets.message2Y + lineSpacing;
        Assets.continueButtonX = Screen.centerX(Assets.buttonImage);
        Assets.continueButtonY = Assets.bottomBarY - Assets.buttonHeight - Assets.buttonHeight / 2;
        Assets.altButtonX = Assets.continueButtonX;
        // Mirrors the continue button's y about the screen's bottom edge, which places it below
        // the visible area.
        Assets.altButtonY = Config.screenHeight * 2 - Assets.continueButtonY;
        Assets.menuButtonX = Config.screenWidth / 2;
        Assets.menuButtonY = Config.screenHeight - Assets.bottomBarHeight - (int) (Assets.roundButtonSize * 0.5) - Assets.roundButtonSize / 2;
        Assets.nextButtonX = Config.screenWidth / 2 + Assets.roundButtonSize;
        Assets.nextButtonY = Assets.menuButtonY - Assets.buttonHeight - Assets.buttonHeight;
        Assets.retryButtonX = Config.screenWidth / 2 - Assets.roundButtonSize;
        Assets.retryButtonY = Assets.nextButtonY;
        // Stars share the second message line. The three slots are one star width apart with the
        // middle one centred, and the best-score line sits two line steps below them.
        Assets.starY = Assets.message2Y;
        int starWidth = Gfx.getBitmapWidth(Assets.starImage);
        Assets.starX[1] = centerX(Assets.starImage);
        Assets.starX[0] = Assets.starX[1] - starWidth;
        Assets.starX[2] = starWidth + Assets.starX[1];
        Assets.bestScoreY = lineSpacing + (Assets.starY + lineSpacing);
    }

    /**
     * One bitmap is scaled to the screen width for both bars, each at its own height.
     */
    private static void loadBarImages() {
        Bitmap bitmap = Gfx.loadBitmapByName("b52_1");
        Assets.bottomBarImage = Gfx.scaleBitmap(bitmap, Config.screenWidth, Assets.bottomBarHeight);
        if (Config.showTopBar) {
            Assets.topBarImage = Gfx.scaleBitmap(bitmap, Config.screenWidth, Assets.topBarHeight);
        }
    }

    /**
     * Lays out the bottom bar. The square pause and hint buttons are as tall as the bar and sit at
     * the left edge and near the right edge. The time bar is centred at a quarter of the screen
     * width, and the level and score labels are centred in the gaps. Example: width 720 and bar
     * height 100 put the hint at x 585, the score at (450 + 602) / 2 = 526 and the level at (83 +
     * 270) / 2 = 176.
     */
    public static void layoutBarControls() {
        int width = Config.screenWidth;
        int size = Assets.bottomBarHeight;
        Assets.pauseButtonWidth = size;
        Assets.pauseButtonHeight = size;
        Assets.pauseButtonX = 0;
        Assets.pauseButtonY = Assets.bottomBarY + (Assets.bottomBarHeight - size) / 2;
        Assets.hintButtonWidth = size;
        Assets.hintButtonHeight = size;
        Assets.hintButtonX = width - size - (int) (size * 0.35);
        Assets.hintButtonY = Assets.bottomBarY + (Assets.bottomBarHeight - size) / 2;
        Assets.hintCountX = Assets.hintButtonX + (int) (Assets.hintButtonWidth * 0.9);
        Assets.hintCountY = Assets.hintButtonY + Assets.hintButtonHeight - (int) (Assets.hintButtonHeight * 0.3);
        Assets.timeBarWidth = Config.screenWidth / 4;
        Assets.timeBarHeight = Assets.bottomBarHeight / 5;
        Assets.scoreX = (Config.screenWidth / 2 + Assets.timeBarWidth / 2 + (Assets.hintButtonX + Assets.hintButtonWidth * 14 / 80)) / 2;
        Assets.scoreY = Assets.bottomBarY + Assets.bottomBarHeight / 2;
        Assets.levelX = (Assets.pauseButtonX + Assets.pauseButtonWidth - Assets.pauseButtonWidth * 14 / 80 + (Config.screenWidth / 2 - Assets.timeBarWidth / 2)) / 2;
        Assets.levelY = Assets.scoreY;
    }

    /**
     * The score label pool lives in DataStore and is built only once per process, guarded by
     * Config.scoreLabelsReady.
     */
    public void init() {
        // createButtons and createLabels fill the inherited buttons array. The effects and
        // particles lists exist only after init, and update and draw use them.
        createButtons();
        createPieces();
        createLabels();
        if (!Config.scoreLabelsReady) {
            initScoreLabelPool();
            Config.scoreLabelsReady = true;
        }
        particles = new ArrayList<>();
        effects = new ArrayList<>();
    }

    // Saved cell values of 10 and above hold a tile of type value - 10
    private void loadCell(int row, int col) {
        int value = SaveData.getCell(row, col);
        if (value >= 10) {
            value -= 10;
            cellTypes[row][col] = value;
            occupied[row][col] = true;
        } else {
            occupied[row][col] = false;
        }
    }

    private void loadCells() {
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                loadCell(row, col);
            }
        }
    }

    /**
     * Stores each piece's getFrame value for cells 1..rows by 1..cols; loadCell reads the values
     * back.
     */
    private void saveCells() {
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                SaveData.setCell(pieces[row][col].getFrame(), row, col);
            }
        }
    }

    /**
     * Creates one hidden piece for every cell of the 16 by 16 grid, border included, plus the two
     * link effects that each match reuses.
     */
    public void createPieces() {
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 16; col++) {
                pieces[row][col] = SceneFactory.newPiece();
                pieces[row][col].setVisible(false);
            }
        }
        firstLinkEffect = SceneFactory.newFadingImage();
        secondLinkEffect = SceneFactory.newFadingImage();
    }

    /**
     * Sizes square cells to the smallest of three: the width fit and the height fit, each with
     * half a cell of slack, and a cap of maxCols columns across the screen. It then centres the
     * board. Example: a 720-wide screen, a 1000-high play area and an 8 by 11 board give 720 / 8.5
     * = 84, 1000 / 11.5 = 86 and a cap of 84, so cells are 84 and boardLeft is 24.
     */
    public void layoutBoard(int maxCols) {
        int top = Assets.topBarHeight;
        int bottom = Config.screenHeight - Assets.bottomBarHeight;
        int widthFit = (int) (Config.screenWidth / (cols + 0.5F));
        int heightFit = (int) ((bottom - top) / (rows + 0.5F));
        int maxFit = (int) (Config.screenWidth / (0.5F + maxCols));
        if (widthFit > heightFit) {
            cellWidth = heightFit;
        } else {
            cellWidth = widthFit;
        }
        if (cellWidth > maxFit) {
            cellWidth = maxFit;
        }
        cellHeight = cellWidth;
        Piece.resize(cellWidth, cellHeight);
        int marginX = (Config.screenWidth - cols * cellWidth) / 2;
        int marginY = (bottom - top - rows * cellHeight) / 2;
        boardLeft = (Config.screenWidth - cols * cellWidth) / 2;
        boardTop = top + (bottom - top - rows * cellHeight) / 2;
        boardRight = boardLeft + cols * cellWidth;
        boardBottom = boardTop + rows * cellHeight;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                int pieceX = boardLeft + (col - 1) * cellWidth;
                int pieceY = boardTop + (row - 1) * cellHeight;
                pieces[row][col].setPosition(pieceX, pieceY);
            }
        }
        for (int row = 1; row <= rows; row++) {
            rowY[row] = boardTop + cellHeight / 2 + (row - 1) * cellHeight;
        }
        // Border centres sit midway into the margin, so link lines around the outside stay on
        // screen. With boardLeft 24 and cells of 84, columnX[1] is 66 and columnX[0] is 66 - 42 -
        // 12 = 12.
        rowY[0] = rowY[1] - cellHeight / 2 - marginY / 2;
        rowY[rows + 1] = rowY[rows] + cellHeight / 2 + marginY / 2;
        for (int col = 1; col <= cols; col++) {
            columnX[col] = boardLeft + cellWidth / 2 + (col - 1) * cellWidth;
        }
        columnX[0] = columnX[1] - cellWidth / 2 - marginX / 2;
        columnX[cols + 1] = columnX[cols] + cellWidth / 2 + marginX / 2;
    }

    public static void loadBackground() {
        Config.backgroundImage = Gfx.loadBitmapSized("b42", Config.screenWidth, Config.screenHeight);
    }

    /**
     * Displays 720 wide or more shrink the buttons to 80%. The small button is half the width and
     * 80% of the height of the scaled button, and round buttons are squares 1.5 button heights
     * across.
     */
    public static void loadButtonImages() {
        float scale;
        if (Config.displayWidth < 720) {
            scale = 1.0F;
        } else {
            scale = 0.8F;
        }
        Assets.menuButtonImage = Gfx.loadBitmapScaled("b43_1");
        Assets.buttonImage = Gfx.loadBitmapScaled("b48");
        int panelWidth = (int) (Gfx.getBitmapWidth(Assets.menuButtonImage) * scale);
        int panelHeight = (int) (Gfx.getBitmapHeight(Assets.menuButtonImage) * scale);
        Assets.menuButtonImage = Gfx.scaleBitmap(Assets.menuButtonImage, panelWidth, panelHeight);
        int buttonWidth = (int) (Gfx.getBitmapWidth(Assets.buttonImage) * scale);
        int buttonHeight = (int) (scale * Gfx.getBitmapHeight(Assets.buttonImage));
        Assets.buttonImage = Gfx.scaleBitmap(Assets.buttonImage, buttonWidth, buttonHeight);
        int smallWidth = (int) (Gfx.getBitmapWidth(Assets.buttonImage) * 0.5);
        int smallHeight = (int) (Gfx.getBitmapHeight(Assets.buttonImage) * 0.8);
        Assets.smallButtonImage = Gfx.scaleBitmap(Assets.buttonImage, smallWidth, smallHeight);
        Assets.panelWidth = Gfx.getBitmapWidth(Assets.menuButtonImage);
        Assets.panelHeight = Gfx.getBitmapHeight(Assets.menuButtonImage);
        Assets.buttonWidth = Gfx.getBitmapWidth(Assets.buttonImage);
        Assets.buttonHeight = Gfx.getBitmapHeight(Assets.buttonImage);
        Assets.retryImage = Gfx.loadBitmapScaled("b45_1");
        Assets.nextImage = Gfx.loadBitmapScaled("b45");
        Assets.nextPressedImage = Gfx.loadBitmapScaled("b44_1");
        Assets.menuImage = Gfx.loadBitmapScaled("b44");
        Assets.roundButtonSize = (int) (Assets.buttonHeight * 1.5);
        Assets.retryImage = Gfx.scaleBitmap(Assets.retryImage, Assets.roundButtonSize, Assets.roundButtonSize);
        Assets.nextImage = Gfx.scaleBitmap(Assets.nextImage, Assets.roundButtonSize, Assets.roundButtonSize);
        Assets.nextPressedImage = Gfx.scaleBitmap(Assets.nextPressedImage, Assets.roundButtonSize, Assets.roundButtonSize);
        Assets.menuImage = Gfx.scaleBitmap(Assets.menuImage, Assets.roundButtonSize, Assets.roundButtonSize);
    }

    /**
     * Reuses the label at the front of the pool, or makes a new one when the pool is empty, so the
     * pool size does not limit how many labels show at once.
     */
    public static ScoreLabel obtainScoreLabel() {
        ScoreLabel label;
        if (DataStore.scoreLabelPool.size() > 0) {
            label = DataStore.scoreLabelPool.get(0);
            DataStore.scoreLabelPool.remove(0);
        } else {
            label = SceneFactory.newScoreLabel();
        }
        return label;
    }

    public static void recycleScoreLabel(ScoreLabel label) {
        DataStore.scoreLabelPool.add(label);
    }

    /**
     * Loads the label resources and fills the shared pool with five labels.
     */
    public static void initScoreLabelPool() {
        ScoreLabel.loadResources();
        DataStore.scoreLabelPool = new ArrayList<>();
        for (int index = 0; index < 5; index++) {
            recycleScoreLabel(SceneFactory.newScoreLabel());
        }
    }

    public void drawScoreLabels() {
        for (int index = 0; index < particles.size(); index++) {
            particles.get(index).draw();
        }
    }

    /**
     * A label whose active flag is set is removed and returned to the pool, and the others are
     * updated. Removal leaves index unchanged, because the next label moves into that slot.
     */
    public void updateScoreLabels() {
        int index = 0;
        while (index < particles.size()) {
            ScoreLabel label = particles.get(index);
            if (!label.active) {
                label.update();
                index++;
                continue;
            }
            particles.remove(index);
            recycleScoreLabel(label);
        }
    }

    /**
     * A multiplier of 1 or less adds the points unchanged. Above 1, the score grows by
     * Config.stage * points, not by the multiplier argument; onPairMatched passes the stage, so
     * the two agree there. Example: stage 3 and 12 points add 36.
     */
    public void addScore(int points, int multiplier, int x, int y) {
        ScoreLabel label = obtainScoreLabel();
        if (multiplier <= 1) {
            label.show(points, 1, x, y);
            particles.add(label);
            score += points;
        } else {
            label.show(points, multiplier, x, y);
            particles.add(label);
            score += Config.stage * points;
        }
        updateScoreLabel();
    }

    /**
     * Averages the last 30 samples: 30 samples of 0.02 s total 0.6, shown as 30 / 0.6 = 50.
     */
    public void drawFrameRate() {
        float total = 0.0F;
        for (int index = 0; index < 30; index++) {
            total += frameSamples[index];
        }
        LabelText.drawText(Util.formatWith("FrameRate:%d", (int) (1.0F / total * 30.0F)), (int) (Config.screenWidth * 0.9), 0, 2);
    }

    public void drawDebugInfo() {
        drawFrameRate();
        drawTestMode();
    }

    public void drawTestMode() {
        LabelText.drawText(AutoTest.getPhase() == 2 ? "Test All" : "Test One", (int) (Config.screenWidth * 0.9), LabelText.getStatusLineHeight() * 3, 2);
    }

    /**
     * Drains the level clock at 20 seconds per real second and pays timeBonusScore * 10 points for
     * each full 10 seconds drained. When the clock empties, the remaining part under 10 seconds
     * pays 10 points per second. Example with timeBonusScore 4 and 23.5 seconds left: two payouts
     * of 40, then 35. Returns true once the clock is empty.
     */
    public boolean convertTimeToScore() {
        float step = Config.deltaTime * 20.0F;
        if (step >= timeLeft) {
            step = timeLeft;
        }
        timeLeft -= step;
        timeBar.setValue(timeLeft);
        timeScoreAccum = step + timeScoreAccum;
        if (timeScoreAccum >= 10.0F) {
            timeScoreAccum -= 10.0F;
            SoundManager.playBonus();
            addScore(timeBonusScore * 10, 1, Assets.timeBarX, Assets.timeBarY - Assets.bottomBarHeight / 2);
        }
        boolean done;
        if (timeLeft <= 0.0F) {
            if (timeScoreAccum > 0.0F) {
                addScore((int) (timeScoreAccum * 10.0F), 1, Assets.timeBarX, Assets.timeBarY);
                timeScoreAccum = 0.0F;
            }
            done = true;
        } else {
            done = false;
        }
        return done;
    }

    /**
     * Turns one hint into 200 points per call and returns true once no hints remain.
     */
    public boolean convertHintsToScore() {
        boolean done = true;
        if (hintCount > 0) {
            hintCount--;
            updateHintCountLabel();
            SoundManager.playBonus();
            addScore(200, 1, Assets.hintButtonX, Assets.hintButtonY);
            done = false;
        }
        return done;
    }

    public void showGameOverScreen() {
        Config.sceneManager.switchPage(3);
    }

    /**
     * In auto-test play, presses next in mode 1 and continue in other modes, then counts down the
     * test run.
     */
    private void autoContinue() {
        if (AutoTest.isEnabled() && Config.autoPlay && !AutoTest.isFinished()) {
            if (Config.gameMode == 1) {
                onButtonClick(3);
            } else {
                onButtonClick(2);
            }
            AutoTest.tickCountdown();
        }
    }

    private void autoContinueAfterFail() {
        if (AutoTest.isEnabled() && Config.autoPlay && !AutoTest.isFinished()) {
            onButtonClick(2);
            AutoTest.tickCountdown();
        }
    }

    /**
     * Goes to the pause page through the pause button's id once the test reports ready and
     * finished.
     */
    @Override
    public void updateAutoTest() {
        AutoTest.tickTimer();
        if (AutoTest.consumeReady() && AutoTest.isFinished()) {
            onButtonClick(0);
        }
    }

    public int getScore() {
        return score;
    }

    /**
     * Bonus times and the map order are stored only outside mode 0. markMapSaved runs after every
     * setter above.
     */
    public void saveGame() {
        SaveData.setNrow(rows);
        SaveData.setNcol(cols);
        SaveData.setScore(score);
        SaveData.setSaveMode(Config.gameMode);
        SaveData.setSaveLevel(Config.level);
        SaveData.setMaxTimeCurrent(maxTime);
        SaveData.setRemainTimeCurrent(timeLeft);
        if (Config.gameMode != 0) {
            SaveData.setMaxTimeSaving(bonusTimeMax);
            SaveData.setRemainTimeSaving(bonusTimeLeft);
        }
        SaveData.setRemainHint(hintCount);
        saveCells();
        if (Config.gameMode != 0) {
            saveMapOrder();
        }
        SaveData.markMapSaved();
    }

    private void saveMapOrder() {
        for (int index = 0; index < 87; index++) {
            Util.putIntPref(Util.formatWith("%s_%d", "key_order_map_time", index), mapOrder[index]);
        }
    }

    /**
     * Reads the 87 stored map ids and checks them in pairs. If an earlier entry is outside 0 to 86
     * or equals a later one, the order is rebuilt with shuffleMapOrder.
     */
    private void loadMapOrder() {
        int valid = 1;
        for (int index = 0; index < 87; index++) {
            String key = Util.formatWith("%s_%d", "key_order_map_time", index);
            mapOrder[index] = Util.getIntPref(key);
        }
        for (int index = 0; index < 86; index++) {
            for (int other = index + 1; other < 87; other++) {
                if (mapOrder[index] < 0 || mapOrder[index] >= 87 || mapOrder[index] == mapOrder[other]) {
                    valid = 0;
                }
            }
        }
        if (valid == 0) {
            shuffleMapOrder();
        }
    }

    /**
     * Restores a saved run in dependency order: rows and cols before layoutBoard, and loadCells
     * before refreshPieces. Bonus time and map order are read only outside mode 0, matching
     * saveGame. Always returns true.
     */
    public boolean loadGame() {
        Config.level = SaveData.getSaveLevel();
        updateLevelLabel();
        maxTime = SaveData.getMaxTimeCurrent();
        timeBar.setMaxValue(maxTime);
        timeLeft = SaveData.getRemainTimeCurrent();
        timeBar.setValue(timeLeft);
        if (Config.gameMode != 0) {
            bonusTimeMax = SaveData.getMaxTimeSaving();
            bonusTimeLeft = SaveData.getRemainTimeSaving();
            bonusBar.setMaxValue(bonusTimeMax);
            bonusBar.setValue(bonusTimeLeft);
        }
        score = SaveData.getScore();
        updateScoreLabel();
        hintCount = SaveData.getRemainHint();
        updateHintCountLabel();
        rows = SaveData.getNrow();
        cols = SaveData.getNcol();
        layoutBoard(8);
        loadCells();
        refreshPieces();
        if (Config.gameMode != 0) {
            loadMapOrder();
        }
        return true;
    }

    /**
     * Sets the scoring for each mode and how many tile types are dealt. Difficulty 1 uses all
     * tileTypeCount types. Otherwise the count starts at 16 (12 in mode 2) and grows by 2 per
     * stage, capped at tileTypeCount, so stage 3 in mode 0 deals 22 types.
     */
    private void initScoring() {
        switch (Config.gameMode) {
            case 0:
                if (Config.difficulty == 1) {
                    colorCount = tileTypeCount;
                    baseMatchScore = 50;
                    comboScoreFactor = 10.0F;
                    timeBonusScore = 20;
                    break;
                }
                colorCount = Config.stage * 2 + 16;
                if (colorCount > tileTypeCount) {
                    colorCount = tileTypeCount;
                }
                baseMatchScore = 10;
                comboScoreFactor = 2.0F;
                timeBonusScore = 4;
                break;
            case 1:
                if (Config.difficulty == 1) {
                    colorCount = tileTypeCount;
                    baseMatchScore = 50;
                    comboScoreFactor = 10.0F;
                    timeBonusScore = 50;
                    break;
                }
                colorCount = Config.stage * 2 + 16;
                if (colorCount > tileTypeCount) {
                    colorCount = tileTypeCount;
                }
                baseMatchScore = 10;
                comboScoreFactor = 2.0F;
                timeBonusScore = 10;
                break;
            case 2:
                if (Config.difficulty == 1) {
                    colorCount = tileTypeCount;
                    baseMatchScore = 50;
                    comboScoreFactor = 2.0F;
                    timeBonusScore = 20;
                    break;
                }
                colorCount = Config.stage * 2 + 12;
                if (colorCount > tileTypeCount) {
                    colorCount = tileTypeCount;
                }
                baseMatchScore = 10;
                comboScoreFactor = 0.25F;
                timeBonusScore = 4;
                break;
            default:
                break;
        }
    }

    /**
     * Classic level index 0 to 8 picks collapseMode 0 to 8 directly, and levelsPerStage 9 keeps
     * the index in that range. The board is always a full 11 by 8 grid of 88 tiles, or 44 pairs.
     */
    private void loadClassicLevel() {
        switch (Config.level) {
            case 0:
                collapseMode = 0;
                break;
            case 1:
                collapseMode = 1;
                break;
            case 2:
                collapseMode = 2;
                break;
            case 3:
                collapseMode = 3;
                break;
            case 4:
                collapseMode = 4;
                break;
            case 5:
                collapseMode = 5;
                break;
            case 6:
                collapseMode = 6;
                break;
            case 7:
                collapseMode = 7;
                break;
            case 8:
                collapseMode = 8;
                break;
            default:
                break;
        }
        rows = 11;
        cols = 8;
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                occupied[row][col] = true;
            }
        }
        // Time is computed before layout and dealing, from rows and cols alone.
        initClassicTime();
        layoutBoard(8);
        initScoring();
        dealPairs();
        shuffleBoard();
    }

    private boolean isRowEmpty(int row) {
        boolean empty = true;
        for (int col = 1; col <= cols; col++) {
            if (occupied[row][col]) {
                empty = false;
                break;
            }
        }
        return empty;
    }

    private boolean isColumnEmpty(int col) {
        boolean empty = true;
        for (int row = 1; row <= rows; row++) {
            if (occupied[row][col]) {
                empty = false;
                break;
            }
        }
        return empty;
    }

    /**
     * Drops empty rows from the bottom and empty columns from the right; empty rows and columns at
     * the top and left are kept.
     */
    private void trimBoard() {
        while (rows > 0 && isRowEmpty(rows)) {
            rows--;
        }
        while (cols > 0 && isColumnEmpty(cols)) {
            cols--;
        }
    }

    /**
     * Uses the same map decoding as loadChallengeLevel, but the map index is Config.level itself.
     * Difficulty 1 deals with dealPairsRandom. The score restarts at zero for each level, and the
     * star thresholds come last, from the full tile count.
     */
    private void loadPuzzleLevel() {
        clearBoard();
        Util.decodeAsset(Config.gameMode, Config.level);
        rows = DataStore.mapData[0];
        cols = DataStore.mapData[1];
        for (int row = 1; row <= rows; row++) {
            for (int col = 1; col <= cols; col++) {
                if (DataStore.mapData[(row - 1) * cols + 2 + col - 1] == 1) {
                    occupied[row][col] = true;
                } else {
                    occupied[row][col] = false;
                }
            }
        }
        trimBoard();
        layoutBoard(8);
        initScoring();
        if (Config.difficulty == 1) {
            dealPairsRandom();
        } else {
            dealPairs();
        }
        shuffleBoard();
        score = 0;
        updateScoreLabel();
        initPuzzleTime();
        setInputEnabled(true);
        computeStarScores();
    }

    /**
     * The base score is one base match score per pair, and two or three stars need 2.2 or 3.6
     * times that. Example: 40 tiles at 10 points give 200, so the thresholds are 440 and 720.
     */
    private void computeStarScores() {
        int baseScore = getPieceCount() * baseMatchScore / 2;
        twoStarScore = (int) (baseScore * 2.2);
        threeStarScore = (int) (baseScore * 3.6);
        if (-1 == Config.debugLevel) {
            String text = Util.formatWith("best = %d    ,2* : %d   ,3* : %d ",
                    ScoreKeys.getBestScore(Config.gameMode, Config.difficulty, Config.level), twoStarScore, threeStarScore);
            debugLabel.setText(text);
        }
    }

    /**
     * Fills the 500-entry time table for the mode. Mode 0 uses a fixed curve for its first 9
     * levels, then loses 2% per level. Mode 1 loses 0.2% per level from 1.5, or from 1.0 on
     * difficulty 1. Mode 2 loses 2% per level, or 5% on difficulty 1.
     */
    private void initTimeFactors() {
        int firstLow = 0;
        int index = 1;
        switch (Config.gameMode) {
            case 0:
                timeFactors[0] = 1.2F;
                timeFactors[1] = 0.96F;
                timeFactors[2] = 0.9F;
                timeFactors[3] = 0.9F;
                timeFactors[4] = 0.88F;
                timeFactors[5] = 0.86F;
                timeFactors[6] = 0.79F;
                timeFactors[7] = 0.73F;
                timeFactors[8] = 0.69F;
                for (int level = 9; level < 500; level++) {
                    timeFactors[level] = (float) (timeFactors[level - 1] * 0.98);
                }
                break;
            case 1:
                if (Config.difficulty == 1) {
                    timeFactors[0] = 1.0F;
                    for (; index < 500; index++) {
                        timeFactors[index] = (float) (timeFactors[index - 1] * 0.998);
                    }
                    break;
                }
                timeFactors[0] = 1.5F;
                for (; index < 500; index++) {
                    timeFactors[index] = (float) (timeFactors[index - 1] * 0.998);
                }
                break;
            case 2:
                if (Config.difficulty == 1) {
                    timeFactors[0] = 1.0F;
                    for (; index < 500; index++) {
                        timeFactors[index] = (float) (timeFactors[index - 1] * 0.95);
                    }
                    break;
                }
                timeFactors[0] = 1.5F;
                for (; index < 500; index++) {
                    timeFactors[index] = (float) (timeFactors[index - 1] * 0.98);
                }
                break;
            default:
                break;
        }
        // Finds the first factor below 0.3, or -1 if there is none. From there on the table is
        // flattened into steps: 0.3 up to index 149, 0.25 for 150 to 249 and 0.2 for 250 to 499.
        // Mode 0 first drops below 0.3 at index 50. Mode 1 never drops below it within 500
        // entries, so its curve stays as built.
        while (true) {
            if (firstLow >= 500) {
                firstLow = -1;
                break;
            }
            if (timeFactors[firstLow] < 0.3) {
                break;
            }
            firstLow++;
        }
        if (firstLow > 0) {
            for (int level = firstLow; level < 150; level++) {
                timeFactors[level] = 0.3F;
            }
            for (int level = 150; level < 250; level++) {
                timeFactors[level] = 0.25F;
            }
            for (int level = 250; level < 500; level++) {
                timeFactors[level] = 0.2F;
            }
        }
    }
}

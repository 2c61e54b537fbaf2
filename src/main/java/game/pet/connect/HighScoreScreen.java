/*
 * Keeps a ten-entry high score table for the current game mode in preferences and shows it as
 * rank, name and score labels. buildLayout must run first: it places the labels, derives the
 * mode's preference keys and calls loadScores, which seeds defaults on first use. After a game,
 * checkScore compares the score with the lowest entry and asks for a name through a dialog.
 * addEntry then inserts the name and score in order, writes all ten slots back and refreshes the
 * labels. The single button starts a new game.
 */
package game.pet.connect;

import android.graphics.Bitmap;

public class HighScoreScreen extends Screen {

    /**
     * update calls checkScore on a release only while this is false; setNameEntered sets it from
     * outside.
     */
    private boolean nameEntered;
    private int newScore;
    private boolean newRecord;
    private LabelText[] numberLabels = new LabelText[10];
    private LabelText[] nameLabels = new LabelText[10];
    private LabelText[] scoreLabels = new LabelText[10];
    private String[] uuids = new String[10];
    private String[] titles = new String[10];
    private int[] scores = new int[10];
    private String[] names = new String[10];
    private String newName;
    private String existKey;
    private String nameKey;
    private String scoreKey;

    public void setNameEntered(boolean v) {
        this.nameEntered = v;
    }

    public void buildLayout() {
        Bitmap b6 = Gfx.loadBitmapLocalized("b6");
        int x = Screen.centerX(b6);
        int y = Screen.getBannerY();
        int cx = Screen.centerX(Assets.buttonImage);
        int bottomy = Screen.getBottomY();
        this.buttons[0] = SceneFactory.newTextSprite();
        this.buttons[0].init(Assets.buttonImage, Config.menuLevelText, cx, bottomy, 0, this);
        this.overlay = SceneFactory.newImage();
        this.overlay.init(b6, x, y);
        // Default entry names; lookupName maps them to the localized titles below
        this.uuids[0] = "d48221de-8a2e-4b28-b783-50a3bc257fa5";
        this.uuids[1] = "3332b32e-7f77-47d8-9544-4a99818d2f19";
        this.uuids[2] = "163368bd-3632-4f6f-9ee5-5fd5034e469f";
        this.uuids[3] = "af90d487-9f24-47ba-88b7-8c285873beca";
        this.uuids[4] = "50472393-3cb9-4297-a690-5ffc3e77a2ca";
        this.uuids[5] = "1618a06f-fb49-467b-af90-6b92b7eb188a";
        this.uuids[6] = "494669d5-d4da-4da9-88eb-e2363b142ab4";
        this.uuids[7] = "05336bbc-15a5-4b6f-aea3-4a3c154a78d1";
        this.uuids[8] = "78c56d61-9d31-4124-96c8-da6016addc87";
        this.uuids[9] = "44778bcb-ef9d-4130-a441-8603e818cecb";
        this.titles[0] = Util.formatPlain(Config.name0Text);
        this.titles[1] = Util.formatPlain(Config.name1Text);
        this.titles[2] = Util.formatPlain(Config.name2Text);
        this.titles[3] = Util.formatPlain(Config.name3Text);
        this.titles[4] = Util.formatPlain(Config.name4Text);
        this.titles[5] = Util.formatPlain(Config.name5Text);
        this.titles[6] = Util.formatPlain(Config.name6Text);
        this.titles[7] = Util.formatPlain(Config.name7Text);
        this.titles[8] = Util.formatPlain(Config.name8Text);
        this.titles[9] = Util.formatPlain(Config.name9Text);
        // Rank and name are placed 1.5 units apart from the left edge, and scores end 1.5 units
        // from the right edge with style value 2 instead of 1.
        int numberCx = (int) ((double) Assets.unit * 1.5);
        int nameCx = numberCx + (int) ((double) Assets.unit * 1.5);
        int scoreCx = Config.screenWidth - (int) ((double) Assets.unit * 1.5);
        int startY = y + Gfx.getBitmapHeight(b6);
        int bottomMargin = bottomy - Gfx.getBitmapHeight(Assets.buttonImage) / 2;
        // The area between banner and button is cut into 21 steps, and row i sits at 2 + 2i steps.
        // A 420-pixel area gives 20-pixel steps, so rows fall at 40, 80, … 400 below startY.
        int lineOffset = (bottomMargin - startY) / 21;
        int textSize = Config.screenWidth / 20;
        for (int i = 0; i < 10; i++) {
            int lineY = startY + lineOffset * 2 + i * 2 * lineOffset;
            this.numberLabels[i] = SceneFactory.newLabel();
            this.numberLabels[i].setStyle(2, textSize, 1);
            this.numberLabels[i].setAnchor(numberCx, lineY);
            String numStr = Util.formatWith("%d", i + 1);
            this.numberLabels[i].setText(numStr);

            this.nameLabels[i] = SceneFactory.newLabel();
            this.nameLabels[i].setStyle(2, textSize, 1);
            this.nameLabels[i].setAnchor(nameCx, lineY);

            this.scoreLabels[i] = SceneFactory.newLabel();
            this.scoreLabels[i].setStyle(2, textSize, 2);
            this.scoreLabels[i].setAnchor(scoreCx, lineY);
        }
        // Each key carries the mode name, so each mode keeps its own table. Mode 1 gives
        // "highscore_score_puzzle", and each slot appends "_0" to "_9".
        String modeName = getModeName();
        this.existKey = Util.formatWith("%s_%s", "highscore_exist", modeName);
        this.nameKey = Util.formatWith("%s_%s", "highscore_name", modeName);
        this.scoreKey = Util.formatWith("%s_%s", "highscore_score", modeName);

        loadScores();
    }

    /**
     * Any mode other than 0 to 2 yields an empty name.
     */
    private String getModeName() {
        String modeName = "";
        switch (Config.gameMode) {
            case 0:
                modeName = "classic";
                break;
            case 1:
                modeName = "puzzle";
                break;
            case 2:
                modeName = "fast";
                break;
        }
        return modeName;
    }

    public void checkScore(int score) {
        this.newScore = score;
        // In auto-play testing the score goes straight into the table under a fixed name, with no
        // check or dialog.
        if (AutoTest.isEnabled() && Config.autoPlay) {
            addEntry("testname");
            return;
        }
        // The score must be strictly greater than the tenth entry; a tie does not qualify.
        if (this.newScore > this.scores[9]) {
            this.newRecord = true;
        } else {
            this.newRecord = false;
        }
        if (this.newRecord) {
            Util.requestNameDialog();
            // nameEntered is cleared here, so each later release re-runs checkScore until
            // setNameEntered(true) is called.
            this.newRecord = false;
            this.nameEntered = false;
        }
    }

    /**
     * Writes the mode's default table to preferences, with the fixed identifiers as names. Mode 0
     * runs from 30000 down to 2000, and modes 1 and 2 from 50000 down to 5000. Any other mode
     * keeps the current scores. The names array is not touched; loadScores reads it back.
     */
    public void resetScores() {
        switch (Config.gameMode) {
            case 0:
                this.scores[0] = 30000;
                this.scores[1] = 25000;
                this.scores[2] = 20000;
                this.scores[3] = 15000;
                this.scores[4] = 12000;
                this.scores[5] = 10000;
                this.scores[6] = 8000;
                this.scores[7] = 6000;
                this.scores[8] = 4000;
                this.scores[9] = 2000;
                break;
            case 1:
                this.scores[0] = 50000;
                this.scores[1] = 45000;
                this.scores[2] = 40000;
                this.scores[3] = 35000;
                this.scores[4] = 30000;
                this.scores[5] = 25000;
                this.scores[6] = 20000;
                this.scores[7] = 15000;
                this.scores[8] = 10000;
                this.scores[9] = 5000;
                break;
            case 2:
                this.scores[0] = 50000;
                this.scores[1] = 45000;
                this.scores[2] = 40000;
                this.scores[3] = 35000;
                this.scores[4] = 30000;
                this.scores[5] = 25000;
                this.scores[6] = 20000;
                this.scores[7] = 15000;
                this.scores[8] = 10000;
                this.scores[9] = 5000;
                break;
        }
        for (int i = 0; i < 10; i++) {
            String nameK = Util.formatWith("%s_%d", this.nameKey, i);
            String scoreK = Util.formatWith("%s_%d", this.scoreKey, i);
            Util.putStringPref(nameK, this.uuids[i]);
            Util.putIntPref(scoreK, this.scores[i]);
        }
    }

    /**
     * Names that match a fixed identifier show its localized title, and all other names show as
     * stored.
     */
    public void refreshLabels() {
        for (int i = 0; i < 10; i++) {
            String displayName = lookupName(this.names[i]);
            this.nameLabels[i].setText(displayName);
        }
        for (int i = 0; i < 10; i++) {
            String val = Util.formatWith("%d", this.scores[i]);
            this.scoreLabels[i].setText(val);
        }
    }

    public void loadScores() {
        // The per-mode exist flag makes the defaults get written only the first time a mode's
        // table is loaded.
        if (!SettingFlags.hasFlag(this.existKey)) {
            resetScores();
            SettingFlags.setFlag(this.existKey);
        }
        for (int i = 0; i < 10; i++) {
            String nameK = Util.formatWith("%s_%d", this.nameKey, i);
            String scoreK = Util.formatWith("%s_%d", this.scoreKey, i);
            String defName = "Default";
            this.names[i] = Util.getStringPref(nameK, defName);
            this.scores[i] = Util.getIntPref(scoreK);
        }
        refreshLabels();
    }

    public String lookupName(String uuid) {
        for (int i = 0; i < 10; i++) {
            if (Util.sameString(uuid, this.uuids[i])) {
                return this.titles[i];
            }
        }
        // Unmatched names, such as ones players type, come back unchanged.
        return uuid;
    }

    @Override
    public boolean onButtonClick(int id) {
        switch (id) {
            case 0:
                Config.sceneManager.onIdle();
                Config.sceneManager.getScene().startGame();
                Config.playActive = true;
                break;
        }
        return true;
    }

    /**
     * Uses newScore, set by checkScore, and does not check that it qualifies: slot 9 is replaced
     * even by a lower score.
     */
    public void addEntry(String name) {
        this.newName = name;
        int i;
        // Shift lower entries down until the new score's slot is found
        for (i = 9; i > 0 && this.newScore > this.scores[i - 1]; i--) {
            this.names[i] = this.names[i - 1];
            this.scores[i] = this.scores[i - 1];
        }
        this.scores[i] = this.newScore;
        this.names[i] = this.newName;
        // All ten slots are written back because any of them may have shifted.
        for (int i2 = 0; i2 < 10; i2++) {
            String nameK = Util.formatWith("%s_%d", this.nameKey, i2);
            String scoreK = Util.formatWith("%s_%d", this.scoreKey, i2);
            Util.putStringPref(nameK, this.names[i2]);
            Util.putIntPref(scoreK, this.scores[i2]);
        }
        refreshLabels();
    }

    @Override
    public void drawButtons() {
        super.drawButtons();
        for (int i = 0; i < 10; i++) {
            this.numberLabels[i].draw();
            this.nameLabels[i].draw();
            this.scoreLabels[i].draw();
        }
    }

    @Override
    public void update() {
        super.update();
        // A release while no name has been entered re-checks the last score.
        if (released) {
            if (!this.nameEntered) {
                checkScore(this.newScore);
            }
            released = false;
        }
    }

    @Override
    public void updateAutoTest() {
        // In auto-test mode, starts a new game each time the test timer is ready.
        AutoTest.tickTimer();
        if (AutoTest.consumeReady()) {
            onButtonClick(0);
        }
    }
}

/*
 * Shows two difficulty toggles, each with a text label beside it, and an OK button under a banner
 * image. Tapping a toggle writes its difficulty to the preference key of Config.gameMode, then
 * refresh reads it back into Config.difficulty and marks that toggle. OK opens a game in that
 * mode. build must run before refresh, drawButtons or any click, because they use the sprites it
 * creates.
 */
package game.pet.connect;

import android.graphics.Bitmap;

/**
 * Lets the player pick difficulty 0 or 1 for the current mode, stored under that mode's level key,
 * then start with the OK button.
 */
public class DifficultyScreen extends Screen {

	private Bitmap bitmapLeft;
	private Bitmap bitmapRight;

	private ToggleSprite choiceA;
	private ToggleSprite choiceB;

	private LabelText titleText;
	private LabelText subtitleText;

	/**
	 * Each mode has its own preference key: "level_" followed by ScoreKeys.modeCode(mode).
	 */
	public static String difficultyKey(int mode) {
		return Util.formatWith("level_%s", ScoreKeys.modeCode(mode));
	}

	public static void saveDifficulty(int difficulty, int mode) {
		String key = difficultyKey(mode);
		Util.putIntPref(key, difficulty);
	}

	public static int loadDifficulty(int mode) {
		String key = difficultyKey(mode);
		int difficulty = Util.getIntPref(key);
		// A stored -100 is turned into 0 and written back, so later reads for this mode find 0.
		if (difficulty == (-100)) {
			difficulty = 0;
			saveDifficulty(difficulty, mode);
		}
		return difficulty;
	}

	
	public DifficultyScreen() {
		super();
	}


	
	@Override
	public boolean onButtonClick(int slot) {
		switch (slot) {
		case 0:
			saveDifficulty(0, Config.gameMode);
			refresh();
			break;


		case 1:
			saveDifficulty(1, Config.gameMode);
			refresh();
			break;
		
		// OK opens the current mode. Mode 1 goes to page 4 instead of marking play started, and
		// switchPage leaves play inactive there.
		case 2:
			Config.sceneManager.open(Config.gameMode);
			if (Config.gameMode != 1)
				Config.sceneManager.markStarted();
			else {
				Config.sceneManager.switchPage(4);
			}
			if (AutoTest.isReady()) {
				if (Config.soundEnabled)
					AutoTest.resetPhase();
			}
			break;
		default:
			break;
		}
		return true;
	}

	public void build() {
		Bitmap bitmap = Gfx.loadBitmapLocalized("b3");
		int left = Screen.centerX(bitmap);
		int top = Screen.getBannerY();
		int h = Gfx.getBitmapHeight(bitmap);
		int curTop = top;

		bitmapLeft = Gfx.loadBitmapByName("b57_1");
		bitmapRight = Gfx.loadBitmapByName("b57");
		// Both toggle images are scaled to squares 90% as tall as the shared button image, so a
		// 100 px button gives 90x90.
		int scaleWith = (int) (Gfx.getBitmapHeight(Assets.buttonImage) * 0.9);
		bitmapLeft = Gfx.scaleBitmap(bitmapLeft, scaleWith, scaleWith);
		bitmapRight = Gfx.scaleBitmap(bitmapRight, scaleWith, scaleWith);

		titleText = SceneFactory.newLabel();
		titleText.setStyle(9,
				(int) (Assets.textSize * 0.4), 1);
		titleText.setText(Config.easyText);
		subtitleText = SceneFactory.newLabel();
		subtitleText.setStyle(9,
				(int) (Assets.textSize * 0.4), 1);
		subtitleText.setText(Config.hardText);
		int t1w = titleText.getWidth();
		int t2w = subtitleText.getWidth();
		int tw = t1w > t2w ? t1w : t2w;

		// The block is the wider label plus one toggle width, centered on screen. Labels start a
		// quarter toggle width past the toggle's right edge. For example, screen 720, widest label
		// 200 and toggle 90 put the toggles at x 215 and the labels at 215 + 112 = 327.
		int w = tw;
		w = w + Gfx.getBitmapWidth(bitmapLeft);
		curTop += h + (h / 2);

		int labelSpacing = (((Config.screenWidth - w) / 2));
		int labelLeft = ((Config.screenWidth - w) / 2)
				+ (int) (Gfx.getBitmapWidth(bitmapLeft) * 1.25);

		int choiceATop = curTop;
		// The second toggle sits 1.36 toggle heights below the first, and each label is anchored
		// at its toggle's vertical middle.
		int choiceBTop = curTop + (int) (Gfx.getBitmapHeight(bitmapLeft) * 1.36);

		int labelATop = choiceATop + (Gfx.getBitmapHeight(bitmapLeft) / 2);
		int labelBTop = choiceBTop + (Gfx.getBitmapHeight(bitmapLeft) / 2);

		titleText.setAnchor(labelLeft, labelATop);
		subtitleText.setAnchor(labelLeft, labelBTop);

		int okLeft = Screen.centerX(Assets.buttonImage);
		int okTop = Screen.getBottomY();

		choiceA = SceneFactory.newToggle();
		choiceA.setImages(bitmapLeft, bitmapRight, labelSpacing, choiceATop, 0,
				this);

		choiceB = SceneFactory.newToggle();
		choiceB.setImages(bitmapLeft, bitmapRight, labelSpacing, choiceBTop, 1,
				this);

		TextSprite okButton = SceneFactory.newTextSprite();
		okButton.init(Assets.buttonImage, Config.okText, okLeft, okTop,
				2, this);

		buttons[2] = okButton;
		buttons[0] = choiceA;
		buttons[1] = choiceB;

		overlay = SceneFactory.newImage();
		overlay.init(bitmap, left, top);

		// This call has to follow the toggle creation, since refresh calls setAlternate on both
		// toggles.
		refresh();

	}

	public void refresh() {

		// The selected toggle gets its alternate image and the other gets its normal one.
		Config.difficulty = loadDifficulty(Config.gameMode);

		if (Config.difficulty == 0) {
			choiceA.setAlternate(true);
			choiceB.setAlternate(false);
		} else {
			choiceA.setAlternate(false);
			choiceB.setAlternate(true);
		}

	}

	@Override
	public void drawButtons() {
		super.drawButtons();
		titleText.draw();
		subtitleText.draw();
	};

	@Override
	public void updateAutoTest() {

		AutoTest.tickTimer();

		// When the auto-test signals ready, this acts as if OK were pressed.
		if (AutoTest.consumeReady()) {
			onButtonClick(2);
		}

	}

};

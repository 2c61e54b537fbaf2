/*
 * Decides what the player sees: either a PlayScreen for the running game or a menu page.
 * Config.playActive picks between them each frame and also routes touches. Page changes go through
 * switchPage, which always ends play, and requestPage defers a change to the start of the next
 * update. setup loads all resources in order, then tries to resume a saved game and requests the
 * first page.
 */
package game.pet.connect;

import android.graphics.Color;
import android.util.DisplayMetrics;

import java.util.Locale;

public class SceneManager {

	private PlayScreen currentScene;
	private Screen currentPage;
	private int pageKind;
	private int pendingPage;
	private boolean pendingSwitch;

	public void open(int mode) {

		AutoTest.clearFinished();
		// Mode -1 drops the scene. Modes 0 to 2 build a fresh PlayScreen and start it, and mode 2
		// also starts its level. Other modes change Config.gameMode but keep the old scene.
		if (mode == -1) {

			currentScene = null;
			return;

		} else {

			Config.gameMode = mode;
			switch (Config.gameMode) {
			case 0:
				this.currentScene = SceneFactory.newClassicScreen();
				currentScene.init();
				currentScene.startGame();
				break;
			case 1:
				this.currentScene = SceneFactory.newPuzzleScreen();
				currentScene.init();
				currentScene.startGame();
				break;
			case 2:
				this.currentScene = SceneFactory.newTimeScreen();
				currentScene.init();
				currentScene.startGame();
				this.currentScene.startLevel();
				break;
			default:
				break;
			}
		}
	}

	public void onTouch(int x, int y, int index) {
		if (!Config.playActive) {
			if (this.currentPage != null) {
				this.currentPage.onTouch(x, y, index);
			}
		} else {
			// While play is active, a scene is required here.
			this.currentScene.onTouch(x, y, index);
		}
	}

	public void onIdle() {

	}

	/**
	 * Only mode 1 uses this: it stores the level and restarts it.
	 */
	public void startPuzzleLevel(int level) {

		if (Config.gameMode == 1) {
			Config.level = level;
			currentScene.restartStage();
		}
	}

	public void markStarted() {
		Config.playActive = true;
	}

	// Leaving the first page closes the activity
	public void onBack() {
		if (!Config.playActive) {
			switch (pageKind) {
			case 0:
				Config.activity.finish();
				break;
			default:
				break;
			}
		}
	}

	public void update() {

		// A requested page is applied before drawing, so it is updated and drawn in the same
		// frame. Because switchPage clears playActive, this also ends play.
		if (pendingSwitch == true) {
			pendingSwitch = false;

			switchPage(pendingPage);
		}
		if (Config.playActive) {

			if (this.currentScene != null)
				currentScene.update();
			else
				return;

			currentScene.draw();

			if (Config.displayHeight > Config.screenHeight)
				this.currentScene.drawFooter();

		} else {
			if (this.currentPage != null) {
				currentPage.update();
				currentPage.draw();

				if (Config.displayHeight > Config.screenHeight)
					this.currentPage.drawFooter();

			}

		}

	}

	public void switchPage(int kind) {

		if (this.currentPage != null)
			this.currentPage = null;

		switch (kind) {
		case 0:
			currentPage = SceneFactory.newMainMenuScreen();
			SaveData.markMapCleared();
			break;
		case 1:
			currentPage = SceneFactory.newDifficultyScreen();
			break;
		case 2:
			currentPage = SceneFactory.newPauseScreen();
			break;
		case 3:
			currentPage = SceneFactory.newHighScoreScreen();
			// Page 3 needs a current scene, because the scene's score is passed to the high score
			// page.
			int mode = this.currentScene.getScore();
			((HighScoreScreen) currentPage).checkScore(mode);

			break;
		case 4:
			currentPage = SceneFactory.newLevelSelectScreen();
			break;
		case 5:
			currentPage = null;
			break;
		default:
			currentPage = null;
			break;

		}

		// Every switch, even to no page, leaves play inactive and records the kind that onBack
		// checks.
		this.pageKind = kind;
		Config.playActive = false;

	}

	public void requestPage(int id) {
		// Only the last request before the next update takes effect.
		pendingPage = id;
		pendingSwitch = true;
	}

	/**
	 * This works only while the current page is the high score page; any other page fails the
	 * cast.
	 */
	public void markNameEntered() {
		((HighScoreScreen) this.currentPage).setNameEntered(true);
	}

	public void setup() {

		Config.resources = Config.activity.getResources();

		Config.offsetX = 123;
		Config.offsetY = 456;

		Config.loaded = false;

		ConnectUtils.initPaints();

		// measureDisplay sets the screen size that later steps read, such as LabelText.initPaint
		// and TextSprite.loadStatics.
		measureDisplay();
		NA.initialize();

		ConnectUtils.updateTextScale();

		loadBackground();
		
		PlayScreen.loadButtonImages();
		PlayScreen.initLayout();
		finishLoad();
		Piece.loadImages();
		
		Gfx.initPaint();

		SettingFlags.openPreferences();
		TextSprite.loadStatics();
		LabelText.initPaint();

		SoundManager.loadSounds();

		// A saved game that resumes goes to page 2, otherwise start over on page 0
		boolean externalRestart = false;
		if (SaveData.isMapSaved()) {
			externalRestart = tryResume();
		} else {
			externalRestart = false;
		}
		// A failed resume resets to no mode and no page before asking for the main menu.
		if (externalRestart == false) {
			Config.playActive = false;
			Config.gameMode = -1;
			pendingSwitch = false;
			currentPage = null;
			pendingPage = 5;
			requestPage(0);
		} else {
			// Page 2 is the pause page, and showing it clears playActive, so a resumed game waits
			// behind it.
			requestPage(2);
			
		}

	}

	private boolean tryResume() {
		boolean res;
		Config.playActive = true;
		Config.gameMode = SaveData.getSaveMode();
		this.open(Config.gameMode);

		// The result is whatever the scene's loadGame reports. Play stays marked active even when
		// loading fails, until setup resets it.
		res = currentScene.loadGame();
		return res;

	}

	public void addHighScore(String text) {
		((HighScoreScreen) this.currentPage).addEntry(text);
	}

	public static void loadBackground() {

		PlayScreen.loadBackground();
	}

	public static void finishLoad() {
		PlayScreen.loadImages();
	}

	public PlayScreen getScene() {
		return this.currentScene;
	}

	public void measureDisplay() {

		detectLanguage();

		DisplayMetrics dm = new DisplayMetrics();
		Config.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		Config.screenWidth = dm.widthPixels;
		Config.screenHeight = dm.heightPixels;
		Config.displayHeight = dm.heightPixels;
		Config.displayWidth = dm.widthPixels;

		if (Config.displayHeight > Config.screenHeight) {
			Config.letterbox = Gfx.createColorBitmap(Color.GREEN,
					Config.screenWidth, Config.displayHeight
							- Config.screenHeight);
		}

		Assets.unit = Config.screenWidth / 10;
		Assets.textSize = Config.screenHeight / 10;

		Config.densityDpi = dm.densityDpi;

		// Density-independent size: 1080 px wide at 480 dpi gives 360 dp, which is below 640, so
		// the screen is not wide.
		Config.heightDp = (160 * Config.screenHeight) / Config.densityDpi;
		Config.widthDp = (160 * Config.screenWidth) / Config.densityDpi;

		if (Config.widthDp < 640)
			Config.wideScreen = false;
		else
			Config.wideScreen = true;

		float ratio = (float) Config.screenHeight / (float) Config.screenWidth;
		// Height over width picks a class: 1920x1080 gives 1.78, class 5; 800x480 gives 1.67,
		// class 4.
		if (ratio >= 1.75)
			Config.sizeClass = 5;
		else if (ratio >= 1.65)
			Config.sizeClass = 4;
		else if (ratio >= 1.6)
			Config.sizeClass = 3;
		else if (ratio >= 1.5)
			Config.sizeClass = 2;
		else
			Config.sizeClass = 1;

		Config.scale = Util.getScale();
		// Scale is cut to 85% when width exceeds 720 dp or the class is 1.
		if (Config.widthDp <= 720 && Config.sizeClass != 1) {
		} else {
			Config.scale = (float) (Config.scale * 0.85);
		}
	}

	public void detectLanguage() {
		String lang = Locale.getDefault().getLanguage();
		// Only Vietnamese sets langTag; other languages leave it unchanged.
		if (lang.equalsIgnoreCase("vi")) {
			Config.vietnamese = true;

			Config.langTag = Util.formatWith("%s", "1");

		} else {
			Config.vietnamese = false;
		}
	}

	public static boolean isSmallScreen() {
		// True for height-to-width ratios below 1.6.
		return (Config.sizeClass == 1 || Config.sizeClass == 2);
	}
}

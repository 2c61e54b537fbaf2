/*
 * Static constructors for the game's screens and sprites. Some run a setup step before returning,
 * so the object is ready to draw: level button, pause, level select, main menu, difficulty, score
 * label and high score. The rest return a bare instance for the caller to configure.
 */
package game.pet.connect;

public class SceneFactory {

	public SceneFactory() {
	}

	public static LevelButton newLevelButton() {
		LevelButton button = new LevelButton();
		button.initSprite();
		return button;
	}

	public static GaugeBar newGaugeBar() {
		GaugeBar frame = new GaugeBar();
		return frame;
	}

	public static PauseScreen newPauseScreen() {
		PauseScreen menu = new PauseScreen();
		menu.setupButtons();
		return menu;
	}

	public static LevelSelectScreen newLevelSelectScreen() {
		LevelSelectScreen screen = new LevelSelectScreen();
		screen.buildLayout();
		return screen;
	}

	/**
	 * The toggle is returned without images or action; DifficultyScreen supplies them through
	 * setImages.
	 */
	public static ToggleSprite newToggle() {
		ToggleSprite toggle = new ToggleSprite();
		return toggle;
	}

	public static MainMenuScreen newMainMenuScreen() {
		MainMenuScreen screen = new MainMenuScreen();
		screen.layout();
		return screen;
	}

	/**
	 * build reads the stored difficulty for the current Config.gameMode.
	 */
	public static DifficultyScreen newDifficultyScreen() {
		DifficultyScreen screen = new DifficultyScreen();
		screen.build();
		return screen;
	}

	/**
	 * The three play-screen constructors are identical; the mode-specific start happens in
	 * SceneManager.open.
	 */
	public static PlayScreen newClassicScreen() {
		return new PlayScreen();
	}

	public static PlayScreen newPuzzleScreen() {
		return new PlayScreen();
	}

	public static PlayScreen newTimeScreen() {
		return new PlayScreen();
	}

	public static TextSprite newTextSprite() {
		return new TextSprite();
	}

	public static TextButton newButton() {
		return new TextButton();
	}

	public static LabelText newLabel() {
		return new LabelText();
	}

	public static Piece newPiece() {
		return new Piece();
	}

	public static FadingImage newFadingImage() {
		return new FadingImage();
	}

	public static ImageSprite newImage() {
		return new ImageSprite();
	}

	public static SceneManager newSceneManager() {
		return new SceneManager();
	}

	public static NumberDrawer newNumberDrawer() {
		return new NumberDrawer();
	}

	public static FrameSet newFrameSet() {
		return new FrameSet();
	}

	public static ScoreLabel newScoreLabel() {
		ScoreLabel label = new ScoreLabel();
		label.createDrawers();
		return label;
	}

	public static HighScoreScreen newHighScoreScreen() {
		HighScoreScreen screen = new HighScoreScreen();
		screen.buildLayout();
		return screen;
	}
}

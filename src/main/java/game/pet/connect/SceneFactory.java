package game.pet.connect;

/**
 * Every method returns a new instance and nothing is cached. Some also run the type's setup step,
 * so the caller gets a ready object.
 */
public class SceneFactory {

	public SceneFactory() {
	}

	public static LevelButton newScene() {
		LevelButton scene = new LevelButton();
		scene.initSprite();
		return scene;
	}

	public static GaugeBar newFrame() {
		GaugeBar frame = new GaugeBar();
		return frame;
	}

	public static PauseScreen newMenu() {
		PauseScreen menu = new PauseScreen();
		menu.setupButtons();
		return menu;
	}

	public static LevelSelectScreen newTitle() {
		LevelSelectScreen title = new LevelSelectScreen();
		title.buildLayout();
		return title;
	}

	public static ToggleSprite newToggle() {
		ToggleSprite toggle = new ToggleSprite();
		return toggle;
	}

	public static MainMenuScreen newResult() {
		MainMenuScreen result = new MainMenuScreen();
		result.layout();
		return result;
	}

	public static DifficultyScreen newLevel() {
		DifficultyScreen level = new DifficultyScreen();
		level.build();
		return level;
	}

	/**
	 * The three play-screen factories return identical objects; SceneManager.open does the
	 * mode-specific setup.
	 */
	public static PlayScreen newText() {
		return new PlayScreen();
	}

	public static PlayScreen newCounter() {
		return new PlayScreen();
	}

	public static PlayScreen newTimer() {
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

	public static FadingImage newSprite() {
		return new FadingImage();
	}

	public static ImageSprite newImage() {
		return new ImageSprite();
	}

	public static SceneManager newBoard() {
		return new SceneManager();
	}

	public static NumberDrawer newEffect() {
		return new NumberDrawer();
	}

	public static FrameSet newPanel() {
		return new FrameSet();
	}

	public static ScoreLabel newDialog() {
		ScoreLabel dialog = new ScoreLabel();
		dialog.createDrawers();
		return dialog;
	}

	public static HighScoreScreen newOverlay() {
		HighScoreScreen overlay = new HighScoreScreen();
		overlay.buildLayout();
		return overlay;
	}
}

/*
 * Base screen that turns touch events into button presses. onTouch only records the position and
 * the pending and released flags, and update later hit-tests the buttons array, tracks the hovered
 * button across moves and fires it on release. Subclasses fill buttons, override onButtonClick and
 * updateAutoTest, and read triggered to see whether a touch was handled this frame.
 */
package game.pet.connect;

import android.graphics.Bitmap;
import android.view.MotionEvent;

public class Screen {

	protected static final int MAX_BUTTONS = 30;

	protected TextSprite buttons[] = new TextSprite[MAX_BUTTONS];
	protected ImageSprite overlay;
	protected boolean triggered;
	protected int touchX, touchY;
	protected boolean pending, released, hovering;

	protected BaseButton hoveredButton;
	
	public void updateAutoTest(){
		
	}
	
	/**
	 * ACTION_UP keeps the last coordinates, so a release is judged at the last down or move
	 * position.
	 */
	public void onTouch(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchX = x;
			touchY = y;
			pending = true;
			released = false;
			break;
		case MotionEvent.ACTION_UP:
			pending = false;
			released = true;
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = x;
			touchY = y;
			pending = true;
			released = false;
			break;
		}
	}
	
	
	public void update() {

		boolean noButtonTouched = true;

	
		// Runs on every update while the auto-test is enabled and auto-play is on, not just once.
		if(AutoTest.isEnabled() && Config.autoPlay){
			updateAutoTest();
		}
		
		// check touches
		if (pending) {

			int i;
			// Buttons are checked in index order and the first hit wins.
			for (i = 0; i < MAX_BUTTONS; i++) {
				if (buttons[i] != null) {
					if (buttons[i].contains(touchX, touchY)) {
						// Sliding onto another button unpresses the one left behind.
						if (hovering && hoveredButton != buttons[i]) {
							hoveredButton.setPressed(false);
						}
						hoveredButton = buttons[i];
						hovering = true;
						noButtonTouched = false;
						break;
					}
				}
			}
		}

		if (hovering) {
			boolean inside = hoveredButton.contains(touchX, touchY);
			hoveredButton.setPressed(inside);
		}

		if (released) {
			if (hovering) {
				if (hoveredButton.contains(touchX, touchY)) {
					hoveredButton.trigger();
					hoveredButton.setPressed(false);
					hoveredButton = null;
					noButtonTouched = false;
				}
				hovering = false;
			}
		}

		// A handled touch clears both flags so it is not processed again on the next update.
		if (!noButtonTouched) {
			triggered = true;
			pending = false;
			released = false;
		} else {
			triggered = false;
		}
	}

	public boolean onButtonClick(int id) {
		return false;
	}
	
	public void drawButtons() {

		if (overlay != null) {
			overlay.draw();
		}

		// Higher indexes draw later, on top of lower ones and of the overlay.
		for (int i = 0; i < MAX_BUTTONS; i++) {
			if (buttons[i] != null) {
				buttons[i].draw();
			}
		}
	}

	public void draw() {
		this.drawBackground();
		drawButtons();
	}
	
	public void drawBackground() {
		Gfx.drawBitmap(Config.backgroundImage, 0, 0);
	}

	public void drawFooter() {
		Gfx.drawBitmap(Config.letterbox, 0, Config.screenHeight);
	}

	public static int getBannerY() {

		// banner coords (high resolution adjustments)

		if (Config.screenHeight >= 400) {
			// With topBarHeight 50 the banner sits 50 below bannerTop on screens 400 or taller,
			// and 30 below it otherwise.
			return Config.bannerTop + 1 * Config.topBarHeight;
		} else {
			return Config.bannerTop + (int) (.6 * Config.topBarHeight);
		}
	}
	
	public static int getBottomY() {

		// player's coords (high resolution adjustments)

		int newY = Config.screenHeight - Gfx.getBitmapHeight(Assets.buttonImage);
		// With screenHeight 800, a button image 100 high and topBarHeight 50, both branches give
		// 670.
		if (isWideLayout()) {
			return newY - (int) (.6 * Config.topBarHeight);
		} else {
			return Config.screenHeight - (int) (.6 * Config.topBarHeight) - Gfx.getBitmapHeight(Assets.buttonImage);
		}
	}

	public static int getPadX() {
		return 0;
	}

	public static int getPadY() {
		return 0;
	}
	
	public static int centerX(Bitmap image) {
		// A 480-wide screen and a 200-wide image give 140.
		return (Config.screenWidth - Gfx.getBitmapWidth(image)) / 2;
	}

	public static boolean isWideLayout() {
		// Any sizeClass other than 1 or 2 counts as wide.
		return Config.sizeClass != 1 && Config.sizeClass != 2;
	}
}

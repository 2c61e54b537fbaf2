/*
 * Holds one clickable rectangle whose size comes from its image; screens hit-test it with contains
 * and fire it through trigger.
 */
package game.pet.connect;

import android.graphics.Bitmap;

/**
 * A bitmap button with pressed, disabled and hidden states. A click calls the owner's onButtonClick
 * with the button's action id.
 */
public class BaseButton {

	protected Bitmap image, pressedImage;
	protected int left, right, top, bottom;
	protected boolean pressed;
	protected boolean disabled;
	protected boolean hidden;

	private Screen owner;
	private int actionId;

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setPressedImage(Bitmap image) {
		this.pressedImage = image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	/**
	 * Set the image first, because right and bottom come from its size; a 120x40 image placed at
	 * (10,20) spans 10..130 by 20..60.
	 */
	public void setPosition(int x, int y) {
		left = x;
		top = y;
		right = left + Gfx.getBitmapWidth(image);
		bottom = top + Gfx.getBitmapHeight(image);
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setAction(Screen owner, int actionId) {
		this.owner = owner;
		this.actionId = actionId;
	}

	/**
	 * setAction must come first, since with no owner the call throws.
	 */
	public void trigger() {
		SoundManager.playSelect();
		owner.onButtonClick(actionId);
	}

	/**
	 * Edges count as inside, and hidden or disabled buttons never match.
	 */
	public boolean contains(int x, int y) {
		return !hidden && !disabled && x >= left && x <= right && y >= top && y <= bottom;
	}

	public int getWidth() {
		return right - left;
	}

}

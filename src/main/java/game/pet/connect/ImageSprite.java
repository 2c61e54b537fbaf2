/*
 * Holds one bitmap and its top-left position and draws it there unless hidden; hidden is protected
 * so subclasses can check it in their own draw.
 */
package game.pet.connect;

import android.graphics.Bitmap;

public class ImageSprite {

	private Bitmap image;
	private int x;
	private int y;
	protected boolean hidden;

	public ImageSprite() {
	}

	public void init(Bitmap bitmap, int x, int y) {

		setImage(bitmap);
		setPosition(x, y);

	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void draw() {
		if (!hidden)
			Gfx.drawBitmap(this.image, this.x, this.y);
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}

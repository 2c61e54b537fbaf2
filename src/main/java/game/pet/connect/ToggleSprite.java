/*
 * A button with two images where the alternate flag picks which one is drawn, shifted by
 * Config.shadowOffset while pressed. It draws no text, and its bounds come from the normal image's
 * size.
 */
package game.pet.connect;

import android.graphics.Bitmap;

public class ToggleSprite extends TextSprite {

	private Bitmap alternateImage;
	private boolean alternate;

	public ToggleSprite() {
		super();
	}

	@Override
	public void draw() {
		if (this.pressed) {
			if (this.alternate) {
				Gfx.drawBitmap(this.alternateImage, (left + Config.shadowOffset),
						(top + Config.shadowOffset));
			} else {
				Gfx.drawBitmap(this.image, (left + Config.shadowOffset),
						(top + Config.shadowOffset));
			}
		}
		else {
			if (this.alternate) {
				Gfx.drawBitmap(this.alternateImage, this.left, (this.top));
			} else {
				Gfx.drawBitmap(this.image, this.left, this.top);
			}
		}
	}

	public void setAlternate(boolean b) {
		this.alternate = b;
	}

	public void setImages(Bitmap image, Bitmap alternateImage, int left,
			int top) {
		this.image = image;
		this.alternateImage = alternateImage;

		this.left = left;
		this.top = top;

		this.right = this.left + Gfx.getBitmapWidth(this.image);
		this.bottom = this.top + Gfx.getBitmapHeight(this.image);

	}

	public void setImages(Bitmap image, Bitmap alternateImage, int left,
			int top, int actionId, Screen screen) {
		// This passes the two bitmaps in swapped order, so the first argument becomes the
		// alternate image. The second argument becomes the normal one and the source of the
		// bounds.
		this.setImages(alternateImage, image, left, top);
		this.setAction(screen, actionId);


	}

};

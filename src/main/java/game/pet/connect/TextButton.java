/*
 * Draws a button with no bitmap: a rectangle in outlinePaint with text centered in it, using its
 * own text paint sized from the button image height. init sets the bounds directly from x, y,
 * width and height. setOutline supplies the rectangle paint, which init does not set. When
 * pressed, rectangle and text shift by Config.shadowOffset.
 */
package game.pet.connect;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class TextButton extends TextSprite {

	private Paint textPaint;
	private Paint outlinePaint;

	private int textHeight2;

	public void init(String text, int x, int y, int width, int height,
			int actionId, Screen screen) {
		this.left = x;
		this.top = y;
		this.right = x + width;
		this.bottom = y + height;

		// The text size is 30% of the shared button image height.
		textPaint = Util.createPlainPaint(
				(int) (Gfx.getBitmapHeight(Assets.buttonImage) * 0.3), 255,
				0, 0);

		this.text = Util.formatPlain(text);
		this.setAction(screen, actionId);
		layout();
	}

	public void setOutline(int a, int r, int g) {
		this.outlinePaint = Util.createColorPaint(a, r, g);
	}

	/**
	 * This overrides TextSprite.layout, so TextSprite.setPosition also recomputes with this paint.
	 * It does nothing until text is set.
	 */
	@Override
	public void layout() {
		if (text != null) {
			this.textHeight2 = Util.lineHeight(this.textPaint);
			int textWidth = Util.textWidth(this.text, this.textPaint);
			this.textX = (getWidth() - textWidth) / 2 + this.left;
			// The baseline is the vertical middle plus half a line, so top 100, bottom 200 and
			// line height 30 give 165.
			this.textY = (this.top + this.bottom) / 2 + this.textHeight2 / 2;
		}
	}

	@Override
	public void setText(String text) {
		this.text = Util.formatWith("%s", text);
		layout();
	}

	@Override
	public void setImage(Bitmap img, int x, int y, int actionId, Screen screen) {
		this.setImage(img);
		this.setAction(screen, actionId);
		this.setPosition(x, y);
	}

	@Override
	public void draw() {
		if (this.disabled)
			return;
		// When pressed, everything shifts by Config.shadowOffset. Hidden draws nothing in either
		// state, as in TextSprite.
		if (this.pressed) {

			if (!this.hidden) {
				int currentShiftedLeft = (int) (this.left + Config.shadowOffset);
				int currentShiftedTop = (int) (this.top + Config.shadowOffset);
				int currentShiftedRight = (int) (this.right + Config.shadowOffset);
				int currentShiftedBottom = (int) (this.bottom + Config.shadowOffset);

				Util.drawRect(currentShiftedLeft, currentShiftedTop,
						currentShiftedRight, currentShiftedBottom,
						this.outlinePaint);

				Util.drawText(this.text, this.textX + Config.shadowOffset, this.textY
						+ Config.shadowOffset, this.textPaint);
			}

		}

		else {

			if (!this.hidden) {

				int currentShiftedLeft = this.left;
				int currentShiftedRight = this.right;
				int currentShiftedTop = this.top;
				int currentShiftedBottom = this.bottom;


				Util.drawRect(currentShiftedLeft, currentShiftedTop,
						currentShiftedRight, currentShiftedBottom,
						this.outlinePaint);

				Util.drawText(this.text, this.textX, this.textY, this.textPaint);
			}

		}
	}
}

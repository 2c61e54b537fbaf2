/*
 * Draws a bitmap button with optional text centered on it. The text paint and line height are
 * static and shared by all instances. loadStatics builds them and also sets Config.shadowOffset
 * from the screen width, so it must run before layout computes any text position. setPosition
 * re-runs layout so the text follows the button.
 */
package game.pet.connect;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class TextSprite extends BaseButton {

	protected int textX;
	protected int textY;
	private static Paint textPaint;
	private static int textHeight;

	protected String text;
	/**
	 * Only init sets this. setText changes the string, but text is drawn only when this is true.
	 */
	protected boolean hasText;

	public void init(Bitmap image, String text, int x, int y, int actionId,
			Screen screen) {
		this.setImage(image);
		this.text = Util.formatPlain(text);
		this.setAction(screen, actionId);
		this.hasText = true;
		this.setPosition(x, y);
		layout();
	}

	public void setImage(Bitmap img, int x, int y, int actionId, Screen screen) {
		this.setImage(img);
		this.setAction(screen, actionId);
		this.setPosition(x, y);
	}

	public void layout() {
		if (text != null) {
			int textWidth = Util.textWidth(text, textPaint);
			this.textX = (this.getWidth() - textWidth) / 2 + this.left;
			this.textY = (this.top + this.bottom) / 2 + textHeight / 2;
		}
	}

	public void setText(String text) {
		this.text = Util.formatWith("%s", text);
		layout();
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		layout();
	}

	public void draw() {
		if (this.disabled || this.hidden)
			return;
		// A hidden button draws nothing. When pressed, the pressed image shows where one is set,
		// and both image and text shift by Config.shadowOffset.
		if (this.pressed) {
			Gfx.drawBitmap(pressedImage != null ? pressedImage : image, left + Config.shadowOffset,
					(top + Config.shadowOffset));
			if (this.hasText)
				Util.drawText(this.text, (textX + Config.shadowOffset),
						(textY + Config.shadowOffset), textPaint);
		}
		else {
			Gfx.drawBitmap(image, this.left, this.top);
			if (this.hasText)
				Util.drawText(this.text, this.textX, this.textY, textPaint);
		}
	}

	public static void loadStatics() {
		// The text is 60% of the button image height.
		textPaint = Util.createShadowPaint(
				(int) (Gfx.getBitmapHeight(Assets.buttonImage) * 0.6), 127,
				255, 213);
		textHeight = Util.lineHeight(textPaint);
		// The offset depends on screen width: 720 and up gives 6 px, 480 and up 4, 320 and up 3,
		// below that 2. For example, 600 gives 4.
		if (Config.screenWidth >= 720)
			Config.shadowOffset = 6;
		else if (Config.screenWidth >= 480)
			Config.shadowOffset = 4;
		else if (Config.screenWidth >= 320)
			Config.shadowOffset = 3;
		else
			Config.shadowOffset = 2;
	}
}

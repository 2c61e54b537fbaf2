/*
 * Draws one line of text with a paint built from a style code and size, at a point derived from an
 * anchor and an alignment. setStyle must come before setText, because setText measures the text
 * with that paint. setText and setAnchor each recompute the draw point. A separate static paint,
 * built by initPaint from the screen height, serves getStatusLineHeight and the static drawText.
 */
package game.pet.connect;

import android.graphics.Paint;

public class LabelText extends ImageSprite {
	private static Paint statusPaint;
	private String text;
	private int textWidth;
	private int textHeight;
	private Paint paint;
	private int align;
	private int anchorX;
	private int anchorY;
	private int drawX;
	private int drawY;

	public LabelText() {
	}

	/**
	 * The size is one sixtieth of the screen height, so 1280 px gives 21. This must run before
	 * getStatusLineHeight or drawText.
	 */
	public static void initPaint() {
		statusPaint = Util.createTextPaint(Config.screenHeight / 60, 255, 255,
				0);
	}

	public static int getStatusLineHeight() {
		return Util.lineHeight(statusPaint);
	}

	public void setStyle(int style, int size, int align) {
		this.align = align;
		this.paint = makePaint(style, size);
		this.textHeight = Util.lineHeight(this.paint);
	}

	private static Paint makePaint(int style, int size) {
		Paint paint;
		switch (style) {
		// Unlisted styles, including 0, ignore size and use one twentieth of the screen height.
		default:
			paint = Util.createTextPaint(Config.screenHeight / 20, 0, 0, 0);
			break;
		case 2:
			paint = Util.createTextPaint(size, 0, 0, 0);
			break;
		case 4:
			paint = Util.createTextPaint(size, 0, 255, 0);
			break;
		case 5:
			paint = Util.createTextPaint(size, 255, 255, 0);
			break;
		case 6:
			paint = Util.createTextPaint(size, 0, 0, 0);
			break;
		case 7:
			paint = Util.createTextPaint(size, 255, 255, 0);
			break;
		case 8:
			paint = Util.createTextPaint(size, 0, 0, 0);
			break;
		case 9:
			paint = Util.createTextPaint(size, 22, 85, 42);
			break;
		}
		return paint;
	}

	public void setText(String text) {
		this.text = text;
		this.textWidth = Util.textWidth(this.text, paint);
		layout();
	}

	@Override
	public void draw() {
		if (this.text != null && !this.hidden)
			Util.drawText(this.text, this.drawX, this.drawY, this.paint);
	}

	// Align 0 centers on the anchor, 1 starts at it, 2 ends at it
	private void layout() {
		switch (this.align) {
		// Other align values leave the draw point where it was.
		default:
			break;
		case 0:
			this.drawX = this.anchorX - textWidth / 2;
			// Adding half the line height to the anchor y gives the baseline, which places the
			// line around the anchor vertically.
			this.drawY = this.anchorY + textHeight / 2;
			break;
		case 1:
			this.drawX = this.anchorX;
			this.drawY = this.anchorY + textHeight / 2;
			break;
		case 2:
			this.drawX = this.anchorX - textWidth;
			this.drawY = this.anchorY + textHeight / 2;
			break;
		}
	}

	public void setAnchor(int x, int y) {
		this.anchorX = x;
		this.anchorY = y;
		layout();
	}

	public int getWidth() {
		return this.textWidth;
	}

	public static void drawText(String text, int x, int y, int align) {
		drawAligned(text, x, y, statusPaint, align);
	}

	private static void drawAligned(String s, int x, int y, Paint pen,
			int align) {

		// Unlike layout, this measures the string itself and puts the baseline a full text height
		// below y. Unknown align values act like 1.
		int textWidth = Util.textWidth(s, pen);
		int textHeight = Util.textHeight(s, pen);

		switch (align) {
		case 0:
			x = x - textWidth / 2;
			y = y + textHeight;
			break;
		case 1:
			y = y + textHeight;
			break;
		case 2:
			x = x - textWidth;
			y = y + textHeight;
			break;
		default:
			y = y + textHeight;
			break;
		}

		Util.drawText(s, x, y, pen);
	}

}

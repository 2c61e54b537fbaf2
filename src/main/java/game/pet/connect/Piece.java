/*
 * Represents one board tile: a face bitmap chosen by frame, drawn over one of five backing
 * bitmaps, with optional star and mark overlays. Images and the slide speed table are static and
 * shared. loadImages loads the sources, then resize scales them to the tile size and rebuilds the
 * table; only after both can setFrame or draw be used. moveTo sets up a move by placing the piece
 * at the source position and recording its own old slot as the target. startMove then picks the
 * direction, and each step call slides the piece toward that target.
 */
package game.pet.connect;

import android.graphics.Bitmap;

public class Piece {

	public boolean visible;
	public int x;
	public int y;
	/**
	 * prevX and prevY are where a slide ends, and baseX and baseY are where it starts.
	 */
	public int prevX;
	public int prevY;
	public int baseX;
	public int baseY;
	public int frame;
	private Bitmap tileBitmap, pieceBitmap;
	public boolean running;
	public float progress;
	public int mode;
	public boolean starred;
	public boolean flagged;
	private static Bitmap markBitmap, starBitmap;
	private static Bitmap markSource, starSource;
	private static boolean dark;
	private static int alpha;
	public boolean fast;
	/**
	 * For each of the 34 frames, this holds the index of the backing bitmap drawn under it. The
	 * index is chosen randomly in loadImages, so every piece with the same frame gets the same
	 * backing.
	 */
	private static int[] backingIndex = new int[34];
	/**
	 * Slide offset in pixels for each hundredth of progress, filled by resize.
	 */
	private static int[] speedTable = new int[100];

	public Piece() {
	}

	public static void moveTo(Piece src, Piece dst) {
		dst.setFrame(src.frame);
		// The destination keeps its old slot as the slide target and starts at the source's
		// position, so it appears where the source was and slides back home.
		dst.prevX = dst.x;
		dst.prevY = dst.y;
		dst.x = src.x;
		dst.y = src.y;
		dst.baseX = dst.x;
		dst.baseY = dst.y;

		// A Manhattan distance over one tile width, such as two tiles apart, makes the slide 1.5
		// times faster.
		if ((int) (Util.abs((float) (dst.prevX - dst.x))
				+ Util.abs((float) (dst.prevY - dst.y))) > Config.scaleWidth)
			dst.fast = true;
		else
			dst.fast = false;

		dst.progress = 0.0f;
		dst.setVisible(true);
		// Hiding the source also clears its star and mark, through setVisible.
		src.setVisible(false);
	}

	public void startMove(int direction) {
		running = true;
		mode = direction;
	}

	/**
	 * Each call adds Config.deltaTime to progress and places the piece at base plus the table
	 * offset. The move ends, snapped exactly onto prev, once it reaches or passes prev.
	 */
	public void step() {
		if (running) {

			progress += Config.deltaTime;
			// Progress maps to a table index that is held at 99 once progress reaches 1.0. For
			// example, deltaTime 0.016 gives index 1 on the first call.
			int timeIndex = (int) (progress * 100);
			if (timeIndex >= 100)
				timeIndex = 99;

			int dx;
			if (fast == false) {
				dx = speedTable[timeIndex];
			} else {
				dx = (int) ((float) speedTable[timeIndex] * 1.5f);
			}

			switch (mode) {
			// Mode 1 moves down, 2 up, 3 left and 4 right in screen coordinates. Any other mode
			// leaves the piece still, and running stays true.
			case 1:
				y = baseY + dx;
				if (y >= prevY) {
					y = prevY;
					running = false;
				}
				break;
			case 2:
				y = baseY - dx;
				if (y <= prevY) {
					y = prevY;
					running = false;
				}
				break;
			case 3:
				x = baseX - dx;
				if (x <= prevX) {
					x = prevX;
					running = false;
				}
				break;
			case 4:
				x = baseX + dx;
				if (x >= prevX) {
					x = prevX;
					running = false;
				}
				break;
			default:
				break;
			}
		}
	}

	public static void resize(int width, int height) {
		// Nothing is rebuilt when the size is unchanged. Otherwise all scaled bitmaps are remade
		// from the sources, so loadImages must have run first.
		if (Config.scaleWidth == width && Config.scaleHeight == height)
			return;
		Config.scaleWidth = width;
		Config.scaleHeight = height;

		for (int i = 0; i < 34; i++)
			Assets.tileBitmaps[i] = Gfx.scaleBitmap(Assets.tileSources[i],
					Config.scaleWidth, Config.scaleHeight);

		for (int i = 0; i < 5; i++)
			Assets.pieceBitmaps[i] = Gfx.scaleBitmap(Assets.pieceSources[i],
					Config.scaleWidth, Config.scaleHeight);

		markBitmap = Gfx.scaleBitmap(markSource, Config.scaleWidth,
				Config.scaleHeight);
		starBitmap = Gfx.scaleBitmap(starSource, Config.scaleWidth,
				Config.scaleHeight);

		// Slide offsets per time step: initial speed plus constant acceleration
		float v0 = (float) (width * 10);
		float a = 25.5f * width;
		// With t = j/100 this is v0*t + a*t*t/2. For width 80, v0 = 800 and a = 2040, so index 9
		// gives 72 + 8 = 80 (one tile width) and index 99 gives 792 + 999 = 1791.
		for (int j = 0; j < 100; j++) {
			speedTable[j] = (int) ((float) j * v0 / 100.0f
					+ (float) j * a * (float) j * 0.5f / 10000.0f);
		}
	}

	public void setFrame(int frame) {
		// Frames 34 and above become frame 0.
		if (frame < 34)
			this.frame = frame;
		else
			this.frame = 0;

		this.tileBitmap = Assets.tileBitmaps[this.frame];
		// The backing is looked up through backingIndex, so it depends only on the frame.
		this.pieceBitmap = Assets.pieceBitmaps[backingIndex[this.frame]];
	}

	public void setVisible(boolean flag) {
		this.visible = flag;
		// Hiding clears star and mark; showing does not restore them.
		if (visible == false) {
			starred = false;
			flagged = false;
		}
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public static void setDark(boolean flag) {
		dark = flag;
		// Turning dark on resets alpha to fully opaque. Turning it off keeps the current alpha.
		if (dark == true)
			alpha = 255;
	}

	public static void setAlpha(int alpha) {
		Piece.alpha = alpha;
	}

	public void draw() {
		if (this.visible) {
			// Layers are drawn in this order: backing, face, star, mark. The dark branch draws the
			// same layers with the shared alpha.
			if (dark == false) {
				Gfx.drawBitmap(this.pieceBitmap, this.x, this.y);
				Gfx.drawBitmap(this.tileBitmap, this.x, this.y);

				if (starred == true) {
					Gfx.drawBitmap(starBitmap, this.x, this.y);
				}
				if (flagged == true) {
					Gfx.drawBitmap(markBitmap, this.x, this.y);
				}
			} else {
				Gfx.drawBitmapAlpha(this.pieceBitmap, this.x, this.y, alpha);
				Gfx.drawBitmapAlpha(this.tileBitmap, this.x, this.y, alpha);

				if (starred == true) {
					Gfx.drawBitmapAlpha(starBitmap, this.x, this.y, alpha);
				}
				if (flagged == true) {
					Gfx.drawBitmapAlpha(markBitmap, this.x, this.y, alpha);
				}
			}
		}
	}

	public static void loadImages() {

		// Screens wider than 480 px load the unsuffixed tile set and others load the _1 set; both
		// sets have 34 entries.
		if (Config.screenWidth > 480) {

			Assets.tileSources[0] = Gfx.loadBitmapByName("b8");
			Assets.tileSources[1] = Gfx.loadBitmapByName("b9");
			Assets.tileSources[2] = Gfx.loadBitmapByName("b10");
			Assets.tileSources[3] = Gfx.loadBitmapByName("b11");
			Assets.tileSources[4] = Gfx.loadBitmapByName("b12");
			Assets.tileSources[5] = Gfx.loadBitmapByName("b13");
			Assets.tileSources[6] = Gfx.loadBitmapByName("b14");
			Assets.tileSources[7] = Gfx.loadBitmapByName("b15");
			Assets.tileSources[8] = Gfx.loadBitmapByName("b16");
			Assets.tileSources[9] = Gfx.loadBitmapByName("b17");
			Assets.tileSources[10] = Gfx.loadBitmapByName("b18");
			Assets.tileSources[11] = Gfx.loadBitmapByName("b19");

			Assets.tileSources[12] = Gfx.loadBitmapByName("b20");
			Assets.tileSources[13] = Gfx.loadBitmapByName("b21");
			Assets.tileSources[14] = Gfx.loadBitmapByName("b22");
			Assets.tileSources[15] = Gfx.loadBitmapByName("b23");
			Assets.tileSources[16] = Gfx.loadBitmapByName("b24");
			Assets.tileSources[17] = Gfx.loadBitmapByName("b25");
			Assets.tileSources[18] = Gfx.loadBitmapByName("b26");
			Assets.tileSources[19] = Gfx.loadBitmapByName("b27");
			Assets.tileSources[20] = Gfx.loadBitmapByName("b28");
			Assets.tileSources[21] = Gfx.loadBitmapByName("b29");
			Assets.tileSources[22] = Gfx.loadBitmapByName("b30");
			Assets.tileSources[23] = Gfx.loadBitmapByName("b31");

			Assets.tileSources[24] = Gfx.loadBitmapByName("b32");
			Assets.tileSources[25] = Gfx.loadBitmapByName("b33");
			Assets.tileSources[26] = Gfx.loadBitmapByName("b34");
			Assets.tileSources[27] = Gfx.loadBitmapByName("b35");
			Assets.tileSources[28] = Gfx.loadBitmapByName("b36");
			Assets.tileSources[29] = Gfx.loadBitmapByName("b37");
			Assets.tileSources[30] = Gfx.loadBitmapByName("b38");
			Assets.tileSources[31] = Gfx.loadBitmapByName("b39");
			Assets.tileSources[32] = Gfx.loadBitmapByName("b40");
			Assets.tileSources[33] = Gfx.loadBitmapByName("b41");

		} else {

			Assets.tileSources[0] = Gfx.loadBitmapByName("b8_1");
			Assets.tileSources[1] = Gfx.loadBitmapByName("b9_1");
			Assets.tileSources[2] = Gfx.loadBitmapByName("b10_1");
			Assets.tileSources[3] = Gfx.loadBitmapByName("b11_1");
			Assets.tileSources[4] = Gfx.loadBitmapByName("b12_1");
			Assets.tileSources[5] = Gfx.loadBitmapByName("b13_1");
			Assets.tileSources[6] = Gfx.loadBitmapByName("b14_1");
			Assets.tileSources[7] = Gfx.loadBitmapByName("b15_1");
			Assets.tileSources[8] = Gfx.loadBitmapByName("b16_1");
			Assets.tileSources[9] = Gfx.loadBitmapByName("b17_1");
			Assets.tileSources[10] = Gfx.loadBitmapByName("b18_1");
			Assets.tileSources[11] = Gfx.loadBitmapByName("b19_1");

			Assets.tileSources[12] = Gfx.loadBitmapByName("b20_1");
			Assets.tileSources[13] = Gfx.loadBitmapByName("b21_1");
			Assets.tileSources[14] = Gfx.loadBitmapByName("b22_1");
			Assets.tileSources[15] = Gfx.loadBitmapByName("b23_1");
			Assets.tileSources[16] = Gfx.loadBitmapByName("b24_1");
			Assets.tileSources[17] = Gfx.loadBitmapByName("b25_1");
			Assets.tileSources[18] = Gfx.loadBitmapByName("b26_1");
			Assets.tileSources[19] = Gfx.loadBitmapByName("b27_1");
			Assets.tileSources[20] = Gfx.loadBitmapByName("b28_1");
			Assets.tileSources[21] = Gfx.loadBitmapByName("b29_1");
			Assets.tileSources[22] = Gfx.loadBitmapByName("b30_1");
			Assets.tileSources[23] = Gfx.loadBitmapByName("b31_1");

			Assets.tileSources[24] = Gfx.loadBitmapByName("b32_1");
			Assets.tileSources[25] = Gfx.loadBitmapByName("b33_1");
			Assets.tileSources[26] = Gfx.loadBitmapByName("b34_1");
			Assets.tileSources[27] = Gfx.loadBitmapByName("b35_1");
			Assets.tileSources[28] = Gfx.loadBitmapByName("b36_1");
			Assets.tileSources[29] = Gfx.loadBitmapByName("b37_1");
			Assets.tileSources[30] = Gfx.loadBitmapByName("b38_1");
			Assets.tileSources[31] = Gfx.loadBitmapByName("b39_1");
			Assets.tileSources[32] = Gfx.loadBitmapByName("b40_1");
			Assets.tileSources[33] = Gfx.loadBitmapByName("b41_1");

		}


		Assets.pieceSources[0] = Gfx.loadBitmapByName("b50");
		Assets.pieceSources[1] = Gfx.loadBitmapByName("b50_1");
		Assets.pieceSources[2] = Gfx.loadBitmapByName("b51");
		Assets.pieceSources[3] = Gfx.loadBitmapByName("b51_1");
		Assets.pieceSources[4] = Gfx.loadBitmapByName("b52");

		markSource = Gfx.loadBitmapByName("b43");

		starSource = Gfx.loadBitmapByName("b42_1");

		// Each call reshuffles which backing goes under each frame. Pieces already framed keep
		// their old backing until setFrame runs again.
		for (int i = 0; i < 34; i++) {
			backingIndex[i] = Util.nextRandom() % 5;
		}
	}

	public int getFrame() {
		// Visible pieces report frame + 10, which is 10 to 43, so 0 can stand for a hidden piece.
		if (this.visible)
			return frame + 10;
		else
			return 0;
	}

}

/*
 * Loads, scales, slices and draws bitmaps on the shared Config.canvas through static helpers.
 * Loading looks a drawable name up in Config.resources, then prefers a same-named asset with the
 * prefix "b_", whose leading 16-byte blocks go through NA before decoding. If that asset is
 * missing it falls back to the drawable itself, and the scaled and localized loaders build on
 * this.
 */
package game.pet.connect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Gfx {

	private static Paint paint;
	/**
	 * One buffer is shared by every load, and an asset is read with a single read call of at most
	 * 500000 bytes.
	 */
	private static byte[] fileBuffer = new byte[500000];
	private static Rect sourceRect = new Rect();
	private static Rect targetRect = new Rect();

	public static void initPaint() {
		paint = new Paint();
	}

	public static void drawBitmap(Bitmap image, int x, int y) {
		Config.canvas.drawBitmap(image, x, y, null);
	}

	/**
	 * Needs initPaint first, since paint starts null; the alpha set here stays on the shared
	 * paint.
	 */
	public static void drawBitmapAlpha(Bitmap bmp, int x, int y, int alpha) {
		paint.setAlpha(alpha);
		Config.canvas.drawBitmap(bmp, x, y, paint);
	}

	/**
	 * A null source rectangle stretches the whole bitmap into the given bounds.
	 */
	public static void drawBitmapInRect(Bitmap image, int left, int top, int right, int bottom) {
		targetRect.set(left, top, right, bottom);
		Config.canvas.drawBitmap(image, null, targetRect, null);
	}

	public static int getBitmapWidth(Bitmap bitmap) {
		return bitmap.getWidth();
	}

	public static int getBitmapHeight(Bitmap bitmap) {
		return bitmap.getHeight();
	}

	/**
	 * Gives 0 when no drawable has that name, which the loaders below test for.
	 */
	private static int getResourceId(String name) {
		return Config.resources.getIdentifier(name, "drawable", Config.activity.getPackageName());
	}

	public static Bitmap loadBitmapById(int resourceId) {
		boolean fromAssetSuccess = true;
		int readedBytes = 0;

		String resPrefix = new String("b_");
		// A resource entry named "cat" would be read from the asset "b_cat".
		String res = resPrefix + Config.resources.getResourceEntryName(resourceId);

		try (InputStream is = Config.activity.getAssets().open(res)) {
			readedBytes = is.read(fileBuffer);

			int j = 0, packets = 0, offset = 0;

			if (readedBytes > 80) {// decode 5 blocks of 16 bytes
				packets = 5;
			} else {
				packets = readedBytes / 16;
				packets *= 16;
			}

			for (int i = 0; i < packets; i++) {

				for (j = 0; j < 16; j++) {
					NA.inBuffer.put(j, fileBuffer[offset + j]);// copy to buffer
				}

				NA.n2();// process the buffer

				for (j = 0; j < 16; j++) {// set back copied bytes
					fileBuffer[j + offset] = NA.outBuffer.get(j);
				}

				offset += 16;
			}

		} catch (IOException e) {
			// A missing asset is not an error: the bitmap is then decoded from the resource id.
			fromAssetSuccess = false;// get from resource
		}

		return fromAssetSuccess ? BitmapFactory.decodeByteArray(fileBuffer, 0, readedBytes)
				: BitmapFactory.decodeResource(Config.resources, resourceId);
	}

	public static Bitmap loadBitmapByName(String name) {
		Bitmap image = null;
		int id = getResourceId(name);
		if (id != 0) {
			image = loadBitmapById(id);
		}
		return image;
	}
	
	/**
	 * Unlike loadBitmapScaled, there is no check for an unknown name here.
	 */
	public static Bitmap loadBitmapSized(String name, int width, int height){
		return Bitmap.createScaledBitmap(loadBitmapByName(name), width, height, true);
	}

	public static Bitmap loadBitmapScaled(String name) {

		Bitmap image = null;
		int id = getResourceId(name);
		if (id != 0) {
			Bitmap original = loadBitmapById(id);
			// Size is multiplied by Config.scale and truncated, so 100x60 at 1.5 becomes 150x90;
			// an unknown name returns null.
			image = Bitmap.createScaledBitmap(
					original,
					(int) (original.getWidth() * Config.scale),
					(int) (original.getHeight() * Config.scale),
					true);
		}
		return image;
	}

	/**
	 * Frames are equal slices of width/parts, taken left to right; with width 250 and 4 parts each
	 * frame is 62 wide and the last 2 columns are dropped.
	 */
	public static ArrayList<Bitmap> splitBitmap(Bitmap source, int parts) {
		ArrayList<Bitmap> images = new ArrayList<Bitmap>(); // actor images

		int w = source.getWidth() / parts; // width for one frame
		int h = source.getHeight();

		Bitmap temp;
		Rect src = new Rect();
		Rect dst = new Rect();
		Canvas canvas;

		dst.set(0, 0, w, h);

		for (int i = 0; i < parts; i++) {
			temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // create a temporal image
			canvas = new Canvas(temp); // create a canvas for temporal image
			src.set(i * w, 0, (i + 1) * w, h); // set area for source image
			canvas.drawBitmap(source, src, dst, null); // draw source image in canvas
			images.add(temp);
		}

		return images;
	}

	public static Bitmap loadBitmapLocalized(String image) {

		// The name_langTag variant is tried only when Config.vietnamese is set and such a drawable
		// exists.
		if (Config.vietnamese) {
			String localizedFileName = image + "_" + Config.langTag;
			if (Gfx.getResourceId(localizedFileName) != 0) {
				return loadBitmapScaled(localizedFileName);
			}
		}

		return loadBitmapScaled(image);
	}

	public static Bitmap scaleBitmap(Bitmap original, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
	}

	public static Bitmap createColorBitmap(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		(new Canvas(bitmap)).drawColor(color);
		return bitmap;
	}
}

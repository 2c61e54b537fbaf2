/*
 * Static helpers shared across the game: preference storage, a random draw pool, drawing onto
 * Config.canvas, text measuring and paints, posting codes to the activity's handler, and map asset
 * decoding. init must run after Config.activity and Config.displayWidth are set and before any
 * preference call, since it creates prefs, the editor and the line paint. The pool keeps values in
 * a fixed array of 100 with count as its size; pushValue appends, popRandom removes a random entry
 * and peekRandom only reads one.
 */
package game.pet.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Random;

public class Util {
  private static int count;
  private static int values[] = new int[100];
  private static Random random = new Random();
  private static Paint paint;
  private static SharedPreferences prefs;
  private static SharedPreferences.Editor prefsEditor;

  private static Rect tmpRect = new Rect();
  public static Rect rect = new Rect();

  public static void init() {
    prefs = Config.activity.getSharedPreferences("s1", Context.MODE_PRIVATE);
    prefsEditor = prefs.edit();

    paint = new Paint();
    paint.setColor(Color.RED);
    paint.setStrokeJoin(Paint.Join.ROUND);
    // Line width scales with screen width: 720 gives 3, and any width under 240 clamps to 1.
    int sw = Config.displayWidth / 240;
    if (sw <= 0) {
      sw = 1;
    }
    paint.setStrokeWidth(sw);
  }

  public static boolean sameString(String a, String b) {
    // A null a, or a null b inside compareTo, throws NullPointerException.
    return a.compareTo(b) == 0;
  }

  public static void updateDelta() {
    long now = System.nanoTime();
    final float NANOSECOND = 1000000000.0f;
    // Seconds since the previous call, so 16,666,667 ns gives about 0.0167; lastTime must be reset
    // after a pause or the whole gap counts as one frame.
    float s = (now - Config.lastTime) / NANOSECOND;
    Config.deltaTime = s;
    Config.lastTime = now;
  }

  public static String getString(int id) {
    return Config.resources.getString(id);
  }

  public static void resetCount() {
    count = 0;
  }

  public static int peekRandom() {
    int value = -1;
    if (count > 0) {
      int n2 = nextRandom();
      // Reads without removing; an empty pool gives -1.
      int index = n2 % count;
      value = values[index];
    }
    return value;
  }

  public static int size() {
    return count;
  }

  public static int nextRandom() {
    int value = random.nextInt();
    if (value < 0) {
      // Integer.MIN_VALUE stays negative when negated; the mask makes it 0.
      value = -value & Integer.MAX_VALUE;
    }
    // The result lies in 0 to Integer.MAX_VALUE, so callers taking % count get a valid index.
    return value;
  }

  public static float abs(float value) {
    return Math.abs(value);
  }

  public static float ceilf(float value) {
    return (float) Math.ceil(value);
  }

  public static float floorf(float value) {
    return (float) Math.floor(value);
  }

  public static boolean hasKey(String key) {
    return prefs.contains(key);
  }

  public static int getIntPref(String key) {
    // -100 marks a key never written, and SaveData's getters pass it on.
    int value = -100;
    if (hasKey(key)) {
      value = prefs.getInt(key, -1000);
    }
    return value;
  }

  public static void putIntPref(String key, int value) {
    prefsEditor.putInt(key, value);
    // commit writes synchronously on the calling thread.
    prefsEditor.commit();
  }

  public static void putFloatPref(String key, float value) {
    prefsEditor.putFloat(key, value);
    prefsEditor.commit();
  }

  public static float getFloatPref(String key) {
    float value = -100.0f;
    if (hasKey(key)) {
      value = prefs.getFloat(key, -1000.0f);
    }
    return value;
  }

  public static String getStringPref(String key, String defValue) {
    return prefs.getString(key, defValue);
  }

  public static void putStringPref(String key, String value) {
    prefsEditor.putString(key, value);
    prefsEditor.commit();
  }

  public static void sendMessageWithText(int code, String text) {
    Message msg = Message.obtain();
    msg.what = code;
    // The text travels in shared Config.messageText rather than in the message, so a second call
    // before the handler runs replaces it.
    Config.messageText = String.format(Locale.getDefault(), "%s", text);
    Config.activity.handler.sendMessage(msg);
  }

  public static void finishActivity() {
    Config.activity.finish();
  }

  public static int textWidth(String text, Paint paint) {
    paint.getTextBounds(text, 0, text.length(), tmpRect);

    return tmpRect.width();
  }

  public static int lineHeight(Paint paint) {
    // Ah measures a capital and an ascender, giving a height that covers typical lines.
    String text = "Ah";
    paint.getTextBounds("Ah", 0, text.length(), tmpRect);

    return tmpRect.height();
  }

  public static int textHeight(String text, Paint paint) {
    paint.getTextBounds(text, 0, text.length(), tmpRect);
    return tmpRect.height();
  }

  public static Paint createTextPaint(int fontSize, int red, int green, int blue) {
    Paint textPaint = new Paint();
    textPaint.setColor(Color.argb(255, red, green, blue));
    textPaint.setTextSize(fontSize);
    textPaint.setAntiAlias(true);

    return textPaint;
  }

  public static Paint createShadowPaint(int fontSize, int red, int green, int blue) {
    Paint textPaint = new Paint();
    textPaint.setColor(Color.argb(255, red, green, blue));
    textPaint.setTextSize(fontSize);
    textPaint.setAntiAlias(true);
    // Integer division: size 45 gives radius 1, and any size under 30 gives 0, which removes the
    // shadow.
    float radius = fontSize / 30;
    textPaint.setShadowLayer(radius, radius, radius, Color.BLACK);

    return textPaint;
  }

  public static Paint createPlainPaint(int fontSize, int red, int green, int blue) {
    Paint textPaint = new Paint();
    textPaint.setColor(Color.argb(255, red, green, blue));
    textPaint.setTextSize(fontSize);
    textPaint.setAntiAlias(true);

    return textPaint;
  }

  public static Paint createColorPaint(int red, int green, int blue) {
    Paint colorPaint = new Paint();
    colorPaint.setColor(Color.argb(255, red, green, blue));

    return colorPaint;
  }

  public static float getScale() {
    // Relative to a 640-pixel layout width, so 1080 gives 1.6875.
    float scale = Config.displayWidth / 640.0f;

    return scale;
  }

  public static boolean isNetworkConnected() {
    if (Config.activity != null) {
      try {
        ConnectivityManager cm = (ConnectivityManager) Config.activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
          return false;
        }

        // Only Wi-Fi is checked, and connecting counts; a missing service, missing info or any
        // exception gives false.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
          return info.getState() == NetworkInfo.State.CONNECTED
                  || info.getState() == NetworkInfo.State.CONNECTING;
        }
      } catch (Exception ex) {
      }
    }

    return false;
  }

  public static boolean isAdReady() {
    return Config.adManager != null && Config.adManager.canShow();
  }

  public static boolean showAdIfReady() {
    boolean ready = false;
    if (Config.adManager != null && Config.adManager.canShow()) {
      // Posts 801, so the interstitial shows later on the main thread; true means it was
      // requested.
      Config.adManager.notifyUpdate();
      ready = true;
    }
    return ready;
  }

  public static void requestNameDialog() {
    android.os.Message msg = android.os.Message.obtain();
    msg.what = 999;
    Config.activity.handler.sendMessage(msg);
  }
  /**
   * Requires NA.initialize. A single read fills DataStore.mapData from "<mapKey>_en", and an
   * IOException leaves size 0, so nothing is decoded.
   */
  public static void decodeAsset(int gameMode, int mapIndex) {
    int size = 0;
    String mapKey = ScoreKeys.mapKey(gameMode, mapIndex);
    String fileName = Util.formatWith("%s_en", mapKey);
    try (InputStream inputStream = Config.activity.getAssets().open(fileName)) {
      // read returns -1 for an empty asset, and -1 / 16 is 0 in Java, so the loop below does
      // nothing.
      size = inputStream.read(DataStore.mapData);
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    // Decode the buffer in place, 16 bytes at a time, through the native decoder
    int iteration = size / 16;
    int offset = 0;
    int dst = 0;
    // Only whole blocks are handled: a 40-byte read gives 2, and bytes 32 to 39 stay as read; dst
    // moves with offset, so each block is written back where it came from.
    for (int j = 0; j < iteration; j++) {
      for (int i = 0; i < 16; ++i) {
        NA.inBuffer.put(i, DataStore.mapData[offset + i]);
      }

      NA.n2();

      for (int i = 0; i < 16; ++i) {
        DataStore.mapData[dst + i] = NA.outBuffer.get(i);
      }

      offset += 16;
      dst += 16;
    }
  }

  public static void pushValue(int value) {
    // The pool holds at most 100 values; a 101st push throws ArrayIndexOutOfBoundsException.
    values[count] = value;
    ++count;
  }

  public static int popRandom() {
    int value = -1;
    if (count > 0) {
      int index = nextRandom();
      index = index % count;
      value = values[index];
      // The last entry fills the gap: values 5, 7, 9 with index 0 return 5 and leave 9, 7.
      values[index] = values[count - 1];
      --count;
    }
    return value;
  }

  public static void drawLine(int x0, int y0, int x1, int y1) {
    // Uses init's red paint on the current frame's canvas.
    Config.canvas.drawLine(x0, y0, x1, y1, paint);
  }

  public static void drawRect(int x0, int y0, int x1, int y1, Paint paint) {
    tmpRect.set(x0, y0, x1, y1);
    Config.canvas.drawRect(tmpRect, paint);
  }

  public static void drawText(String text, int x, int y, Paint paint) {
    Config.canvas.drawText(text, x, y, paint);
  }

  public static int toSeconds(int minutes, int seconds) {
    // 2 minutes and 30 seconds give 150.
    return minutes * 60 + seconds;
  }

  public static String formatWith(String format, Object... args) {
    return String.format(Locale.getDefault(), format, args);
  }

  public static String formatPlain(String src) {
    return String.format(Locale.getDefault(), "%s", src);
  }
}

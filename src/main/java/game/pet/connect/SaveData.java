/*
 * Stores one saved board as separate SharedPreferences entries through Util: a saved flag, mode,
 * level, time values, size, score, hints and one entry per cell. Getters return -100 or -100.0f
 * for a key never written, so callers check isMapSaved before reading the rest.
 */
package game.pet.connect;

public class SaveData {

  public static boolean isMapSaved() {
    // Only 1 counts as saved; 2 from markMapCleared and -100 for a missing key both read as false.
    return Util.getIntPref("key_save_map_exist") == 1;
  }

  public static void markMapSaved() {
    Util.putIntPref("key_save_map_exist", 1);
  }

  public static void markMapCleared() {
    Util.putIntPref("key_save_map_exist", 2);
  }

  public static void setSaveMode(int value) {
    Util.putIntPref("key_save_mode", value);
  }

  public static int getSaveMode() {
    return Util.getIntPref("key_save_mode");
  }

  public static void setSaveLevel(int value) {
    Util.putIntPref("key_save_level", value);
  }

  public static int getSaveLevel() {
    return Util.getIntPref("key_save_level");
  }

  public static void setMaxTimeCurrent(float value) {
    Util.putFloatPref("key_save_max_time_current", value);
  }

  public static float getMaxTimeCurrent() {
    return Util.getFloatPref("key_save_max_time_current");
  }

  public static void setRemainTimeCurrent(float value) {
    Util.putFloatPref("key_save_remain_time_current", value);
  }

  public static float getRemainTimeCurrent() {
    return Util.getFloatPref("key_save_remain_time_current");
  }

  public static void setMaxTimeSaving(float value) {
    Util.putFloatPref("key_save_max_time_saving", value);
  }

  public static float getMaxTimeSaving() {
    return Util.getFloatPref("key_save_max_time_saving");
  }

  public static void setRemainTimeSaving(float value) {
    Util.putFloatPref("key_save_remain_time_saving", value);
  }

  public static float getRemainTimeSaving() {
    return Util.getFloatPref("key_save_remain_time_saving");
  }

  public static void setNrow(int value) {
    Util.putIntPref("key_save_nrow", value);
  }

  public static int getNrow() {
    return Util.getIntPref("key_save_nrow");
  }

  public static void setNcol(int value) {
    Util.putIntPref("key_save_ncol", value);
  }

  public static int getNcol() {
    return Util.getIntPref("key_save_ncol");
  }

  public static void setScore(int value) {
    Util.putIntPref("key_save_score", value);
  }

  public static int getScore() {
    return Util.getIntPref("key_save_score");
  }

  public static void setRemainHint(int value) {
    Util.putIntPref("key_save_remain_hint", value);
  }

  public static int getRemainHint() {
    return Util.getIntPref("key_save_remain_hint");
  }

  public static void setCell(int value, int i, int j) {
    // One key per cell, so i 2 and j 3 give key_save_cell_2_3; each put commits separately, so an
    // 8 by 10 board makes 80 writes.
    String key = Util.formatWith("%s_%d_%d", "key_save_cell", i, j);
    Util.putIntPref(key, value);
  }

  public static int getCell(int i, int j) {
    String key = Util.formatWith("%s_%d_%d", "key_save_cell", i, j);
    int value = Util.getIntPref(key);
    return value;
  }
}

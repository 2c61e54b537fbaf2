/*
 * Builds preference keys from game mode, difficulty and level. It reads and writes each level's
 * best score and star count, and each mode and difficulty's highest opened level, through Util's
 * integer preferences. Mode 0, 1 or 2 maps to c, p or t, and difficulty 0 or 1 to easy or hard;
 * any other value becomes x. mapKey names per-level data by mode alone.
 */
package game.pet.connect;

public class ScoreKeys {

    public static int getMaxOpenLevel(int gameMode, int isHardMode) {
        String key = maxOpenLevelKey(gameMode, isHardMode);
        int value = Util.getIntPref(key);
        // -100 is treated as unset. The first read then stores 24 and returns it.
        if (value == -100) {
            value = 24;
            Util.putIntPref(key, 24);
        }
        return value;
    }

    public static void setMaxOpenLevel(int gameMode, int isHardMode, int value) {
        String key = maxOpenLevelKey(gameMode, isHardMode);
        Util.putIntPref(key, value);
    }

    public static int getBestScore(int gameMode, int isHardMode, int level) {
        String key = bestScoreKey(gameMode, isHardMode, level);
        return Util.getIntPref(key);
    }

    public static void setBestScore(int gameMode, int isHardMode, int level, int value) {
        String key = bestScoreKey(gameMode, isHardMode, level);
        Util.putIntPref(key, value);
    }

    public static int getStars(int gameMode, int isHardMode, int level) {
        String key = starKey(gameMode, isHardMode, level);
        return Util.getIntPref(key);
    }

    public static void setStars(int gameMode, int isHardMode, int level, int value) {
        String key = starKey(gameMode, isHardMode, level);
        Util.putIntPref(key, value);
    }

    public static String bestScoreKey(int gameMode, int isHardMode, int level) {
        String mode = modeCode(gameMode);
        String hard = difficultyName(isHardMode);
        // Mode 1, difficulty 0, level 7 gives "key_best_score_mode:p_difficult:easy_level:7".
        String format = "key_best_score_mode:%s_difficult:%s_level:%d";
        String key = Util.formatWith(format, mode, hard, level);
        return key;
    }

    public static String maxOpenLevelKey(int gameMode, int isHardMode) {
        String mode = modeCode(gameMode);
        String hard = difficultyName(isHardMode);
        String format = "key_max_open_level_mode:%s_difficult:%s";
        String key = Util.formatWith(format, mode, hard);
        return key;
    }

    public static String starKey(int gameMode, int isHardMode, int level) {
        String mode = modeCode(gameMode);
        String hard = difficultyName(isHardMode);
        String format = "key_star_mode:%s_difficult:%s_level:%d";
        String key = Util.formatWith(format, mode, hard, level);
        return key;
    }

    public static String mapKey(int gameMode, int level) {
        String mode = modeCode(gameMode);
        // Mode 2, level 3 gives "pc_t_3".
        String format = "pc_%s_%d";
        return Util.formatWith(format, mode, level);
    }

    public static String modeCode(int gameMode) {
        String mode = "x";
        switch (gameMode) {
            case 0:
                mode = "c";
                break;
            case 1:
                mode = "p";
                break;
            case 2:
                mode = "t";
                break;
        }
        return mode;
    }

    public static String difficultyName(int isHardMode) {
        String name = "x";
        switch (isHardMode) {
            case 0:
                name = "easy";
                break;
            case 1:
                name = "hard";
                break;
        }
        return name;
    }
}

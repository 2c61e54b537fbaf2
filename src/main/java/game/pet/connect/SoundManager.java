/*
 * Loads the game's sound effects into one shared SoundPool and plays them by stored id, where -1
 * means not loaded. loadSounds must run once after Config.activity is set; until then every id
 * stays -1 and nothing plays. Every play method goes through playSound, which checks
 * Config.soundEnabled and skips ids of -1.
 */
package game.pet.connect;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class SoundManager {
	private static SoundPool soundPool;
	private static int soundClick = -1;
	private static int soundSelect = -1;
	private static int soundSelect2 = -1;
	private static int soundWin = -1;
	private static int soundLose = -1;
	private static int soundMove = -1;
	private static int soundTick = -1;
	private static int soundBonus = -1;
	private static int soundSpare = -1;
	private static int soundGameOver = -1;

	private static AssetManager assets;

	private static void playSound(int sndIndex) {
		if (Config.soundEnabled && sndIndex != -1) {
			// Half volume on both channels, priority 0, no loop, normal rate.
			soundPool.play(sndIndex, 0.5f, 0.5f, 0, 0, 1.0f);
		}
	}

	public static void playClick() {
		if (Config.soundEnabled) {
			playSound(soundClick);
		}
	}

	public static void playWin() {
		if (Config.soundEnabled) {
			playSound(soundWin);
		}
	}

	public static void playLose() {
		if (Config.soundEnabled) {
			playSound(soundLose);
		}
	}

	public static void playMove() {
		if (Config.soundEnabled) {
			playSound(soundMove);
		}
	}
	public static void playGameOver() {
		if (Config.soundEnabled) {
			playSound(soundGameOver);
		}
	}

	public static void playBonus() {
		if (Config.soundEnabled) {
			playSound(soundBonus);
		}
	}

	public static void playTick() {
		if (Config.soundEnabled) {
			playSound(soundTick);
		}
	}

	public static void loadSounds() {
		// Makes the hardware volume keys adjust the music stream these sounds play on.
		Config.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		assets = Config.activity.getAssets();

		// Up to 10 sounds can play at the same time.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		SettingFlags.loadSoundSetting();

		AssetFileDescriptor assetFileDescriptor;
		// All loads share one try, so an IOException on one file leaves that id and every later
		// one at -1.
		try {
			assetFileDescriptor = assets.openFd("s4.wav");
			soundClick = soundPool.load(assetFileDescriptor, 1);
			assetFileDescriptor = assets.openFd("s3.wav");
			soundSelect = soundPool.load(assetFileDescriptor, 1);
			// The same asset as soundSelect, loaded a second time under its own id.
			assetFileDescriptor = assets.openFd("s3.wav");
			soundSelect2 = soundPool.load(assetFileDescriptor, 1);

			assetFileDescriptor = assets.openFd("s6.wav");
			soundWin = soundPool.load(assetFileDescriptor, 1);

			assetFileDescriptor = assets.openFd("s5.wav");
			soundLose = soundPool.load(assetFileDescriptor, 1);

			assetFileDescriptor = assets.openFd("s2.wav");
			soundMove = soundPool.load(assetFileDescriptor, 1);

			assetFileDescriptor = assets.openFd("s1.wav");
			soundTick = soundPool.load(assetFileDescriptor, 1);

			assetFileDescriptor = assets.openFd("s8.wav");
			soundBonus = soundPool.load(assetFileDescriptor, 1);

			assetFileDescriptor = assets.openFd("s7.wav");
			soundGameOver = soundPool.load(assetFileDescriptor, 1);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public static void playSelect() {
		playSound(soundSelect);
	}

	public static void playSelect2() {
		playSound(soundSelect2);
	}
}

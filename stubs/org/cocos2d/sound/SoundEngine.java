// Part of the plain stand-in for the cocos2d-android engine: music through MediaPlayer, effects through SoundPool.
package org.cocos2d.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Keeps one shared engine: music tracks are MediaPlayers cached by raw id, and the one last played
 * is the current music that pause and resume act on. Effects are SoundPool sounds, and stop,
 * pause, resume and volume act on the latest stream of each raw id. The Context argument of the
 * effect controls is ignored.
 */
public class SoundEngine {

	private static SoundEngine instance;

	/** Music players by raw id; music is the one last played. */
	private final HashMap<Integer, MediaPlayer> sounds = new HashMap<Integer, MediaPlayer>();
	private MediaPlayer music;

	/** Effect sound ids and their last stream ids, by raw id. */
	private SoundPool pool;
	private final HashMap<Integer, Integer> effects = new HashMap<Integer, Integer>();
	private final HashMap<Integer, Integer> streams = new HashMap<Integer, Integer>();

	public static synchronized SoundEngine sharedEngine() {
		if (instance == null) {
			instance = new SoundEngine();
		}
		return instance;
	}

	public static synchronized void purgeSharedEngine() {
		instance = null;
	}

	/** MediaPlayer.create gives null when the track can't be opened; such a track stays silent. */
	public synchronized void preloadSound(Context ctx, int resId) {
		if (!sounds.containsKey(resId)) {
			MediaPlayer mp = MediaPlayer.create(ctx, resId);
			if (mp != null) {
				sounds.put(resId, mp);
			}
		}
	}

	public synchronized void playSound(Context ctx, int resId, boolean loop) {
		preloadSound(ctx, resId);
		MediaPlayer mp = sounds.get(resId);
		if (mp == null) {
			return;
		}
		if (music != null && music != mp && music.isPlaying()) {
			music.pause();
		}
		music = mp;
		mp.setLooping(loop);
		mp.start();
	}

	public synchronized void pauseSound() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public synchronized void resumeSound() {
		if (music != null && !music.isPlaying()) {
			music.start();
		}
	}

	public synchronized void realesAllSounds() {
		for (MediaPlayer mp : sounds.values()) {
			mp.release();
		}
		sounds.clear();
		music = null;
	}

	private SoundPool pool() {
		if (pool == null) {
			pool = new SoundPool.Builder().setMaxStreams(8).build();
		}
		return pool;
	}

	public synchronized void preloadEffect(Context ctx, int resId) {
		if (!effects.containsKey(resId)) {
			effects.put(resId, pool().load(ctx, resId, 1));
		}
	}

	public synchronized void playEffect(Context ctx, int resId) {
		preloadEffect(ctx, resId);
		streams.put(resId, pool.play(effects.get(resId), 1f, 1f, 1, 0, 1f));
	}

	public synchronized void stopEffect(Context ctx, int resId) {
		Integer stream = streams.remove(resId);
		if (stream != null) {
			pool.stop(stream);
		}
	}

	public synchronized void pauseEffect(Context ctx, int resId) {
		Integer stream = streams.get(resId);
		if (stream != null) {
			pool.pause(stream);
		}
	}

	public synchronized void resumeEffect(Context ctx, int resId) {
		Integer stream = streams.get(resId);
		if (stream != null) {
			pool.resume(stream);
		}
	}

	public synchronized void unLoadEffect(Context ctx, int resId) {
		streams.remove(resId);
		Integer id = effects.remove(resId);
		if (id != null) {
			pool.unload(id);
		}
	}

	/** Sets the volume of the effect's current stream. */
	public synchronized void setEffectVolume(int resId, float volume) {
		Integer stream = streams.get(resId);
		if (stream != null) {
			pool.setVolume(stream, volume, volume);
		}
	}

	public synchronized void realesAllEffects() {
		if (pool != null) {
			pool.release();
			pool = null;
		}
		effects.clear();
		streams.clear();
	}
}

package com.vellavel.game.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2d.sound.SoundEngine;

/**
 * Plays short sound effects on a worker thread, off the GL thread.
 */
public class AsyncSoundEffect {
	/**
	 * One worker shared by all instances, so effects play one after another in call order.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public void play(final Context app, final int rawId) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				SoundEngine.sharedEngine().playEffect(app, rawId);
			}
		});
	}
}

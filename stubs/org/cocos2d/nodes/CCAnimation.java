// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.Arrays;

/** Frames shown one after another, delay seconds each (run by CCAnimate). */
public class CCAnimation {
	private final float delay;
	private final ArrayList<CCSpriteFrame> frames;

	protected CCAnimation(float delay, ArrayList<CCSpriteFrame> frames) {
		this.delay = delay;
		this.frames = new ArrayList<>(frames);
	}

	/**
	 * Both factories drop name here; cocos2d's animation keeps it.
	 */
	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(delay, frames);
	}

	public static CCAnimation animation(String name, float delay, CCSpriteFrame... frames) {
		return new CCAnimation(delay, new ArrayList<>(Arrays.asList(frames)));
	}

	public float delay() { return delay; }

	public ArrayList<CCSpriteFrame> frames() { return frames; }
}

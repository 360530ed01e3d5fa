package com.vellavel.game.ccobjects;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * The blade's trail: the recent points of a swipe, oldest first. Each point lives LIFE seconds,
 * so the trail follows the finger and fades out after it stops or lifts.
 */
public class CCBlade extends CCNode {
	private static final float LIFE = 0.1f;

	public Array<CGPoint> path = new Array<CGPoint>();
	private FloatArray ages = new FloatArray();

	public void push(CGPoint point) {
		path.add(point);
		ages.add(0);
	}

	/** Ages the points and drops the ones older than LIFE. */
	public void fade(float dt) {
		for (int i = 0; i < ages.size; i++) {
			// Every point ages by the same dt, so the front of the list is always the oldest.
			ages.items[i] += dt;
		}
		// Points are pushed with age 0 in order, so removing only from the front keeps path and
		// ages aligned index for index.
		while (ages.size > 0 && ages.first() > LIFE) {
			ages.removeIndex(0);
			path.removeIndex(0);
		}
	}

	public void clear() {
		path.clear();
		ages.clear();
	}
}

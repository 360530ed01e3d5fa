// Part of the plain stand-in for the cocos2d-android engine: a particle emitter that only keeps time (nothing is drawn).
package org.cocos2d.particlesystem;

import java.util.HashMap;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.nodes.CCNode;

/**
 * Emits for its duration (-1 = forever), then lives on for the particles' lifespan; once done it
 * removes itself if auto-remove is on. Time comes from the frame loop through schedule.
 */
public class CCParticleSystem extends CCNode implements UpdateCallback {

	private float duration = -1;
	private float life;
	private float elapsed;
	/**
	 * False until resetSystem(); cocos2d's emitter starts active on creation.
	 */
	private boolean active;
	private boolean autoRemoveOnFinish;

	/** The particle count only matters for drawing, which is not done. */
	protected CCParticleSystem(int numberOfParticles) {
	}

	/** Reads the standard keys duration and particleLifespan (seconds). */
	public void loadParticleFile(HashMap<String, Object> dict) {
		duration = number(dict.get("duration"), -1);
		life = number(dict.get("particleLifespan"), 0);
	}

	private static float number(Object v, float def) {
		return v instanceof Number ? ((Number) v).floatValue() : def;
	}

	/** Starts emitting from the beginning. */
	public void resetSystem() {
		elapsed = 0;
		active = true;
		schedule(this);
	}

	public void setAutoRemoveOnFinish(boolean on) {
		autoRemoveOnFinish = on;
	}

	@Override
	public void update(float dt) {
		if (!active || duration < 0) {
			return;
		}
		elapsed += dt;
		if (elapsed >= duration + life) {
			active = false;
			unschedule(this);
			if (autoRemoveOnFinish) {
				removeSelf();
			}
		}
	}
}

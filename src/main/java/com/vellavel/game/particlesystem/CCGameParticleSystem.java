package com.vellavel.game.particlesystem;

import java.util.HashMap;

import org.cocos2d.particlesystem.CCQuadParticleSystem;

/**
 * Particle system built from a cached plist dictionary (CCParticleDictionaryCache).
 */
public class CCGameParticleSystem extends CCQuadParticleSystem {
	public CCGameParticleSystem(HashMap<String, Object> dict) {
		// maxParticles must be present and numeric. It sets the capacity before loadParticleFile
		// reads the other keys.
		super(((Number) dict.get("maxParticles")).intValue());
		loadParticleFile(dict);
	}
}

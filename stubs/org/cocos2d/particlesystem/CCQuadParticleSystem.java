// Part of the plain stand-in for the cocos2d-android engine: the quad-drawn particle system (drawn as nothing here).
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {

	public CCQuadParticleSystem(int numberOfParticles) {
		super(numberOfParticles);
	}
}

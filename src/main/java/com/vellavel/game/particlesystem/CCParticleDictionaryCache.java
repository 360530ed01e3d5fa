package com.vellavel.game.particlesystem;

import java.util.HashMap;

import org.cocos2d.utils.PlistParser;

/**
 * Parses each particle plist once and keeps its dictionary, so a splash does not parse its file again.
 */
public class CCParticleDictionaryCache {
	private static CCParticleDictionaryCache cache = new CCParticleDictionaryCache();

	private HashMap<String, HashMap<String, Object>> dicts = new HashMap<String, HashMap<String, Object>>();

	public static CCParticleDictionaryCache sharedParticleDictCache() {
		return cache;
	}

	private CCParticleDictionaryCache() {
	}

	public void addParticleDict(String plist) {
		// Only the first call parses a plist. Later calls return the same dictionary object, so
		// callers share it and must not change it.
		if (!dicts.containsKey(plist)) {
			dicts.put(plist, PlistParser.parse(plist));
		}
	}

	/** Loads the plist first if it was not added before. */
	public HashMap<String, Object> getParticleDict(String plist) {
		addParticleDict(plist);
		return dicts.get(plist);
	}
}

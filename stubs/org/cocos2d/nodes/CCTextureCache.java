// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.nodes;

import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache shared = new CCTextureCache();
	private final HashMap<String, CCTexture2D> textures = new HashMap<>();

	public static CCTextureCache sharedTextureCache() { return shared; }

	/** The texture of the asset image at path, loaded once. */
	public CCTexture2D addImage(String path) {
		CCTexture2D t = textures.get(path);
		if (t == null) {
			t = new CCTexture2D(path);
			textures.put(path, t);
		}
		return t;
	}
}

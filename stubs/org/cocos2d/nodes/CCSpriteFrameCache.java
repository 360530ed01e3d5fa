// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.PlistParser;

/** Frames by name, from plists whose "frames" dict maps each name to the asset path of its own image. */
public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache shared = new CCSpriteFrameCache();
	private final HashMap<String, CCSpriteFrame> frames = new HashMap<>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() { return shared; }

	@SuppressWarnings("unchecked")
	public void addSpriteFrames(String plist) {
		Map<String, Object> dict = (Map<String, Object>) PlistParser.parse(plist).get("frames");
		for (Map.Entry<String, Object> e : dict.entrySet()) {
			if (frames.containsKey(e.getKey())) continue;
			// cocos2d cuts named rectangles from one sheet texture; here each value is a whole
			// image path.
			CCTexture2D t = CCTextureCache.sharedTextureCache().addImage((String) e.getValue());
			frames.put(e.getKey(), new CCSpriteFrame(t, CGRect.make(0, 0, t.getWidth(), t.getHeight())));
		}
	}

	/** The frame of that name, or null when no loaded plist has it. */
	public CCSpriteFrame getSpriteFrame(String name) { return frames.get(name); }

	public ArrayList<CCSpriteFrame> getSpriteFrames(String... names) {
		ArrayList<CCSpriteFrame> l = new ArrayList<>();
		for (String n : names) l.add(getSpriteFrame(n));
		return l;
	}
}

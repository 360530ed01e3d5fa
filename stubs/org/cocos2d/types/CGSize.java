// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.types;

public class CGSize {
	public float width, height;

	public CGSize() {}

	public CGSize(float w, float h) { width = w; height = h; }

	public static CGSize make(float w, float h) { return new CGSize(w, h); }
}

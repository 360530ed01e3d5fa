// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/** The root of a screen's node tree, run by the director. */
public class CCScene extends CCNode {

	public CCScene() {
		relativeAnchorPoint = false;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(CCDirector.sharedDirector().winSize());
	}

	public static CCScene node() { return new CCScene(); }
}

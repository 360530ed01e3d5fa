// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/** Shows the frames of an animation on a sprite, each for the animation's delay. */
public class CCAnimate extends CCIntervalAction {
	protected final CCAnimation animation;
	protected final boolean restoreOriginalFrame;
	private CCSpriteFrame original;

	protected CCAnimate(CCAnimation anim, boolean restore) {
		super(anim.frames().size() * anim.delay());
		animation = anim;
		restoreOriginalFrame = restore;
	}

	public static CCAnimate action(CCAnimation anim, boolean restoreOriginalFrame) { return new CCAnimate(anim, restoreOriginalFrame); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		original = ((CCSprite) node).displayedFrame();
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame && original != null) ((CCSprite) target).setDisplayFrame(original);
	}

	@Override
	public void update(float t) {
		ArrayList<CCSpriteFrame> frames = animation.frames();
		if (frames.isEmpty()) return;
		int i = Math.min(frames.size() - 1, (int) (t * frames.size()));
		CCSpriteFrame f = frames.get(i);
		if (f != null && f != ((CCSprite) target).displayedFrame()) ((CCSprite) target).setDisplayFrame(f);
	}
}

package com.vellavel.game.layer.object;

import com.vellavel.game.database.bean.AchievementBean;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * One row of the achievements table: the row background (finished or unfinished, from
 * UI/achievement_ui.plist) with the achievement's name icon (UI/AchFinish_Toast.plist).
 */
public class CCAchievementUINode {
	private CCSprite rootNode;
	private boolean isEmpty;

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	/** An empty slot gets an invisible root. */
	public void createSelf(CGPoint pos, AchievementBean bean, boolean finished) {
		if (isEmpty) {
			rootNode = CCSprite.sprite("point.png");
		} else {
			rootNode = spriteByFrame(finished ? "achievement_ui_Row_Finished.png" : "achievement_ui_Row_Unfinished.png");
			// The bean is read only on this path, so an empty slot may be created with a null
			// bean.
			CCSprite icon = spriteByFrame(bean.getName_icon());
			rootNode.addChild(icon);
			icon.setPositionWithCcso(0, 0);
		}
		// Anchor (0, 0) puts the row's lower-left corner at pos, for empty and filled slots alike.
		rootNode.setAnchorPoint(0, 0);
		rootNode.setPosition(pos);
	}

	private static CCSprite spriteByFrame(String name) {
		return CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name));
	}

	public CCSprite getRootNode() {
		return rootNode;
	}

	/**
	 * Detaches the row and drops the reference; a second call does nothing.
	 */
	public void recycleSelf() {
		if (rootNode != null) {
			rootNode.removeSelf();
		}
		rootNode = null;
	}
}

package com.vellavel.game.layer.object;

import com.vellavel.game.database.bean.CheckPointsBean;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

/**
 * Level button of the level grid (frames of UI/CheckPoints_UI.plist): the level number and its
 * stars, or a lock when the level is locked. A locked button still fires its selector, so the
 * screen can tell the player.
 */
public class CCCkPointUINode extends CCMenuItemSprite {
	private CheckPointsBean bean;
	private float selectedZoomScale = 1.0f;

	/**
	 * The bean is set before createSelf, which reads it to choose between the lock and the number
	 * with stars.
	 */
	public static CCCkPointUINode ckpUINode(Object target, String selector, CheckPointsBean bean) {
		CCCkPointUINode node = new CCCkPointUINode(spriteByFrame("CheckPoints_UI_Point_Bg.png"), target, selector);
		node.bean = bean;
		node.createSelf();
		return node;
	}

	protected CCCkPointUINode(CCSprite normal, Object target, String selector) {
		super(normal, null, target, selector);
	}

	private void createSelf() {
		// Unlock 0 draws only the lock, with no number and no stars.
		if (bean.getUnlock() == 0) {
			CCSprite lock = spriteByFrame("CheckPoints_UI_Lock.png");
			addChild(lock, 2);
			lock.setPositionWithCcso(0, 0);
			return;
		}
		// The atlas maps each character to a 22x32 cell counted from '0', so the id text must hold
		// digits only.
		CCLabelAtlas number = CCLabelAtlas.label("" + bean.getPoint_id(), "number/New_Num_x_22x32.png", 22, 32, '0');
		number.setAnchorPoint(0.5f, 0.5f);
		addChild(number, 1);
		number.setPositionWithCcso(0, 12);
		// Three stars at x -36, 0 and 36. The first getStar_rating() of them are lit, so a rating
		// above 3 lights all three and one at or below 0 lights none.
		for (int i = 0; i < 3; i++) {
			CCSprite star = spriteByFrame(i < bean.getStar_rating() ? "CheckPoints_UI_Star_On.png" : "CheckPoints_UI_Star_Off.png");
			addChild(star, 1);
			star.setPositionWithCcso((i - 1) * 36, -40);
		}
	}

	private static CCSprite spriteByFrame(String name) {
		return CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name));
	}

	public CheckPointsBean getBean() {
		return bean;
	}

	/** Scale of the button while it is pressed. */
	public void setSelectedZoomScale(float scale) {
		selectedZoomScale = scale;
	}

	@Override
	public void selected() {
		super.selected();
		// Scales only when the item actually ended up selected.
		if (isSelected) {
			setScale(selectedZoomScale);
		}
	}

	@Override
	public void unselected() {
		// Checked before super.unselected(), because that call clears isSelected.
		if (isSelected) {
			setScale(1.0f);
		}
		super.unselected();
	}
}

// Part of the plain stand-in for the cocos2d-android engine: a menu item shown by a normal and a selected node.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemSprite extends CCMenuItem {

	/** Asked on each selection; false refuses it. */
	public abstract class OnSelectedLogicalHandle {
		public abstract boolean handleLogical(CCMenuItemSprite item);
	}

	private final CCNode normalImage;
	private final CCNode selectedImage;
	private OnSelectedLogicalHandle selectedHandle;
	private boolean defaultSelectedLook;
	private int normalOpacity;

	public static CCMenuItemSprite item(CCNode normal, Object target, String selector) {
		return new CCMenuItemSprite(normal, null, target, selector);
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode selected, Object target, String selector) {
		return new CCMenuItemSprite(normal, selected, target, selector);
	}

	/** The images become children at the item's origin; the item takes the normal image's size. */
	protected CCMenuItemSprite(CCNode normal, CCNode selected, Object target, String selector) {
		super(target, selector);
		normalImage = normal;
		selectedImage = selected;
		setContentSize(normal.getContentSize());
		for (CCNode img : new CCNode[] { normal, selected }) {
			if (img != null) {
				img.setAnchorPoint(0, 0);
				img.setPosition(0, 0);
				addChild(img);
			}
		}
		if (selected != null) {
			selected.setVisible(false);
		}
	}

	public CCNode getNormalImage() {
		return normalImage;
	}

	public void setSelectedLogicalHandle(OnSelectedLogicalHandle handle) {
		selectedHandle = handle;
	}

	/** Without a selected image, the normal one is dimmed while selected. */
	public void addDefaultSelectedItemSettingListener() {
		defaultSelectedLook = true;
	}

	@Override
	public void selected() {
		if (isSelected || selectedHandle != null && !selectedHandle.handleLogical(this)) {
			return;
		}
		super.selected();
		if (selectedImage != null) {
			normalImage.setVisible(false);
			selectedImage.setVisible(true);
		} else if (defaultSelectedLook) {
			normalOpacity = normalImage.getOpacity();
			normalImage.setOpacity(normalOpacity / 2);
		}
	}

	@Override
	public void unselected() {
		if (!isSelected) {
			return;
		}
		super.unselected();
		if (selectedImage != null) {
			normalImage.setVisible(true);
			selectedImage.setVisible(false);
		} else if (defaultSelectedLook) {
			normalImage.setOpacity(normalOpacity);
		}
	}
}

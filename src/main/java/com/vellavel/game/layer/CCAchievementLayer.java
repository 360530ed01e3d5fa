/*
 * A cocos2d layer listing achievements in a single-column vertical table view, with an exit button
 * and two arrow buttons that scroll by two rows. layer() creates the single instance lazily.
 * onExitFinishCall recycles it and clears the reference, so the next layer() call builds a fresh
 * one. createSelf builds the background, then the table background, which builds one UI node per
 * achievement from the AchievementDao cache before creating the table, then the exit button. The
 * layer is its own table data source: each requested row is filled with the root nodes of those
 * prebuilt UI nodes. Touches go to the three menu items, and the result comes from the table view.
 */
package com.vellavel.game.layer;

import android.view.MotionEvent;

import com.vellavel.game.database.bean.AchievementBean;
import com.vellavel.game.database.dao.AchievementDao;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.layer.object.CCAchievementUINode;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCScrollViewUtil;
import com.vellavel.game.util.CCTableViewUtil;
import com.vellavel.game.util.SoundManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.extensions.scroll.CCTableView;
import org.cocos2d.extensions.scroll.CCTableViewCell;
import org.cocos2d.extensions.scroll.CCTableViewDataSource;
import org.cocos2d.extensions.scroll.CCTableViewDelegate;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCAchievementLayer extends CCGameLayer implements
		CCTableViewDelegate, CCTableViewDataSource {

	/**
	 * The single instance; it is null before the first layer() call and after onExitFinishCall.
	 */
	private static CCAchievementLayer mLayer = null;

	private CCSprite background;

	private CCMenuItemSprite exitBtn;

	private List<CCAchievementUINode> uiNodes = new ArrayList<CCAchievementUINode>();

	private CCMenuItemSprite tvScrollUp;

	private CCTableView tableView;

	private CCSprite tvBackground;

	private CCMenuItemSprite tvScrollDn;

	private CGSize visibleSize = CGSize.make(496.0f, 320.0f);

	private CGSize cellInterval = CGSize.make(0.0f, 24.0f);

	/**
	 * The row spacing is folded into each cell: 148 + 24 = 172 points per row.
	 */
	private CGSize cellSize = CGSize.make(496.0f, 148.0f
			+ this.cellInterval.height);

	/**
	 * Position of the table view inside tvBackground, not inside the layer.
	 */
	private CGPoint tableViewPos = CGPoint.ccp(145.0f, 73.0f);

	private CGPoint containerPos = CGPoint.zero();

	private int rowCount;

	private int colCount;

	/**
	 * Distance each arrow press scrolls; setTableView sets it to two cell heights, 344.
	 */
	private float slideStep;

	public static CCAchievementLayer layer() {
		if (mLayer == null) {
			mLayer = new CCAchievementLayer();
		}
		return mLayer;
	}

	public static CCAchievementLayer oneSelf() {
		return mLayer;
	}

	private CCAchievementLayer() {
	}

	protected void preloadSelf() {
	}

	protected void createSelf() {
		setBackground();
		setTableViewBg();
		setExitBtn();
	}

	/**
	 * Removes every node, then nulls the fields, including the size and position objects. The
	 * instance is not meant to be rebuilt after this; onExitFinishCall drops it right after.
	 */
	protected void recycleSelf() {
		if (this.background != null) {
			this.background.removeSelf();
		}
		if (this.exitBtn != null) {
			this.exitBtn.removeSelf();
		}
		if (this.uiNodes != null) {
			recycleUINodes();
		}
		if (this.tvScrollUp != null) {
			this.tvScrollUp.removeSelf();
		}
		if (this.tableView != null) {
			this.tableView.removeSelf();
		}
		if (this.tvBackground != null) {
			this.tvBackground.removeSelf();
		}
		if (this.tvScrollDn != null) {
			this.tvScrollDn.removeSelf();
		}
		this.background = null;
		this.cellInterval = null;
		this.cellSize = null;
		this.visibleSize = null;
		this.containerPos = null;
		this.exitBtn = null;
		this.uiNodes = null;
		this.tvScrollUp = null;
		this.tableView = null;
		this.tableViewPos = null;
		this.tvBackground = null;
		this.tvScrollDn = null;
		this.slideStep = 0;
		this.rowCount = 0;
		this.colCount = 0;
	}

	protected void onExitFinishCall() {
		if (mLayer != null) {
			mLayer.recycleSelf();
		}
		mLayer = null;
	}

	/**
	 * Z order: background 0, table background 1, exit 3. The table view and arrows are children of
	 * tvBackground, not of this layer, with the arrows at Integer.MAX_VALUE above the table.
	 */
	protected void sortChildren() {
		addChild(this.background, 0);
		addChild(this.tvBackground, 1);
		addChild(this.exitBtn, 3);
	}

	protected void addTexturesToCache() {
		addSpriteFrames("UI/achievement_ui.plist");
		addSpriteFrames("UI/AchFinish_Toast.plist");
		addSpriteFramesByJPG("background/Bg_Ach.plist");
	}

	public String getUserDoPathName() {
		return "游戏成就";
	}

	public CGSize cellSizeForTable(CCTableView table) {
		return this.cellSize;
	}

	/**
	 * A dequeued cell may still hold nodes from another row; addAchievementUINodeTo clears it
	 * before filling.
	 */
	public CCTableViewCell tableCellAtIndex(CCTableView table, int idx) {
		CCTableViewCell cell = table.dequeueCell();
		if (cell == null) {
			cell = new CCTableViewCell();
		}
		addAchievementUINodeTo(cell, idx);
		return cell;
	}

	public int numberOfCellsInTableView(CCTableView table) {
		return getRowCount();
	}

	public void tableCellTouched(CCTableView table, CCTableViewCell cell) {
	}

	/**
	 * Every menu item receives the event whether or not it is hit. The layer falls back to the
	 * superclass only when no table view exists.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		CCMenuItem.ccTouchesBegan(this.exitBtn, event);
		CCMenuItem.ccTouchesBegan(this.tvScrollDn, event);
		CCMenuItem.ccTouchesBegan(this.tvScrollUp, event);
		return this.tableView != null ? this.tableView
				.ccTouchesBegan(event) : super.ccTouchesBegan(event);
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		CCMenuItem.ccTouchesEnded(this.exitBtn, event);
		CCMenuItem.ccTouchesEnded(this.tvScrollDn, event);
		CCMenuItem.ccTouchesEnded(this.tvScrollUp, event);
		return this.tableView != null ? this.tableView
				.ccTouchesEnded(event) : super.ccTouchesEnded(event);
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		CCMenuItem.ccTouchesMoved(this.exitBtn, event);
		CCMenuItem.ccTouchesMoved(this.tvScrollDn, event);
		CCMenuItem.ccTouchesMoved(this.tvScrollUp, event);
		return this.tableView != null ? this.tableView
				.ccTouchesMoved(event) : super.ccTouchesMoved(event);
	}

	private void setBackground() {
		this.background = spriteByFrame("Bg_Ach_Frame.jpg");
		this.background.setAnchorPoint(0.0f, 0.0f);
		this.background.setPosition(0.0f, 0.0f);
	}

	private void setExitBtn() {
		String name = "achievement_ui_btn_exit.png";
		this.exitBtn = CCMenuItemSprite.item(spriteByFrame(name), null, this,
				"exitBtn_CallBack");
		this.exitBtn.setAnchorPoint(0.5f, 0.5f);
		this.exitBtn.setPosition(742.0f, 44.0f);
		// Presses closer together than 1.25 s are ignored by the item.
		this.exitBtn.setSafePressMode(true);
		this.exitBtn.setSafeResponseTime(1.25f);
		this.exitBtn.addDefaultSelectedItemSettingListener();
		this.exitBtn
				.setPlaySoundEffect(SoundManager.UI_EFT_EXIT_BTN);
	}

	public void exitBtn_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Disabling the button and the layer's touches before the transition stops a second
			// tap from starting another scene change.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			CCMenuCoverLayer toLayer = CCMenuCoverLayer.layer();
			// The cover layer is told which screen the user came from, using this layer's path
			// name.
			toLayer.setUserDoCallPath(getUserDoPathName());
			ccFadeTransitionToScene(toLayer);
		} catch (Exception ex) {
			CCGameLog.printStackTrace(ex);
		}
	}

	private void setTvScrollBtns(CCNode parent) {
		String unselect = "achievement_ui_btn_arrow_unselect.png";
		String selected = "achievement_ui_btn_arrow_selected.png";
		this.tvScrollUp = CCMenuItemSprite.item(spriteByFrame(unselect),
				spriteByFrame(selected), this, "tvScrollBtn_CallBack");
		// Tags 0 and 1 pick the scroll direction in tvScrollBtn_CallBack.
		this.tvScrollUp.setTag(0);
		this.tvScrollUp.setAnchorPoint(0.5f, 0.5f);
		this.tvScrollUp.setPosition(398.0f, 433.0f);
		this.tvScrollUp.setSafePressMode(true);
		this.tvScrollUp.setSafeResponseTime(0.5f);
		this.tvScrollUp
				.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		this.tvScrollDn = CCMenuItemSprite.item(spriteByFrame(unselect),
				spriteByFrame(selected), this, "tvScrollBtn_CallBack");
		this.tvScrollDn.setTag(1);
		// The down arrow reuses the up arrow's frames, rotated half a turn.
		this.tvScrollDn.setRotation(180.0f);
		this.tvScrollDn.setAnchorPoint(0.5f, 0.5f);
		this.tvScrollDn.setPosition(398.0f, 43.0f);
		this.tvScrollDn.setSafePressMode(true);
		this.tvScrollDn.setSafeResponseTime(0.5f);
		this.tvScrollDn
				.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		parent.addChild(this.tvScrollUp, Integer.MAX_VALUE);
		parent.addChild(this.tvScrollDn, Integer.MAX_VALUE);
	}

	public void tvScrollBtn_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			int targetTag = target.getTag();
			// Only tags 0 and 1 scroll the table; any other tag does nothing.
			switch (targetTag) {
			case 0:
				CCScrollViewUtil.slidingToTop(this.tableView, this.slideStep,
						0.25f);
				break;
			case 1:
				CCScrollViewUtil.slidingToBottom(this.tableView,
						this.slideStep, 0.25f);
				break;
			}
		} catch (Exception ex) {
			CCGameLog.printStackTrace(ex);
		}
	}

	private void setTableViewBg() {
		this.tvBackground = spriteByFrame("achievement_ui_scrollview_bg.png");
		this.tvBackground.setAnchorPoint(0.0f, 0.0f);
		this.tvBackground.setPosition(6.0f, 0.0f);
		setTableView(this.tvBackground);
		setTvScrollBtns(this.tvBackground);
	}

	public void setTableView(CCNode parent) {
		// colCount must be set before setUINodes, which uses it for the slot count. The row count
		// is then derived from the number of nodes built.
		setColCount(1);
		setUINodes();
		setRowCount(CCTableViewUtil.getTableRowCount(this.uiNodes.size(),
				getColCount()));
		// The container's bottom sits at 320 − rows × 172, so a container rows × 172 tall ends at
		// the viewport's top edge. For example, 5 rows give 320 − 860 = −540.
		setContainerPos(CGPoint.ccp(0.0f, this.visibleSize.height
				- this.rowCount * this.cellSize.height));
		setSlideStep(this.cellSize.height * 2.0f);
		this.tableView = CCTableView.view(this, this.visibleSize);
		this.tableView.tDelegate = this;
		this.tableView.dataSource = this;
		this.tableView.setUserData(Boolean.valueOf(false));
		this.tableView.setPosition(this.tableViewPos);
		this.tableView.direction = 2;
		this.tableView
				.setVerticalFillOrder(1);
		this.tableView.getContainer().setPosition(this.containerPos);
		// Reload runs only after the delegate, data source and container position are set, since
		// it asks this layer for row count and cells.
		this.tableView.reloadData();
		parent.addChild(this.tableView, 0);
	}

	/**
	 * Builds one node per slot from converToCellFullCount, reading the cache in its LinkedHashMap
	 * insertion order. Slots at or past the cache size are marked empty. The whole loop is inside
	 * the try, so an exception stops it and keeps only the nodes added so far.
	 */
	private void setUINodes() {
		try {
			UserData uData = UserData.sharedData();
			LinkedHashMap<Integer, AchievementBean> cache = AchievementDao
					.sharedDao().cacheMap();
			Iterator<Map.Entry<Integer, AchievementBean>> iterator = cache
					.entrySet().iterator();
			int cacheDataCount = cache.size();
			int cellFullCount = CCTableViewUtil.converToCellFullCount(
					cacheDataCount, getColCount());
			for (int cellIndex = 0; cellIndex < cellFullCount; cellIndex++) {
				AchievementBean bean = null;
				boolean isEmpty = cellIndex >= cacheDataCount;
				// Each node is lifted by the 24-point interval inside its 172-point cell.
				CGPoint targetPos = CGPoint.ccp(0.0f, this.cellInterval.height);
				if (iterator.hasNext()) {
					Map.Entry<Integer, AchievementBean> entry = iterator.next();
					bean = entry.getValue();
				}
				CCAchievementUINode uiNode = new CCAchievementUINode();
				uiNode.setEmpty(isEmpty);
				uiNode.createSelf(targetPos, bean, uData.isFinishAch(bean.getId_key()));
				this.uiNodes.add(uiNode);
			}
		} catch (Exception ex) {
			CCGameLog.printStackTrace(ex);
		}
	}

	/**
	 * The slice of uiNodes for a row comes from CCTableViewUtil's start index and count for rowIdx
	 * and colCount. The nodes are shared with uiNodes, not copied.
	 */
	private void addAchievementUINodeTo(CCTableViewCell cell, int rowIdx) {
		int dsSize = this.uiNodes.size();
		int startIndex = CCTableViewUtil.asDataSourceStartIndexByCell(
				dsSize, rowIdx, getColCount());
		int cellCount = CCTableViewUtil.asDataSourceCountByCell(dsSize,
				rowIdx, getColCount());
		cell.removeAllChildren(true);
		for (int i = 0; i < cellCount; i++) {
			CCAchievementUINode achievementUINode = this.uiNodes
					.get(startIndex + i);
			cell.addChild(achievementUINode.getRootNode());
		}
	}

	private void recycleUINodes() {
		if (this.uiNodes != null) {
			for (CCAchievementUINode node : this.uiNodes) {
				if (node != null) {
					node.recycleSelf();
				}
			}
		}
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getColCount() {
		return this.colCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	/**
	 * Copies the coordinates into the existing point rather than replacing the reference.
	 */
	public void setContainerPos(CGPoint containerPos) {
		this.containerPos.set(containerPos);
	}

	public float getSlideStep() {
		return this.slideStep;
	}

	public void setSlideStep(float slideStep) {
		this.slideStep = slideStep;
	}
}

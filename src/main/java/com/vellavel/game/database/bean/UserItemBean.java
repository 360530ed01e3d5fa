/*
 * Holds the player's state for one item: whether it is held, its use counts and its level, with a
 * link to its store row. modifyNowUse changes now_use, modifyNowLv changes now_lv up to max_lv,
 * and getItemAddByLv turns the level into an effect value.
 */
package com.vellavel.game.database.bean;

import com.vellavel.game.database.dao.UserItemDao;

/**
 * 用户道具 bean (a row of user_item)
 */
public class UserItemBean {

	private int id;
	private int item_type;
	private int max_lv;
	private int now_lv;
	private float now_add;
	private float upgrade;
	private int hold;
	private int use;
	private int now_use;
	private int max_use;
	private String item_name;
	private String item_desc;
	private String method_use;
	private StoreItemBean storeItemBean;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getItem_type() {
		return item_type;
	}
	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}
	public void setMax_lv(int max_lv) {
		this.max_lv = max_lv;
	}
	public int getNow_lv() {
		return now_lv;
	}
	public void setNow_lv(int now_lv) {
		this.now_lv = now_lv;
	}
	public void setNow_add(float now_add) {
		this.now_add = now_add;
	}
	public void setUpgrade(float upgrade) {
		this.upgrade = upgrade;
	}
	public int getHold() {
		return hold;
	}
	public void setHold(int hold) {
		this.hold = hold;
	}
	public int getUse() {
		return use;
	}
	public void setUse(int use) {
		this.use = use;
	}
	public int getNow_use() {
		return now_use;
	}
	public void setNow_use(int now_use) {
		this.now_use = now_use;
	}
	public int getMax_use() {
		return max_use;
	}
	public void setMax_use(int max_use) {
		this.max_use = max_use;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}
	public void setMethod_use(String method_use) {
		this.method_use = method_use;
	}
	public StoreItemBean getStoreItemBean() {
		return storeItemBean;
	}
	public void setStoreItemBean(StoreItemBean storeItemBean) {
		this.storeItemBean = storeItemBean;
	}

	// 是否还有使用次数
	public boolean isContainsNowUse() {
		// Zero and negative counts both read as none left.
		return now_use > 0;
	}
	// 是否持有
	public boolean isHold() {
		// Compared with UserItemDao.ITEM_HOLD_Y, so any other value of hold means not held.
		return hold == UserItemDao.ITEM_HOLD_Y;
	}
	public void modifyNowUse(int addUse) {
		// The sum has no bound here; a negative addUse spends uses.
		now_use += addUse;
	}
	// 升级,最高到 max_lv
	public void modifyNowLv(int addLv) {
		// Only the upper end is capped: with now_lv 4, max_lv 5 and addLv 3, min(7, 5) gives 5,
		// while a negative addLv can go below 1.
		now_lv = Math.min(now_lv + addLv, max_lv);
	}
	/** The item's effect at its level: now_add at level 1, plus upgrade for each level above. */
	public float getItemAddByLv() {
		// For example, now_add 1.5, upgrade 0.5 and level 3 give 1.5 + 2 × 0.5 = 2.5; level 0
		// would give now_add minus upgrade.
		return now_add + (now_lv - 1) * upgrade;
	}
}

/*
 * Holds one level's row, picked by scene and point id together; CheckPointsDao reads unlock == 1
 * as unlocked, and any star_rating below 3 as not perfect.
 */
package com.vellavel.game.database.bean;

/**
 * 关卡 bean (a row of checkpoints_scene)
 */
public class CheckPointsBean {

	private int scene_id;
	private int point_id;
	private int unlock;
	private int complete;
	private int star_rating;

	public int getScene_id() {
		return scene_id;
	}
	public void setScene_id(int scene_id) {
		this.scene_id = scene_id;
	}
	public int getPoint_id() {
		return point_id;
	}
	public void setPoint_id(int point_id) {
		this.point_id = point_id;
	}
	public int getUnlock() {
		return unlock;
	}
	public void setUnlock(int unlock) {
		this.unlock = unlock;
	}
	public int getComplete() {
		return complete;
	}
	/**
	 * CheckPointsDao.updatePointComplete sets this before writing, so the bean shows the new value
	 * even if the write fails.
	 */
	public void setComplete(int complete) {
		this.complete = complete;
	}
	public int getStar_rating() {
		return star_rating;
	}
	public void setStar_rating(int star_rating) {
		this.star_rating = star_rating;
	}
}

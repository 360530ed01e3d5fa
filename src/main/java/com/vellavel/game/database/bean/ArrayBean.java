package com.vellavel.game.database.bean;

import org.cocos2d.types.CGPoint;

/**
 * 阵列水果 bean: one fruit of a wave, "id|type|map|gate|fruit_id|x1,y1|high|x2,y2|updn_time|interval_time"
 */
public class ArrayBean {

	private int id;
	private int type;
	private int fruit_id;
	private String start_pos;
	private String high_pos;
	private String drop_pos;
	private float updn_time;
	private float interval_time;
	private FruitBean fruitBean;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getFruit_id() {
		return fruit_id;
	}
	public void setFruit_id(int fruit_id) {
		this.fruit_id = fruit_id;
	}
	public void setStart_pos(String start_pos) {
		this.start_pos = start_pos;
	}
	public String getHigh_pos() {
		return high_pos;
	}
	public void setHigh_pos(String high_pos) {
		this.high_pos = high_pos;
	}
	public void setDrop_pos(String drop_pos) {
		this.drop_pos = drop_pos;
	}
	public float getUpdn_time() {
		return updn_time;
	}
	public void setUpdn_time(float updn_time) {
		this.updn_time = updn_time;
	}
	public float getInterval_time() {
		return interval_time;
	}
	public void setInterval_time(float interval_time) {
		this.interval_time = interval_time;
	}
	public FruitBean getFruitBean() {
		return fruitBean;
	}
	public void setFruitBean(FruitBean fruitBean) {
		this.fruitBean = fruitBean;
	}

	// 起点
	public CGPoint getStartPos() {
		// Parses start_pos again on every call, so a change to the string shows up in the next
		// call.
		return toPoint(start_pos);
	}
	// 落点
	public CGPoint getDropPos() {
		return toPoint(drop_pos);
	}
	// 跳跃高度: high is the y of the peak; the jump rises that far above the start (the staggered
	// fruits of a diagonal wave start 220 lower each, and still peak on screen)
	public float getHighPos() {
		// Both strings are parsed on each call, e.g. high_pos "900" with start "100,300" gives
		// 600; a peak below the start gives a negative height.
		return Float.parseFloat(high_pos) - getStartPos().y;
	}

	/**
	 * Expects "x,y", e.g. "120,80" gives (120, 80); any part past the second is ignored, a string
	 * without a comma throws ArrayIndexOutOfBoundsException and a non-number throws
	 * NumberFormatException.
	 */
	private static CGPoint toPoint(String xy) {
		String[] split = xy.split(",");
		return CGPoint.ccp(Float.parseFloat(split[0]), Float.parseFloat(split[1]));
	}
}

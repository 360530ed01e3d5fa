/*
 * Holds one fruit row: its kind, its score value, and the frame names drawn for it whole, as two
 * cut halves, as a splash and as marks, plus the bomb frame fields. It has only getters and
 * setters, so whatever fills it decides every value.
 */
package com.vellavel.game.database.bean;

/**
 * 水果 bean (a row of fruit): 1 普通水果, 2 蓝钻, 3 混合炸弹, 4 分数炸弹
 */
public class FruitBean {

	private int id_key;
	private int type;
	private int integral;
	private String name;
	private String res_name;
	private String cut_left_name;
	private String cut_right_name;
	private String splash_name;
	private String mark_circle;
	private String mark_line;
	private String bomb_prefix;
	private int bomb_ft_idx;
	private int bomb_lt_idx;

	public int getId_key() {
		return id_key;
	}
	public void setId_key(int id_key) {
		this.id_key = id_key;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * The getter names differ from the setter and field names (getResNameByType against
	 * setRes_name), so a renamed column needs both changed; despite the name, this returns
	 * res_name whatever the type.
	 */
	public String getResNameByType() {
		return res_name;
	}
	public void setRes_name(String res_name) {
		this.res_name = res_name;
	}
	/**
	 * Left and right halves come from separate fields, so a fruit may use different frames for
	 * each side.
	 */
	public String getCutLeftName() {
		return cut_left_name;
	}
	public void setCut_left_name(String cut_left_name) {
		this.cut_left_name = cut_left_name;
	}
	public String getCutRightName() {
		return cut_right_name;
	}
	public void setCut_right_name(String cut_right_name) {
		this.cut_right_name = cut_right_name;
	}
	public String getSplashName() {
		return splash_name;
	}
	public void setSplash_name(String splash_name) {
		this.splash_name = splash_name;
	}
	public String getMarkCircle() {
		return mark_circle;
	}
	public void setMark_circle(String mark_circle) {
		this.mark_circle = mark_circle;
	}
	public String getMarkLine() {
		return mark_line;
	}
	public void setMark_line(String mark_line) {
		this.mark_line = mark_line;
	}
	/**
	 * bomb_prefix, bomb_ft_idx and bomb_lt_idx are stored and returned as read, with no check here
	 * that the two indexes are in order.
	 */
	public String getBombPrefix() {
		return bomb_prefix;
	}
	public void setBomb_prefix(String bomb_prefix) {
		this.bomb_prefix = bomb_prefix;
	}
	public int getBombFtIdx() {
		return bomb_ft_idx;
	}
	public void setBomb_ft_idx(int bomb_ft_idx) {
		this.bomb_ft_idx = bomb_ft_idx;
	}
	public int getBombLtIdx() {
		return bomb_lt_idx;
	}
	public void setBomb_lt_idx(int bomb_lt_idx) {
		this.bomb_lt_idx = bomb_lt_idx;
	}
}

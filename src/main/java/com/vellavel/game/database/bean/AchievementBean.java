/*
 * Holds one achievement row: its key, its name and the name of its icon, filled in through the
 * setters after construction.
 */
package com.vellavel.game.database.bean;

/**
 * 成就 bean (a row of achievement)
 */
public class AchievementBean {

	private int id_key;
	private String name;
	private String name_icon;

	public int getId_key() {
		return id_key;
	}
	public void setId_key(int id_key) {
		this.id_key = id_key;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName_icon() {
		return name_icon;
	}
	public void setName_icon(String name_icon) {
		this.name_icon = name_icon;
	}
}

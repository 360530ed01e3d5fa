/*
 * Holds one store row, and from its image resource derives the three frame names used on weapon
 * cards.
 */
package com.vellavel.game.database.bean;

/**
 * 商品 bean (a row of store)
 */
public class StoreItemBean {

	private int recordNo_key;
	private int id;
	private String name;
	private int item_type;
	private int pay_type;
	private int use_type;
	private int price;
	private int location;
	private String desc;
	private String img_resource;
	// 武器库卡片的图标,光效,说明帧 (frames named after img_resource)
	public String wqkIcon;
	public String wqkLight;
	public String wqkDesc;

	public void setRecordNo_key(int recordNo_key) {
		this.recordNo_key = recordNo_key;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}
	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}
	public void setUse_type(int use_type) {
		this.use_type = use_type;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setLocation(int location) {
		this.location = location;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * Setting the image rebuilds wqkIcon, wqkLight and wqkDesc, so they stay in step with
	 * img_resource. For example, "knife" gives "knife_Icon.png", "knife_Light.png" and
	 * "knife_Desc.png". Until this setter runs, all three are null.
	 */
	public void setImg_resource(String img_resource) {
		this.img_resource = img_resource;
		wqkIcon = img_resource + "_Icon.png";
		wqkLight = img_resource + "_Light.png";
		wqkDesc = img_resource + "_Desc.png";
	}
}

/*
 * Plain holder for one eyelash work row, with getters and setters over public text fields. Price,
 * time and sales count are kept as strings exactly as given, with no parsing or checks.
 */
package com.bririvo.daiweila.info;

/**
 * 美睫作品（示例数据）：编号、图片、价格、名称、时间、销量。
 */
public class Eyelash_zuopingInfo {
	public String id;
	public String image;
	public String money;
	public String name;
	public String time;
	public String xiaoshou;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getXiaoshou() {
		return xiaoshou;
	}

	public void setXiaoshou(String xiaoshou) {
		this.xiaoshou = xiaoshou;
	}
}

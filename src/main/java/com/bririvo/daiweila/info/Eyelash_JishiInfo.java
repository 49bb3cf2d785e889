/*
 * Plain holder for one eyelash technician row: five public text fields with setters, where order
 * counts and star levels stay as unparsed strings.
 */
package com.bririvo.daiweila.info;

/**
 * 美睫技师（示例数据）：编号、头像、接单数、名称、星级。
 */
public class Eyelash_JishiInfo {
	public String id;
	public String head;
	public String jiedannum;
	public String name;
	public String xingxing;

	public void setId(String id) {
		this.id = id;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setJiedannum(String jiedannum) {
		this.jiedannum = jiedannum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setXingxing(String xingxing) {
		this.xingxing = xingxing;
	}
}

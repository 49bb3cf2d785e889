/*
 * Plain holder for one payment option: an int image value and its text label.
 */
package com.bririvo.daiweina;

/** 支付方式 */
public class ZhifufangshiInfo {
	private int img;
	private String fangshi;

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getFangshi() {
		return fangshi;
	}

	public void setFangshi(String fangshi) {
		this.fangshi = fangshi;
	}
}

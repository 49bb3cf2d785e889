/*
 * Three setup steps a UI class implements; DateTimePicker calls them in this order from its
 * constructor.
 */
package com.bririvo.daiweina.util;

public interface IUiUtile {
	public void initObject();
	
	public void findViews();
	public void setListener();
}

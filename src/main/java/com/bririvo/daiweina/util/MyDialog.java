/*
 * Builds an alert dialog that carries only a title, with no message or buttons, and shows it at
 * once on the given context.
 */
package com.bririvo.daiweina.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class MyDialog {
	static SharedPreferences share;
	public static void isLoginDialog(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("授权提示");
		builder.create().show();
	}

}

/*
 * Shows a short-duration toast with the given text on the given context.
 */
package com.bririvo.daiweina.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
	public static void show(Context context,String content){
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.show();
	}
}

package com.bririvo.daiweina.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormat {
	/** unix 秒 -> yyyy-MM-dd */
	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(Long.valueOf(cc_time) * 1000L));
	}
}

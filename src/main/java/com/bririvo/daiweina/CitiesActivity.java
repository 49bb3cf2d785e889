/*
 * A picker that returns a date and hour to its caller. One wheel offers four days starting today,
 * the other an hour from 11:00 to 20:00. Confirming puts the chosen day and time on the launching
 * intent as "time" with RESULT_OK; cancelling closes without a result. The four dates are computed
 * once, in onCreate.
 */
package com.bririvo.daiweina;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

@SuppressLint("SimpleDateFormat") public class CitiesActivity extends Activity implements View.OnClickListener {
	private WheelView dayWheel, timeWheel;
	/**
	 * Filled in onCreate with today and the next three dates; each index matches the label at the
	 * same index in dayLabels.
	 */
	private String[] days = new String[] { "", "", "", "" };
	/**
	 * The time wheel's adapter and onClick both use this array, so a wheel index always maps back
	 * to the shown string.
	 */
	private String[] times = new String[] { "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00" };
	private Button sure, cancel;

	@SuppressLint({ "NewApi", "SimpleDateFormat" }) @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cities_layout);
		// The day and the time are joined by one space in onClick.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c = Calendar.getInstance();
		days[0] = df.format(c.getTime());
		Log.v("days0", days[0]);
		// Adding to DAY_OF_YEAR rolls over month and year ends, so the four dates stay
		// consecutive.
		c.add(Calendar.DAY_OF_YEAR, 1);
		days[1] = df.format(c.getTime());
		Log.v("days1", days[1]);
		c.add(Calendar.DAY_OF_YEAR, 1);
		days[2] = df.format(c.getTime());
		Log.v("days2", days[2]);
		c.add(Calendar.DAY_OF_YEAR, 1);
		days[3] = df.format(c.getTime());
		Log.v("days3", days[3]);
		sure = (Button) findViewById(R.id.btn_sure);
		sure.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);
		dayWheel = (WheelView) findViewById(R.id.country);
		String[] dayLabels = new String[] { "今天", "明天", "后天", "大后天" };
		dayWheel.setVisibleItems(3);
		dayWheel.setAdapter(new ArrayWheelAdapter<String>(dayLabels));

		// Only each row's length is used, to choose where the time wheel starts.
		final String[][] cities = new String[][] { { "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00" }, 
													{ "Ottawa", "Vancouver", "Toronto", "Windsor", "Montreal" }, 
													{ "Kiev", "Dnipro", "Lviv", "Kharkiv" },
													{ "Paris", "Bordeaux" } 
												 };

		timeWheel = (WheelView) findViewById(R.id.city);
		timeWheel.setVisibleItems(5);

		// The time wheel gets its adapter only here, so the listener is added before the day is
		// first set.
		dayWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				timeWheel.setAdapter(new ArrayWheelAdapter<String>(times));
				// The start index is the row length halved: day 0 gives 10/2=5 ("16:00"), day 1
				// gives 5/2=2 ("13:00"), day 2 gives 4/2=2 ("13:00") and day 3 gives 2/2=1
				// ("12:00").
				timeWheel.setCurrentItem(cities[newValue].length / 2);
			}
		});
		// The picker opens on tomorrow.
		dayWheel.setCurrentItem(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// For example, day index 1 and time index 2 give tomorrow's date followed by "13:00".
			String time = days[dayWheel.getCurrentItem()] + " " + times[timeWheel.getCurrentItem()];
			// The result reuses the launching intent, so the caller's own extras come back with
			// "time".
			Intent intent = getIntent();
			intent.putExtra("time", time);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_cancel:
			// Without setResult, the caller gets RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}
}

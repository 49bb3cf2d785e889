/*
 * Shows a dialog with a date picker and a 24-hour time picker, both preset to the current moment.
 * When the positive button is pressed, it passes the chosen values to a DateTimeResult callback.
 * The constructor inflates the layout, attaches it, and then runs the IUiUtile steps in order, so
 * the pickers are looked up only after the view exists.
 */
package com.bririvo.daiweina.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bririvo.daiweina.R;

import java.util.Calendar;

public class DateTimePicker extends AlertDialog implements IUiUtile,DialogInterface.OnClickListener {

	private View mView;
	private DatePicker mDate;
	private TimePicker mTime;
	private DateTimeResult mResult;

	public DateTimePicker(Context context, DateTimeResult result) {
		super(context);
		mView = View.inflate(context, R.layout.view_date_time_picker, null);
		setView(mView);
		setTitle("选择时间&日期");
		mResult = result;
		initObject();
		findViews();
		setListener();
	}

	/**
	 * Receives the picked values; monthOfYear is zero-based as in Calendar, so March arrives as 2.
	 */
	public interface DateTimeResult {
		void dateTimePicker(int year, int monthOfYear, int dayOfMonth,
				int hourOfDay, int minute);
	}

	public void initObject() {

	}

	public void findViews() {
		mDate = (DatePicker) mView.findViewById(R.id.picker_dt_date);
		mTime = (TimePicker) mView.findViewById(R.id.picker_dt_time);

		Calendar calendar = Calendar.getInstance();
		mDate.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		mTime.setIs24HourView(true);
		mTime.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTime.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	public void setListener() {
		// Only the positive button is registered, so onClick runs only on confirm; closing the
		// dialog any other way reports nothing.
		setButton(AlertDialog.BUTTON_POSITIVE, "确定", this);
	}

	public void onClick(DialogInterface dialog, int which) {
		mResult.dateTimePicker(mDate.getYear(), mDate.getMonth(),
				mDate.getDayOfMonth(), mTime.getCurrentHour(),
				mTime.getCurrentMinute());
	}
}

/*
 * Lets the user pick a date and a 24-hour time, shown live in a text line and passed to other
 * screens through ShareData.getInstance().datePickerTime in epoch milliseconds. The screen starts
 * from that stored value, and every change on either picker rebuilds the shared calendar and
 * writes it straight back. The confirm button only closes the screen once the chosen moment is
 * later than now. The back button and the system back both set the value to 0 before closing.
 */
package cn.teltaren.xxt.ui.homework.create;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import homework.cn.qtone.xxt.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerActivity extends XXTBaseActivity {

	private DatePicker datePicker;
	private TimePicker timePicker;
	Calendar calendar;
	int myYear,myMonthOfYear,myDayOfMonth;
	TextView time_textview;
	SimpleDateFormat format=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datepicker_layout);

		// If datePickerTime is 0, the calendar starts at the epoch rather than at the current
		// time.
		calendar = Calendar.getInstance();
		long datePick = ShareData.getInstance().datePickerTime;
		Date myDate=new Date(datePick);
		calendar.setTime(myDate);

		myYear = calendar.get(Calendar.YEAR);
		myMonthOfYear =calendar.get(Calendar.MONTH);
		// The time listener passes myDayOfMonth back as the date.
		myDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		datePicker = (DatePicker) findViewById(R.id.dpPicker);
		timePicker = (TimePicker) findViewById(R.id.tpPicker);
		time_textview = (TextView) findViewById(R.id.time_textview);
		findViewById(R.id.create_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check compares epoch milliseconds, and a tie counts as too early. For
				// example, a choice equal to the current millisecond is rejected, and one
				// millisecond later is accepted.
				if (calendar.getTime().getTime() <= new Date().getTime()){
					ToastUtil.showToast(mContext, "时间不能低于当前时间");
				}else {
					finish();
				}
			}
		});
		findViewById(R.id.create_btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareData.getInstance().datePickerTime = 0;
				finish();

			}
		});

		// The pattern gives the year, month and day with Chinese unit markers, then two spaces,
		// then the hours and minutes on a 24-hour clock.
		format=new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		datePicker.init(myYear, myMonthOfYear, myDayOfMonth,
				new DatePicker.OnDateChangedListener() {


					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						myYear=year;
						myMonthOfYear=monthOfYear;
						myDayOfMonth=dayOfMonth;
						// The three-argument set keeps the hour and minute fields, so a time
						// picked earlier is kept when the date changes.
						calendar.set(year, monthOfYear, dayOfMonth);
						time_textview.setText(format.format(calendar.getTime()));
						// The value is stored as soon as it changes, before confirm is pressed.
						// Only the two back paths undo it.
						ShareData.getInstance().datePickerTime = calendar.getTimeInMillis();
					}

				});
		time_textview.setText(format.format(calendar.getTime()));

		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.getTime().getHours());
		timePicker.setCurrentMinute(calendar.getTime().getMinutes());
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// The date comes from the fields kept by the date listener, so the date stays as
				// picked while the hour and minute are replaced.
				calendar.set(myYear, myMonthOfYear, myDayOfMonth,hourOfDay,minute);
				time_textview.setText(format.format(calendar.getTime()));
				ShareData.getInstance().datePickerTime = calendar.getTimeInMillis();
			}
		});
	}

	@Override
	public void onBackPressed() {
		ShareData.getInstance().datePickerTime = 0;
		finish();
	}
	

}

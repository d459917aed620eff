/*
 * Builds a popup entirely in code: a white vertical layout with cancel and confirm buttons on top,
 * then a date picker and a 24-hour time picker, both seeded from the given calendar. Cancel only
 * dismisses. Confirm builds a new calendar from the pickers with seconds and milliseconds zeroed,
 * passes it to the callback, and then dismisses. The calendar passed in is read once and never
 * changed.
 */
package cn.teltaren.xxt.msgnotify.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import java.util.Calendar;

/** 设定通知的定时发送时间：日期、时、分；点“确定”后把选好的时间交给 CallBackInterface。 */
public class SelectTimePopupWindow extends PopupWindow {

	public interface CallBackInterface {
		void updateSelectTime(Calendar mCalendar);
	}

	public SelectTimePopupWindow(Activity context, Calendar calendar, final CallBackInterface callBack) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		final DatePicker datePicker = new DatePicker(context);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// Only the date is bounded, from the current clock minus one second so that today stays
		// selectable. The time picker accepts any hour and minute, so a time earlier today can
		// still be returned.
		datePicker.setMinDate(System.currentTimeMillis() - 1000L);
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		// TimePicker.setHour, setMinute, getHour and getMinute need API level 23 or later.
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		Button ok = new Button(context);
		ok.setText("确定");
		// Zero width with weight 1 makes the two buttons split the row evenly; the second button
		// gets a copy of the params rather than the same object.
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(cancel, half);
		buttons.addView(ok, new LinearLayout.LayoutParams(half));
		root.addView(buttons);
		root.addView(datePicker);
		root.addView(timePicker);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// set overwrites every field down to seconds, but milliseconds would keep the
				// current clock's value, so they are cleared next. For example, hour 14 and minute
				// 5 on the picked day give 14:05:00.000 in the default time zone.
				Calendar selected = Calendar.getInstance();
				selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getHour(), timePicker.getMinute(), 0);
				selected.set(Calendar.MILLISECOND, 0);
				callBack.updateSelectTime(selected);
				dismiss();
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable, together with a non-null background drawable, lets the popup take key
		// input and be dismissed by a touch outside it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}

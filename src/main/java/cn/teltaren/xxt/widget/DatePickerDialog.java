/*
 * Wraps a DatePicker in a two-button dialog and records the picked date as a millisecond timestamp
 * in the field time, which getDatePickTime reads. Each constructor inflates the same layout and
 * hooks both buttons to onClick, which forwards left and right taps to an
 * OnDatePickerOperationListener without closing the dialog. That listener must be set through
 * setOperationListener before a button is tapped. The constructors that take a hide type first
 * call a base constructor and then hide one picker column.
 */
package cn.teltaren.xxt.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.teltaren.xxt.R;

import java.util.Calendar;

/**
 * 
 *  类名： DatePickerDialog
 * 
 *  功能描述：日期选择对话框。
 *     可设置初始日期
 *     可设置年、月、日三种隐藏模式。详见
 *     {@link DatePickerDialog#DatePickerDialog(Context, long, int)}
 *     {@link DatePickerDialog#DatePickerDialog(Context, int)}
 *
 *
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * These values are used directly as child indexes of the picker's column row, so 0, 1 and 2
	 * pick the child to hide; -1 is out of range and hides nothing.
	 */
	public static final int YEAR_CHOSE_VIEW_HIDE = 0;
	public static final int MONTH_CHOSE_VIEW_HIDE = 1;
	public static final int DAY_CHOSE_VIEW_HIDE = 2;
	public static final int NO_CHOSE_VIEW_HIDE = -1;
	
	private TextView txt_left,txt_right;
	private DatePicker datePicker;
	
	/**
	 * Holds the picked date. Its time of day stays as it was when the calendar was created or set,
	 * because date changes only set year, month and day.
	 */
	Calendar calendar;
	
	/**
	 * -1 means no date has been chosen yet, and getDatePickTime then falls back to the current
	 * time.
	 */
	long time = -1;

	/**
	 * 弹出日期选择对话框，设置当前选择日期未当前系统日期。
	 * 
	 * @param context
	 */
	public DatePickerDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_date_picker);
		txt_left = (TextView) findViewById(R.id.dialogLeftBtn);
		txt_right = (TextView) findViewById(R.id.dialogRightBtn);
		datePicker=(DatePicker)findViewById(R.id.dpPicker);
		txt_left.setOnClickListener(DatePickerDialog.this);
		txt_right.setOnClickListener(DatePickerDialog.this);
		
		calendar=Calendar.getInstance();
		// time stays -1 until the user changes the date, so an untouched dialog reports the moment
		// getDatePickTime is called, not the moment the dialog opened.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// If the dialog was opened at 14:30 and another day is picked, the timestamp is
				// 14:30 on that day.
				calendar.set(year, monthOfYear, dayOfMonth);
				time = calendar.getTimeInMillis();
			}
		});
	}
	
	/**
	 * 弹出日期选择对话框，设置当前选择日期。
	 * <br><b>若为负数，则选择当前系统日期</b>
	 * 
	 * @param context
	 * @param time
	 */
	public DatePickerDialog(Context context,long time){
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_date_picker);
		txt_left = (TextView) findViewById(R.id.dialogLeftBtn);
		txt_right = (TextView) findViewById(R.id.dialogRightBtn);
		datePicker=(DatePicker)findViewById(R.id.dpPicker);
		txt_left.setOnClickListener(DatePickerDialog.this);
		txt_right.setOnClickListener(DatePickerDialog.this);
		
		calendar=Calendar.getInstance();
		// Only a strictly positive time is applied; 0 or a negative value leaves the calendar at
		// now and time at -1.
		if(time > 0){
			calendar.setTimeInMillis(time);
			this.time = calendar.getTimeInMillis();
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				calendar.set(year, monthOfYear, dayOfMonth);
				DatePickerDialog.this.time = calendar.getTimeInMillis();
			}
		});
	}
	
	/**
	 * 弹出日期选择对话框，设置当前选择日期为当前系统日期，并选择隐藏某一列。
	 *   <br>可隐藏三列：
	 *   
	 *   <br><b>YEAR_CHOSE_VIEW_HIDE</b>：年份列
	 *   
	 *   <br><b>MONTH_CHOSE_VIEW_HIDE</b>：月份列
	 *   
	 *   <br><b>DAY_CHOSE_VIEW_HIDE</b>：日期列
	 *   
	 * @param context
	 * @param hideType
	 */
	public DatePickerDialog(Context context,int hideType){
		this(context);
		// The range check stops NO_CHOSE_VIEW_HIDE and any other value outside 0 to 2 from
		// reaching a column; inside that range, the value indexes a child of the first child of
		// the picker's first child.
		if(hideType>=YEAR_CHOSE_VIEW_HIDE && hideType<=DAY_CHOSE_VIEW_HIDE)
			((ViewGroup)((ViewGroup)datePicker.getChildAt(0)).getChildAt(0)).getChildAt(hideType).setVisibility(View.GONE);
	}
	
	/**
	 * 弹出日期选择对话框，设置当前选择日期，并选择隐藏某一列。
	 * <br><b>若为负数，则选择当前系统日期</b>
	 *   <br>可隐藏三列：
	 *   
	 *   <br><b>YEAR_CHOSE_VIEW_HIDE</b>：年份列
	 *   
	 *   <br><b>MONTH_CHOSE_VIEW_HIDE</b>：月份列
	 *   
	 *   <br><b>DAY_CHOSE_VIEW_HIDE</b>：日期列
	 *   
	 * @param context
	 * @param time
	 * @param hideType
	 */
	public DatePickerDialog(Context context,long time,int hideType){
		this(context,time);
		// Runs after the time-based constructor, so the starting date is already set when the
		// column is hidden.
		if(hideType>=YEAR_CHOSE_VIEW_HIDE && hideType<=DAY_CHOSE_VIEW_HIDE)
			((ViewGroup)((ViewGroup)datePicker.getChildAt(0)).getChildAt(0)).getChildAt(hideType).setVisibility(View.GONE);
	}
	
	/**
	 * 获取用户选择日期的时间戳
	 * 
	 * @return 用户选择日期的时间戳
	 */
	public long getDatePickTime(){
		// Returns the stored stamp when it is 0 or more; otherwise returns the current system
		// time.
		return time>=0?time:Calendar.getInstance().getTimeInMillis();
	}
	//点击事件监听
	OnDatePickerOperationListener operationListener;
	
	/**
	 * 设置左、右按钮的点击回调监听器
	 * 
	 * @param operationListener
	 */
	public void setOperationListener(OnDatePickerOperationListener operationListener) {
		this.operationListener = operationListener;
	}
	
	/**
	 * 设置左、右按钮显示内容
	 * 
	 * @param leftBtn
	 * @param rightBtn
	 */
	public void setButtonsText(CharSequence leftBtn,CharSequence rightBtn){
		((TextView)findViewById(R.id.dialogLeftBtn)).setText(leftBtn);
		((TextView)findViewById(R.id.dialogRightBtn)).setText(rightBtn);
	}
	
	/**
	 * 
	 *  接口名： OnDatePickerOperationListener
	 * 
	 *  功能描述： DatePickerDialog控制按钮监听接口。
	 *  只有左、右两个按钮的点击回调。<br><b>若需设置控制按钮的显示文本，请使用
	 *  {@link DatePickerDialog#setButtonsText(CharSequence, CharSequence)}</b>
	 *
	 *
	 */
	public interface OnDatePickerOperationListener{
		void onDatePickerLeftClick();
		void onDatePickerRightClick(); 
	}

	/**
	 * Taps do not dismiss the dialog; the listener decides what happens. Clicks from any other
	 * view are ignored.
	 */
	@Override
	public void onClick(View v) {
		//用户选择完毕，左右按钮回调相应的结果
		if(v.getId()==R.id.dialogLeftBtn)
		{
			operationListener.onDatePickerLeftClick();
			return;
		}
		
		if(v.getId()==R.id.dialogRightBtn)
		{
			operationListener.onDatePickerRightClick();
			return;
		}
		
	}

}

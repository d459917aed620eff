/*
 * Lets the user view and change the term's start and end dates and shows how many weeks lie
 * between them. On creation the range is loaded from local storage for the current role. Date
 * picks pass through onDatePickerRightClick into updateTermTimeView, which enforces the date rules
 * before the week count is refreshed. The sync button fetches the range from the server.
 * onGetResult applies the fetched range or reports whether a save succeeded. The complete button
 * stores a valid, changed range locally, and for one package name also sends it to the server.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.utils.MsgUtils;
import cn.teltaren.xxt.widget.DatePickerDialog;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TermWeekSettingActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack,DatePickerDialog.OnDatePickerOperationListener{

	public static final String info_format = "本学期周数: %d周";
	
	private LinearLayout startTimeLinear;
	private LinearLayout endTimeLinear;
	private TextView startTime;
	private TextView endTime;
	private TextView syncBtn;
	private TextView weekCount;
	private Button completeBtn;
	
	private DatePickerDialog datePickerDialog;
	
	private static long time = 0;
	/**
	 * Static, so the range is shared by every instance of this screen. A value of -1 means not
	 * set, and initDate overwrites both values from storage on each creation.
	 */
	private static long currFromTime = -1;
	private static long currEndTime = -1;
	/**
	 * One day in milliseconds (86,400,000), used for the five-day minimum gap between start and
	 * end.
	 */
	private final static long ONEDAY = 24 * 60 * 60 * 1000;
	/**
	 * Gates the save on completion; it is set after any confirmed pick whose stored range is not
	 * reversed.
	 */
	private boolean isTimeChange = false;
	/**
	 * 0 while the start date is being picked, 1 for the end date; set in onClick before the dialog
	 * opens and read when the pick is confirmed.
	 */
	private int seleTimeType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.term_week_setting_activity);
		initDate();
		initView();
	}
	
	private void initDate(){
		currFromTime = MsgUtils.getStartTermWeek(this, role);
		currEndTime = MsgUtils.getEndTermWeek(this, role);
	}
	
	private void initView(){
		datePickerDialog = new DatePickerDialog(this);
		datePickerDialog.setOperationListener(this);
		startTime = (TextView) findViewById(R.id.term_start_time);
		endTime = (TextView) findViewById(R.id.term_end_time);
		// A stored time that is not positive leaves the label as the layout defines it.
		if(currFromTime > 0)startTime.setText(DateUtil.getStandardFormatTime(currFromTime));
		if(currEndTime > 0)endTime.setText(DateUtil.getStandardFormatTime(currEndTime));
		startTimeLinear = (LinearLayout) findViewById(R.id.term_start_time_linear);
		endTimeLinear = (LinearLayout) findViewById(R.id.term_end_time_linear);
		startTimeLinear.setOnClickListener(this);
		endTimeLinear.setOnClickListener(this);
		syncBtn = (TextView) findViewById(R.id.term_week_sync_btn);
		syncBtn.setOnClickListener(this);
		weekCount = (TextView) findViewById(R.id.term_week_count);
		// With either bound unset the computed count may be meaningless; updateWeekCountView
		// clamps anything below 1 to 0.
		updateWeekCountView((int) MsgUtils.getTermWeek(currFromTime, currEndTime));
		
		completeBtn = (Button) findViewById(R.id.complete_setting_btn);
		completeBtn.setOnClickListener(this);
	}
	
	/**
	 * The last argument is 1 for the package name tested here and 0 otherwise; the reply arrives
	 * in onGetResult.
	 */
	private void updateTermWeekCount(){
		if(pkName.equals("com.kuaike.app")){
			HomeRequestApi.getInstance().getTermWeekCount(this, this,1);
		}else{
			HomeRequestApi.getInstance().getTermWeekCount(this, this,0);
		}
	}
	
	private void setTermWeekCount(){
		// The reply (cmd 100718) is turned into a success or failure toast in onGetResult.
		HomeRequestApi.getInstance().setTermWeekCount(this, this, currFromTime, currEndTime);
	}
	
	@Override
	public void onGetResult(String tag, String message, JSONObject root, int mark) {
		// The progress dialog closes first so that it is dismissed on every return path below.
		DialogUtil.closeProgressDialog();
		if(mark == 1)return;
		if(root == null)return;
		try {
			if(root.getInt("cmd") == -1)return;
			
			if(mark == 0){
				int cmd = root.getInt("cmd");
				if (cmd == 100715) {
					if (root != null) {
						if(!root.isNull("start")){
							// A missing field keeps the previous value, so a reply with only
							// "start" is paired with the old end time.
							currFromTime = root.getLong("start");
						}
						if(!root.isNull("end")){
							currEndTime = root.getLong("end");
						}
						// 更新学期周数，以及本地保存的起始周和结束周的时间
						if(currEndTime > 0 && currFromTime > 0 && currEndTime > currFromTime){
							updateWeekCountView((int) MsgUtils.getTermWeek(currFromTime, currEndTime));
							startTime.setText(DateUtil.getStandardFormatTime(currFromTime));
							endTime.setText(DateUtil.getStandardFormatTime(currEndTime));
							MsgUtils.updateTermStartWeek(this, role, currFromTime);
							MsgUtils.updateTermEndWeek(this, role, currEndTime);
						}
					}
				}  else if(cmd == 100718){
					// Only a state of 1 counts as success; an absent state is treated as failure.
					if(!root.isNull("state")){
						if(root.getInt("state") == 1){
							ToastUtil.showToast(this, "设置成功！");
						}else{
							ToastUtil.showToast(this, "设置失败！");
						}
					}else{
						ToastUtil.showToast(this, "设置失败！");
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.term_start_time_linear) {
			seleTimeType = 0;
			// A new dialog is built on each tap and seeded with the current value of that bound,
			// so the picker opens on it.
			datePickerDialog  = new DatePickerDialog(this,currFromTime);
			datePickerDialog.setOperationListener(this);
			datePickerDialog.show();
		} else if (v.getId() == R.id.term_end_time_linear) {
			seleTimeType = 1;
			datePickerDialog  = new DatePickerDialog(this,currEndTime);
			datePickerDialog.setOperationListener(this);
			datePickerDialog.show();
		} else if (v.getId() == R.id.term_week_sync_btn) {
			updateTermWeekCount();
		} else if (v.getId() == R.id.complete_setting_btn) {
			// 更新学期周数，以及本地保存的起始周和结束周的时间
			if(currFromTime > 0 && currEndTime > 0 && currEndTime > currFromTime && isTimeChange){
				MsgUtils.updateTermStartWeek(this, role, currFromTime);
				MsgUtils.updateTermEndWeek(this, role, currEndTime);
				if(pkName.equals("com.kuaike.app")){
					setTermWeekCount();
				}
			}
			// In that package the screen stays open while the save request runs; elsewhere it
			// closes at once, even when nothing was saved.
			if(!pkName.equals("com.kuaike.app")){
				finish();
			}
		} 
	}

	@Override
	public void onDatePickerLeftClick() {
		datePickerDialog.dismiss();
	}

	@Override
	public void onDatePickerRightClick() {
		datePickerDialog.dismiss();
		time = datePickerDialog.getDatePickTime();
		updateTermTimeView(seleTimeType);
		if(seleTimeType == 0){
		}
		// The check uses the stored values, which updateTermTimeView may have left unchanged after
		// rejecting a pick, so isTimeChange can become true even for a rejected pick.
		if(currFromTime > currEndTime && currFromTime > 0 && currEndTime > 0){
			ToastUtil.showToast(this, "结束数据不能早于起始时间！");
		}else{
			updateWeekCountView((int) MsgUtils.getTermWeek(currFromTime, currEndTime));
			isTimeChange = true;
		}
	}
	
	
	/**
	 * Validates the picked time against today and against the other bound. The label and the
	 * stored value change together, and a rejected pick keeps the old value.
	 */
	private void updateTermTimeView(int selectTerm) {
		long today = DateUtil.getCurrentTime();
		long selectTime = datePickerDialog.getDatePickTime();
		if(selectTerm == 0){
			// The start must be on or before today. When the end is set and is less than five days
			// after the pick, neither the label nor currFromTime is updated.
			if(selectTime <= today){
				// Example: with the end on day 20, a start picked on day 16 is 4 days apart and is
				// silently ignored; day 15 is 5 days apart and is accepted.
				if(currEndTime >= 0 && currEndTime - selectTime >= ONEDAY * 5){
					startTime.setText("" + DateUtil.getStandardFormatTime(datePickerDialog.getDatePickTime()));
					currFromTime = selectTime;
				}else if(currEndTime < 0){
					startTime.setText("" + DateUtil.getStandardFormatTime(datePickerDialog.getDatePickTime()));
					currFromTime = selectTime;
				}
			}else{
				// A time later than the captured current time but still on today's date is
				// accepted as a start.
				String temp = DateUtil.getStandardFormatTime(selectTime);
				if (DateUtil.isInToday("" + temp)) {
					currFromTime = selectTime;
					startTime.setText(""+ DateUtil.getStandardFormatTime(datePickerDialog.getDatePickTime()));
				} else {
					ToastUtil.showToast(this, "开始时间必须小于等于今天");
				}
			}
		}else{
			// The end must be after now. It shares the five-day rule with the start, and
			// currEndTime is stored only when the label changes.
			if(selectTime > today){
				// Example: with the start on day 1, an end picked on day 5 is ignored without a
				// toast; day 6 is accepted.
				if(currFromTime >= 0 && selectTime - currFromTime >= ONEDAY * 5){
					endTime.setText("" + DateUtil.getStandardFormatTime(datePickerDialog.getDatePickTime()));
					currEndTime = selectTime;
				}else if(currFromTime < 0){
					endTime.setText("" + DateUtil.getStandardFormatTime(datePickerDialog.getDatePickTime()));
					currEndTime = selectTime;
				}
			}else{
				// An end that is not after the current time is still accepted when its date is
				// today.
				String temp = DateUtil.getStandardFormatTime(selectTime);
				if (DateUtil.isInToday("" + temp)) {
					currEndTime = selectTime;
					endTime.setText("" + DateUtil.getStandardFormatTime(datePickerDialog.getDatePickTime()));
				} else {
					ToastUtil.showToast(this, "期末时间必须大于等于今天");
				}
			}
		}
	}

	private void updateWeekCountView(int count){
		count = count <= 0 ? 0 : count;
		String text = String.format(info_format,count);
		weekCount.setText(text);
	}
	
}

/*
 * Shows a homework report as two doughnut charts and two lists, filled by a chain of server
 * requests that all answer through onGetResult. After the first request, a "10063" answer draws
 * the read/unread chart and posts message 1 to the handler, which sends the completion request. A
 * "10064" answer draws the finished chart and posts message 2, which sends a report-data request
 * of type 1. A "100611" answer fills the first list and, the first time only, asks for type 2,
 * tracked by flag; a "100612" answer fills both charts and both lists from one aggregated bean.
 */
package cn.teltaren.xxt.ui.homework.report;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.adapter.ReportFinishItemAdapter;
import cn.teltaren.xxt.adapter.ReportParentItemAdapter;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.HomeworkAccessBean;
import cn.teltaren.xxt.bean.homework.HomeworkBaseBean;
import cn.teltaren.xxt.bean.homework.HomeworkBaseListBean;
import cn.teltaren.xxt.bean.homework.HomeworkFinishBean;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.bean.homework.HomeworkTimeAndEasyBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;
import cn.teltaren.xxt.ui.homework.report.doughnutchart.BudgetDoughnutChart;
import cn.teltaren.xxt.view.NoScrollListView;

import homework.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HomeworkReportParentActivity extends XXTBaseFragmentActivity implements
		View.OnClickListener,IApiCallBack{
	private ImageView back;

	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Holds this activity; charts, adapters and the contacts database lookup are created with it.
	 */
	private Context context;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private TextView acountTv;
	private TextView acountTv1;
	private NoScrollListView lv1;
	private NoScrollListView lv2;
	/**
	 * Stays -1 until the first "100611" answer arrives; that answer alone fills the first list and
	 * triggers the type 2 request, and each such answer then adds one.
	 */
	private int flag = -1;
	private ScrollView reportSv;
	private HomeworkListBean bean;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, as Android allows window features only before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_parent_result);
		// The bean's id is used by every request, so it is read before accessHomework runs.
		bean = (HomeworkListBean) getIntent().getSerializableExtra("bean");
		context = this;
		initView();
		initListener();
		accessHomework();
	}

	private void initListener() {
		back.setOnClickListener(this);
	}

	private void initView() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		((TextView)findViewById(R.id.tv_time)).setText("报告统计截止:"+simpleDateFormat.format(new Date()));
		back = (ImageView) findViewById(R.id.btn_back);
		ll1 = (LinearLayout) findViewById(R.id.ll_chart_view);
		ll2 = (LinearLayout) findViewById(R.id.ll_chart_view1);
		lv1 = (NoScrollListView) findViewById(R.id.lv_report);
		lv2 = (NoScrollListView) findViewById(R.id.lv_report1);
		acountTv = (TextView) findViewById(R.id.tv_account);
		acountTv1 = (TextView) findViewById(R.id.tv_account1);
		reportSv = (ScrollView) findViewById(R.id.sv_report);
	}

	/**
	 * Draws the two charts into ll1 and ll2 and fills lv1 and lv2 from the four parts of one
	 * aggregated response.
	 */
	private void initDataComplete(HomeworkBaseListBean listBean){
			initData(listBean.getReaded());
			initData1(listBean.getFinished());
			initData2(listBean.getElapsed());
			initData3(listBean.getDifficulty());
	}

	/**
	 * Each entry gives one slice: its count is the value, and its label joins title, count and
	 * percent times 100 rounded to a whole number. For example, count 12 and percent 0.4 give
	 * title+"12人占40%". The counts are summed for the note below the chart.
	 */
	private void initData(List<HomeworkBaseBean> list) {
		List<double[]> values = new ArrayList<double[]>();
		DecimalFormat df = new DecimalFormat("#");
		double[] items=new double[list.size()];
		String[] where=new String[list.size()];
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			items[i]=list.get(i).getCount();
			where[i]=list.get(i).getTitle()+list.get(i).getCount()+"人占"+df.format(list.get(i).getPercent()*100.0)+"%";
			count += list.get(i).getCount();
		}
		values.add(items);
		List<String[]> labels = new ArrayList<String[]>();
		labels.add(where);
		int[] colors = new int[] { Color.parseColor("#FE962F"), Color.parseColor("#72BB0C") };
		BudgetDoughnutChart bdc = new BudgetDoughnutChart();
		View view = bdc.executeView(context, labels, values, colors);
		ll1.addView(view);
		String acount = "注：\r\n1、全班" + count + "参与统计\r\n2、未查阅人数包含未安装APP的家长，这些家长可能已经通过短信查看作业内容。";
		acountTv.setText(acount);
	}
	
	/**
	 * Percentages come from the list sizes; for example, 3 unread and 7 read give 30% and 70%. The
	 * caller only calls this when the sum is above zero, so the division has a non-zero divisor.
	 */
	private void initData(List<ContactsInformation> notReadList,List<ContactsInformation> readList) {
		List<double[]> values = new ArrayList<double[]>();
		values.add(new double[] {notReadList.size(),readList.size()});
		List<String[]> labels = new ArrayList<String[]>();
		DecimalFormat df = new DecimalFormat("#");
		double nop0 =(double) notReadList.size()/(notReadList.size()+readList.size())*100;
		double nop1 = (double) readList.size()/(notReadList.size()+readList.size())*100;
		labels.add(new String[] { "未查阅"+notReadList.size()+"人占"+df.format(nop0)+"%", "已查阅"+readList.size()+"人占"+df.format(nop1)+"%" });
		int[] colors = new int[] { Color.parseColor("#72BB0C"), Color.parseColor("#FFB901") };
		BudgetDoughnutChart bdc = new BudgetDoughnutChart();
		View view = bdc.executeView(context, labels, values, colors);
		ll1.addView(view);
		String acount = "注：" + "全班" +(notReadList.size() + readList.size()) + "参与统计";
		acountTv.setText(acount);
	}

	/**
	 * Works like the single-list initData but for completion, with three colours, the chart going
	 * into ll2 and its note into acountTv1.
	 */
	private void initData1(List<HomeworkBaseBean> list) {
		List<double[]> values = new ArrayList<double[]>();
		DecimalFormat df = new DecimalFormat("#");
		double[] items=new double[list.size()];
		String[] where=new String[list.size()];
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			items[i]=list.get(i).getCount();
			where[i]=list.get(i).getTitle()+list.get(i).getCount()+"人占"+df.format(list.get(i).getPercent()*100.0)+"%";
			count += list.get(i).getCount();
		}
		values.add(items);
		List<String[]> labels = new ArrayList<String[]>();
		labels.add(where);
		int[] colors = new int[] { Color.parseColor("#72BB0C"), Color.parseColor("#FE962F"), Color.parseColor("#00A6AE") };
		BudgetDoughnutChart bdc = new BudgetDoughnutChart();
		View view = bdc.executeView(context, labels, values, colors);
		ll2.addView(view);
		String acount = "注：\r\n1、全班" + count + "参与统计\r\n2、未反馈人数包含未安装APP的家长，这些家长的孩子可能已经完成作业但未通过APP进行反馈。";
		acountTv1.setText(acount);
	}

	/**
	 * Slice order is not-fed-back, finished, not-finished, matching the labels and colours; for
	 * example, 2, 5 and 3 contacts give 20%, 50% and 30% and a note of 10. The sum is a double, so
	 * the divisions keep fractions, and the caller only calls this when the sum is above zero.
	 */
	private void initData1(List<ContactsInformation> finishList,
			List<ContactsInformation> notFinishList, List<ContactsInformation> notFeedbackList) {
		List<double[]> values = new ArrayList<double[]>();
		values.add(new double[] { notFeedbackList.size(), finishList.size(), notFinishList.size()});
		List<String[]> labels = new ArrayList<String[]>();
		DecimalFormat df = new DecimalFormat("#");
		double sum = finishList.size() + notFinishList.size() + notFeedbackList.size();
		double nop0 = (notFeedbackList.size()/sum * 100);
		double nop1=(finishList.size()/sum * 100);
		double nop2=(notFinishList.size()/sum * 100);
		labels.add(new String[] { "未反馈"+notFeedbackList.size()+"人占"+df.format(nop0)+"%","已完成"+finishList.size()+"人占"+df.format(nop1)+"%","做不完"+notFinishList.size()+"人占"+df.format(nop2)+"%"});
		int[] colors = new int[] {Color.parseColor("#00A6AE"), Color.parseColor("#FFB901"), Color.parseColor("#72BB0C") };
		BudgetDoughnutChart bdc = new BudgetDoughnutChart();
		View view = bdc.executeView(context, labels, values, colors);
		ll2.addView(view);
		String acount = "注：" + "全班" + df.format(sum) + "参与统计";
		acountTv1.setText(acount);
	}

	private void initData2(List<HomeworkBaseBean> list) {
		lv1.setAdapter(new ReportParentItemAdapter(context, R.layout.report_finish_item, list));
	}
	private void initData3(List<HomeworkBaseBean> list) {
		lv2.setAdapter(new ReportParentItemAdapter(context, R.layout.report_finish_item, list));
	}
	
	/**
	 * Used for the first "100611" answer; the rows are the bean's items.
	 */
	private void initData2(HomeworkTimeAndEasyBean bean) {
		lv1.setAdapter(new ReportFinishItemAdapter(context, R.layout.report_finish_item, bean.getItems()));
	}
	private void initData3(HomeworkTimeAndEasyBean bean) {
		lv2.setAdapter(new ReportFinishItemAdapter(context, R.layout.report_finish_item, bean.getItems()));
	}
	
	/**
	 * Opens a cancellable progress dialog and starts the chain; the dialog is closed only by a
	 * "100611" or "100612" answer.
	 */
	private void accessHomework() {
		DialogUtil.showProgressDialog(this, "加载作业查阅情况数据，请稍候...");
		DialogUtil.setDialogCancelable(true);
		HomeWorkRequestApi.getInstance().HomeworkReportParent(this, bean.getId(), this);
	}

	
	/**
	 * Package-private so the handler can call it; this and homeworkTime are each called from a
	 * handler message.
	 */
	final void finishHomework() {
		HomeWorkRequestApi.getInstance().HomeworkCompleteSituation(this, bean.getId(), this);
	}
	
	final void homeworkTime() {
		// The third argument selects the report type: 1 here, 2 in homeworkTime1.
		HomeWorkRequestApi.getInstance().HomeworkReportData(this, bean.getId(), 1, this);
	}
	
	private void homeworkTime1() {
		HomeWorkRequestApi.getInstance().HomeworkReportData(this, bean.getId(), 2, this);
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper;
	 * messages sent from onGetResult run the next request after the current callback returns.
	 */
	private Handler handler = new HomeworkReportParentHandler(this);
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			this.finish();
		}
	}
	
	@Override
	public void onGetResult(String requestId, String cmd, JSONObject result,int resultCode) {
		// Any result code other than 1 with a body is handled as success; otherwise a network
		// error toast is shown.
		if(resultCode!=1&&result!=null){
			if (cmd.equals("10063")) {
				HomeworkAccessBean bean = JsonUtil.parseObject(result.toString(), HomeworkAccessBean.class);
				String notItems = bean.getNotReadedItems();
				String items = bean.getReadedItems();
				// Both fields are comma-separated id lists; an empty string splits into one empty
				// id, which is still looked up.
				String[] notReadIds = notItems.split(",");
				String[] readIds = items.split(",");
				List<ContactsInformation> notReadList = new ArrayList<ContactsInformation>();
				List<ContactsInformation> readList = new ArrayList<ContactsInformation>();

				ContactsDBHelper dbHelper;
				try {
					dbHelper = ContactsDBHelper.getInstance(context);
					
					for (String str : notReadIds) {
						// Each id can add zero or more contacts, so the chart counts contacts
						// found locally, not ids.
						List<ContactsInformation> list = dbHelper.queryInfromationFromstud(str);
						notReadList.addAll(list);
					}
					
					for(String str : readIds){
						List<ContactsInformation> list = dbHelper.queryInfromationFromstud(str);
						readList.addAll(list);
					}
					
					// The chart is skipped when no contact is found, so the percentages never
					// divide by zero.
					if (notReadList.size() + readList.size() > 0) {
						initData(notReadList,readList);
					}
					// Message 1 makes the handler send the completion request; if the database
					// throws, this is skipped and the chain stops here.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if (cmd.equals("10064")) {
				
				HomeworkFinishBean fb = JsonUtil.parseObject(result.toString(), HomeworkFinishBean.class);
				String finishItems = fb.getFinishedItems();
				String notFinishItems = fb.getNotFinishedItems();
				String notFeedbackItems = fb.getNotFeedbackedItems();
				String[] finishIds = finishItems.split(",");
				String[] notFinishIds = notFinishItems.split(",");
				String[] notFeedbackIds = notFeedbackItems.split(",");
				List<ContactsInformation> finishList = new ArrayList<ContactsInformation>();
				List<ContactsInformation> notFinishList = new ArrayList<ContactsInformation>();
				List<ContactsInformation> notFeedbackList = new ArrayList<ContactsInformation>();

				try {
					ContactsDBHelper dbHelper = ContactsDBHelper.getInstance(context);
					for (String str : finishIds) {
						List<ContactsInformation> list = dbHelper.queryInfromationFromstud(str);
						finishList.addAll(list);
					}
					
					for(String str : notFinishIds){
						List<ContactsInformation> list = dbHelper.queryInfromationFromstud(str);
						notFinishList.addAll(list);
					}
					
					for(String str : notFeedbackIds){
						List<ContactsInformation> list = dbHelper.queryInfromationFromstud(str);
						notFeedbackList.addAll(list);
					}
					
					if (finishList.size() + notFinishList.size() + notFeedbackList.size() > 0) {
						initData1(finishList, notFinishList, notFeedbackList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike the access branch, message 2 is posted even when the lookup throws, so
				// the chain continues to the type 1 request.
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}else if (cmd.equals("100611")) {
				DialogUtil.closeProgressDialog();
				if (resultCode != 1) {
					HomeworkTimeAndEasyBean time = JsonUtil.parseObject(result.toString(),HomeworkTimeAndEasyBean.class);
					// Only the first such answer (flag -1) fills lv1 and asks for type 2; later
					// ones only close the dialog and raise flag.
					if(flag == -1){
						initData2(time);
					}
				} else {
					Toast.makeText(context, "网络链接出错", Toast.LENGTH_SHORT).show();
				}
				if(flag == -1){
					homeworkTime1();
				}
				flag ++;
			} else if (cmd.equals("100612")) {
				DialogUtil.closeProgressDialog();
				// The aggregated answer fills all four views at once through initDataComplete.
				HomeworkBaseListBean base = JsonUtil.parseObject(result.toString(), HomeworkBaseListBean.class);
				initDataComplete(base);
			} 
		} else {
			Toast.makeText(context, "网络链接出错", Toast.LENGTH_SHORT).show();
		}
		
	}
}

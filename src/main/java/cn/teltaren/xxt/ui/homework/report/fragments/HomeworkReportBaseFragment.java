/*
 * Shared base for the homework report pages. onCreateView builds a scrolling page of chart area,
 * list and note, then calls the subclass's request. The reply comes back through onGetResult,
 * which checks that the fragment is still attached and the request succeeded before passing the
 * reply to onReport. Subclasses use contacts to turn id lists into local contacts, and drawChart
 * to put a ring chart and a total into the page.
 */
package cn.teltaren.xxt.ui.homework.report.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.homework.report.doughnutchart.BudgetDoughnutChart;
import cn.teltaren.xxt.view.NoScrollListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 老师作业报告各页的共同部分：页面为图表区、列表和注释；建好后发出本页的请求，成功的应答交给 onReport。
 */
abstract class HomeworkReportBaseFragment extends XXTBaseFragment implements IApiCallBack {

	protected final HomeworkListBean bean;
	protected LinearLayout chart;
	protected ListView list;
	protected TextView note;

	HomeworkReportBaseFragment(HomeworkListBean bean) {
		this.bean = bean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getActivity());
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.VERTICAL);
		chart = new LinearLayout(getActivity());
		list = new NoScrollListView(getActivity());
		note = new TextView(getActivity());
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		note.setPadding(pad, pad, pad, pad);
		page.addView(chart);
		page.addView(list);
		page.addView(note);
		scroll.addView(page);
		// The request is sent only after the views exist, because onReport writes to chart, list
		// and note.
		request();
		return scroll;
	}

	/** 发出本页的报告请求，应答回到 onGetResult。 */
	abstract void request();

	abstract void onReport(String cmd, JSONObject result) throws Exception;

	@Override
	public void onGetResult(String requestId, String cmd, JSONObject result, int resultCode) {
		// A reply that arrives after the fragment is detached is dropped, because getActivity
		// returns null then.
		if (getActivity() == null) {
			return;
		}
		if (resultCode == 1 || result == null) {
			Toast.makeText(getActivity(), "网络链接出错", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			onReport(cmd, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 逗号分隔的学生 id 对应到本地通讯录里的家长。 */
	final List<ContactsInformation> contacts(String ids) throws Exception {
		List<ContactsInformation> found = new ArrayList<ContactsInformation>();
		// A null id list gives an empty list, and empty pieces from stray commas are skipped.
		if (ids == null) {
			return found;
		}
		ContactsDBHelper db = ContactsDBHelper.getInstance(getActivity());
		for (String id : ids.split(",")) {
			if (id.length() > 0) {
				// One student id can add several contacts, so the counts are contacts rather than
				// students.
				found.addAll(db.queryInfromationFromstud(id));
			}
		}
		return found;
	}

	/** 画环形图：每档一个人数，标签为“名称N人占P%”，并在注释里写参与统计的总人数。 */
	final void drawChart(String[] titles, int[] counts, String[] colors) {
		double sum = 0;
		for (int c : counts) {
			sum += c;
		}
		// All-zero counts show a no-data note and leave any earlier chart in place.
		if (sum == 0) {
			note.setText("暂无数据");
			return;
		}
		// The pattern "#" rounds to whole numbers; for example, counts 1 and 2 give 33% and 67%,
		// each rounded on its own, so the total need not be 100.
		DecimalFormat df = new DecimalFormat("#");
		double[] values = new double[counts.length];
		String[] labels = new String[counts.length];
		int[] colorValues = new int[counts.length];
		for (int i = 0; i < counts.length; i++) {
			values[i] = counts[i];
			labels[i] = titles[i] + counts[i] + "人占" + df.format(counts[i] / sum * 100) + "%";
			colorValues[i] = Color.parseColor(colors[i]);
		}
		// The chart draws only the first array in each list, so each list holds exactly one.
		List<double[]> valueList = new ArrayList<double[]>();
		valueList.add(values);
		List<String[]> labelList = new ArrayList<String[]>();
		labelList.add(labels);
		// Earlier charts are removed, so a repeated reply does not stack charts.
		chart.removeAllViews();
		chart.addView(new BudgetDoughnutChart().executeView(getActivity(), labelList, valueList, colorValues));
		note.setText("注：全班" + df.format(sum) + "参与统计");
	}
}

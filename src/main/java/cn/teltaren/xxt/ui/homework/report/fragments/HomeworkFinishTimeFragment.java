/*
 * Requests the per-level report for the homework and fills the base page's list with one row per
 * returned item. The type sent comes from reportType, so a subclass changes the report only by
 * overriding that method.
 */
package cn.teltaren.xxt.ui.homework.report.fragments;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.adapter.ReportFinishAdapter;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.bean.homework.HomeworkTimeAndEasyBean;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;

import homework.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 作业报告“完成用时”（100611，类型 1）与其他按档统计的报告：每档的占比条和可展开的人员网格。
 */
public class HomeworkFinishTimeFragment extends HomeworkReportBaseFragment {

	public HomeworkFinishTimeFragment(HomeworkListBean bean) {
		super(bean);
	}

	/** 100611 的报告类型：1 完成用时。 */
	int reportType() {
		return 1;
	}

	@Override
	void request() {
		// The request is sent from the base onCreateView, and a subclass's reportType override
		// already applies by then.
		HomeWorkRequestApi.getInstance().HomeworkReportData(getActivity(), bean.getId(), reportType(), this);
	}

	@Override
	void onReport(String cmd, JSONObject result) throws Exception {
		HomeworkTimeAndEasyBean report = JsonUtil.parseObject(result.toString(), HomeworkTimeAndEasyBean.class);
		// A null report or null items leaves the list without an adapter, with no message shown.
		if (report != null && report.getItems() != null) {
			list.setAdapter(new ReportFinishAdapter(getActivity(), R.layout.report_finish_persons_item, report.getItems()));
		}
	}
}

/*
 * Requests the read-status report for the homework and draws a two-slice chart of parents who have
 * and have not read it. Each group is counted by resolving its comma-separated student ids to
 * local contacts.
 */
package cn.teltaren.xxt.ui.homework.report.fragments;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.homework.HomeworkAccessBean;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;

import org.json.JSONObject;

/**
 * 作业报告“查阅情况”：未查阅与已查阅家长人数的环形图（10063）。
 */
public class HomeworkAccessFragment extends HomeworkReportBaseFragment {

	public HomeworkAccessFragment(HomeworkListBean bean) {
		super(bean);
	}

	@Override
	void request() {
		HomeWorkRequestApi.getInstance().HomeworkCheckList(getActivity(), bean.getId(), this);
	}

	@Override
	void onReport(String cmd, JSONObject result) throws Exception {
		HomeworkAccessBean access = JsonUtil.parseObject(result.toString(), HomeworkAccessBean.class);
		// A null parse result throws here, and the base class catches and logs the exception.
		drawChart(new String[] { "未查阅", "已查阅" },
				new int[] { contacts(access.getNotReadedItems()).size(), contacts(access.getReadedItems()).size() },
				new String[] { "#72BB0C", "#FFB901" });
	}
}

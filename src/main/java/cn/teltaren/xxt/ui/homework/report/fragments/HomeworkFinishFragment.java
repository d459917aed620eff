/*
 * Requests the completion report for the homework and draws a three-slice chart: no feedback,
 * finished, and unable to finish. Each group is counted through the base class's contact lookup.
 */
package cn.teltaren.xxt.ui.homework.report.fragments;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.homework.HomeworkFinishBean;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;

import org.json.JSONObject;

/**
 * 作业报告“完成情况”：未反馈、已完成、做不完三档人数的环形图（10064）。
 */
public class HomeworkFinishFragment extends HomeworkReportBaseFragment {

	public HomeworkFinishFragment(HomeworkListBean bean) {
		super(bean);
	}

	@Override
	void request() {
		HomeWorkRequestApi.getInstance().HomeworkCompleteSituation(getActivity(), bean.getId(), this);
	}

	@Override
	void onReport(String cmd, JSONObject result) throws Exception {
		HomeworkFinishBean finish = JsonUtil.parseObject(result.toString(), HomeworkFinishBean.class);
		// Titles, counts and colours are matched by index, so the three arrays must keep the same
		// length.
		drawChart(new String[] { "未反馈", "已完成", "做不完" },
				new int[] { contacts(finish.getNotFeedbackedItems()).size(), contacts(finish.getFinishedItems()).size(),
						contacts(finish.getNotFinishedItems()).size() },
				new String[] { "#00A6AE", "#FFB901", "#72BB0C" });
	}
}

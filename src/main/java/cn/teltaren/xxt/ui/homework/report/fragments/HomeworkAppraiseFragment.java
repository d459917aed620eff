/*
 * Reuses the finish-time report page and changes only the report type it requests, to 2.
 */
package cn.teltaren.xxt.ui.homework.report.fragments;

import cn.teltaren.xxt.bean.homework.HomeworkListBean;

/**
 * 作业报告“难度评价”：与完成用时同一接口（100611），报告类型 2。
 */
public class HomeworkAppraiseFragment extends HomeworkFinishTimeFragment {

	public HomeworkAppraiseFragment(HomeworkListBean bean) {
		super(bean);
	}

	@Override
	int reportType() {
		return 2;
	}
}

/*
 * Response bean carrying the two option lists for a score query, one of categories and one of
 * subjects, each with its own getter and setter.
 */
package cn.teltaren.xxt.bean.score;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/** 成绩查询选项 **/
public class ScoreSearchOptions extends BaseResponse  {

	public List<ScoreCategoryBean> getCategories() {
		return categories;
	}
	
	public void setCategories(List<ScoreCategoryBean> categories) {
		this.categories = categories;
	}
	public List<ScoreSubjectBean> getSubjects() {
		return subjects;
	}
	public void setSubjects(List<ScoreSubjectBean> subjects) {
		this.subjects = subjects;
	}
	/**
	 * Both lists stay null until they are set, and each is set separately.
	 */
	private List<ScoreCategoryBean> categories;
	private List<ScoreSubjectBean> subjects;
	
}

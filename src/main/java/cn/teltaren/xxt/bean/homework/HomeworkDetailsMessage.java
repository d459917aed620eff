/*
 * Homework detail response holding two report lists, one of HomeworkDetailsElapsed and one of
 * HomeworkDetailsDifficulty. The lists have different element types, and nothing here ties their
 * lengths or order together.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * @type 作业统听-作业详情接口
 */
public class HomeworkDetailsMessage extends BaseResponse{
	/**报告*/
	private List<HomeworkDetailsElapsed> elapsed;
	/**报告*/
	private List<HomeworkDetailsDifficulty> difficulty;
	public List<HomeworkDetailsElapsed> getElapsed() {
		return elapsed;
	}
	public void setElapsed(List<HomeworkDetailsElapsed> elapsed) {
		this.elapsed = elapsed;
	}
	public List<HomeworkDetailsDifficulty> getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(List<HomeworkDetailsDifficulty> difficulty) {
		this.difficulty = difficulty;
	}
	
}

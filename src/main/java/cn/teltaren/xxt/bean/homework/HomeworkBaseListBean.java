/*
 * Response carrying four separate lists of HomeworkBaseBean entries, named readed, finished,
 * elapsed and difficulty. Each list is stored and returned by reference, and nothing here links
 * the lists or checks them against each other.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * @type 作业列表实体类
 */
public class HomeworkBaseListBean extends BaseResponse{
	/**报告*/
	private List<HomeworkBaseBean> readed;
	/**报告*/
	private List<HomeworkBaseBean> finished;
	/**报告*/
	private List<HomeworkBaseBean> elapsed;
	/**报告*/
	private List<HomeworkBaseBean> difficulty;
	/**
	 * Returns null when the response held no readed list.
	 */
	public List<HomeworkBaseBean> getReaded() {
		return readed;
	}
	public void setReaded(List<HomeworkBaseBean> readed) {
		this.readed = readed;
	}
	public List<HomeworkBaseBean> getFinished() {
		return finished;
	}
	public void setFinished(List<HomeworkBaseBean> finished) {
		this.finished = finished;
	}
	public List<HomeworkBaseBean> getElapsed() {
		return elapsed;
	}
	public void setElapsed(List<HomeworkBaseBean> elapsed) {
		this.elapsed = elapsed;
	}
	public List<HomeworkBaseBean> getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(List<HomeworkBaseBean> difficulty) {
		this.difficulty = difficulty;
	}
	
}

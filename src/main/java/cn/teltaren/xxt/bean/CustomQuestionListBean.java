/*
 * Holds one customer-service query result: a question, its answer, a numeric key and a submit
 * time. Each field has a plain getter and setter, and the class is Serializable.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * 客服查询返回
 * @filename CustomQuestionListBean.java
 */
public class CustomQuestionListBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//问题主键
	private int customquestionlistbeanid;
	
	//问题答案
	private String anwser;
	
	//问题
	private String question;
	
	//问题提交时间
	private long dt;

	public int getCustomquestionlistbeanid() {
		return customquestionlistbeanid;
	}

	public void setCustomquestionlistbeanid(int customquestionlistbeanid) {
		this.customquestionlistbeanid = customquestionlistbeanid;
	}

	public String getAnwser() {
		return anwser;
	}

	public void setAnwser(String anwser) {
		this.anwser = anwser;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * The submit time is kept as a raw long; no unit check or conversion is applied here.
	 */
	public long getDt() {
		return dt;
	}

	public void setDt(long dt) {
		this.dt = dt;
	}


}

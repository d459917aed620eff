/*
 * Holds one entry of the user's own feedback list. It has a question, an answer, an int key, a
 * submit time, an answer type code and a list of common-question beans, each reached through a
 * plain getter and setter.
 */
package cn.teltaren.xxt.bean;

import java.util.ArrayList;
import java.util.List;

public class CustomQuestionMyFeadbackListBean {

	//序列化
	private static final long serialVersionUID = 1L;
	
	//问题主键id
	private int customquestionlistbeanid;
	
	//问题
	private String question;
	
	//问题答案
	private String anwser;
	
	//问题提交时间
	private long dt;
	
	//答案类型
	private int answertype;
	
	//判断用户是否选择订制常用问题
	private List<CustomQuestionCommonQuestionListBean> lsit = new ArrayList<CustomQuestionCommonQuestionListBean>();
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public int getCustomquestionlistbeanid() {
		return customquestionlistbeanid;
	}
	public void setCustomquestionlistbeanid(int customquestionlistbeanid) {
		this.customquestionlistbeanid = customquestionlistbeanid;
	}
	
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnwser() {
		return anwser;
	}
	public void setAnwser(String anwser) {
		this.anwser = anwser;
	}
	public long getDt() {
		return dt;
	}
	public void setDt(long dt) {
		this.dt = dt;
	}
	/**
	 * The answer type is an int code passed through unchanged; this class gives it no meaning or
	 * range.
	 */
	public int getAnswertype() {
		return answertype;
	}
	public void setAnswertype(int answertype) {
		this.answertype = answertype;
	}
	/**
	 * The list starts as an empty ArrayList, so it is non-null until setLsit is given null. The
	 * getter returns the field itself, so adding to the returned list changes this bean.
	 */
	public List<CustomQuestionCommonQuestionListBean> getLsit() {
		return lsit;
	}
	public void setLsit(List<CustomQuestionCommonQuestionListBean> lsit) {
		this.lsit = lsit;
	}

	
}

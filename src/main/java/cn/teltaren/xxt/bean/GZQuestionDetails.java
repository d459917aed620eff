/*
 * Wraps a BaseResponse around a single QuestionBean, which stays null until setBean assigns it.
 */
package cn.teltaren.xxt.bean;

public class GZQuestionDetails extends BaseResponse {

    private QuestionBean bean;

    public QuestionBean getBean() {
        return bean;
    }

    public void setBean(QuestionBean bean) {
        this.bean = bean;
    }
}

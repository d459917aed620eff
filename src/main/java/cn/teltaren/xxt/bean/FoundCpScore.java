/*
 * Wraps a BaseResponse around a list of FoundCpScoreBean score entries, which stays null until
 * setItems assigns one.
 */
package cn.teltaren.xxt.bean;

import java.util.List;

/**
 * 学分cp积分
 */
public class FoundCpScore extends BaseResponse{
    private static final long serialVersionUID = 1L;
    private List<FoundCpScoreBean> items;

    public List<FoundCpScoreBean> getItems() {
        return items;
    }

    public void setItems(List<FoundCpScoreBean> items) {
        this.items = items;
    }
}

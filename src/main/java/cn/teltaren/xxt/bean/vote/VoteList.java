/*
 * Response bean wrapping a list of VoteBean entries on top of BaseResponse.
 */
package cn.teltaren.xxt.bean.vote;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/** 投票列表 **/
public class VoteList extends BaseResponse {

	private List<VoteBean> items;

	public List<VoteBean> getItems(){
		return items;
	}
	public void setItems(List<VoteBean> items){
		this.items = items;
	}

}

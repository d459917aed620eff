/*
 * Serializable holder that pairs a cmd string with a list of ExpertTopic items. Serializing it
 * succeeds only if the list and each of its elements are serializable as well.
 */
package cn.teltaren.xxt.bean.gz;

import java.io.Serializable;
import java.util.List;

public class ExperTopicListBean implements Serializable {

	private String cmd;
	private List<ExpertTopic> items;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public List<ExpertTopic> getItems() {
		return items;
	}

	public void setItems(List<ExpertTopic> items) {
		this.items = items;
	}

}

/*
 * Uses the row binding of SDHudongMsgAdapter unchanged for the given entry list.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** 江西互动页的消息列表，行与山东版（SDHudongMsgAdapter）相同。 */
public class JXHudongMsgAdapter extends SDHudongMsgAdapter {

	public JXHudongMsgAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}
}

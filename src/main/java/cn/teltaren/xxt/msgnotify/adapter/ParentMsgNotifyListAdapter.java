/*
 * Lists notices for the parent, binding each row through a ParentMsgNotifyListAdapterViewHolder
 * that is created once per row view and reused when that view is recycled. Every holder receives
 * the same reply input layout, so all rows share one reply box. setList swaps in a new list and
 * refreshes the rows.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.NotifyMyHuiFuBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

/**
 * msg list Adapter.
 */
public class ParentMsgNotifyListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<NotifyListBean> list = new ArrayList<NotifyListBean>();
	/**
	 * Read from the current role once, when the adapter is created.
	 */
	private int userId = BaseApplication.getRole().getUserId();
	private LinearLayout replyView;
	public ParentMsgNotifyListAdapter(Context context, List<NotifyListBean> list ,LinearLayout replyView) {
		this.mContext    = context;
		this.replyView = replyView;
		BaseApplication.getRole();
		// A null list becomes an empty one, giving zero rows.
		if (list == null) {
			this.list = new ArrayList<NotifyListBean>();
		}else{
			this.list = list;
		}
	}
	
	public void setList(List<NotifyListBean> list){
		this.list = null;
		if (list == null) {
			this.list = new ArrayList<NotifyListBean>();
		}else{
			this.list = list;
			for (int i = 0; i < this.list.size(); i++) {
			}
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return null != list ? list.size() : 0;
	}

	@Override
	public NotifyListBean getItem(int position) {
		// Returns null only when the list is empty.
		return null != list && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		List<NotifyMyHuiFuBean> myReplyList = new ArrayList<NotifyMyHuiFuBean>();
		NotifyListBean msgNotifyListBean = getItem(position);
		ParentMsgNotifyListAdapterViewHolder viewHolder ;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_msg_notify_item, null);
			viewHolder = new ParentMsgNotifyListAdapterViewHolder(mContext,replyView);
			viewHolder.initView(convertView, msgNotifyListBean);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ParentMsgNotifyListAdapterViewHolder) convertView.getTag();
			// initView runs again on a recycled row, so the row shows the notice at its new
			// position and not the one it was created for.
			viewHolder.initView(convertView, msgNotifyListBean);
		}
		return convertView;
	}
}

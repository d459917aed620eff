/*
 * Binds a list of ImageBean groups to an animated expandable list. Each group shows a header with
 * its time text and a toggle, and expands into one child row: a grid backed by an
 * AddImageFileAdapter built from that group's bean, child list and path list. Clicking the toggle
 * flips the bean's check flag and passes every child path to Util (setGroupCheckList when
 * checking, setAddCheckList when unchecking). It then reports the Util.getCheckList() size to the
 * shared handler and redraws the list.
 */
package cn.teltaren.xxt.ui.imagescan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.view.MyGridView;
import cn.teltaren.ssp.xxtUitl.contact.Util;

import classalbum.cn.teltaren.xxt.R;

import java.util.List;

public class ImageAdapterExpdAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
		private LayoutInflater inflater;
		List<ImageBean> items;
		private Context mActivity;
		Handler mmhandler;
		/**
		 * Upper bound compared against the Util.getCheckList() size after each toggle; it is also
		 * passed to every child grid adapter.
		 */
		int totalpicsize;
		
		public ImageAdapterExpdAdapter(Context mActivity,Handler handler,List<ImageBean> items, int totalpicSize) {
			this.mActivity = mActivity;
			this.items = items;
			mmhandler = handler;
			inflater = LayoutInflater.from(mActivity);
			this.totalpicsize=totalpicSize;
		}

		@Override
		public String getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition).getChildList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which is consistent with hasStableIds returning false.
			return childPosition;
		}

		private static class GroupHolder {
			MyGridView childGridView;
		}

		@Override
		public View getRealChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			// Only a freshly inflated row looks up the grid; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.view, parent,false);
				groupHolder.childGridView = (MyGridView) convertView.findViewById(R.id.GridView_toolbar);

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			
			// A new adapter is built on every bind, so a recycled grid view taken from another
			// group still shows this group's images.
			AddImageFileAdapter itemAdapter = new AddImageFileAdapter(mActivity,mmhandler,items.get(groupPosition).getChildList(),items.get(groupPosition).getChildPathList(),items.get(groupPosition),groupHolder.childGridView,totalpicsize);
			groupHolder.childGridView.setAdapter(itemAdapter);
			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			// The whole child list fits in one grid row, so a group has one child row, or none
			// when its list is null.
			if(items.get(groupPosition).getChildList() == null)
				return 0;
			else
				return 1;
		}

		@Override
		public ImageBean getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public static class ViewHolder {
			public TextView group_time;
			public TextView group_check_tv;
			public CheckBox mCheckBox;
			public MyImageView2 mImageView;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final ViewHolder holder;
			ImageBean cImageBean = items.get(groupPosition);
			final ImageBean bean=cImageBean;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.group_view, parent,
						false);
				holder.group_time = (TextView) convertView
						.findViewById(R.id.group_time);
				holder.group_check_tv = (TextView) convertView.findViewById(R.id.group_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.group_time.setText(cImageBean.getLastTime());
			
			if(cImageBean.isCheck()){
				holder.group_check_tv.setText("取消全选");
			}else{
				holder.group_check_tv.setText("全选");
			}
			holder.group_check_tv.setVisibility(View.GONE);
			holder.group_check_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The list is re-read at click time by position, while bean is the one
					// captured when the header was bound.
					List<String> list = items.get(groupPosition).getChildList();
					if(bean.isCheck()){
						
						bean.setCheck(false);
						if (list!= null) {
							for (String childPath : list) {
								Util.setAddCheckList(childPath);
								}
							}
						
					// For example, with a limit of 9 and 11 paths checked, message 11 is sent with
					// arg1 = 11 and arg2 = 0; with 9 or fewer, message 10 carries only the count.
					if(Util.getCheckList().size()>totalpicsize){
						Message message=new Message();
						message.what=11;
						message.arg1=Util.getCheckList().size();
						message.arg2=0;
						mmhandler.sendMessage(message);
					}else{
					Message message=new Message();
					message.arg1=Util.getCheckList().size();
					message.what=10;
					mmhandler.sendMessage(message);
					}
					}else{
						
					bean.setCheck(true);
					if (list!= null) {
						for (String childPath :list) {
							Util.setGroupCheckList(childPath);
						}
					}	
					if(Util.getCheckList().size()>totalpicsize){
						Message message=new Message();
						message.what=11;
						message.arg1=Util.getCheckList().size();
						message.arg2=0;
						mmhandler.sendMessage(message);
					}else{
					Message message=new Message();
					message.arg1=Util.getCheckList().size();
					message.what=10;
					mmhandler.sendMessage(message);
					}
					}
					// Rebinding the headers refreshes the toggle label from the bean's new check
					// flag.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

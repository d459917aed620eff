/*
 * Grid adapter that shows each class member as an avatar and a name. setMemberList replaces the
 * backing list and triggers a redraw. getCount and getItem read that list, and getView builds or
 * recycles a cell, caching its views in a ViewHolder stored as the view's tag. An avatar is loaded
 * from a URL through the Volley image loader only when the thumb string is a non-empty URL;
 * otherwise a bundled placeholder drawable is shown.
 */
package cn.teltaren.xxt.classmsg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.classmsg.ClassMemberBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class ClassMembersGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<ClassMemberBean> memberList;
	
	/**
	 * This Volley loader is the one getView passes to CircleImageView.setImageUrl.
	 */
	com.android.volley.toolbox.ImageLoader mmimageloader = RequestManager.getImageLoader(); 
	
	protected ImageLoader imageLoader = ImageLoader
			.getInstance();
	
	public ClassMembersGridViewAdapter(Context context){
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 设置列表数据源
	 * @param memberList
	 */
	public void setMemberList(List<ClassMemberBean> memberList) {
		// A null argument is replaced with an empty list, so once this has run the adapter never
		// holds null and getCount returns 0.
		if(memberList!=null){
			this.memberList = memberList;
		}else{
			this.memberList = new ArrayList<ClassMemberBean>();
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The null check also covers the time before setMemberList is first called, when the list
		// is still null.
		return this.memberList!=null?this.memberList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// The position is not range-checked, so an index outside the list throws
		// IndexOutOfBoundsException from List.get.
		return this.memberList!=null?this.memberList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		// A null view means there is no recycled cell, so the layout is inflated and its child
		// views are cached once in the tag; recycled cells reuse that holder.
		if(view == null){
			view = inflater.inflate(R.layout.classinfo_members_gridview_item, null);
			holder = new ViewHolder();
			holder.groupmember_avatar = (CircleImageView) view
					.findViewById(R.id.groupmember_avatar);
			holder.groupmember_name = (TextView) view
					.findViewById(R.id.groupmember_name);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		
		// No null check on the list is needed here, because the grid asks only for positions below
		// getCount, and that is 0 while the list is null.
		ClassMemberBean member = this.memberList.get(position);
		
		// For a null entry the cell is returned unchanged, so a recycled cell keeps showing the
		// previous member's name and avatar.
		if(member!=null){
			holder.groupmember_name.setText(member.getUserName());
			// An empty or non-URL thumb falls back to the placeholder, which also clears any image
			// left from a recycled cell.
			if(!StringUtil.isEmpty(member.getUserThumb()) && UIUtil.isUrl(member.getUserThumb())){
				holder.groupmember_avatar.setImageUrl(member.getUserThumb(), mmimageloader);
			}else{
				holder.groupmember_avatar.setImageResource(R.drawable.person_face_img);
			}
		}
		
		return view;
	}

	/**
	 * Holds the two child views so they are looked up once per inflated cell.
	 */
	public final class ViewHolder {
		CircleImageView groupmember_avatar;
		TextView groupmember_name;
	}

}

/*
 * List adapter for class members that also deletes them. getView binds each row's avatar and name,
 * and for rows whose user type equals 2 it wires two delete controls, the icon and a side button
 * sized to a quarter of the screen width. Either control records the row in deletePosition and
 * calls deleteMember, which shows a progress dialog and sends the request with this adapter as the
 * callback. onGetResult then removes that row, refreshes the list and the count label, and always
 * closes the dialog, so deleteMember must come before its result.
 */
package cn.teltaren.xxt.classmsg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.classmsg.ClassMemberBean;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HighlightImageView;

import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

public class ClassMembersListAdapter extends BaseAdapter implements IApiCallBack{
	
	private Context mContext;
	private List<ClassMemberBean> memberList;
	/**
	 * This is shared between the click handlers and onGetResult, and only one pending deletion is
	 * tracked. A second tap before the first result arrives overwrites it, and the first success
	 * then removes the newer index.
	 */
	int deletePosition;
	
	/**
	 * onGetResult rewrites this label after each successful deletion.
	 */
	private TextView memberCount;
	private long classId;
	
	ImageLoader mmimageloader = RequestManager.getImageLoader(); 
	
	/**
	 * The caller's list reference is stored as given, so removals in onGetResult act on that same
	 * list object.
	 */
	public ClassMembersListAdapter(Context context,long classId,List<ClassMemberBean> memberList,TextView memberCount){
		this.mContext = context;
		this.classId = classId;
		this.memberList = memberList;
		this.memberCount = memberCount;
	}
	
	@Override
	public int getCount() {
		return this.memberList!=null?this.memberList.size():0;
	}

	@Override
	public ClassMemberBean getItem(int position) {
		return this.memberList!=null?this.memberList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<ClassMemberBean> getMemberList() {
		return memberList;
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must refresh the view after replacing
	 * the list.
	 */
	public void setMemberList(List<ClassMemberBean> memberList) {
		this.memberList = memberList;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		
		if(view==null){
			view = LayoutInflater.from(mContext).inflate(R.layout.classinfo_members_list_item_layout, null);
			
			holder = new ViewHolder();
			holder.layout = (LinearLayout) view.findViewById(R.id.classinfo_member_layout);
			holder.memberThumb = (CircleImageView) view.findViewById(R.id.classinfo_member_thumb);
			holder.memberName = (TextView) view.findViewById(R.id.classinfo_member_name);
			holder.deleteIcon = (ImageView) view.findViewById(R.id.classinfo_member_delete_icon);
			holder.optLy = (LinearLayout) view.findViewById(R.id.opt_ly);
			holder.delete = (HighlightImageView) view.findViewById(R.id.delete_customer);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
    	// The holder's reference is re-fetched and resized on every call, including for recycled
    	// rows.
    	holder.optLy = (LinearLayout) view.findViewById(R.id.opt_ly);
		// The side button takes a quarter of the display width; for example, a 1080-pixel-wide
		// display gives 1080/4 = 270 pixels.
		int more_btn_width = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/4;
		android.widget.LinearLayout.LayoutParams morelp = new android.widget.LinearLayout.LayoutParams(more_btn_width, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.optLy.setGravity(Gravity.CENTER);
		holder.optLy.setLayoutParams(morelp);
		
		final ClassMemberBean bean = this.memberList.get(position);
		
		if(bean!=null){
			
			if(!StringUtil.isEmpty(bean.getUserThumb()) && UIUtil.isUrl(bean.getUserThumb()) ){
				holder.memberThumb.setImageUrl(bean.getUserThumb(), mmimageloader);
			}else{
				holder.memberThumb.setImageResource(R.drawable.person_face_img);
			}
			holder.memberName.setText(bean.getUserName());
			// The tag records the row position as a string; the click handlers themselves use the
			// captured position instead.
			holder.deleteIcon.setTag(position + "");
			// isShow decides whether the delete icon appears at all. Only user type 2 gets the
			// active icon with a handler. Other types get the gray icon with the listener cleared,
			// so a recycled row cannot keep an earlier row's handler.
			if (bean.isShow()) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
				if(bean.getUserType()==2){
					holder.deleteIcon.setImageResource(R.drawable.delete_icon);
					holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deletePosition = position;
							deleteMember(bean.getUserId());
						}
					});
				}else{
					holder.deleteIcon.setImageResource(R.drawable.delete_gray_icon);
					holder.deleteIcon.setOnClickListener(null);
				}
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
			}
			
			// This is a second delete path, the side button, with the same user-type condition.
			// When the condition fails the button is hidden but its old listener is not removed.
			if(bean.getUserType()==2){
				holder.optLy.setVisibility(View.VISIBLE);
				holder.delete.setTag(position + "");
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deletePosition = position;
						deleteMember(bean.getUserId());
					}
				});
			}else{
				holder.optLy.setVisibility(View.GONE);
			}
		}
		
		return view;
	}
	
 public class ViewHolder{
	 LinearLayout layout;
	 CircleImageView memberThumb;
	 TextView memberName;
	 ImageView deleteIcon;
	 LinearLayout optLy;
	 HighlightImageView delete;
  }
	
	
	
	/**
	 * Opens a connection with the default GET method and returns true only for an HTTP 200
	 * response. A malformed URL, an I/O failure or any other status returns false.
	 */
	public static boolean checkURL(String urlAddress)
	{
	    try
	    {
	        HttpURLConnection httpUrl = (HttpURLConnection) new URL(urlAddress).openConnection();
	        if (httpUrl.getResponseCode() == HttpURLConnection.HTTP_OK)
	        {
	            return true;
	        }
	        else
	        {
	            return false;
	        }
	    }
	    catch (MalformedURLException e)
	    {
	        e.printStackTrace();
	        return false;
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	        return false;
	    }
	}

	/**
	 * 删除班级成员
	 */
	public void deleteMember(long userId) {
		DialogUtil.showProgressDialog(mContext, "正在提交...");
		ContactsRequestApi.getInstance().deleteClassMembers(mContext, classId,
				userId, this);
	}

	/**
	 * 处理网络访问的结果
	 */
	@Override
	public void onGetResult(String apiName, String cmd, JSONObject json,
			int statusCode) {
		try {
			// A status code of 1 or a missing body counts as a failed request; the early return
			// still runs the finally block, so the dialog closes.
			if (statusCode == 1 || json == null) {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				return;
			}
			// Only the command string compared here updates the list; for any other cmd the
			// server's msg is shown as a toast.
			if ("100216".equals(cmd)) {
				String msgString;
				// A missing state or msg key throws JSONException, which the catch turns into the
				// generic network-error toast.
				int state = json.getInt("state");
				if (state == 1) {
					msgString = "删除成功";
				} else {
					msgString = json.getString("msg");
				}
				UIUtil.showToast(mContext, msgString);
				if (state == 1) {
					// The row removed is the one recorded at tap time; for example, tapping row 3
					// removes index 3, so the list must not change between the tap and this
					// result.
					memberList.remove(deletePosition);
					notifyDataSetInvalidated();
					// The label is reformatted with the new size, so it drops from 30 to 29, for
					// example, after one deletion.
					memberCount.setText(String.format(mContext.getResources()
							.getString(R.string.classinfo_members_count),
							memberList.size()));
				}
			} else {
				String msgString = json.getString("msg");
				UIUtil.showToast(mContext, msgString);
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		} finally {
			DialogUtil.closeProgressDialog();
		}
	}
}

/*
 * Backs a role-switching list. The constructor captures the current role from BaseApplication and
 * the decoded stored user name, and getView uses them to mark the current role's row and to decide
 * whether each row may be deleted. A delete tap stores the row index in deletePosition and calls
 * deleteRole, which either shows a refusal dialog or sends the delete request with this adapter as
 * the callback. onGetResult then removes the row at deletePosition, rewrites the serialized
 * LoginBean and BaseApplication's items, and when no roles remain clears the stored session and
 * opens the login screen.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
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
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HighlightImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 切换角色的适配器
 * 
 */
public class GDChangeRoleAdapter extends BaseAdapter implements
		IApiCallBack {

	private Context mContext;
	private LayoutInflater inflater;
	private List<Role> list;
	/**
	 * userId, userType and area are copied from the current role; when BaseApplication.getRole()
	 * returns null they stay 0, 0 and null, so the first current-role test in getView cannot
	 * match.
	 */
	private int userId;
	private int userType;
	private String area;
	/**
	 * When true, getView shows the delete icon on every row, in grey where deletion is not
	 * allowed.
	 */
	private boolean isModify;
	SharedPreferences sp;
	String userName;
	/**
	 * Used for the joinId/accountId match when userId is 0, and for the current-role exclusion in
	 * the delete rule.
	 */
	private Role curRole = null;
	/**
	 * Selects which name suffix and which type-badge scheme getView uses.
	 */
	private String pkName;
	

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public GDChangeRoleAdapter(Context context,
			List<Role> list) {
		this.mContext = context;
		// 设置包名信息
		this.pkName = ShareData.getInstance().getConfigRead().getPkName();
		Role userIdentity = BaseApplication.getRole();
		if (userIdentity != null) {
			this.curRole = userIdentity;
			this.userId = userIdentity.getUserId();
			this.userType = userIdentity.getUserType();
			this.area = userIdentity.getAreaAbb();
		}
		// The stored user name is DES3-encoded. If decoding throws, userName stays null, and
		// getView treats that the same as empty.
		sp = context.getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		String uname = sp.getString("uname", "");
		if(!uname.equals("")){
			try {
				userName = CustomDES3Util.decode(uname);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			userName = "";
		}
		
		inflater = LayoutInflater.from(context);
		mmimageloader = RequestManager.getImageLoader();
		// A null list becomes an empty list so getCount returns 0; setList can still store null,
		// which is why getCount and getItem check for it.
		if (list == null) {
			this.list = new ArrayList<Role>();
		} else {
			this.list = list;
		}
		isModify = false;
	}

	/**
	 * Only swaps the reference and does not notify, so the view changes only after the caller
	 * calls notifyDataSetChanged.
	 */
	public void setList(List<Role> lists) {
		this.list = null;
		this.list = lists;
	}

	public boolean isModify() {
		return isModify;
	}

	public void setModify(boolean isModifyAction) {
		this.isModify = isModifyAction;
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Role getItem(int position) {
		if (list != null) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Volley image loader, fetched once in the constructor and shared by every row's avatar.
	 */
	ImageLoader mmimageloader = null;

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gd_setting_change_role_item, null);
			holder = new ViewHolder();
			holder.faceImg = (CircleImageView) convertView.findViewById(R.id.iv_role);
			holder.parentName = (TextView) convertView.findViewById(R.id.tv_parent_name);
			holder.userTypeTv = (TextView) convertView.findViewById(R.id.tv_user_type);
			holder.className = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.schoolName = (TextView) convertView.findViewById(R.id.tv_school_name);
			holder.select_role = (LinearLayout) convertView.findViewById(R.id.select_role);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete_icon);
			holder.optLy = (LinearLayout) convertView.findViewById(R.id.opt_ly);
			holder.delete=(HighlightImageView)convertView.findViewById(R.id.delete_customer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The action area is sized on each bind to a quarter of the screen width at full height,
		// e.g. a 1080 px screen gives a 270 px wide area.
		holder.optLy = (LinearLayout) convertView.findViewById(R.id.opt_ly);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams pm =new LinearLayout.LayoutParams(width/4, LinearLayout.LayoutParams.FILL_PARENT);
		holder.optLy.setGravity(Gravity.CENTER);
		holder.optLy.setLayoutParams(pm);
		final Role rowRole = getItem(position);
		if (rowRole != null) {
			holder.faceImg.setDefaultImageResId(R.drawable.person_face_img);
			
			//头像
			if(!StringUtil.isEmpty(rowRole.getAvatarThumb())&&UIUtil.isUrl(rowRole.getAvatarThumb())){
				// The tag holds the last URL bound to this recycled image view; every branch loads
				// the row's thumbnail, and the tag is updated first when it differs.
				if(holder.faceImg.getTag()==null){
					holder.faceImg.setTag(rowRole.getAvatarThumb());
					holder.faceImg.setImageUrl(rowRole.getAvatarThumb(), mmimageloader);
				}else{
					if(holder.faceImg.getTag().toString().equals(rowRole.getAvatarThumb())){
						holder.faceImg.setImageUrl(holder.faceImg.getTag().toString(), mmimageloader);
					}else{
						holder.faceImg.setTag(rowRole.getAvatarThumb());
						holder.faceImg.setImageUrl(holder.faceImg.getTag().toString(), mmimageloader);
					}
				}
			}else{
				// An empty or non-URL thumbnail passes "-1" instead of a URL, after the default
				// resource was set above.
				holder.faceImg.setImageUrl("-1", mmimageloader);
			}
			//name
			if(TextUtils.isEmpty(rowRole.getUsername())){
					if(rowRole.getUserType() == 1){
						if(!TextUtils.isEmpty(userName)){
							holder.parentName.setText(userName);
						}
					}else{
						if(!TextUtils.isEmpty(userName)){
							if ("cn.teltaren.xxt.guangdong".equals(pkName)
									|| "com.kuaike.app".equals(pkName)
									|| "cn.teltaren.xxt.android.teacher".equals(pkName)
									|| "cn.teltaren.xxt.zhejiang".equals(pkName)) {
								holder.parentName.setText(userName);
							} else {
								holder.parentName.setText(userName+"家长");
							}
						}else{
							holder.parentName.setText("家长");
						}
					}
			}else{
				holder.parentName.setText(rowRole.getUsername());
			}

			// The first package group labels types 1, 2 and 3, with green for type 1; the second
			// labels teachers by subRoleType 4 or 5, else a generic teacher label; types not
			// covered leave the badge as last bound, and other packages hide it.
			if ("cn.teltaren.xxt.guangdong".equals(pkName)
					|| "cn.teltaren.xxt.android.teacher".equals(pkName)
					|| "cn.teltaren.xxt.zhejiang".equals(pkName)) {
				if (rowRole.getUserType() == 1) {
					holder.userTypeTv.setVisibility(View.VISIBLE);
					holder.userTypeTv.setText("老师");
					holder.userTypeTv.setBackgroundColor(Color
							.parseColor("#00924A"));
				} else if (rowRole.getUserType() == 2) {
					holder.userTypeTv.setVisibility(View.VISIBLE);
					holder.userTypeTv.setText("家长");
					holder.userTypeTv.setBackgroundColor(Color
							.parseColor("#D3992A"));
				} else if (rowRole.getUserType() == 3) {
					holder.userTypeTv.setVisibility(View.VISIBLE);
					holder.userTypeTv.setText("学生");
					holder.userTypeTv.setBackgroundColor(Color
							.parseColor("#D3992A"));
				}
			} else if ("com.kuaike.app".equals(pkName)) {
				if (rowRole.getUserType() == 1) {
					holder.userTypeTv.setVisibility(View.VISIBLE);
					holder.userTypeTv.setBackgroundColor(Color
							.parseColor("#00924A"));
					if (rowRole.getSubRoleType() == 4) {
						holder.userTypeTv.setText("管理员");
					} else if (rowRole.getSubRoleType() == 5) {
						holder.userTypeTv.setText("班主任");
					} else {
						holder.userTypeTv.setText("教师");
					}
				} else if (rowRole.getUserType() == 2) {
					holder.userTypeTv.setVisibility(View.VISIBLE);
					holder.userTypeTv.setText("家长");
					holder.userTypeTv.setBackgroundColor(Color
							.parseColor("#D3992A"));
				}
			} else {
				holder.userTypeTv.setVisibility(View.GONE);
			}
			holder.schoolName.setText(rowRole.getSchoolName());
			holder.className.setText(rowRole.getClassName());
			// A row is the current role if area, a positive userId and userType all match, or,
			// when userId is 0, if curRole has a positive joinId and both joinId and accountId
			// match; INVISIBLE keeps the check mark's space.
			if ((area != null && area.length() > 0 && area.equals(rowRole
					.getAreaAbb())
					&& userId > 0
					&& userId == rowRole.getUserId()
					&& userType == rowRole.getUserType())
					|| (userId == 0 && curRole != null && curRole.getJoinId() > 0
							&& curRole.getJoinId() == rowRole.getJoinId()
							&& curRole.getAccountId() == rowRole.getAccountId())) {

				holder.select_role.setVisibility(View.VISIBLE);
			} else {
				holder.select_role.setVisibility(View.INVISIBLE);
			}

			// 当前角色不可删除，只剩一个角色时可删除
			boolean showDelete = false;
			if (rowRole.getCanDelete() == 1 && list != null) {
				if (list.size() == 1
						|| (list.size() > 1
								&& !(curRole != null
								&& !(curRole.getUserId() == 112)
								&& curRole != null
								&& curRole.getJoinId() == rowRole.getJoinId()
								&& curRole.getAccountId() == rowRole.getAccountId()
								&& area != null
								&& area.length() > 0 && userId > 0
								&& area.equals(rowRole.getAreaAbb())
								&& userId == rowRole.getUserId() && userType == rowRole
								.getUserType()))
								) {
					showDelete = true;
				}
			}
			// The grey icon also clears its listener so a recycled view cannot keep a previous
			// row's delete handler.
			if (isModify) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
				if (showDelete) {
					holder.deleteIcon.setImageResource(R.drawable.delete_icon);

					holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// deletePosition is set before the request so onGetResult knows which
							// index to remove; it is a single field, so a reply removes the row
							// tapped last.
							deletePosition = position;
							deleteRole(rowRole);
						}
					});
				} else {
					holder.deleteIcon.setImageResource(R.drawable.delete_gray_icon);
					holder.deleteIcon.setOnClickListener(null);
				}
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
			}
			// The action area and its delete button depend only on showDelete, not on isModify.
			if(showDelete){
				holder.optLy.setVisibility(View.VISIBLE);
			    holder.delete.setTag(""+position);
			    holder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deletePosition = position;
						deleteRole(rowRole);
						
					}
				});
			}else{
				holder.optLy.setVisibility(View.GONE);
			
			}
			
		}
		return convertView;
	}

	int deletePosition;

	/**
	 * Refuses to delete when more than one role remains and the role matches the current area,
	 * userId and userType; unlike getView it does not check joinId, accountId or a positive
	 * userId. mContext is cast to Activity here, so the adapter needs an Activity context. The
	 * progress dialog opened before the request is closed in onGetResult's finally block.
	 */
	public void deleteRole(Role role) {
		if (role != null) {
			if ((list != null && list.size() > 1 && area != null
					&& area.equals(role.getAreaAbb())
					&& userId == role.getUserId() && userType == role
					.getUserType())) {
				UIUtil.openDialog((Activity)mContext, "不能删除当前角色", false, true);
			} else if (role.getCanDelete() == 1) {
				DialogUtil.showProgressDialog(mContext, "正在提交...");
				LoginRequestApi.getInstance().deleteRole(mContext, role, this);
			} else {
				UIUtil.openDialog((Activity)mContext, "不能删除该角色", false, true);

			}
		}

	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject obj, int errorCode) {
		
		try {
			// Failed or empty replies are treated as network failures and remove no row.
			if(errorCode==1||obj==null){
				ToastUtil.showToast(mContext,"网络连接出错，请重试...");
				return;
			}
			// 100019 is the cmd this adapter handles as the delete-role reply. Any other cmd
			// shows the server's message.
			if ("100019".equals(cmd)) {
				
				// State 1 shows a fixed success text; any other state shows the server's msg
				// field.
				int state = obj.getInt("state");
				String msg= state==1?"删除成功":obj.getString("msg");
				UIUtil.showToast(mContext, msg);
				 
				if (state == 1) {
					// Removes the row at the index saved by the last delete tap before persisting
					// the shortened list.
					list.remove(deletePosition);
					try {
						// The stored LoginBean is read back, given the new list and written out,
						// and BaseApplication gets the same list so other screens see the removal.
						LoginBean loginBean = RoleSerializableUtil.deserializePerson(mContext);
						loginBean.setItems(list);
						  //更新user 
						RoleSerializableUtil.serializePerson(mContext, loginBean);
						BaseApplication.setItems(list);
						// With no roles left the login screen is started, the session is cleared,
						// the stored password is replaced by an encrypted empty value (or an empty
						// string if encryption throws), and the current activity finishes.
						if(list==null||list.size()==0){
							Intent intent = new Intent(mContext, LoginActivity.class);
							mContext.startActivity(intent);
							//清空密码
							SharedPreferences.Editor editor = mContext.getSharedPreferences("login.xml", Context.MODE_PRIVATE).edit();
							editor.putString("session", null);
							try {
								editor.putString("upwd", SimpleCrypto.encrypt("CRYPTO_SEED_PLACEHOLDER", ""));
							} catch (Exception e) {
								editor.putString("upwd", "");
							}
							editor.commit();
							((Activity)mContext).finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even when persisting threw, because the inner catch only prints the
					// stack trace.
					notifyDataSetInvalidated();
				}
			}else{
				UIUtil.showToast(mContext, obj.getString("msg"));
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext,"网络连接出错，请重试...");
			e.printStackTrace();
		}finally{
			// Runs on every path, including the early return for a failed reply, so the progress
			// dialog always closes.
			DialogUtil.closeProgressDialog();
		}

	}

	/**
	 * obj holder
	 */
	static class ViewHolder {
		CircleImageView faceImg;
		TextView parentName;
		TextView userTypeTv;
		TextView className;
		TextView schoolName;
		LinearLayout select_role;
		ImageView deleteIcon;
		LinearLayout optLy;
		HighlightImageView delete;
	}
}

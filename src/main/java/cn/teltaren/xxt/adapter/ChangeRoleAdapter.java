/*
 * Lists the user's roles to switch between; each row shows an avatar, a display name, the school
 * and the class. A marker appears on the role whose user id matches the current role from
 * BaseApplication. The constructor reads the current user id and the saved login name once.
 * getView then takes each row's name from the role's own username, or builds it from the saved
 * login name when the role has none.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * 更换界面ADAPTER
 * @ClassName: ChangeRoleAdapter 
 *
 */
public class ChangeRoleAdapter extends BaseAdapter {
	private List<Role> list;

	private LayoutInflater inflater;
	/**
	 * Volley image loader from RequestManager, passed to CircleImageView.setImageUrl.
	 */
	ImageLoader mmimageloader = null;
	/**
	 * Stays 0 when there is no current role; the userId > 0 check in getView then marks no row.
	 */
	int userId;
	SharedPreferences sp;
	String userName;

	public ChangeRoleAdapter(Context context, List<Role> list) {
		Role currentRole = BaseApplication.getRole();
		if (currentRole != null) {
			userId = currentRole.getUserId();
		}

		// Login data lives in a private preferences file; when the uname key is absent the empty
		// default is returned.
		sp = context.getSharedPreferences("login.xml",
				Context.MODE_PRIVATE);
		String spNameStr = sp.getString("uname", "");
		// The stored name is encoded; if decoding throws, userName stays null and the empty-name
		// checks below treat it as no name.
		if (!spNameStr.equals("")) {

			try {
				userName = CustomDES3Util.decode(spNameStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			userName = "";
		}

		inflater = LayoutInflater.from(context);
		mmimageloader = RequestManager.getImageLoader();
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (list == null) {
			this.list = new ArrayList<Role>();
		} else {
			this.list = list;
		}
	}

	/**
	 * Takes the list as given, so it must not be null, and the caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setList(List<Role> list) {

		this.list = null;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Role getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_change_role_item,
					null);

			holder = new ViewHolder();
			holder.faceImg = (CircleImageView) convertView
					.findViewById(R.id.iv_role);
			holder.parentName = (TextView) convertView
					.findViewById(R.id.tv_parent_name);
			holder.className = (TextView) convertView
					.findViewById(R.id.tv_class_name);
			holder.schoolName = (TextView) convertView
					.findViewById(R.id.tv_school_name);
			holder.select_role = (LinearLayout) convertView
					.findViewById(R.id.select_role);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Role role = getItem(position);
		// Only non-empty values that pass isUrl are loaded; otherwise the image is cleared, so a
		// recycled row does not keep its previous picture.
		if (!StringUtil.isEmpty(role.getAvatarThumb())
				&& UIUtil.isUrl(role.getAvatarThumb())) {
			holder.faceImg.setImageUrl(role.getAvatarThumb(), mmimageloader);
		} else {
			holder.faceImg.setImageUrl(null, mmimageloader);
		}
		if (TextUtils.isEmpty(role.getUsername())) {
			// User type 1 shows the saved name as it is; any other type appends the parent suffix,
			// or shows the suffix alone when no name is saved.
			if (role.getUserType() == 1) {
				if (!TextUtils.isEmpty(userName)) {
					holder.parentName.setText(userName);
				}
			} else {
				if (!TextUtils.isEmpty(userName)) {
					holder.parentName.setText(userName + "家长");
				} else {
					holder.parentName.setText("家长");
				}
			}
		}else{
			holder.parentName.setText(role.getUsername());
		}

		holder.schoolName.setText(role.getSchoolName());
		holder.className.setText(role.getClassName());

		// INVISIBLE keeps the marker's space, so rows stay aligned whether or not they hold the
		// current role.
		if ((userId > 0) && (userId == role.getUserId())) {
			holder.select_role.setVisibility(View.VISIBLE);
		} else {
			holder.select_role.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		CircleImageView faceImg;
		TextView parentName;
		TextView className, schoolName;
		LinearLayout select_role;
	}

}

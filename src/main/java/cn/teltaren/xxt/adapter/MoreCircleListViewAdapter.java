/*
 * Lists circles as rows with a thumbnail, name, description and member count, plus a button that
 * follows or unfollows the circle. getView reuses row views through ViewHolder tags and fills them
 * from the SquareBean at the row's position. It also attaches a click listener that, for a usable
 * role, sends the follow change through HomeschooleRequestApi. On success the callback updates the
 * member count and following flag in the shared objects list and calls notifyDataSetChanged, so
 * the row redraws with the new label. Without a usable role the click opens the login screen
 * instead.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import homecircles.cn.qtone.xxt.R;

import java.util.List;

import org.json.JSONObject;

/**
 * ListView的适配器
 *
 */
public class MoreCircleListViewAdapter extends ArrayAdapter<SquareBean> {

	private LayoutInflater inflater;
	/**
	 * Layout id inflated for each new row; it must contain all five view ids looked up in getView.
	 */
	private int resource;
	Context mContext;
	/**
	 * Same list handed to the ArrayAdapter superclass; the click callbacks edit its items in
	 * place, so their changes appear after notifyDataSetChanged.
	 */
	List<SquareBean> objects;

	public MoreCircleListViewAdapter(Context context, int resource,
                                     List<SquareBean> objects) {
		super(context, resource, objects);
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.objects = objects;

		this.resource = resource;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh view runs findViewById; a reused view gets back the holder stored as its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			viewHolder = new ViewHolder();
			// 初始化控件
			viewHolder.circleImageView = (CircleImageView) convertView
					.findViewById(R.id.more_circle_list_image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.fj_more_circle_listview_item_title);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.fj_more_circle_listview_item_num);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.fj_more_circle_listview_item_introduce);
			viewHolder.but = (Button) convertView
					.findViewById(R.id.fj_more_circle_listview_item_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Row data is read on every call because a reused view may have shown another position
		// before.
		final SquareBean bean = objects.get(position);
		// 设置每个控件的值

		if (!StringUtil.isEmpty(bean.getThumb()) && UIUtil.isUrl(bean.getThumb())) {
				viewHolder.circleImageView.setImageUrl(bean.getThumb(),
						mmimageloader);
		} else {
			// A null URL clears the image, so a reused row whose thumb is empty or not a URL does
			// not keep the previous circle's picture.
			viewHolder.circleImageView.setImageUrl(null, mmimageloader);
		}
		viewHolder.name.setText(bean.getName());
		viewHolder.content.setText(bean.getDesc());
		// The member number is followed by the 人 suffix, e.g. 25 users shows 25人.
		viewHolder.count.setText(bean.getUsers() + "人");
		// Following value 1 gives the leave or unfollow label, and any other value gives join or
		// follow. The package name from the app config picks between the 退出/加入 wording and the
		// 取消关注/关注 wording.
		if (bean.getFollowing() == 1) {
			if("cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName())){
				viewHolder.but.setText("退出");
			}else{
				viewHolder.but.setText("取消关注");
			}
		} else {
			if("cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName())){
				viewHolder.but.setText("加入");
			}else{
				viewHolder.but.setText("关注");
			}
		}

		viewHolder.but.setTag(position + "");
		// A new listener is set on every bind and replaces the one left by the view's previous
		// row, so a click acts on the bean bound last.
		viewHolder.but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Role r = BaseApplication.getRole();
				// A null role or user id 112 opens the login activity instead of sending a
				// request.
				if (r != null && r.getUserId() != 112) {
					// The bean's current following flag sets the direction; the third argument of
					// focousCircle is 0 to unfollow and 1 to follow.
					if (bean.getFollowing() == 1) {

						DialogUtil.showProgressDialog(mContext, "正在取消关注，请稍候...");
						HomeschooleRequestApi.getInstance().focousCircle(
								mContext, bean.getId(), 0, new IApiCallBack() {

									@Override
									public void onGetResult(String url,
											String cmd, JSONObject data,
											int errorCode) {
										// The dialog is closed before the result is checked, so it
										// closes on failure as well.
										DialogUtil.closeProgressDialog();
										// Success is taken as a non-null data with errorCode other
										// than 1; any other result shows the network error toast
										// and leaves the row unchanged.
										if (errorCode != 1 && data != null) {
											ToastUtil.showToast(mContext,
													"取消关注成功");
											// For example, a circle with 10 users drops to 9 with
											// following 0, so the redraw shows 9人 and the follow
											// label.
											objects.get(position)
													.setUsers(objects.get(position).getUsers() - 1);

											objects.get(position)
													.setFollowing(0);
											notifyDataSetChanged();
										}else{
											ToastUtil.showToast(mContext,
													"网络连接出错，请稍后重试...");
										}
									}
								});

					} else {
						DialogUtil.showProgressDialog(mContext, "正在关注，请稍候...");
						HomeschooleRequestApi.getInstance().focousCircle(
								mContext, bean.getId(), 1, new IApiCallBack() {

									@Override
									public void onGetResult(String url,
											String cmd, JSONObject data,
											int errorCode) {
										DialogUtil.closeProgressDialog();
										if (errorCode != 1 && data != null) {
											ToastUtil.showToast(mContext,
													"关注成功");
											// Mirrors the unfollow branch: 10 users rise to 11 and
											// following becomes 1.
											objects.get(position).setUsers(
													objects.get(position)
															.getUsers() + 1);
											objects.get(position)
													.setFollowing(1);

											notifyDataSetChanged();
										}else{
											ToastUtil.showToast(mContext,
													"网络连接出错，请稍后重试...");
										}
									}
								});
					}
				}else{
					// mContext is cast to Activity here, so the adapter must be built with an
					// Activity for this branch to work.
					IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.LoginActivityStr);
				}
			}
		});
		return convertView;
	}

	/**
	 * 在convertView上设置Tag，以提高效率
	 */
	public final class ViewHolder {
		CircleImageView circleImageView;
		TextView name;
		TextView content;
		TextView count;
		Button but;
	}

	/**
	 * Field initializers run before the constructor body, so the image loader is already set when
	 * getView first runs.
	 */
	private ImageLoader mmimageloader = RequestManager.getImageLoader();

}
